/*
 * Represents an X.509 certificate parsed by the base class, plus a second parse of the same DER
 * through a registered JCA provider; getPublicKey returns the key from that second parse. Every
 * static getInstance factory ends in engineGenerateCertificate, which sniffs the first bytes. No
 * input gives null, a leading 0x30 is read as a binary ASN.1 sequence, and anything else is
 * treated as PEM or bare base64 text. The name, serial, CRL and extension accessors delegate to
 * CertUtils, and verify checks the issuer signature with special handling for SM2 keys.
 */
package cn.com.torromex.provider;

import cn.tca.TopBasicCrypto.asn1.ASN1InputStream;
import cn.tca.TopBasicCrypto.asn1.ASN1Sequence;
import cn.tca.TopBasicCrypto.asn1.cms.IssuerAndSerialNumber;
import cn.tca.TopBasicCrypto.asn1.x509.X509CertificateStructure;
import cn.tca.TopBasicCrypto.jce.provider.X509CertificateObject;
import cn.tca.TopBasicCrypto.util.encoders.Base64;
import cn.topca.security.x509.AlgorithmId;

import com.itrus.cert.CertNames;
import com.itrus.cert.Names;
import com.itrus.util.CertUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class SCCAX509Certificate extends X509CertificateObject {

    /**
     * Provider-parsed copy, set once in the constructor and read only by getPublicKey.
     */
    private X509Certificate cert;

    private static final long serialVersionUID = -6185937594117975468L;

    public SCCAX509Certificate(X509CertificateStructure x509) throws CertificateParsingException {
        super(x509);
        try {
            // SwxaJCE is preferred and TopSM is the fallback; if neither is registered, the
            // constructor fails with an unchecked RuntimeException rather than a
            // CertificateParsingException.
            Provider provider = Security.getProvider("SwxaJCE");
            if (provider == null) {
                provider = Security.getProvider("TopSM");
            }
            if (provider == null) {
                throw new RuntimeException("没有找到对应的Provider,请检查!!");
            }
            // The same DER is parsed again by the chosen provider; a CertificateException there
            // surfaces as a CertificateParsingException.
            this.cert = (X509Certificate) CertificateFactory.getInstance("X.509", provider)
                    .generateCertificate(new ByteArrayInputStream(x509.getDEREncoded()));
        } catch (CertificateException e) {
            throw new CertificateParsingException(e);
        }
    }

    public SCCAX509Certificate(ASN1Sequence as) throws CertificateParsingException {
        this(X509CertificateStructure.getInstance(as));
    }

    /**
     * Returns the provider-parsed key rather than the one held by the base class.
     */
    @Override
    public PublicKey getPublicKey() {
        return this.cert.getPublicKey();
    }


    /*
     * 从文件中读取证书，一次读一条，读完为返回null
     */
    public static SCCAX509Certificate getInstanceFromFile(String certFileName) throws FileNotFoundException,
            CertificateException {
        // Each call opens a new stream, so this yields the first certificate in the file, or null
        // for an empty file; the stream is closed before returning.
        FileInputStream fis = new FileInputStream(certFileName);
        try {
            return engineGenerateCertificate(fis);
        } finally {
            try {
                fis.close();
            } catch (IOException ignored) {
            }
        }
    }

    /*
     * 获取对象的证书
     */
    public static SCCAX509Certificate getInstance(X509Certificate cert) throws CertificateEncodingException,
            CertificateException {
        // Passes any X509Certificate through its DER encoding.
        return getInstance(cert.getEncoded());
    }

    /*
     * 获取对象的证书
     */
    public static SCCAX509Certificate getInstance(String pemCertString) throws CertificateException {
        // The string becomes bytes in the default charset and is sniffed like any stream. PEM text
        // begins with '-' and bare base64 of DER begins with 'M'; neither is 0x30, so both go to
        // the PEM reader.
        ASN1InputStream in = new ASN1InputStream(pemCertString.getBytes());
        return engineGenerateCertificate(in);
    }

    /**
     * Encoded证书 字节
     */
    public static SCCAX509Certificate getInstance(byte[] derCertEncoded) throws CertificateException {
        ASN1InputStream in = new ASN1InputStream(derCertEncoded);
        return engineGenerateCertificate(in);
    }

    /**
     * Encoded证书 字节
     */
    public static SCCAX509Certificate getInstance(InputStream in) throws CertificateException {
        return engineGenerateCertificate(in);
    }

    /*
     * 获取证书别名
     */
    public String getAlias() {
        // Prefers the CN value. Otherwise it takes the first value under whichever key the name
        // map's iterator yields first, and it returns null when the subject has no names.
        CertNames names = this.getCertSubjectNames();
        String alias = names.getItem("CN");
        if (alias == null) {
            Iterator it = names.keySet().iterator();
            if (it.hasNext()) {
                String key = (String) it.next();
                Vector values = names.getItems(key);
                alias = (String) values.get(0);
            }
        }
        return alias;
    }

    /**
     * 获取匹配ICA的证书主题
     * Subject 中的E字段替换为emailAddress字段
     */
    public String getICASubjectDNString() {
        return this.getSubjectDNString().replaceFirst("E=", "emailAddress=");
    }

    /**
     * 获取匹配ICA的证书Issuer名称
     * Issuer 中的E字段替换为emailAddress字段
     */
    public String getICAIssuerDNString() {
        return this.getIssuerDNString().replaceFirst("E=", "emailAddress=");
    }

    /*
     * 获取证书Subject名称字符串(注意：可能会有十六进制字符串)
     */
    public String getSubjectDNString() {
        return CertUtils.getX509NameString(this.getSubjectX500Principal());
    }

    /*
     * 获取证书Issuer名称字符串(注意：可能会有十六进制字符串)
     */
    public String getIssuerDNString() {
        return CertUtils.getX509NameString(this.getIssuerX500Principal());
    }

    /*
     * 证书主题名成列表
     */
    public Names getSubjectNames() {
        return CertUtils.parseDistinguishName(this.getSubjectDNString(), null);
    }

    /*
     * 证书主题名成列表此方法对于十六进制中文适用
     */
    public CertNames getCertSubjectNames() {
        // getAlias reads subject names through this CertNames variant rather than through
        // getSubjectNames.
        return CertUtils.parseCertDistinguishName(this.getSubjectDNString(), null);
    }

    /*
     * 证书发布者名成列表
     */
    public Names getIssuerNames() {
        return CertUtils.parseDistinguishName(this.getIssuerDNString(), null);
    }

    public CertNames getCertIssuerNames() {
        return CertUtils.parseCertDistinguishName(this.getIssuerDNString(), null);
    }

    /*
     * 该证书十六进制证书序列号
     */
    public String getHexSerialNumber() {
        // BigInteger.toString(16) gives lowercase hex without leading zeros (serial 255 gives ff)
        // before CertUtils normalizes it; getICASerialNumber passes the same string to the ICA
        // variant.
        return CertUtils.getIEValidSerialNumber(this.getSerialNumber().toString(16));
    }

    /*
     * 该证书十六进制证书序列号(ICA格式)
     */
    public String getICASerialNumber() {
        return CertUtils.getICAValidSerialNumber(this.getSerialNumber().toString(16));
    }

    /*
     * 验证该证书是否处于当前时间有效
     */
    public boolean isOnValidPeriod() {
        Date notBefore = this.getNotBefore();
        Date notAfter = this.getNotAfter();
        Date now = new Date();
        // Both bounds are inclusive, so a now equal to notBefore or notAfter counts as valid. The
        // clock is read once per call.
        return !now.before(notBefore) && !now.after(notAfter);
    }

    /**
     * 验证该证书是否签发自给出的CA证书
     * <p>
     * 1.SM2 公钥仅支持验证SM3withSM2签名的证书
     * 2.其它公钥交由父类验证
     * </p>
     */
    public boolean verify(SCCAX509Certificate cACert) {
        // Never throws: any failure, including a bad signature on the superclass path, prints a
        // stack trace and yields false.
        try {
            PublicKey publicKey = cACert.getPublicKey();
            if (("SM2").equalsIgnoreCase(publicKey.getAlgorithm())) {
                // An SM2 CA key is accepted only for certificates whose signature OID is
                // SM3withSM2. The TBS bytes are checked with a Signature from whichever registered
                // provider offers SM3withSM2.
                if (AlgorithmId.SM3withSM2_oid.toString().equals(this.getSigAlgOID())) {
                    Signature signature = Signature.getInstance("SM3withSM2");
                    signature.initVerify(publicKey);
                    signature.update(this.getTBSCertificate());
                    return signature.verify(this.getSignature());
                } else {
                    return false;
                }
            } else {
                // The superclass verify signals failure by throwing, so reaching the next line
                // means the signature checked out.
                verify(publicKey);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getCRLDistributionPointURL() {
        try {
            // An IOException is printed and reported as null.
            return CertUtils.getCRLDistributionPointURL(this);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 取得证书发布者与证书序列号对象，该对象用于与PKCs#7证书列表中的证书进行匹配查找
     */
    public IssuerAndSerialNumber getIssuerAndSerialNumber() {
        return CertUtils.getIssuerAndSerialNumber(this);
    }

    /*
     * OID为1.2.156.112535.1.2.1的证书扩展项,该哈希为账户哈希
     */
    public static String AccountHashOID = "1.2.156.112535.1.2.1";

    /*
     * 获取国密扩展属性证书ID
     */
    public String getCertID() {
        return CertUtils.getCertID(this);
    }

    /**
     * 获取证书账户哈希扩展项字符串
     */
    public String getAccountHash() {
        // Looks up the extension under AccountHashOID and turns its raw bytes into a String in the
        // default charset; a null value from CertUtils gives null.
        byte[] extValue = CertUtils.getExtensionValue(this, AccountHashOID);
        if (extValue != null) {
            return new String(extValue);
        } else {
            return null;
        }
    }

    private static SCCAX509Certificate engineGenerateCertificate(InputStream in)
            throws CertificateException {
        try {
            // mark and reset need a stream that supports marking, so other streams are wrapped in
            // a BufferedInputStream, and the chosen reader then consumes that wrapper.
            if (!in.markSupported()) {
                in = new BufferedInputStream(in);
            }
            // At most two bytes are peeked, well inside the 10-byte mark limit, and reset rewinds
            // so each reader sees the input from its first byte.
            in.mark(10);
            int tag = in.read();
            if (tag == -1) { // no input
                return null;
            }
            // For example, input starting 30 82 goes to the DER reader, 30 80 (an indefinite BER
            // length) goes to the PKCS#7 reader, and a first byte of '-' or 'M' means text.
            if (tag != 0x30) {
                in.reset();
                return readPEMCertificate(in);
            }
            int length = in.read();
            if (length == 0x80) {
                in.reset();
                return readPKCS7Certificate(in);
            }
            in.reset();
            return readDERCertificate(in);
        } catch (Exception e) {
            // Every failure, including a ClassCastException when the first object is not a
            // sequence, becomes a CertificateException that carries only the original's toString
            // as its message.
            throw new CertificateException(e.toString());
        }
    }

    /**
     * Reads bytes up to LF or end of stream, dropping every CR and mapping each byte to one char.
     * A blank line gives an empty string, and null is returned only at end of stream when nothing
     * was read.
     */
    private static String readLine(InputStream in) throws IOException {
        StringBuffer l = new StringBuffer();
        int c;
        while ((c = in.read()) != '\n' && c >= 0) {
            if (c == '\r')
                continue;
            l.append((char) c);
        }
        if (l.length() == 0 && c < 0) {
            return null;
        }
        return l.toString();
    }

    private static SCCAX509Certificate readDERCertificate(InputStream in)
            throws IOException, CertificateParsingException {
        ASN1InputStream dIn = new ASN1InputStream(in);
        // Only the first ASN.1 object is read, and the cast requires it to be a SEQUENCE, as a
        // certificate is.
        ASN1Sequence seq = (ASN1Sequence) dIn.readObject();

        return new SCCAX509Certificate(X509CertificateStructure.getInstance(seq));
    }

    private static SCCAX509Certificate readPKCS7Certificate(InputStream in)
            throws IOException, CertificateParsingException {
        ASN1InputStream dIn = new ASN1InputStream(in);
        ASN1Sequence seq = (ASN1Sequence) dIn.readObject();

        return new SCCAX509Certificate(X509CertificateStructure.getInstance(seq));
    }

    private static SCCAX509Certificate readPEMCertificate(InputStream in)
            throws IOException, CertificateParsingException {
        // Read in the certificate. In the absence of book-ends,
        // assume the cert was only base64 encoded.
        StringBuffer pemBuf = new StringBuffer();
        String line = null;
        // Lines are gathered until end of stream, so all remaining input is treated as one
        // certificate body.
        while ((line = readLine(in)) != null) {
            // The four armor lines are dropped and all other lines are joined without separators,
            // which also lets bare base64 without armor be read.
            if (line.equals("-----BEGIN CERTIFICATE-----")
                    || line.equals("-----BEGIN X509 CERTIFICATE-----")
                    || line.equals("-----END CERTIFICATE-----")
                    || line.equals("-----END X509 CERTIFICATE-----")) {
            } else {
                pemBuf.append(line);
            }
        }
        // Input with no base64 content, such as armor lines alone, yields null.
        if (pemBuf.length() != 0) {
            ByteArrayInputStream bIn = new ByteArrayInputStream(Base64.decode(pemBuf.toString()));
            return readDERCertificate(bIn);
        }
        return null;
    }

    /**
     * The standard servlet request attribute name under which a container exposes the client
     * certificate chain.
     */
    protected static String certAttrName = "javax.servlet.request.X509Certificate";
}
