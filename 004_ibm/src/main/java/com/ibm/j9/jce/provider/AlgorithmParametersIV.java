package com.ibm.j9.jce.provider;

import com.ibm.oti.util.ASN1Decoder;
import com.ibm.oti.util.ASN1Encoder;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.IvParameterSpec;

/**
 * Implements the AlgorithmParameters interface for the IVParameterSpec class.
 *
 */
public class AlgorithmParametersIV extends AlgorithmParametersSpi
{
/// member variables ///

private byte[] iv;

/// construction ///

/**
 * Instantiate the engine
 */
public AlgorithmParametersIV()
{
}


/**
 * @param format The format to use when encoding the parameters
 * @return The encoded instance of this
 * @exception java.io.IOException is thrown if encoding fails
 * @see java.security.AlgorithmParametersSpi#engineGetEncoded(String)
 */
protected byte[] engineGetEncoded(String format) throws IOException
{
	if ((format == null) || format.equals("ASN.1"))
		return ASN1Encoder.getEncoding(iv);
	else if (format.equals("RAW"))
		return iv.clone();
	else
		throw new IOException(Msg.getString("JCP000"));
}


/**
 * @return The ASN.1 encoding of this
 * @exception java.io.IOException is thrown if encoding fails
 * @see java.security.AlgorithmParametersSpi#engineGetEncoded()
 */
protected byte[] engineGetEncoded() throws IOException
{
	return engineGetEncoded("ASN.1");
}


/**
 * @param paramSpec the Class which specifies the specification 
 * 		      to return the parameters in
 * @return The parameters in the class/format as specified
 * @exception InvalidParameterSpecException is thrown if the specification
 * 		  is not that of IVParameterSpec
 * @see java.security.AlgorithmParametersSpi#engineGetParameterSpec(Class)
 */
protected AlgorithmParameterSpec engineGetParameterSpec(Class paramSpec)
	throws InvalidParameterSpecException
{
	if (paramSpec == IvParameterSpec.class)
		return new IvParameterSpec(iv);
	throw new InvalidParameterSpecException();
}	

private void validateIV(byte[] iv) throws IOException
{
	if ((iv == null) || (iv.length == 0))
		throw new IOException();		
}

/**
 * @param encoded the parameters to initialize the AlgorithmParameters object with
 * @param format The format of the passed in encoding
 */
protected void engineInit(byte[] encoded, String format)
	throws IOException
{
	if ((format == null) || format.equals("ASN.1"))
	{
		iv = (byte[]) ASN1Decoder.getDecoded(encoded);
		validateIV(iv);
	}
	else if (format.equals("RAW"))
	{
		iv = encoded;
		validateIV(iv);
	}
	else
		throw new IOException(Msg.getString("JCP000"));
}


/**
 * @param encoded the ASN.1 encoded parameters to initialize the AlgorithmParameters object with
 * @see java.security.AlgorithmParametersSpi#engineInit(byte[])
 */
protected void engineInit(byte[] encoded)
	throws IOException
{
	engineInit(encoded, "ASN.1");
}


/**
 * @see java.security.AlgorithmParametersSpi#engineInit(java.security.spec.AlgorithmParameterSpec)
 */
protected void engineInit(AlgorithmParameterSpec paramSpec)
	throws InvalidParameterSpecException
{
	if (!(paramSpec instanceof IvParameterSpec))
		throw new InvalidParameterSpecException(Msg.getString("JCP001"));
	IvParameterSpec ivParms = (IvParameterSpec) paramSpec;
	try
	{
		engineInit(ivParms.getIV(), "RAW");
	}
	catch (IOException e)
	{
		throw new InvalidParameterSpecException(e.getMessage());
	}
}



/**
 * @see java.security.AlgorithmParametersSpi#engineToString()
 */
protected String engineToString()
{
	return "IV Parameters";
}

}
