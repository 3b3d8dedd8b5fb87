// Stand-in for the class of this name in iTrus's com.itrus library; Bouncy Castle does the work.
package com.itrus.cert;

/** 密钥对类型, 其名即算法名 */
public enum KeyPairType {
    SM2
}
