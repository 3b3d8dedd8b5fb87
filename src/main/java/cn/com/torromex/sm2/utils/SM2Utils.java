package cn.com.torromex.sm2.utils;

import cn.topca.security.sm.TopSMProvider;

import com.itrus.cert.KeyPairType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

/**
 * SM2 工具
 */
public class SM2Utils {

    /**
     * 随机生成密钥对
     *
     * @param keyPairType 密钥对类型, 如 SM2
     * @param keySize     密钥长度, 如 256
     * @return 经 TopSM 生成的新密钥对
     * @throws Exception
     */
    public static KeyPair genKeyPair(KeyPairType keyPairType, int keySize) throws Exception {
        if (Security.getProvider("TopSM") == null) {
            Security.addProvider(new TopSMProvider());
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance(keyPairType.name(), "TopSM");
        generator.initialize(keySize);
        return generator.generateKeyPair();
    }
}
