package com.ibm.j9.jce.provider;

import java.security.AlgorithmParameters;
import java.security.SecureRandom;

/**
 * Generates Diffie-Hellman parameters (a safe prime p and a generator g) of a given prime size,
 * through Bouncy Castle.
 */
public class AlgorithmParameterGeneratorDH
		extends org.bouncycastle.jcajce.provider.asymmetric.dh.AlgorithmParameterGeneratorSpi {

	protected void engineInit(int primeSize, SecureRandom random) {
		super.engineInit(primeSize, random);
	}

	/**
	 * @return DH AlgorithmParameters holding a DHParameterSpec.
	 */
	protected AlgorithmParameters engineGenerateParameters() {
		return super.engineGenerateParameters();
	}
}
