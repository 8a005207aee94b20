/*
 * Holds the public value y together with its group, built from a generated key pair, from bare
 * values, or by parsing X.509 bytes. The static algorithm and spec methods convert between a
 * DHParameterSpec and the PKCS #3 algorithm identifier. PrivateKeyDH uses the same pair of
 * methods, so both key kinds write and read the group the same way.
 */
package com.ibm.j9.jce.provider;

import com.ibm.j9.bluez.crypto.CL3;

import java.io.IOException;
import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.pkcs.DHParameter;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * A Diffie-Hellman public key, y = g^x mod p, encoded as an X.509 SubjectPublicKeyInfo.
 *
 * @see KeyPairGeneratorDH
 */
public class PublicKeyDH implements DHPublicKey {

	private static final long serialVersionUID = 1L;

	private final BigInteger y;
	private final DHParameterSpec params;

	PublicKeyDH(CL3 keyPair) {
		// The pair's exponent bit count becomes l in the group spec.
		this(keyPair.getY(), new DHParameterSpec(keyPair.getP(), keyPair.getG(), keyPair.getExponentBits()));
	}

	PublicKeyDH(BigInteger y, DHParameterSpec params) {
		this.y = y;
		this.params = params;
	}

	/**
	 * @param encoded an X.509 SubjectPublicKeyInfo of a Diffie-Hellman key
	 */
	PublicKeyDH(byte[] encoded) throws IOException {
		SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(encoded);
		// The subject public key bits hold a single ASN.1 INTEGER, which is y.
		this.y = ASN1Integer.getInstance(info.parsePublicKey()).getValue();
		this.params = spec(info.getAlgorithm());
	}

	public BigInteger getY() {
		return y;
	}

	public DHParameterSpec getParams() {
		return params;
	}

	public String getAlgorithm() {
		return "DH";
	}

	public String getFormat() {
		return "X.509";
	}

	public byte[] getEncoded() {
		try {
			return new SubjectPublicKeyInfo(algorithm(params), new ASN1Integer(y)).getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			// As in PrivateKeyDH, a DER encoding failure gives null.
			return null;
		}
	}

	/**
	 * The PKCS #3 algorithm identifier of a group: p, g and, when set, the exponent size l.
	 */
	static AlgorithmIdentifier algorithm(DHParameterSpec params) {
		return new AlgorithmIdentifier(PKCSObjectIdentifiers.dhKeyAgreement,
				new DHParameter(params.getP(), params.getG(), params.getL()));
	}

	static DHParameterSpec spec(AlgorithmIdentifier algorithm) throws IOException {
		// Any algorithm other than dhKeyAgreement is refused with an IOException naming its object
		// identifier.
		if (!PKCSObjectIdentifiers.dhKeyAgreement.equals(algorithm.getAlgorithm())) {
			throw new IOException(algorithm.getAlgorithm().getId());
		}
		DHParameter parameter = DHParameter.getInstance(algorithm.getParameters());
		BigInteger l = parameter.getL();
		// An absent l becomes 0, the same value the two-argument DHParameterSpec uses. For
		// example, a group encoded with l 160 reads back as 160, and one without l reads back as
		// 0.
		return new DHParameterSpec(parameter.getP(), parameter.getG(), l == null ? 0 : l.intValue());
	}
}
