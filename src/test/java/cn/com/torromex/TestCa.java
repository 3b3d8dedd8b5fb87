/*
 * A minimal certificate authority for tests, built on Bouncy Castle. The constructor creates an
 * SM2 key pair on the sm2p256v1 curve and a self-signed certificate with serial 1. The issue
 * methods sign either a base64 CSR's subject and key, or a chosen subject carrying the CA's own
 * key. Every certificate names this CA as issuer and is signed SM3withSM2 with its private key.
 * Each is valid from one minute before issuance for one day.
 */
package cn.com.torromex;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;

/**
 * 测试用 CA (CA 的工作, 非本库所有): 用 Bouncy Castle 签发 SM3withSM2 证书
 */
public class TestCa {

    /** 旧版 main 的示例证书, 已于 2021 年过期 */
    public static final String SAMPLE = "MIIENjCCA9mgAwIBAgIUJE2P6OHxnrVV6dO3S23rjmwSziQwDAYIKoEcz1UBg3UFADCBgzELMAkGA1UEBhMCQ04xQDA+BgNVBAoMN1NpY2h1YW4gRGlnaXRhbCBDZXJ0aWZpY2F0ZSBBdXRob3JpdHkgTWFuYWdlbWVudCBDZW50ZXIxHzAdBgNVBAsMFlNNMiBDZXJ0aWZpY2F0ZSBTeXN0ZW0xETAPBgNVBAMMCFNDRUdCIENBMB4XDTIwMDMyNzA0MzEyOVoXDTIxMDMyNzA0MzEyOVowggFUMQswCQYDVQQGEwJDTjFAMD4GA1UECgw3U2ljaHVhbiBEaWdpdGFsIENlcnRpZmljYXRlIEF1dGhvcml0eSBNYW5hZ2VtZW50IENlbnRlcjEVMBMGA1UECwwMU0NFR0IgQ0EgU00yMRswGQYDVQQLDBJJRDM6T3JnYW5pemF0aW9uYWwxDzANBgNVBAsMBk5PLjM6MDFBMD8GA1UECww4Tk8uMjrkuK3lm73nlLXkv6HogqHku73mnInpmZDlhazlj7jlm5vlt53liIblhazlj7jmtYvor5UxIDAeBgNVBAsMF05PLjE6OTE1MTAwMDA2NzE0MTQ2OTNNMRswGQYDVQQEDBI5MTUxMDAwMDY3MTQxNDY5M00xPDA6BgNVBAMMM+S4reWbveeUteS/oeiCoeS7veaciemZkOWFrOWPuOWbm+W3neWIhuWFrOWPuOa1i+ivlTBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABBVOIeZXLslvqvgZZwdcla5HHU32KMl5YPfp9YZLvY8r5dVLKwuPfwmRsP77Vmlb3GPSrsVQM4sZg/30bPxMcYajggFTMIIBTzAMBgNVHRMBAf8EAjAAMA4GA1UdDwEB/wQEAwIGwDBJBggrBgEFBQcBAQQ9MDswOQYIKwYBBQUHMAKGLWh0dHA6Ly90b3BjYS5zY2NhLmNvbS5jbi9jYWNlcnQvc2NlZ2Jfc20yLmNydDBlBgNVHR8EXjBcMFqgWKBWhlRodHRwOi8vdG9wY2Euc2NjYS5jb20uY24vcHVibGljL2l0cnVzY3JsP0NBPTc0RUQ5NDNGNUI2OEE5RTREREFBRUM0NEUyNzBBQzdDMjc2MDU2RkMwHwYDVR0jBBgwFoAUYwkct2CNFjp93+T6wFWIzCPcfbswHQYDVR0OBBYEFN2XKFKGX/fkyJ6GH5PpzFV7ZuBCMD0GA1UdIAQ2MDQwMgYGKoEchvAGMCgwJgYIKwYBBQUHAgEWGmh0dHA6Ly93d3cuc2NjYS5jb20uY24vY3BzMAwGCCqBHM9VAYN1BQADSQAwRgIhAPXAVwJ9kdE4eVI+cGbI67py34d7AhXbTnNRy4RDUFdKAiEAvHZppoGZECwGcdv2Rsu7ci3fjAdJMPMxHiiVJWa9Nxk=";

    /**
     * A single provider instance is passed explicitly to every call, so it never needs to be
     * registered with Security.
     */
    public static final Provider BC = new BouncyCastleProvider();

    /**
     * This name becomes the issuer of every certificate, including the self-signed one.
     */
    private final X500Name name;

    private final KeyPair keyPair;

    /** 本 CA 的自签名证书(DER) */
    public final byte[] cert;

    public TestCa(String name) throws Exception {
        this.name = new X500Name(name);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        keyPair = generator.generateKeyPair();
        // Subject equals issuer and the key is the CA's own, which makes this certificate usable
        // to verify everything issue produces.
        cert = issue(this.name, SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()), BigInteger.ONE);
    }

    /** 按 base64 的 CSR 签发, 返回 base64 的证书 */
    public String issue(String csr) throws Exception {
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getDecoder().decode(csr));
        // The serial comes from System.nanoTime(), which changes between calls. With a fixed
        // serial, two certificates from one CA would share the issuer-and-serial pair that SCCASVM
        // uses to find the signer.
        return Base64.getEncoder().encodeToString(issue(request.getSubject(), request.getSubjectPublicKeyInfo(),
                BigInteger.valueOf(System.nanoTime())));
    }

    /** 为本 CA 的公钥签发证书 */
    public byte[] issue(String subject, BigInteger serialNumber, Extension... extensions) throws Exception {
        // The subject is freely chosen, but the key is the CA's own, so tests can pick serial and
        // extensions and still verify the result against cert.
        return issue(new X500Name(subject), SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()),
                serialNumber, extensions);
    }

    private byte[] issue(X500Name subject, SubjectPublicKeyInfo publicKey, BigInteger serialNumber,
                         Extension... extensions) throws Exception {
        // For example, with now = T the window runs from T − 60000 ms (one minute back) to T +
        // 86400000 ms (24 hours ahead), so a freshly issued certificate is already valid when
        // checked.
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(name, serialNumber, new Date(now - 60000),
                new Date(now + 86400000L), subject, publicKey);
        // Extensions are added in the order given; criticality comes from each Extension object.
        for (Extension extension : extensions) {
            builder.addExtension(extension);
        }
        // This is Bouncy Castle's own builder with BC set, so issuing never depends on the TopSM
        // provider; the DER encoding is returned.
        return builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(keyPair.getPrivate()))
                .getEncoded();
    }
}
