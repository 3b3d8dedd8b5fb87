/*
 * Exercises SignVerifyUtil end to end with Bouncy Castle as the independent checker. The generated
 * CSR is parsed and its subject, algorithm, key and self-signature are inspected. A signature made
 * with a TestCa-issued certificate is verified against the right and the wrong text, and
 * certificate serial numbers are read back as hex strings.
 */
package cn.com.torromex;

import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;

import java.math.BigInteger;
import java.security.SignatureException;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class SignVerifyUtilTest {

    @Test
    public void genKeyPairAndCsr() throws Exception {
        // The result map carries the "csr", "publicKey" and "privateKey" entries used below and in
        // signAndVerify.
        Map<String, String> result = SignVerifyUtil.genKeyPairAndCsr("张三", "Example Org");
        // 一行 base64: 严格解码器不接受换行
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(result.get("csr")));
        // Only CN and O are passed in, so C=CN is expected to be added by genKeyPairAndCsr itself.
        assertEquals(new X500Name("C=CN, CN=张三, O=Example Org"), csr.getSubject());
        assertEquals(GMObjectIdentifiers.sm2sign_with_sm3, csr.getSignatureAlgorithm().getAlgorithm());
        // The public key is decoded with the MIME decoder, which tolerates line breaks, and must
        // equal the CSR's SubjectPublicKeyInfo DER bytes exactly.
        assertArrayEquals(Base64.getMimeDecoder().decode(result.get("publicKey")),
                csr.getSubjectPublicKeyInfo().getEncoded());
        assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(TestCa.BC)
                .build(csr.getSubjectPublicKeyInfo())));

        // A comma separates RDNs in an X.500 name string, so this CN is expected to be rejected
        // with the RuntimeException message checked next.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> SignVerifyUtil.genKeyPairAndCsr("张,三", "Example Org"));
        assertEquals("产生证书请求CSR出现异常,请检查", e.getMessage());
    }

    @Test
    public void signAndVerify() throws Exception {
        TestCa ca = new TestCa("CN=Test CA");
        Map<String, String> signer = SignVerifyUtil.genKeyPairAndCsr("张三", "Example Org");
        String cert = ca.issue(signer.get("csr"));
        String signature = SignVerifyUtil.doSign("原文 text", signer.get("privateKey"), cert);
        SignVerifyUtil.doVerify("原文 text", signature);
        // Verification of different text must throw, not return quietly, since doVerify signals
        // failure only by exception.
        assertThrows(SignatureException.class, () -> SignVerifyUtil.doVerify("other text", signature));

        // 签名者的私钥配上他人的证书
        String otherCert = ca.issue(SignVerifyUtil.genKeyPairAndCsr("李四", "Example Org").get("csr"));
        // Signing does not check that the key matches the certificate, so output is produced, and
        // verification fails because the certificate's public key does not fit the signature.
        String mismatched = SignVerifyUtil.doSign("原文 text", signer.get("privateKey"), otherCert);
        assertThrows(SignatureException.class, () -> SignVerifyUtil.doVerify("原文 text", mismatched));
    }

    @Test
    public void getCertSN() throws Exception {
        assertEquals("244D8FE8E1F19EB555E9D3B74B6DEB8E6C12CE24", SignVerifyUtil.getCertSN(TestCa.SAMPLE));
        // Serial 0xabc has three hex digits; the expected "0ABC" shows the result is padded to an
        // even length and upper-cased.
        byte[] oddSerial = new TestCa("CN=Test CA").issue("CN=Odd", BigInteger.valueOf(0xabc));
        assertEquals("0ABC", SignVerifyUtil.getCertSN(Base64.getEncoder().encodeToString(oddSerial)));
    }
}
