package com.ibm.j9.jce.provider;

import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseBlockCipher;

/**
 * The DES cipher: ECB (the default) or CBC, PKCS5Padding (the default) or NoPadding, by
 * Bouncy Castle's DESEngine. An IV is taken as an IvParameterSpec or from AlgorithmParameters.
 */
public class BlockCipherDES extends BaseBlockCipher {

	public BlockCipherDES() {
		super(new DESEngine());
	}
}
