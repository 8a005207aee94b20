/*
 * Runs one of three operations, chosen by argument count and first argument: a symmetric
 * encrypt-then-decrypt round trip, a MAC over some text, or a Diffie-Hellman agreement from both
 * sides. Each uses the provider instance passed explicitly, which is also registered with
 * Security. Byte results print as hex.
 */
package examples;

import com.ibm.j9.jce.provider.J9JCEProvider;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Uses the provider: "TRANSFORMATION TEXT" encrypts under a new key and decrypts back;
 * "HmacMD5|HmacSHA1 KEY TEXT" prints the MAC; "DH" prints the secret two parties agree on, from
 * each side.
 */
public class CryptoDemo {

	public static void main(String[] args) throws Exception {
		Provider provider = new J9JCEProvider();
		Security.addProvider(provider);
		HexFormat hex = HexFormat.of();
		if (args.length == 1 && args[0].equals("DH")) {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("DH", provider);
			KeyPair alice = generator.generateKeyPair();
			// Re-initializes the generator with Alice's parameters so Bob's pair is in the same DH
			// group, which the agreement between the two pairs needs.
			generator.initialize(((DHPublicKey) alice.getPublic()).getParams());
			KeyPair bob = generator.generateKeyPair();
			System.out.println("alice: " + hex.formatHex(agree(alice, bob, provider)));
			System.out.println("bob:   " + hex.formatHex(agree(bob, alice, provider)));
		} else if (args.length == 3 && args[0].startsWith("Hmac")) {
			Mac mac = Mac.getInstance(args[0], provider);
			mac.init(new SecretKeySpec(args[1].getBytes(StandardCharsets.UTF_8), args[0]));
			System.out.println(hex.formatHex(mac.doFinal(args[2].getBytes(StandardCharsets.UTF_8))));
		} else if (args.length == 2) {
			Cipher cipher = Cipher.getInstance(args[0], provider);
			// The key algorithm is the text before the first slash, so "AES/CBC/PKCS5Padding" asks
			// for an "AES" key.
			SecretKey key = KeyGenerator.getInstance(args[0].split("/")[0], provider).generateKey();
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] encrypted = cipher.doFinal(args[1].getBytes(StandardCharsets.UTF_8));
			System.out.println(hex.formatHex(encrypted));
			// A mode that picks its own IV on encryption reports it here, and decryption must
			// reuse it; a mode without an IV gives null, so decryption is set up with the key
			// alone.
			byte[] iv = cipher.getIV();
			if (iv == null) {
				cipher.init(Cipher.DECRYPT_MODE, key);
			} else {
				cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
			}
			System.out.println(new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8));
		} else {
			System.err.println("usage: CryptoDemo TRANSFORMATION TEXT | CryptoDemo HmacMD5|HmacSHA1 KEY TEXT | CryptoDemo DH");
			System.exit(2);
		}
	}

	/**
	 * Combines one side's private key with the other's public key in a single final phase, so both
	 * calls should yield the same secret.
	 */
	private static byte[] agree(KeyPair own, KeyPair other, Provider provider) throws Exception {
		KeyAgreement agreement = KeyAgreement.getInstance("DH", provider);
		agreement.init(own.getPrivate());
		agreement.doPhase(other.getPublic(), true);
		return agreement.generateSecret();
	}
}
