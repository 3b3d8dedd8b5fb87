// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.pkcs;

import cn.tca.TopBasicCrypto.asn1.x500.X500Name;
import cn.tca.TopBasicCrypto.asn1.x509.SubjectPublicKeyInfo;
import cn.tca.TopBasicCrypto.operator.ContentSigner;

public class PKCS10CertificationRequestBuilder extends org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder {

    public PKCS10CertificationRequestBuilder(X500Name subject, SubjectPublicKeyInfo publicKeyInfo) {
        super(subject, publicKeyInfo);
    }

    public PKCS10CertificationRequestHolder build(ContentSigner signer) {
        return new PKCS10CertificationRequestHolder(super.build(signer).toASN1Structure());
    }
}
