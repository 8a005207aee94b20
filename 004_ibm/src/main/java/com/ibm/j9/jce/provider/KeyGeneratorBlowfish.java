package com.ibm.j9.jce.provider;

/**
 * Makes Blowfish keys, 128 bits unless initialized with another size, through Bouncy Castle.
 */
public class KeyGeneratorBlowfish extends org.bouncycastle.jcajce.provider.symmetric.Blowfish.KeyGen {
}
