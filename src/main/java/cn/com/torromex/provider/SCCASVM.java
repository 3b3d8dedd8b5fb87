/*
 * Verifies a detached SM3withSM2 signature and signals failure only by throwing, so a normal
 * return means the signature is valid. It base64-decodes a CMS ContentInfo and takes the first
 * SignerInfo. It then searches the embedded certificates for the one whose issuer and serial
 * number match that signer's identifier. Finally it checks the original bytes against that
 * certificate's public key with a registered JCA provider.
 */
package cn.com.torromex.provider;

import cn.tca.TopBasicCrypto.asn1.ASN1InputStream;
import cn.tca.TopBasicCrypto.asn1.cms.ContentInfo;
import cn.tca.TopBasicCrypto.asn1.cms.SignedData;
import cn.tca.TopBasicCrypto.asn1.cms.SignerInfo;
import cn.tca.TopBasicCrypto.asn1.x509.X509CertificateStructure;
import cn.tca.TopBasicCrypto.util.encoders.Base64;

import java.security.Provider;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Enumeration;

/**
 * 签名验证(PKCS#7 SignedData, SM3withSM2)
 */
public class SCCASVM {

    /**
     * 验证签名, 验证不通过时抛出异常
     *
     * @param oriData    原文
     * @param signedData base64(SignedData(PKCS#7 BER)), 不含原文
     * @throws Exception 找不到签名证书或签名值不符
     */
    public static void verifySignature(byte[] oriData, String signedData) throws Exception {
        ASN1InputStream in = new ASN1InputStream(Base64.decode(signedData));
        SignedData data = SignedData.getInstance(ContentInfo.getInstance(in.readObject()).getContent());
        // Only the first SignerInfo is read; any further signers in the set are never checked.
        SignerInfo signerInfo = SignerInfo.getInstance(data.getSignerInfos().getObjectAt(0));
        SCCASignerAndEncryptedDigest signerAndEncryptedDigest = new SCCASignerAndEncryptedDigest();
        signerAndEncryptedDigest.setOriData(oriData);
        // This is correct only when the SignerInfo has no signed attributes, because the signature
        // is then computed over the original bytes directly rather than over attributes.
        signerAndEncryptedDigest.setEncryptedDigest(signerInfo.getEncryptedDigest().getOctets());
        // 在证书列表中按颁发者与序列号查找签名证书
        Enumeration certs = data.getCertificates().getObjects();
        while (certs.hasMoreElements()) {
            SCCAX509Certificate cert = new SCCAX509Certificate(X509CertificateStructure.getInstance(certs.nextElement()));
            // The loop does not stop at a match, so if several certificates match, the last one
            // becomes the signer.
            if (cert.getIssuerAndSerialNumber().equals(signerInfo.getSID().getId())) {
                signerAndEncryptedDigest.setSigner(cert);
            }
        }
        // This check runs before any provider lookup, so a missing certificate always ends in this
        // SignatureException.
        if (signerAndEncryptedDigest.getSigner() == null) {
            throw new SignatureException("没有找到签名证书,请检查!!");
        }
        // SwxaJCE is preferred and TopSM is the fallback; if neither is registered, provider stays
        // null and Signature.getInstance throws IllegalArgumentException.
        Provider provider = Security.getProvider("SwxaJCE");
        if (provider == null) {
            provider = Security.getProvider("TopSM");
        }
        Signature signature = Signature.getInstance("SM3withSM2", provider);
        signature.initVerify(signerAndEncryptedDigest.getSigner().getPublicKey());
        signature.update(signerAndEncryptedDigest.getOriData());
        // A false result from verify means the data or the key does not match, and it is turned
        // into a SignatureException here.
        if (!signature.verify(signerAndEncryptedDigest.getEncryptedDigest())) {
            throw new SignatureException("签名验证失败");
        }
    }
}
