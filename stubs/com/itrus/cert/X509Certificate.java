// Stand-in for the class of this name in iTrus's com.itrus library; Bouncy Castle does the work.
package com.itrus.cert;

import com.itrus.util.CertUtils;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jce.provider.X509CertificateObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateParsingException;

public class X509Certificate extends X509CertificateObject {

    private X509Certificate(Certificate certificate) throws CertificateParsingException {
        super(certificate);
    }

    /** 读一张 DER 证书 */
    public static X509Certificate getInstance(InputStream in) throws IOException, CertificateParsingException {
        return new X509Certificate(Certificate.getInstance(new ASN1InputStream(in).readObject()));
    }

    public String getHexSerialNumber() {
        return CertUtils.getIEValidSerialNumber(getSerialNumber().toString(16));
    }
}
