// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.jce.provider;

import cn.tca.TopBasicCrypto.asn1.x509.X509CertificateStructure;
import org.bouncycastle.asn1.x509.Certificate;

import java.security.cert.CertificateParsingException;

public class X509CertificateObject extends org.bouncycastle.jce.provider.X509CertificateObject {

    public X509CertificateObject(X509CertificateStructure structure) throws CertificateParsingException {
        super(Certificate.getInstance(structure));
    }
}
