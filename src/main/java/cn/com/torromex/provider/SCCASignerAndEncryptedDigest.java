/*
 * Holds the signed original bytes, the signer certificate and the signature value through plain
 * getters and setters, with no checks or copies.
 */
package cn.com.torromex.provider;

public class SCCASignerAndEncryptedDigest {
	
	/**
	 * The bytes that were signed.
	 */
	private byte[] oriData;
	
	/** 签名证书 **/
	private SCCAX509Certificate signer;

	/** 签名值 **/
	private byte[] encryptedDigest;
	
	public byte[] getEncryptedDigest() {
		return encryptedDigest;
	}

	public void setEncryptedDigest(byte[] encryptedDigest) {
		this.encryptedDigest = encryptedDigest;
	}

	public SCCAX509Certificate getSigner() {
		return signer;
	}

	public void setSigner(SCCAX509Certificate signer) {
		this.signer = signer;
	}

	public byte[] getOriData() {
		return oriData;
	}

	public void setOriData(byte[] oriData) {
		this.oriData = oriData;
	}


}
