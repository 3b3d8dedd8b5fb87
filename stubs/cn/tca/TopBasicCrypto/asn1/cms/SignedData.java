// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.cms;

public class SignedData extends org.bouncycastle.asn1.cms.SignedData {

    private SignedData(org.bouncycastle.asn1.cms.SignedData data) {
        super(data.getDigestAlgorithms(), data.getEncapContentInfo(), data.getCertificates(), data.getCRLs(),
                data.getSignerInfos());
    }

    public static SignedData getInstance(Object obj) {
        return new SignedData(org.bouncycastle.asn1.cms.SignedData.getInstance(obj));
    }
}
