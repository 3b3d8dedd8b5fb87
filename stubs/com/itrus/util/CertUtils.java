// Stand-in for the class of this name in iTrus's com.itrus library; Bouncy Castle does the work.
package com.itrus.util;

import cn.tca.TopBasicCrypto.asn1.cms.IssuerAndSerialNumber;
import com.itrus.cert.CertNames;
import com.itrus.cert.Names;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;

import javax.security.auth.x500.X500Principal;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Vector;

public class CertUtils {

    /** 名称简称: E 为邮件地址, SN 为姓 */
    private static final BCStyle STYLE = new BCStyle() {
        {
            defaultSymbols.put(SURNAME, "SN");
            defaultLookUp.put("sn", SURNAME);
        }
    };

    /** 证书身份标识码扩展项(GM/T 0015) */
    private static final String CERT_ID_OID = "1.2.156.10260.4.1.1";

    public static String getX509NameString(X500Principal principal) {
        return X500Name.getInstance(STYLE, principal.getEncoded()).toString();
    }

    /** names 为 null 时新建 */
    public static Names parseDistinguishName(String dn, Names names) {
        return parse(dn, names == null ? new Names() : names, false);
    }

    /** names 为 null 时新建 */
    public static CertNames parseCertDistinguishName(String dn, CertNames names) {
        return parse(dn, names == null ? new CertNames() : names, true);
    }

    private static <T extends Names> T parse(String dn, T names, boolean decode) {
        for (RDN rdn : new X500Name(STYLE, dn).getRDNs()) {
            for (AttributeTypeAndValue item : rdn.getTypesAndValues()) {
                String name = STYLE.oidToDisplayName(item.getType());
                ASN1Encodable value = item.getValue();
                names.computeIfAbsent(name == null ? item.getType().getId() : name, key -> new Vector<>())
                        .add(decode && value instanceof ASN1String ? ((ASN1String) value).getString()
                                : IETFUtils.valueToString(value));
            }
        }
        return names;
    }

    /** 大写, 补前导 0 至偶数位 */
    public static String getIEValidSerialNumber(String hex) {
        String serialNumber = hex.toUpperCase();
        return serialNumber.length() % 2 == 0 ? serialNumber : "0" + serialNumber;
    }

    /** 大写, 无前导 0 */
    public static String getICAValidSerialNumber(String hex) {
        return new BigInteger(hex, 16).toString(16).toUpperCase();
    }

    /** CRL 分发点扩展项中的第一个 URI, 无则 null */
    public static String getCRLDistributionPointURL(X509Certificate cert) throws IOException {
        ASN1Primitive value = extension(cert, Extension.cRLDistributionPoints.getId());
        if (value == null) {
            return null;
        }
        for (DistributionPoint point : CRLDistPoint.getInstance(value).getDistributionPoints()) {
            DistributionPointName name = point.getDistributionPoint();
            if (name != null && name.getType() == DistributionPointName.FULL_NAME) {
                for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
                    if (generalName.getTagNo() == GeneralName.uniformResourceIdentifier) {
                        return ((ASN1String) generalName.getName()).getString();
                    }
                }
            }
        }
        return null;
    }

    public static IssuerAndSerialNumber getIssuerAndSerialNumber(X509Certificate cert) {
        return new IssuerAndSerialNumber(X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()),
                cert.getSerialNumber());
    }

    /** 扩展项的值: 字符串取其 UTF-8 字节, OCTET STRING 取其内容; 无此扩展项则 null */
    public static byte[] getExtensionValue(X509Certificate cert, String oid) {
        ASN1Primitive value = extension(cert, oid);
        if (value == null) {
            return null;
        }
        if (value instanceof ASN1OctetString) {
            return ((ASN1OctetString) value).getOctets();
        }
        return ((ASN1String) value).getString().getBytes(StandardCharsets.UTF_8);
    }

    public static String getCertID(X509Certificate cert) {
        byte[] value = getExtensionValue(cert, CERT_ID_OID);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private static ASN1Primitive extension(X509Certificate cert, String oid) {
        byte[] value = cert.getExtensionValue(oid);
        try {
            return value == null ? null : JcaX509ExtensionUtils.parseExtensionValue(value);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
