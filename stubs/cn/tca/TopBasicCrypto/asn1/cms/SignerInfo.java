// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.cms;

public class SignerInfo extends org.bouncycastle.asn1.cms.SignerInfo {

    private SignerInfo(org.bouncycastle.asn1.cms.SignerInfo info) {
        super(info.getSID(), info.getDigestAlgorithm(), info.getAuthenticatedAttributes(),
                info.getDigestEncryptionAlgorithm(), info.getEncryptedDigest(), info.getUnauthenticatedAttributes());
    }

    public static SignerInfo getInstance(Object obj) {
        return new SignerInfo(org.bouncycastle.asn1.cms.SignerInfo.getInstance(obj));
    }
}
