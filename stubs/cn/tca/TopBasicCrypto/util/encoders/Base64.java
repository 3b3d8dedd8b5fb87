// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.util.encoders;

public class Base64 extends org.bouncycastle.util.encoders.Base64 {
}
