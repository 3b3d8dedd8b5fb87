/*
 * Generates an SM2 key pair with a PKCS#10 request, produces and checks PKCS#7 SM3withSM2
 * signatures over UTF-8 text, and reads a certificate serial number, with every input and output
 * passed as base64 text. Each public method registers the TopSM provider if it is absent, so no
 * call order is required. genKeyPairAndCsr reaches that registration only through
 * generatorPKCS10CertRequest, which runs after key generation. doSign takes a base64 PKCS#8
 * private key and a base64 certificate. doVerify must receive the same original text that was
 * signed.
 */
package cn.com.torromex;

import cn.com.torromex.provider.SCCASVM;
import cn.com.torromex.sm2.utils.SM2Utils;
import cn.tca.TopBasicCrypto.asn1.x500.X500Name;
import cn.tca.TopBasicCrypto.asn1.x509.SubjectPublicKeyInfo;
import cn.tca.TopBasicCrypto.operator.ContentSigner;
import cn.tca.TopBasicCrypto.pkcs.PKCS10CertificationRequestBuilder;
import cn.tca.TopBasicCrypto.pkcs.PKCS10CertificationRequestHolder;
import cn.topca.security.bc.operator.JcaContentSignerBuilder;
import cn.topca.security.sm.TopSMProvider;

import com.itrus.cert.KeyPairType;
import com.itrus.security.pkcs.PKCS7SignedData;
import com.itrus.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.Charsets;

/**
 * 签名工具(简单封装)
 * 1、生成公私钥对和PKCs#10；
 * 2、生成签名原值；
 * 3、验证签名原值；
 * 4、获取证书SN号；
 */
public class SignVerifyUtil {

    /**
     * 随机生成密钥对及证书请求CSR
     */
    public static Map<String, String> genKeyPairAndCsr(String cn, String o) throws Exception {
        Map<String, String> resultMap = new HashMap<>();
        // A 256-bit SM2 pair is generated before this class registers TopSM; that registration
        // happens later, inside generatorPKCS10CertRequest.
        KeyPair keyPair = SM2Utils.genKeyPair(KeyPairType.SM2, 256);
        // The MIME encoder inserts a line break every 76 output characters, so these strings may span
        // several lines.
        java.util.Base64.Encoder base64 = java.util.Base64.getMimeEncoder(76, "\n".getBytes());
        // The keys' own getEncoded bytes are base64 encoded here and keep the 76-character line
        // breaks, unlike the CSR, which is returned as one line.
        String publicKeyStr = base64.encodeToString(keyPair.getPublic().getEncoded());//公钥
        String privateKeyStr = base64.encodeToString(keyPair.getPrivate().getEncoded());
        // cn and o are inserted into the DN string without escaping; for example, cn=Alice and
        // o=Org give C=CN, CN=Alice, O=Org.
        String subject = String.format("C=CN, CN=%s, O=%s", cn, o);
        // SM3 is combined with the key's algorithm name to form the signature algorithm for the
        // CSR.
        String csr = generatorPKCS10CertRequest(subject, "SM3", keyPair);
        // Callers read the three results under exactly these map keys.
        resultMap.put("publicKey", publicKeyStr);//公钥
        resultMap.put("privateKey", privateKeyStr);//私钥
        resultMap.put("csr", csr);
        return resultMap;
    }


    /**
     * 签名
     *
     * @param toSign     原值
     * @param privateKey 私钥base64字符串,base64(PKCS#8 DER)
     * @param certBase64 证书base64, base64(证书DER)
     * @return 签名 base64(SignedData(PKCS#7 BER))
     * @throws Exception
     */
    public static String doSign(String toSign, String privateKey, String certBase64) throws Exception {
        if (Security.getProvider("TopSM") == null) {
            Security.addProvider(new TopSMProvider());
        }
        // The string must be base64 of PKCS#8 DER; decode or KeyFactory failures propagate. The
        // SM2 KeyFactory lookup depends on the provider registered just above.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
        KeyFactory keyFactory = KeyFactory.getInstance("SM2");
        PrivateKey pk = keyFactory.generatePrivate(keySpec);
        String signAlgorithm = "SM3withSM2";
        X509Certificate signerCert = getCertByBase64(certBase64);
        X509Certificate[] chain = {signerCert};
        // The digest name passed in is the text before "with": in SM3withSM2, indexOf returns 3,
        // so substring(0,3) gives SM3. The chain holds only the signer certificate.
        PKCS7SignedData pkcs7SignedData = new PKCS7SignedData(pk, chain, signAlgorithm.substring(0,
                signAlgorithm.indexOf("with")));
        // The text is encoded as UTF-8. doVerify also encodes with utf-8, so the same string
        // yields identical bytes on both sides.
        byte ori[] = toSign.getBytes(Charsets.UTF_8);
        pkcs7SignedData.update(ori, 0, ori.length);
        // The encoded SignedData is BER, per the method doc, and is returned as base64.
        byte[] signed = pkcs7SignedData.getEncoded();
        return Base64.encode(signed);
    }


    /**
     * 验签
     *
     * @param signedData base64(SignedData(PKCS#7 BER))
     */
    public static void doVerify(String oriData, String signedData) throws Exception {
        if (Security.getProvider("TopSM") == null) {
            Security.addProvider(new TopSMProvider());
        }
        // Checking is delegated to SCCASVM. This method returns nothing, so the outcome is only
        // what SCCASVM signals.
        SCCASVM.verifySignature(oriData.getBytes("utf-8"), signedData);
    }

