/*
 * Holds the secret exponent x together with its group. It is built from a generated key pair, from
 * bare values, or by parsing PKCS #8 bytes. getEncoded rebuilds the DER form using the group
 * identifier it shares with PublicKeyDH.
 */
package com.ibm.j9.jce.provider;

import com.ibm.j9.bluez.crypto.CL3;

import java.io.IOException;
import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * A Diffie-Hellman private key, the exponent x, encoded as a PKCS #8 PrivateKeyInfo.
 *
 * @see KeyPairGeneratorDH
 */
public class PrivateKeyDH implements DHPrivateKey {

	private static final long serialVersionUID = 1L;

	private final BigInteger x;
	private final DHParameterSpec params;

	PrivateKeyDH(CL3 keyPair) {
		// The pair's exponent bit count becomes the spec's l, so the group keeps the size the pair
		// was generated with.
		this(keyPair.getX(), new DHParameterSpec(keyPair.getP(), keyPair.getG(), keyPair.getExponentBits()));
	}

	PrivateKeyDH(BigInteger x, DHParameterSpec params) {
		this.x = x;
		this.params = params;
	}

	/**
	 * @param encoded a PKCS #8 PrivateKeyInfo of a Diffie-Hellman key
	 */
	PrivateKeyDH(byte[] encoded) throws IOException {
		PrivateKeyInfo info = PrivateKeyInfo.getInstance(encoded);
		// The private key octets hold a single ASN.1 INTEGER, which is x.
		this.x = ASN1Integer.getInstance(info.parsePrivateKey()).getValue();
		// PublicKeyDH.spec throws IOException unless the algorithm is dhKeyAgreement.
		this.params = PublicKeyDH.spec(info.getPrivateKeyAlgorithm());
	}

	public BigInteger getX() {
		return x;
	}

	public DHParameterSpec getParams() {
		return params;
	}

	public String getAlgorithm() {
		return "DH";
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		try {
			return new PrivateKeyInfo(PublicKeyDH.algorithm(params), new ASN1Integer(x)).getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			// Callers get null rather than an exception if DER encoding fails.
			return null;
		}
	}
}
