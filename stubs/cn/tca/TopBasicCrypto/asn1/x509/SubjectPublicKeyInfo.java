// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.x509;

import org.bouncycastle.asn1.ASN1Sequence;

public class SubjectPublicKeyInfo extends org.bouncycastle.asn1.x509.SubjectPublicKeyInfo {

    private SubjectPublicKeyInfo(ASN1Sequence seq) {
        super(seq);
    }

    public static SubjectPublicKeyInfo getInstance(Object obj) {
        return new SubjectPublicKeyInfo(ASN1Sequence.getInstance(obj));
    }
}
