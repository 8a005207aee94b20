package com.ibm.j9.jce.provider;

/**
 * Makes AES keys, 192 bits unless initialized with another size, through Bouncy Castle.
 */
public class KeyGeneratorAES extends org.bouncycastle.jcajce.provider.symmetric.AES.KeyGen {
}
