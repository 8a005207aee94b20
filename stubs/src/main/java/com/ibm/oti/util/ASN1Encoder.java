/*
 * Stand-in for the virtual machine's ASN.1 helper com.ibm.oti.util.ASN1Encoder: only the call
 * that 004_ibm makes, handing the encoding on to Bouncy Castle.
 */
package com.ibm.oti.util;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DEROctetString;

/**
 * Encodes values in ASN.1 DER.
 */
public final class ASN1Encoder {

	private ASN1Encoder() {
	}

	/**
	 * @return the DER OCTET STRING holding the bytes.
	 */
	public static byte[] getEncoding(byte[] bytes) throws IOException {
		return new DEROctetString(bytes).getEncoded(ASN1Encoding.DER);
	}
}
