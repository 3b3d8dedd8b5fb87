// Stand-in for the class of this name in TopCA's cn.topca.security library; Bouncy Castle does the work.
package cn.topca.security.x509;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;

public class AlgorithmId {

    /** SM3withSM2 签名算法 1.2.156.10197.1.501 */
    public static final ASN1ObjectIdentifier SM3withSM2_oid = GMObjectIdentifiers.sm2sign_with_sm3;
}
