// Stand-in for the class of this name in iTrus's com.itrus library; Bouncy Castle does the work.
package com.itrus.cert;

/** 同 Names, 各值均解成文本(含 #十六进制 的 DER 字符串) */
public class CertNames extends Names {

    private static final long serialVersionUID = 1L;
}
