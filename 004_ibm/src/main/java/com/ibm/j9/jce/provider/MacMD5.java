/*
 * Gives BaseMac an HMac built on a new MD5Digest, so each Mac instance has its own digest state.
 */
package com.ibm.j9.jce.provider;

import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseMac;

/**
 * HmacMD5 (RFC 2104) through Bouncy Castle.
 */
public class MacMD5 extends BaseMac {

	public MacMD5() {
		super(new HMac(new MD5Digest()));
	}
}
