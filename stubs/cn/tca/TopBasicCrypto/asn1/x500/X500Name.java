// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.x500;

public class X500Name extends org.bouncycastle.asn1.x500.X500Name {

    public X500Name(String name) {
        super(name);
    }
}
