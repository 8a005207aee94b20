package com.ibm.j9.jce.provider;

/**
 * Makes DES keys from a DESKeySpec (or SecretKeySpec) and gives the DESKeySpec back, through
 * Bouncy Castle.
 */
public class SecretKeyFactoryDES extends org.bouncycastle.jcajce.provider.symmetric.DES.KeyFactory {
}
