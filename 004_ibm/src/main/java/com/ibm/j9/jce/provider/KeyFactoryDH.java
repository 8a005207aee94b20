/*
 * Converts between Diffie-Hellman keys and their specifications in both directions. The generate
 * methods leave DER parsing to the PublicKeyDH and PrivateKeyDH constructors. engineTranslateKey
 * copies any DH key into this provider's classes.
 */
package com.ibm.j9.jce.provider;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactorySpi;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPrivateKeySpec;
import javax.crypto.spec.DHPublicKeySpec;

/**
 * Turns Diffie-Hellman key specifications (X.509, PKCS #8, DHPublicKeySpec, DHPrivateKeySpec)
 * into PublicKeyDH and PrivateKeyDH keys, and keys back into specifications.
 */
public class KeyFactoryDH extends KeyFactorySpi {

	protected PublicKey engineGeneratePublic(KeySpec keySpec) throws InvalidKeySpecException {
		if (keySpec instanceof DHPublicKeySpec) {
			DHPublicKeySpec spec = (DHPublicKeySpec) keySpec;
			// The two-argument DHParameterSpec sets the exponent size l to 0, because this spec
			// carries only p and g.
			return new PublicKeyDH(spec.getY(), new DHParameterSpec(spec.getP(), spec.getG()));
		}
		if (keySpec instanceof X509EncodedKeySpec) {
			// Any parse failure, including an algorithm identifier that is not DH, is rethrown as
			// InvalidKeySpecException carrying only the original's text.
			try {
				return new PublicKeyDH(((X509EncodedKeySpec) keySpec).getEncoded());
			} catch (Exception e) {
				throw new InvalidKeySpecException(e.toString());
			}
		}
		// Any other spec type is refused; String.valueOf also turns a null spec into the message
		// "null" instead of throwing.
		throw new InvalidKeySpecException(String.valueOf(keySpec));
	}

	protected PrivateKey engineGeneratePrivate(KeySpec keySpec) throws InvalidKeySpecException {
		if (keySpec instanceof DHPrivateKeySpec) {
			DHPrivateKeySpec spec = (DHPrivateKeySpec) keySpec;
			// As with public keys, the group built here has l set to 0.
			return new PrivateKeyDH(spec.getX(), new DHParameterSpec(spec.getP(), spec.getG()));
		}
		if (keySpec instanceof PKCS8EncodedKeySpec) {
			try {
				return new PrivateKeyDH(((PKCS8EncodedKeySpec) keySpec).getEncoded());
			} catch (Exception e) {
				throw new InvalidKeySpecException(e.toString());
			}
		}
		throw new InvalidKeySpecException(String.valueOf(keySpec));
	}

	protected <T extends KeySpec> T engineGetKeySpec(Key key, Class<T> keySpec) throws InvalidKeySpecException {
		if (key instanceof DHPublicKey) {
			DHPublicKey publicKey = (DHPublicKey) key;
			// isAssignableFrom lets a caller ask for a supertype such as KeySpec. Because this
			// check comes first, such a request gets the DHPublicKeySpec, not the X.509 form.
			if (keySpec.isAssignableFrom(DHPublicKeySpec.class)) {
				DHParameterSpec params = publicKey.getParams();
				return keySpec.cast(new DHPublicKeySpec(publicKey.getY(), params.getP(), params.getG()));
			}
			if (keySpec.isAssignableFrom(X509EncodedKeySpec.class)) {
				// The X.509 spec wraps the key's own encoding, so a key from another provider
				// keeps its bytes.
				return keySpec.cast(new X509EncodedKeySpec(key.getEncoded()));
			}
		} else if (key instanceof DHPrivateKey) {
			DHPrivateKey privateKey = (DHPrivateKey) key;
			if (keySpec.isAssignableFrom(DHPrivateKeySpec.class)) {
				DHParameterSpec params = privateKey.getParams();
				return keySpec.cast(new DHPrivateKeySpec(privateKey.getX(), params.getP(), params.getG()));
			}
			if (keySpec.isAssignableFrom(PKCS8EncodedKeySpec.class)) {
				return keySpec.cast(new PKCS8EncodedKeySpec(key.getEncoded()));
			}
		}
		// Reached when the key is not a DH key or the requested class fits neither spec; the
		// message names the requested class.
		throw new InvalidKeySpecException(keySpec.getName());
	}

	protected Key engineTranslateKey(Key key) throws InvalidKeyException {
		if (key instanceof DHPublicKey) {
			// Builds a new PublicKeyDH even when the key already is one, and reuses the key's
			// DHParameterSpec object.
			return new PublicKeyDH(((DHPublicKey) key).getY(), ((DHPublicKey) key).getParams());
		}
		if (key instanceof DHPrivateKey) {
			return new PrivateKeyDH(((DHPrivateKey) key).getX(), ((DHPrivateKey) key).getParams());
		}
		// Keys that are neither DHPublicKey nor DHPrivateKey, and null, end here.
		throw new InvalidKeyException(String.valueOf(key));
	}
}
