// Stand-in for the class of this name in TopCA's TopBasicCrypto library; Bouncy Castle does the work.
package cn.tca.TopBasicCrypto.asn1.cms;

import org.bouncycastle.asn1.x500.X500Name;

import java.math.BigInteger;

public class IssuerAndSerialNumber extends org.bouncycastle.asn1.cms.IssuerAndSerialNumber {

    public IssuerAndSerialNumber(X500Name issuer, BigInteger serialNumber) {
        super(issuer, serialNumber);
    }
}
