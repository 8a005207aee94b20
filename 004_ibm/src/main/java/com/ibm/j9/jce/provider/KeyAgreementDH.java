package com.ibm.j9.jce.provider;

/**
 * Diffie-Hellman key agreement through Bouncy Castle; it takes any DHPrivateKey and DHPublicKey,
 * the keys of KeyPairGeneratorDH and KeyFactoryDH among them.
 */
public class KeyAgreementDH extends org.bouncycastle.jcajce.provider.asymmetric.dh.KeyAgreementSpi {
}
