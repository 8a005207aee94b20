package com.ibm.j9.jce.provider;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseBlockCipher;

/**
 * The Blowfish cipher: ECB (the default) or CBC, PKCS5Padding (the default) or NoPadding, by
 * Bouncy Castle's BlowfishEngine. An IV is taken as an IvParameterSpec or from AlgorithmParameters.
 */
public class BlockCipherBlowfish extends BaseBlockCipher {

	public BlockCipherBlowfish() {
		super(new BlowfishEngine());
	}
}
