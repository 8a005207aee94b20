package com.ibm.j9.jce.provider;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseBlockCipher;

/**
 * The AES cipher: ECB (the default) or CBC, PKCS5Padding (the default) or NoPadding, by
 * Bouncy Castle's AESEngine. An IV is taken as an IvParameterSpec or from AlgorithmParameters.
 */
public class BlockCipherAES extends BaseBlockCipher {

	public BlockCipherAES() {
		super(AESEngine.newInstance());
	}
}
