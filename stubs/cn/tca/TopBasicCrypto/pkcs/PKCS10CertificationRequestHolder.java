// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.pkcs;

import org.bouncycastle.asn1.pkcs.CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

public class PKCS10CertificationRequestHolder extends PKCS10CertificationRequest {

    PKCS10CertificationRequestHolder(CertificationRequest request) {
        super(request);
    }
}
