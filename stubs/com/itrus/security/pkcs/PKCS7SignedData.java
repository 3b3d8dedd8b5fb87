// Stand-in for the class of this name in iTrus's com.itrus library; Bouncy Castle does the work.
package com.itrus.security.pkcs;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import java.io.ByteArrayOutputStream;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * PKCS#7 SignedData: 不含原文, 附证书链, 签名者以颁发者和序列号标识, 无签名属性,
 * 即 encryptedDigest 是对原文本身的签名
 */
public class PKCS7SignedData {

    private final CMSSignedDataGenerator generator = new CMSSignedDataGenerator();

    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    public PKCS7SignedData(PrivateKey privateKey, X509Certificate[] chain, String digestAlgorithm) throws Exception {
        Provider provider = new BouncyCastleProvider();
        JcaSignerInfoGeneratorBuilder builder = new JcaSignerInfoGeneratorBuilder(
                new JcaDigestCalculatorProviderBuilder().setProvider(provider).build()).setDirectSignature(true);
        generator.addSignerInfoGenerator(builder.build(new JcaContentSignerBuilder(digestAlgorithm + "with"
                + privateKey.getAlgorithm()).setProvider(provider).build(privateKey), chain[0]));
        generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
    }

    public void update(byte[] data, int offset, int length) {
        content.write(data, offset, length);
    }

    public byte[] getEncoded() throws Exception {
        return generator.generate(new CMSProcessableByteArray(content.toByteArray())).getEncoded();
    }
}
