/*
 * Registers this provider under the name "J9JCE" and maps each service, written as
 * "Type.Algorithm", to the class that implements it through Provider's property entries. The
 * constructor fills the whole table, so a new instance is complete before any lookup. The four
 * block ciphers each get a Cipher, KeyGenerator and AlgorithmParameters entry, and all but AES a
 * SecretKeyFactory. Diffie-Hellman gets key agreement, key pair generation, key factory and
 * parameter services, plus short aliases.
 */
package com.ibm.j9.jce.provider;

import java.security.Provider;

public final class J9JCEProvider extends Provider {

public static final String PROVIDER_ID = "J9JCE";

public J9JCEProvider() {
	// Passes the name, version 1.0 and description to Provider before any entry is added.
	super(PROVIDER_ID, 1.0, "J9 JCE Provider");
	registerServices();
}

private void registerServices() {
	// Cipher Services
	put("Cipher.AES", "com.ibm.j9.jce.provider.BlockCipherAES");
	put("KeyGenerator.AES", "com.ibm.j9.jce.provider.KeyGeneratorAES");
	// AES, DES, DESede and Blowfish all map to AlgorithmParametersIV, which holds only an IV and
	// accepts only IvParameterSpec.
	put("AlgorithmParameters.AES", "com.ibm.j9.jce.provider.AlgorithmParametersIV");

	put("Cipher.DES", "com.ibm.j9.jce.provider.BlockCipherDES");
	put("KeyGenerator.DES", "com.ibm.j9.jce.provider.KeyGeneratorDES");
	put("SecretKeyFactory.DES", "com.ibm.j9.jce.provider.SecretKeyFactoryDES");
	put("AlgorithmParameters.DES", "com.ibm.j9.jce.provider.AlgorithmParametersIV");

	put("Cipher.DESede", "com.ibm.j9.jce.provider.BlockCipherDESede");
	put("KeyGenerator.DESede", "com.ibm.j9.jce.provider.KeyGeneratorDESede");
	put("SecretKeyFactory.DESede", "com.ibm.j9.jce.provider.SecretKeyFactoryDESede");
	put("AlgorithmParameters.DESede", "com.ibm.j9.jce.provider.AlgorithmParametersIV");
	
	put("Cipher.Blowfish", "com.ibm.j9.jce.provider.BlockCipherBlowfish");
	put("KeyGenerator.Blowfish", "com.ibm.j9.jce.provider.KeyGeneratorBlowfish");
	put("SecretKeyFactory.Blowfish", "com.ibm.j9.jce.provider.SecretKeyFactoryBlowfish");
	put("AlgorithmParameters.Blowfish", "com.ibm.j9.jce.provider.AlgorithmParametersIV");
	
	// Mac Services
	put("Mac.HmacMD5", "com.ibm.j9.jce.provider.MacMD5");
	put("Mac.HmacSHA1", "com.ibm.j9.jce.provider.MacSHA1");

	// Key Agreement Services
	put("KeyAgreement.DIFFIEHELLMAN", "com.ibm.j9.jce.provider.KeyAgreementDH");
	put("KeyPairGenerator.DIFFIEHELLMAN", "com.ibm.j9.jce.provider.KeyPairGeneratorDH");
	put("KeyFactory.DIFFIEHELLMAN", "com.ibm.j9.jce.provider.KeyFactoryDH");
	put("AlgorithmParameterGenerator.DIFFIEHELLMAN",
	    	"com.ibm.j9.jce.provider.AlgorithmParameterGeneratorDH");
	put("AlgorithmParameters.DIFFIEHELLMAN", "com.ibm.j9.jce.provider.AlgorithmParametersDH");

	// Each alias entry maps the name "DH" to the DIFFIEHELLMAN entry of the same service type
	// registered above.
	put("Alg.Alias.KeyAgreement.DH", "DIFFIEHELLMAN");
	put("Alg.Alias.KeyPairGenerator.DH", "DIFFIEHELLMAN");
	put("Alg.Alias.KeyFactory.DH", "DIFFIEHELLMAN");
	put("Alg.Alias.AlgorithmParameterGenerator.DH", "DIFFIEHELLMAN");
	put("Alg.Alias.AlgorithmParameters.DH", "DIFFIEHELLMAN");
}
}
