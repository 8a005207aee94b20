package com.ibm.j9.jce.provider;

import org.bouncycastle.jcajce.provider.symmetric.util.BaseSecretKeyFactory;

/**
 * Makes Blowfish keys from a SecretKeySpec and gives the SecretKeySpec back, through Bouncy
 * Castle.
 */
public class SecretKeyFactoryBlowfish extends BaseSecretKeyFactory {

	public SecretKeyFactoryBlowfish() {
		super("Blowfish", null);
	}
}
