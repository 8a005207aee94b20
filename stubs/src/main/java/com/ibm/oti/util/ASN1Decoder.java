/*
 * Stand-in for the virtual machine's ASN.1 helper com.ibm.oti.util.ASN1Decoder: only the call
 * that 004_ibm makes, handing the decoding on to Bouncy Castle.
 */
package com.ibm.oti.util;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1OctetString;

/**
 * Decodes ASN.1 DER values.
 */
public final class ASN1Decoder {

	private ASN1Decoder() {
	}

	/**
	 * @return the bytes of a DER OCTET STRING, as a byte[].
	 * @throws IOException when the encoding is not an OCTET STRING.
	 */
	public static Object getDecoded(byte[] encoding) throws IOException {
		try {
			return ASN1OctetString.getInstance(encoding).getOctets();
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
