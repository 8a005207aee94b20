package com.ibm.j9.jce.provider;

/**
 * Makes DESede keys from a DESedeKeySpec (or SecretKeySpec) and gives the DESedeKeySpec back,
 * through Bouncy Castle.
 */
public class SecretKeyFactoryDESede extends org.bouncycastle.jcajce.provider.symmetric.DESede.KeyFactory {
}
