// Stand-in for the class of this name in TopCA's cn.topca.security library; Bouncy Castle does the work.
package cn.topca.security.bc.operator;

import cn.tca.TopBasicCrypto.operator.ContentSigner;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.operator.OperatorCreationException;

import java.io.OutputStream;
import java.security.PrivateKey;

/** 经 TopSM 提供者签名 */
public class JcaContentSignerBuilder extends org.bouncycastle.operator.jcajce.JcaContentSignerBuilder {

    public JcaContentSignerBuilder(String signatureAlgorithm) {
        super(signatureAlgorithm);
        setProvider("TopSM");
    }

    @Override
    public ContentSigner build(PrivateKey privateKey) throws OperatorCreationException {
        final org.bouncycastle.operator.ContentSigner signer = super.build(privateKey);
        return new ContentSigner() {
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return signer.getAlgorithmIdentifier();
            }

            public OutputStream getOutputStream() {
                return signer.getOutputStream();
            }

            public byte[] getSignature() {
                return signer.getSignature();
            }
        };
    }
}
