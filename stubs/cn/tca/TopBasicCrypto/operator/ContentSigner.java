// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.operator;

public interface ContentSigner extends org.bouncycastle.operator.ContentSigner {
}
