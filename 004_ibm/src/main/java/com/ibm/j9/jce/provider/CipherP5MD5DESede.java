/*
 * Supplies the triple-DES variant of the password-based cipher by overriding the parent's four
 * hooks, so the parent's init derives a key and IV and runs BlockCipherDESede in CBC mode.
 */
package com.ibm.j9.jce.provider;

import com.ibm.j9.jce.provider.pkcs.PKCS5;

import javax.crypto.SecretKey;

public class CipherP5MD5DESede extends CipherP5MD5DES {
	protected BlockCipherSpi getCipher() {
		return new BlockCipherDESede();
	}
	
	
	protected int getKeyMaterialSize() {
		return 24;
	}
	
	protected byte[] getKeyMaterialAndIV() {
		// Asks for 24 + 8 = 32 bytes: the parent copies bytes 0-23 into the key and bytes 24-31
		// into the IV.
		return PKCS5.PKCS5_PBKDF2("MD5", password, salt, iterationCount, getKeyMaterialSize() + 8);
	}
	
	protected SecretKey createKey(byte[] keyMaterial) {
		return new SecretKeyDESede(keyMaterial);
	}

}
