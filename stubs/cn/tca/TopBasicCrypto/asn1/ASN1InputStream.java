// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1;

import org.bouncycastle.asn1.ASN1Primitive;

import java.io.IOException;
import java.io.InputStream;

public class ASN1InputStream extends org.bouncycastle.asn1.ASN1InputStream {

    public ASN1InputStream(byte[] input) {
        super(input);
    }

    public ASN1InputStream(InputStream input) {
        super(input);
    }

    /** 读出的 SEQUENCE 以本包的 ASN1Sequence 返回 */
    @Override
    public ASN1Primitive readObject() throws IOException {
        ASN1Primitive object = super.readObject();
        if (object instanceof org.bouncycastle.asn1.ASN1Sequence) {
            return new ASN1Sequence(((org.bouncycastle.asn1.ASN1Sequence) object).toArray());
        }
        return object;
    }
}
