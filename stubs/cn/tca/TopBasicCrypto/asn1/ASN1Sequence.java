// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;

public class ASN1Sequence extends DERSequence {

    public ASN1Sequence(ASN1Encodable[] elements) {
        super(elements);
    }
}