    /**
     * 返回证书的SN号(十六进制字符串)
     *
     * @param certBase64 证书base64, base64(证书DER)
     */
    public static String getCertSN(String certBase64) throws Exception {
        if (Security.getProvider("TopSM") == null) {
            Security.addProvider(new TopSMProvider());
        }
        com.itrus.cert.X509Certificate x509cert = getCertByBase64(certBase64);
        // Decoding is done by getCertByBase64; the serial is returned as hex by the itrus
        // certificate.
        return x509cert.getHexSerialNumber();
    }

    /**
     * 利用base64字符串生成证书
     *
     * @param certBase64 证书base64, base64(证书DER)
     * @throws Exception
     */
    public static com.itrus.cert.X509Certificate getCertByBase64(String certBase64) throws Exception {
        // Base64 text is ASCII, so getBytes with an ASCII-compatible default charset gives the
        // intended bytes. The decoded DER is then parsed by the itrus certificate class.
        byte[] certBytes = Base64.decode(certBase64.getBytes());
        InputStream in = new ByteArrayInputStream(certBytes);
        return com.itrus.cert.X509Certificate.getInstance(in);
    }

    /**
     * generatorPKCS10CertRequest
     *
     * @param subject 证书主题 C=CN, CN=test, OU=test, O=test, L=Sz, S=Sz
     * @param hashAlg SM3
     * @return Base64Encode(CSR)
     * @throws Exception
     */
    public static String generatorPKCS10CertRequest(String subject, String hashAlg, KeyPair keyPair) throws Exception {
        try {
            if (Security.getProvider("TopSM") == null) {
                Security.addProvider(new TopSMProvider());
            }
            // The key algorithm comes from the private key; if it reports SM2 and hashAlg is SM3,
            // the signer algorithm becomes SM3withSM2.
            String keyAlg = keyPair.getPrivate().getAlgorithm();
            X500Name x500Name = new X500Name(subject);
            SubjectPublicKeyInfo keyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic()
                    .getEncoded());
            PKCS10CertificationRequestBuilder builder = new PKCS10CertificationRequestBuilder(x500Name,
                    keyInfo);
            JcaContentSignerBuilder jcaContentSignerBuilder = new JcaContentSignerBuilder(hashAlg
                    + "with" + keyAlg);
            ContentSigner contentSigner = jcaContentSignerBuilder.build(keyPair.getPrivate());
            // The request is signed with the private key, which ties it to the public key embedded
            // in keyInfo.
            PKCS10CertificationRequestHolder request = builder.build(contentSigner);
            byte[] csrByte = request.getEncoded();
            String csr = Base64.encode(csrByte);
            // CR and LF are stripped so the CSR is a single base64 line.
            return csr.replace("\r", "").replace("\n", "");
        } catch (Exception e) {
            // Every failure, checked or not, is rethrown as a RuntimeException with the original
            // as its cause, so no checked exception leaves this method despite the throws clause.
            throw new RuntimeException("产生证书请求CSR出现异常,请检查", e);
        }
    }

    /**
     * 测试Main
     *
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        /** 示例 */
        String privateKey = "MIGTAgEAMBGUEjlHXR21OwALEQbXMR2OZKMjSQqcgqBDCABi0uPwU+uji6HR3yHsSC8rAzKlrR2Hm/6iWyMjcmZ6rTQrDlLHRrKwq9EWww5qAVIJHYV0I6GFUoHe/ev9ygXTefX0/UNtTHJPM0jk1GaNy2OxRaZ+6nHwSjjm1kcgZ8ctNPuZZuikXxtZDvnwiYLjH6Pv";
        String certBase64 = "MIIBaTCCAQ6gAwIBAgIQKXWoTw6gm3mhiNdPEUAhezAKBggqgRzPVQGDdTA4MQswCQYDVQQGEwJDTjEUMBIGA1UECgwLRXhhbXBsZSBPcmcxEzARBgNVBAMMCkV4YW1wbGUgQ0EwHhcNMjYxMjE3MTQwMTE2WhcNNDYxMjEyMTQwMTE2WjA0MQswCQYDVQQGEwJDTjEPMA0GA1UEAwwG56S65L6LMRQwEgYDVQQKDAtFeGFtcGxlIE9yZzBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABDgHUAoWMbL+BvRq9IFzEjf88ykY5JY7quXYig5roahjIz7W8h4xye7vHBobuvIlLEsyVtoSalhGKO19Ja8bQ+UwCgYIKoEcz1UBg3UDSQAwRgIhALVyImpg3NPjQC+vZCu21qMzn53/y3nm0QdHIhTFBiZHAiEA9GzwAsv1rEkBZ95ZWwne0ywu2N3PZb43U/gXGzMfA5U=";
        String toSign = "123sss";
        // Signs the text, verifies the same text, then prints the certificate serial, using the
        // fixed key and certificate strings above.
        String signedData = doSign(toSign, privateKey, certBase64);
        System.out.println("签名值：" + signedData);
        doVerify(toSign, signedData);
        System.out.println("验签完成");
        String certSN = getCertSN(certBase64);
        System.out.println("证书序列号：" + certSN);
    }

}
