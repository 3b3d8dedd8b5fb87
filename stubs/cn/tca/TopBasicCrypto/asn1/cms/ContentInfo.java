// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.cms;

public class ContentInfo extends org.bouncycastle.asn1.cms.ContentInfo {

    private ContentInfo(org.bouncycastle.asn1.cms.ContentInfo info) {
        super(info.getContentType(), info.getContent());
    }

    public static ContentInfo getInstance(Object obj) {
        return new ContentInfo(org.bouncycastle.asn1.cms.ContentInfo.getInstance(obj));
    }
}
