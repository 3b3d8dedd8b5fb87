// Stand-in for the class of this name in TopCA's cn.topca.security library; Bouncy Castle does the work.
package cn.topca.security.sm;

import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.X509CertificateObject;

import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

/**
 * 国密算法提供者"TopSM": SM2 密钥对与密钥工厂、SM3withSM2 签名、X.509 证书工厂；
 * 产出的 SM2 密钥的 getAlgorithm() 均为 "SM2"
 */
public class TopSMProvider extends Provider {

    private static final long serialVersionUID = 1L;

    public TopSMProvider() {
        super("TopSM", 1.0, "SM2 provider (stand-in on Bouncy Castle)");
        put("KeyPairGenerator.SM2", SM2KeyPairGenerator.class.getName());
        put("KeyFactory.SM2", SM2KeyFactory.class.getName());
        put("Signature.SM3withSM2", "org.bouncycastle.jcajce.provider.asymmetric.ec.GMSignatureSpi$sm3WithSM2");
        put("Alg.Alias.Signature.1.2.156.10197.1.501", "SM3withSM2");
        put("CertificateFactory.X.509", SM2CertificateFactory.class.getName());
    }

    static PublicKey sm2(PublicKey key) {
        return new BCECPublicKey("SM2", (BCECPublicKey) key);
    }

    static PrivateKey sm2(PrivateKey key) {
        return new BCECPrivateKey("SM2", (BCECPrivateKey) key);
    }

    public static class SM2KeyPairGenerator
            extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyPairGeneratorSpi.EC {

        /** SM2 只有 256 位的 sm2p256v1 曲线 */
        @Override
        public void initialize(int keySize, SecureRandom random) {
            try {
                initialize(new ECGenParameterSpec("sm2p256v1"), random);
            } catch (InvalidAlgorithmParameterException e) {
                throw new InvalidParameterException(e.getMessage());
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            KeyPair keyPair = super.generateKeyPair();
            return new KeyPair(sm2(keyPair.getPublic()), sm2(keyPair.getPrivate()));
        }
    }

    public static class SM2KeyFactory extends org.bouncycastle.jcajce.provider.asymmetric.ec.KeyFactorySpi.EC {

        @Override
        protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
            return sm2(super.engineGeneratePublic(keySpec));
        }

        @Override
        protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
            return sm2(super.engineGeneratePrivate(keySpec));
        }
    }

    public static class SM2CertificateFactory
            extends org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory {

        @Override
        public java.security.cert.Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
            byte[] encoded = super.engineGenerateCertificate(in).getEncoded();
            return new X509CertificateObject(Certificate.getInstance(encoded)) {
                @Override
                public PublicKey getPublicKey() {
                    return sm2(super.getPublicKey());
                }
            };
        }
    }
}
