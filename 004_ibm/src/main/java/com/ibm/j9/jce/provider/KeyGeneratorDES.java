package com.ibm.j9.jce.provider;

/**
 * Makes DES keys, 64 bits unless initialized with another size, through Bouncy Castle.
 */
public class KeyGeneratorDES extends org.bouncycastle.jcajce.provider.symmetric.DES.KeyGenerator {
}
