/*
 * Exercises the provider's own classes through the standard JCA factories. It covers the IV
 * parameters shared by the block ciphers and the Diffie-Hellman key pair generator with its size
 * rules and optional parameter generation. It also checks that the JDK's SunJCE provider reads the
 * DH key encodings, and covers DH parameter generation. The provider object is passed to each
 * getInstance call rather than installed, so no installed provider can answer in its place.
 */
package com.ibm.j9.jce.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.math.BigInteger;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;

public class ProviderBuiltClassesTest {

	static final Provider PROVIDER = new J9JCEProvider();

	@Test
	public void ivParametersRoundTrips() throws Exception {
		byte[] iv = { 1, 2, 3, 4, 5, 6, 7, 8 };
		AlgorithmParameters params = AlgorithmParameters.getInstance("DES", PROVIDER);
		params.init(new IvParameterSpec(iv));
		byte[] der = params.getEncoded();
		// The DER form is an ASN.1 OCTET STRING: tag 0x04, length 8, then the eight IV bytes. RAW
		// is the bare IV.
		assertArrayEquals(new byte[] { 0x04, 8, 1, 2, 3, 4, 5, 6, 7, 8 }, der);
		assertArrayEquals(iv, params.getEncoded("RAW"));

		// Parameters encoded under DES are read by the AES instance, and raw ones by Blowfish, so
		// all three share one IV format.
		AlgorithmParameters decoded = AlgorithmParameters.getInstance("AES", PROVIDER);
		decoded.init(der);
		assertArrayEquals(iv, decoded.getParameterSpec(IvParameterSpec.class).getIV());
		AlgorithmParameters raw = AlgorithmParameters.getInstance("Blowfish", PROVIDER);
		raw.init(iv, "RAW");
		// ASN.1 names the same DER form that the default encoding gives.
		assertArrayEquals(der, raw.getEncoded("ASN.1"));

		try {
			params.getEncoded("PEM");
			fail();
		} catch (IOException expected) {
			assertEquals("Unsupported encoding format", expected.getMessage());
		}
		try {
			// An empty IV is refused both as raw bytes and as a spec.
			AlgorithmParameters.getInstance("AES", PROVIDER).init(new byte[0], "RAW");
			fail();
		} catch (IOException expected) {
		}
		try {
			AlgorithmParameters.getInstance("AES", PROVIDER).init(new IvParameterSpec(new byte[0]));
			fail();
		} catch (InvalidParameterSpecException expected) {
		}
		try {
			AlgorithmParameters.getInstance("AES", PROVIDER).init(new DHParameterSpec(BigInteger.TEN, BigInteger.TWO));
			fail();
		} catch (InvalidParameterSpecException expected) {
			assertEquals("The parameter specification must be an IvParameterSpec", expected.getMessage());
		}
	}

	@Test
	public void keyPairSizesAndGroups() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DiffieHellman", PROVIDER);
		KeyPair pair = generator.generateKeyPair();
		DHPublicKey publicKey = (DHPublicKey) pair.getPublic();
		DHPrivateKey privateKey = (DHPrivateKey) pair.getPrivate();
		// Without initialize, the generator uses a 512-bit prime and a 160-bit exponent, and y
		// must equal g^x mod p.
		assertEquals(512, publicKey.getParams().getP().bitLength());
		assertEquals(160, privateKey.getX().bitLength());
		DHParameterSpec group = publicKey.getParams();
		assertEquals(group.getG().modPow(privateKey.getX(), group.getP()), publicKey.getY());

		generator.initialize(1024);
		assertEquals(1024, ((DHPublicKey) generator.generateKeyPair().getPublic()).getParams().getP().bitLength());

		// A full spec keeps the given group and makes x exactly l bits long, here 64.
		generator.initialize(new DHParameterSpec(group.getP(), group.getG(), 64));
		DHPrivateKey inGroup = (DHPrivateKey) generator.generateKeyPair().getPrivate();
		assertEquals(group.getP(), inGroup.getParams().getP());
		assertEquals(64, inGroup.getX().bitLength());

		// 1000 fails the multiple-of-64 rule (1000 / 64 = 15.625). 448 is 7 x 64, so it passes
		// that rule and hits the 512-bit minimum instead, which lets each message be checked on
		// its own.
		assertRefused(generator, 1000, "The prime size must be a multiple of 64");
		assertRefused(generator, 448, "The prime size must be at least 512 bits");
	}

	private static void assertRefused(KeyPairGenerator generator, int size, String message) {
		try {
			generator.initialize(size);
			fail();
		} catch (InvalidParameterException expected) {
			assertEquals(message, expected.getMessage());
		}
	}

	@Test
	public void generatedParametersWhenAsked() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", PROVIDER);
		// The property is set only while initialize runs and is cleared in finally, so the test
		// expects it to be read there. 576 is 9 x 64 and above 512, a valid size.
		System.setProperty("com.ibm.j9.dhRandAlgParamGen", "true");
		try {
			generator.initialize(576);
		} finally {
			System.clearProperty("com.ibm.j9.dhRandAlgParamGen");
		}
		DHPublicKey publicKey = (DHPublicKey) generator.generateKeyPair().getPublic();
		assertEquals(576, publicKey.getParams().getP().bitLength());
	}

	@Test
	public void keysEncodeTheSameGroup() throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("DH", PROVIDER).generateKeyPair();
		DHPublicKey publicKey = (DHPublicKey) pair.getPublic();
		assertEquals("X.509", publicKey.getFormat());
		assertEquals("PKCS#8", pair.getPrivate().getFormat());
		// Read back by the JDK's own provider.
		KeyFactory jdk = KeyFactory.getInstance("DH", "SunJCE");
		// Decoding by another provider shows the X.509 and PKCS #8 bytes follow the standard
		// layouts, not just this provider's own reader.
		DHPublicKey read = (DHPublicKey) jdk.generatePublic(new X509EncodedKeySpec(publicKey.getEncoded()));
		DHPrivateKey readPrivate = (DHPrivateKey) jdk.generatePrivate(new PKCS8EncodedKeySpec(pair.getPrivate().getEncoded()));
		assertEquals(publicKey.getY(), read.getY());
		assertEquals(((DHPrivateKey) pair.getPrivate()).getX(), readPrivate.getX());
		// The group must match across both decoded keys and the generated private key.
		for (DHParameterSpec params : new DHParameterSpec[] { read.getParams(), readPrivate.getParams(),
				((DHPrivateKey) pair.getPrivate()).getParams() }) {
			assertEquals(publicKey.getParams().getP(), params.getP());
			assertEquals(publicKey.getParams().getG(), params.getG());
		}
	}

	@Test
	public void parameterGenerator() throws Exception {
		AlgorithmParameterGenerator generator = AlgorithmParameterGenerator.getInstance("DH", PROVIDER);
		generator.init(512);
		DHParameterSpec spec = generator.generateParameters().getParameterSpec(DHParameterSpec.class);
		assertEquals(512, spec.getP().bitLength());
		// A certainty of 40 bounds the chance that a composite passes at 2^-40.
		assertTrue(spec.getP().isProbablePrime(40));
	}
}
