package com.ibm.j9.jce.provider;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseBlockCipher;

/**
 * The DESede cipher: ECB (the default) or CBC, PKCS5Padding (the default) or NoPadding, by
 * Bouncy Castle's DESedeEngine. An IV is taken as an IvParameterSpec or from AlgorithmParameters.
 */
public class BlockCipherDESede extends BaseBlockCipher {

	public BlockCipherDESede() {
		super(new DESedeEngine());
	}
}
