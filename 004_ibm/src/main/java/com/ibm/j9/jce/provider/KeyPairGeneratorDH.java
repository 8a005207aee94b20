package com.ibm.j9.jce.provider;

import com.ibm.j9.bluez.crypto.CL3;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.spec.DHParameterSpec;

/**
 * This class is used to generate Diffie-Hellman key pairs.
 *
 * <P>
 * The caller may supply parameters that are used during the
 * key pair generation. A call to <METHOD>initialize</METHOD>,
 * passing a DHParameterSpec object embedding an exponent size, p, and
 * g, provides these parameters. If the caller does not explicitly
 * supply such parameters, defaults of 512 for prime size and 160 for
 * exponent size are used.
 *
 * Example use:
 * <PRE>
 *     KeyPairGenerator dhKeyPairGen = KeyPairGenerator.getInstance("DiffieHellman");
 *     KeyPair keyPair = dhKeyPairGen.generateKeyPair();
 *     PublicKey publicKey = keyPair.getPublic();
 *
 * 		or
 *	   KeyPairGenerator dhKeyPairGen = KeyPairGenerator.getInstance("DiffieHellman");
 *     DHParameterSpec dhParamsSpec = new DHParameterSpec(p,g,l);
 *	   dhKeyPairGen.initialize(dhParamsSpec, random); 
 *     KeyPair keyPair = dhKeyPairGen.generateKeyPair();
 *     PrivateKey privKey = keyPair.getPrivate();
 * </PRE>
 *
 * @see KeyPairGeneratorSpi
 * @see PublicKeyDH
 * @see PrivateKeyDH
 * @see KeyAgreementDH
 *    
 */
public final class KeyPairGeneratorDH extends KeyPairGeneratorSpi
{

/// constants ///

private static final int DEFAULT_EXPONENT_SIZE_BITS = 160;
private static final int DEFAULT_PRIME_SIZE_BITS    = 512;

// member variables ///

/// current Diffie-Hellman P, G parameters

private CL3 dhParams = null;

/// exponent size to use in generating the key pair

private int exponentSize = DEFAULT_EXPONENT_SIZE_BITS;

/// the current size of the Diffie-Hellman prime to use in key generation

private int primeSize = DEFAULT_PRIME_SIZE_BITS;

/// the random number generator to use to create key pairs

private SecureRandom random = null;

/// operation ///


/**
 * Create a Diffie-Hellman key pair using the parameters specified
 * by the caller (either implicitly with defaults or explicitly
 * through a call to <METHOD>initialize</METHOD>.
 *
 * @return the Diffie-Hellman key pair
 *
 * @see java.security.KeyPairGeneratorSpi#generateKeyPair()
 *      
 */
public KeyPair generateKeyPair()
{
    // first convert the prime size to cl3 representation

    int primeSizeCL3 = getCL3PrimeSizeRepresentation(primeSize);
    CL3 CL3privateKey;
    
    // If we haven't been given a random number generator, create one

    if (random == null)
    {
        random = new SecureRandom();
    }

    // use the generated or initialized parameters to create a key pair
    
    CL3privateKey = CL3.dhKeyGen(dhParams, primeSizeCL3, exponentSize, random);

    PrivateKeyDH privateKey;
    PublicKeyDH  publicKey;

    privateKey = new PrivateKeyDH(CL3privateKey);
    publicKey  = new PublicKeyDH(CL3privateKey);

    return new KeyPair(publicKey, privateKey);
}


/**
 * Initialize the key pair generator to create Diffie-Hellman
 * key pairs.
 * <P>
 * If the system property com.ibm.j9.dhRandAlgParamGen is set, new
 * parameters are generated for the given prime size.
 *
 *
 * @param  keySize the length of the prime modulus, p, in bits
 * @param  random the random number source used to generate
 *                a seed to create a key pair
 *
 */
public void initialize(int keySize, SecureRandom random)
{
    validate(keySize);
	this.random = random;
	this.primeSize = keySize;           
	
	if(System.getProperty("com.ibm.j9.dhRandAlgParamGen") != null){
		DHParameterSpec dhParamsSpec = null;
		try{
	    AlgorithmParameterGeneratorDH paramGenerator =
	    								new AlgorithmParameterGeneratorDH();

		paramGenerator.engineInit(keySize, random);
	    AlgorithmParameters parameters = paramGenerator.engineGenerateParameters();
	    dhParamsSpec = parameters.getParameterSpec(DHParameterSpec.class);
		}
		catch (InvalidParameterSpecException ipse)	{	}

	    exponentSize = dhParamsSpec.getL();
	    dhParams = CL3.dhImportParams(dhParamsSpec.getP().toByteArray(),dhParamsSpec.getG().toByteArray());
	}
}

private void validate(int primeSize) {

	if( primeSize%64 != 0 )
		throw new InvalidParameterException( Msg.getString( "K01ec" ) );

	if( primeSize < 512 )
		throw new InvalidParameterException( Msg.getString( "K01ed" ) );
		
}

/**
 * Initialize the key pair generator to create Diffie-Hellman
 * key pairs.
 * <P>
 * Parameters should be a DHParameterSpec instance that represents
 * the prime and generator to be used to generate the Diffie-Hellman
 * keys.
 *
 * @param params the parameter set to be used to generate the
 *               keys-this cannot be null
 * @param  random the random number source used to generate
 *                a seed to create a key pair
 *
 * @exception InvalidAlgorithmParameterException if params is not a DHParameterSpec
 */
public void initialize(AlgorithmParameterSpec params, SecureRandom random)
    throws InvalidAlgorithmParameterException
{
    // ensure the parameters are of the correct type and import
    
	if(params == null || !(params instanceof DHParameterSpec)){
        throw new InvalidAlgorithmParameterException();
	}

	DHParameterSpec dhParms = (DHParameterSpec) params;
	this.random = random;

	exponentSize = dhParms.getL();
    
	dhParams = CL3.dhImportParams(dhParms.getP().toByteArray(),dhParms.getG().toByteArray());

}


/**
 * Convert the prime size represented in our API into a prime size
 * suitable for the ICL
 *
 * @param  primeSize The prime size (expressed as the number of bits)
 *
 */
private static int getCL3PrimeSizeRepresentation(int primeSize)
{
    int primeSizeCL3 = primeSize; // default to user-defined prime

    // prime size used in this API is the number of bits; the ICL
    // uses negative codes for its built-in prime sizes

    switch(primeSize)
    {
        case 512:
            primeSizeCL3 = -1;
            break;

        case 1024:
            primeSizeCL3 = -2;
            break;

        case 2048:
            primeSizeCL3 = -3;
            break;
    }

    return primeSizeCL3;
}

} // end of KeyPairGeneratorDH
