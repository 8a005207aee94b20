/*
 * Gives BaseMac an HMac built on a new SHA1Digest, so each Mac instance has its own digest state.
 */
package com.ibm.j9.jce.provider;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.jcajce.provider.symmetric.util.BaseMac;

/**
 * HmacSHA1 (RFC 2104) through Bouncy Castle.
 */
public class MacSHA1 extends BaseMac {

	public MacSHA1() {
		super(new HMac(new SHA1Digest()));
	}
}
