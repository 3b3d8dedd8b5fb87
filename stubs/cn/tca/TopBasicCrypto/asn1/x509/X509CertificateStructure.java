// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.x509;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Sequence;

import java.io.IOException;

public class X509CertificateStructure extends org.bouncycastle.asn1.x509.X509CertificateStructure {

    private X509CertificateStructure(ASN1Sequence seq) {
        super(seq);
    }

    public static X509CertificateStructure getInstance(Object obj) {
        return new X509CertificateStructure(ASN1Sequence.getInstance(obj));
    }

    public byte[] getDEREncoded() {
        try {
            return getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
