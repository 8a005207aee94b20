/*
 * Runs every service the provider registers against known answers and against the JDK. It covers
 * block ciphers in ECB and CBC, key generators and secret key factories, HMAC, and Diffie-Hellman
 * agreement, key factory and parameters. Each test asks for services by name from one provider
 * instance that is never installed. Hex test data is parsed and printed with a single lowercase
 * HexFormat.
 */
package com.ibm.j9.jce.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class ProviderServicesTest {

	static final Provider PROVIDER = new J9JCEProvider();
	/**
	 * HexFormat.of() prints lowercase, which matches the expected strings.
	 */
	static final HexFormat HEX = HexFormat.of();

	private static byte[] hex(String s) {
		return HEX.parseHex(s);
	}

	@Test
	public void everyRegisteredServiceLoads() throws Exception {
		int services = 0;
		for (Provider.Service service : PROVIDER.getServices()) {
			// newInstance(null) uses each class's no-argument constructor, and the result must be
			// exactly the registered class.
			assertTrue(service.getClassName(), service.newInstance(null).getClass().getName().equals(service.getClassName()));
			services++;
		}
		// Must equal the number of registered services, so adding or removing one changes it.
		assertEquals(22, services);
	}

	@Test
	public void ciphersOnKnownAnswers() throws Exception {
		String[][] vectors = { // algorithm, key, plain text, cipher text
				{ "AES", "009e604a6e419cd6a010ed980eea3d8a", "00112233445566778899aabbccddeeff",
						"69c4e0d86a7b0430d8cdb78070b4c55a" }, // FIPS-197 C.1
				{ "DES", "133457799bbcdff1", "0123456789abcdef", "85e813540f0ab405" },
				{ "DESede", "133457799bbcdff1133457799bbcdff1133457799bbcdff1", "0123456789abcdef", "85e813540f0ab405" },
				{ "Blowfish", "0000000000000000", "0000000000000000", "4ef997456198dd78" } };
		// The DESede key repeats one DES key three times. Encrypt-decrypt-encrypt with one key
		// equals a single DES encryption, so DESede shares the DES answer.
		for (String[] v : vectors) {
			// ECB with no padding maps one block to one block, so the single-block known answers
			// apply directly.
			Cipher cipher = Cipher.getInstance(v[0] + "/ECB/NoPadding", PROVIDER);
			SecretKeySpec key = new SecretKeySpec(hex(v[1]), v[0]);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			assertEquals(v[0], v[3], HEX.formatHex(cipher.doFinal(hex(v[2]))));
			cipher.init(Cipher.DECRYPT_MODE, key);
			assertEquals(v[0], v[2], HEX.formatHex(cipher.doFinal(hex(v[3]))));
		}
	}

	@Test
	public void cbcWithIvPaddingAndTheJdk() throws Exception {
		byte[] text = "sixteen bytes and then some more".getBytes(StandardCharsets.US_ASCII);
		SecretKey key = new SecretKeySpec(hex("009e604a6e419cd6a010ed980eea3d8a"), "AES");
		byte[] iv = hex("0f0e0d0c0b0a09080706050403020100");
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding", PROVIDER);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] encrypted = cipher.doFinal(text);
		// The text is 32 bytes, a multiple of the 16-byte block, so PKCS5Padding adds a whole
		// block: 32 + 16 = 48.
		assertEquals(48, encrypted.length);

		// SunJCE decrypting this output shows the CBC chaining and padding match the JDK's.
		Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding", "SunJCE");
		jdk.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
		assertArrayEquals(text, jdk.doFinal(encrypted));

		AlgorithmParameters params = AlgorithmParameters.getInstance("AES", PROVIDER);
		params.init(new IvParameterSpec(iv));
		// The same IV can also come in through AlgorithmParameters.
		cipher.init(Cipher.DECRYPT_MODE, key, params);
		assertArrayEquals(text, cipher.doFinal(encrypted));

		Cipher blowfish = Cipher.getInstance("Blowfish/CBC/PKCS5Padding", PROVIDER);
		SecretKey blowfishKey = new SecretKeySpec(hex("0123456789abcdef"), "Blowfish");
		// Blowfish works on 8-byte blocks, so its IV is 8 bytes long.
		blowfish.init(Cipher.ENCRYPT_MODE, blowfishKey, new IvParameterSpec(new byte[8]));
		byte[] blowfishText = blowfish.doFinal(text);
		blowfish.init(Cipher.DECRYPT_MODE, blowfishKey, new IvParameterSpec(new byte[8]));
		assertArrayEquals(text, blowfish.doFinal(blowfishText));

		Cipher noPadding = Cipher.getInstance("DES/CBC/NoPadding", PROVIDER);
		noPadding.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex("133457799bbcdff1"), "DES"), new IvParameterSpec(new byte[8]));
		try {
			// 12 bytes is not a multiple of DES's 8-byte block, and NoPadding cannot fill the gap,
			// so doFinal fails.
			noPadding.doFinal(new byte[12]);
			fail();
		} catch (IllegalBlockSizeException expected) {
		}
	}

	@Test
	public void keyGeneratorsAndSecretKeyFactories() throws Exception {
		// Default key lengths in bytes: AES 24 (192 bits), DES 8, DESede 24, Blowfish 16.
		Object[][] sizes = { { "AES", 24 }, { "DES", 8 }, { "DESede", 24 }, { "Blowfish", 16 } };
		for (Object[] size : sizes) {
			SecretKey key = KeyGenerator.getInstance((String) size[0], PROVIDER).generateKey();
			assertEquals(size[0], key.getAlgorithm());
			assertEquals((String) size[0], ((Integer) size[1]).intValue(), key.getEncoded().length);
		}
		KeyGenerator aes = KeyGenerator.getInstance("AES", PROVIDER);
		// A request for 256 bits gives 32 bytes.
		aes.init(256);
		assertEquals(32, aes.generateKey().getEncoded().length);

		byte[] des = hex("133457799bbcdff1");
		SecretKeyFactory desFactory = SecretKeyFactory.getInstance("DES", PROVIDER);
		SecretKey desKey = desFactory.generateSecret(new DESKeySpec(des));
		assertEquals("DES", desKey.getAlgorithm());
		// Each factory must give back exactly the key bytes it was given.
		assertArrayEquals(des, ((DESKeySpec) desFactory.getKeySpec(desKey, DESKeySpec.class)).getKey());

		byte[] desede = hex("133457799bbcdff10123456789abcdeffedcba9876543210");
		SecretKeyFactory desedeFactory = SecretKeyFactory.getInstance("DESede", PROVIDER);
		SecretKey desedeKey = desedeFactory.generateSecret(new DESedeKeySpec(desede));
		assertArrayEquals(desede, ((DESedeKeySpec) desedeFactory.getKeySpec(desedeKey, DESedeKeySpec.class)).getKey());

		SecretKeyFactory blowfishFactory = SecretKeyFactory.getInstance("Blowfish", PROVIDER);
		// Blowfish accepts keys of varying length, so the 8 DES key bytes serve here too.
		SecretKey blowfishKey = blowfishFactory.generateSecret(new SecretKeySpec(des, "Blowfish"));
		assertArrayEquals(des, ((SecretKeySpec) blowfishFactory.getKeySpec(blowfishKey, SecretKeySpec.class)).getEncoded());
	}

	@Test
	public void hmacOnRfc2202Vectors() throws Exception {
		String[][] vectors = { // algorithm, key, data, MAC
				{ "HmacMD5", "0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b", "Hi There", "9294727a3638bb1c13f48ef8158bfc9d" },
				{ "HmacMD5", "4a656665", "what do ya want for nothing?", "750c783e6ab0b503eaa86e310a5db738" },
				{ "HmacSHA1", "0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b0b", "Hi There",
						"b617318655057264e28bc0b6fb378c8ef146be00" },
				{ "HmacSHA1", "4a656665", "what do ya want for nothing?", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79" } };
		// The data is encoded as US-ASCII, and each MAC is compared as lowercase hex.
		for (String[] v : vectors) {
			Mac mac = Mac.getInstance(v[0], PROVIDER);
			mac.init(new SecretKeySpec(hex(v[1]), v[0]));
			assertEquals(v[3], HEX.formatHex(mac.doFinal(v[2].getBytes(StandardCharsets.US_ASCII))));
		}
	}

	@Test
	public void diffieHellmanAgreementKeysAndParameters() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", PROVIDER);
		KeyPair alice = generator.generateKeyPair();
		DHParameterSpec group = ((DHPublicKey) alice.getPublic()).getParams();
		// Bob must use Alice's group, because agreement needs both keys to share p and g.
		generator.initialize(group);
		KeyPair bob = generator.generateKeyPair();
		// Each side combines its own private key with the other's public key, and both must reach
		// the same secret.
		assertArrayEquals(agree(alice, bob), agree(bob, alice));

		KeyFactory factory = KeyFactory.getInstance("DiffieHellman", PROVIDER);
		DHPublicKey decoded = (DHPublicKey) factory.generatePublic(new X509EncodedKeySpec(bob.getPublic().getEncoded()));
		assertEquals(((DHPublicKey) bob.getPublic()).getY(), decoded.getY());
		// Decoding and then re-encoding must reproduce the same bytes.
		assertArrayEquals(bob.getPublic().getEncoded(), decoded.getEncoded());
		DHPublicKeySpec publicSpec = factory.getKeySpec(decoded, DHPublicKeySpec.class);
		assertEquals(group.getP(), publicSpec.getP());
		assertEquals(decoded.getY(), ((DHPublicKey) factory.generatePublic(publicSpec)).getY());

		DHPrivateKey decodedPrivate = (DHPrivateKey) factory.generatePrivate(
				new PKCS8EncodedKeySpec(alice.getPrivate().getEncoded()));
		assertEquals(((DHPrivateKey) alice.getPrivate()).getX(), decodedPrivate.getX());
		DHPrivateKeySpec privateSpec = factory.getKeySpec(decodedPrivate, DHPrivateKeySpec.class);
		// The rebuilt private key is paired with Alice's public key. agree uses only the private
		// half of its first pair, so the secret must stay the same.
		KeyPair again = new KeyPair(alice.getPublic(), factory.generatePrivate(privateSpec));
		assertArrayEquals(agree(alice, bob), agree(again, bob));
		// Asking for PKCS8EncodedKeySpec returns the key's own encoding unchanged.
		assertArrayEquals(alice.getPrivate().getEncoded(),
				factory.getKeySpec(alice.getPrivate(), PKCS8EncodedKeySpec.class).getEncoded());

		AlgorithmParameters params = AlgorithmParameters.getInstance("DH", PROVIDER);
		params.init(new DHParameterSpec(group.getP(), group.getG(), 160));
		// Provider lookup ignores case, so DIFFIEHELLMAN reaches the same parameters service as
		// DH.
		AlgorithmParameters read = AlgorithmParameters.getInstance("DIFFIEHELLMAN", PROVIDER);
		read.init(params.getEncoded());
		DHParameterSpec spec = read.getParameterSpec(DHParameterSpec.class);
		assertEquals(group.getP(), spec.getP());
		// The generated group uses generator 2, and l 160 survives the encode-decode round trip.
		assertEquals(BigInteger.TWO, spec.getG());
		assertEquals(160, spec.getL());
		// p alone is at least 512 bits, that is 64 bytes, so the DER encoding must be longer than
		// 64.
		assertTrue(read.getEncoded().length > 64);
	}

	private static byte[] agree(KeyPair own, KeyPair other) throws Exception {
		KeyAgreement agreement = KeyAgreement.getInstance("DH", PROVIDER);
		// Two parties need one phase: init with our private key, then doPhase with the peer's
		// public key marked as the last phase.
		agreement.init(own.getPrivate());
		agreement.doPhase(other.getPublic(), true);
		return agreement.generateSecret();
	}
}
