package com.ibm.j9.jce.provider;

/**
 * Diffie-Hellman parameters, a DHParameterSpec encoded as the PKCS #3 DHParameter, through
 * Bouncy Castle.
 */
public class AlgorithmParametersDH extends org.bouncycastle.jcajce.provider.asymmetric.dh.AlgorithmParametersSpi {
}
