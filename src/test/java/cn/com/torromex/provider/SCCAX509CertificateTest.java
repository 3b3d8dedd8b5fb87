/*
 * Checks SCCAX509Certificate against the fixed SAMPLE certificate and against certificates
 * produced by TestCa. Every factory form must reproduce the same DER bytes, and the name and field
 * accessors must return the expected text. Signature verification must accept only the issuing CA,
 * and two custom extensions and the issuer-and-serial identifier must be read back.
 */
package cn.com.torromex.provider;

import cn.com.torromex.TestCa;
import cn.topca.security.sm.TopSMProvider;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SCCAX509CertificateTest {

    /**
     * The sample is decoded once into DER bytes and shared by all tests.
     */
    private static final byte[] SAMPLE = Base64.getDecoder().decode(TestCa.SAMPLE);

    @BeforeClass
    public static void addProvider() {
        // TopSM must be registered before getInstance creates its JDK certificate through
        // CertificateFactory; Security.addProvider returns -1 and changes nothing if it is already
        // installed.
        Security.addProvider(new TopSMProvider());
    }

    @Test
    public void getInstance() throws Exception {
        // A real file is needed for getInstanceFromFile, and deleteOnExit removes it when the JVM
        // ends.
        File file = File.createTempFile("sample", ".cer");
        file.deleteOnExit();
        Files.write(file.toPath(), SAMPLE);
        X509Certificate jdkCert = (X509Certificate) CertificateFactory.getInstance("X.509", "TopSM")
                .generateCertificate(new ByteArrayInputStream(SAMPLE));
        // There are six input forms: DER bytes, PEM with CRLF line ends, bare base64, a stream, a
        // file path and a JDK X509Certificate. Each must re-encode to exactly SAMPLE.
        SCCAX509Certificate[] certs = {
                SCCAX509Certificate.getInstance(SAMPLE),
                SCCAX509Certificate.getInstance("-----BEGIN CERTIFICATE-----\r\n" + TestCa.SAMPLE
                        + "\r\n-----END CERTIFICATE-----\r\n"),
                SCCAX509Certificate.getInstance(TestCa.SAMPLE),
                SCCAX509Certificate.getInstance(new ByteArrayInputStream(SAMPLE)),
                SCCAX509Certificate.getInstanceFromFile(file.getPath()),
                SCCAX509Certificate.getInstance(jdkCert)};
        for (SCCAX509Certificate cert : certs) {
            assertArrayEquals(SAMPLE, cert.getEncoded());
        }
        // Empty input is expected to yield null rather than an exception.
        assertNull(SCCAX509Certificate.getInstance(new byte[0]));
    }

    @Test
    public void namesAndFields() throws Exception {
        SCCAX509Certificate sample = SCCAX509Certificate.getInstance(SAMPLE);
        assertEquals("中国电信股份有限公司四川分公司测试", sample.getAlias());
        assertEquals("C=CN,O=Sichuan Digital Certificate Authority Management Center,OU=SM2 Certificate System,"
                + "CN=SCEGB CA", sample.getIssuerDNString());
        // One short name maps to several values, kept in their order of appearance in the subject.
        assertEquals(Arrays.asList("SCEGB CA SM2", "ID3:Organizational", "NO.3:0", "NO.2:中国电信股份有限公司四川分公司测试",
                "NO.1:91510000671414693M"), sample.getCertSubjectNames().getItems("OU"));
        assertEquals("244D8FE8E1F19EB555E9D3B74B6DEB8E6C12CE24", sample.getICASerialNumber());
        // The sample's validity period has already passed, so false is expected.
        assertFalse(sample.isOnValidPeriod());
        assertEquals("http://topca.scca.com.cn/public/itruscrl?CA=74ED943F5B68A9E4DDAAEC44E270AC7C276056FC",
                sample.getCRLDistributionPointURL());

        // The subject has no CN, so the alias is expected to fall back to the email value.
        SCCAX509Certificate noCN = SCCAX509Certificate.getInstance(
                new TestCa("CN=Test CA").issue("E=alice@example.com,SURNAME=Smith,O=Example Org", BigInteger.TEN));
        assertEquals("alice@example.com", noCN.getAlias());
        // E is expected to be rendered as emailAddress and SURNAME as SN, with the RDN order kept.
        assertEquals("emailAddress=alice@example.com,SN=Smith,O=Example Org", noCN.getICASubjectDNString());
        // TestCa's one-day window covers the present moment, so the certificate is valid.
        assertTrue(noCN.isOnValidPeriod());
        // The certificate has no CRL distribution points extension, so null is returned rather
        // than an empty string.
        assertNull(noCN.getCRLDistributionPointURL());
    }

    @Test
    public void verify() throws Exception {
        TestCa ca = new TestCa("CN=Test CA");
        SCCAX509Certificate cert = SCCAX509Certificate.getInstance(ca.issue("CN=Leaf", BigInteger.TEN));
        // A different CA has a different key pair, so its certificate must give false rather than
        // throw.
        assertTrue(cert.verify(SCCAX509Certificate.getInstance(ca.cert)));
        assertFalse(cert.verify(SCCAX509Certificate.getInstance(new TestCa("CN=Other CA").cert)));
    }

    @Test
    public void extensions() throws Exception {
        // The account hash is stored as a UTF8String and the second extension as a
        // PrintableString, each DER-encoded as the extension value.
        SCCAX509Certificate cert = SCCAX509Certificate.getInstance(new TestCa("CN=Test CA").issue("CN=Leaf",
                BigInteger.TEN,
                new Extension(new ASN1ObjectIdentifier(SCCAX509Certificate.AccountHashOID), false,
                        new DERUTF8String("hash-1").getEncoded()),
                new Extension(new ASN1ObjectIdentifier("1.2.156.10260.4.1.1"), false,
                        new DERPrintableString("ID-1").getEncoded())));
        assertEquals("hash-1", cert.getAccountHash());
        assertEquals("ID-1", cert.getCertID());
        // The identifier must carry the issuing CA's name and the serial passed to issue, here 10.
        IssuerAndSerialNumber id = cert.getIssuerAndSerialNumber();
        assertEquals(new X500Name("CN=Test CA"), id.getName());
        assertEquals(BigInteger.TEN, id.getSerialNumber().getValue());

        // The sample carries neither extension, so both getters are expected to return null.
        SCCAX509Certificate sample = SCCAX509Certificate.getInstance(SAMPLE);
        assertNull(sample.getAccountHash());
        assertNull(sample.getCertID());
    }
}
