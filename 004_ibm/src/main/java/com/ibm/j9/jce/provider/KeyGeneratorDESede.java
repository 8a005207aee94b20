package com.ibm.j9.jce.provider;

/**
 * Makes DESede keys, 192 bits unless initialized with another size, through Bouncy Castle.
 */
public class KeyGeneratorDESede extends org.bouncycastle.jcajce.provider.symmetric.DESede.KeyGenerator {
}
