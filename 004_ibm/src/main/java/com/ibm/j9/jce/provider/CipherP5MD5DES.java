package com.ibm.j9.jce.provider;

import com.ibm.j9.jce.provider.pkcs.PKCS5;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.SecretKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * This class implements Password-Based Encryption with MD5 and DES.  It is defined in
 * PKCS #5.
 * <p>
 * Currently, this class implements PBES1.
 *
 * 
 */
public class CipherP5MD5DES extends CipherSpi
{
/// member variables ///

// The block cipher that is used for this instance. It is created by this object (for controlling
// the process) and then passed out to the caller for encrypting/decrypting bytes
protected BlockCipherSpi cipherImpl;

// The salt, password, and iteration count used by the cipher
protected byte[] salt;
protected char[] password;
protected int iterationCount;

// The SecureRandom object that was given for initializing the cipher
protected SecureRandom secureRandom;

// The block size: this variable is for convenience, so we don't have to constantly
// redetermine the block size
protected static final int BLOCK_SIZE = 8;

// The mode can be either ENCRYPT, DECRYPT, WRAP, or UNWRAP.
protected int opMode = -1;

// The default number of iterations to use
protected static final int DEFAULT_ITERATIONS = 1000;

/// operation ///


/**
 * Set the mode to use: this cipher (by definition) always uses CBC, so setting the
 * mode is not supported and a NoSuchAlgorithmException is always thrown.
 * 
 * @param mode The name of the mode to use
 * @exception NoSuchAlgorithmException Always thrown
 * @see javax.crypto.CipherSpi#engineSetMode(String)
 */
protected void engineSetMode(String mode) throws NoSuchAlgorithmException
{
	throw new NoSuchAlgorithmException();
}


/**
 * Set the padding mechanism to use: PBE implements padding as described by PKCS
 * #5 and no other padding scheme is allowed, so setting the padding is not supported
 * and a NoSuchPaddingException is always thrown.
 * @param padding The padding scheme to use
 * @exception NoSuchPaddingException Always thrown
 * @see javax.crypto.CipherSpi#engineSetPadding(String)
 */
protected void engineSetPadding(String padding) throws NoSuchPaddingException
{
	throw new NoSuchPaddingException();
}

	
/**
 * Return the block size 
 *
 * @return 8 as the block size is fixed at 8 bytes
 * @see javax.crypto.CipherSpi#engineGetBlockSize()
 */
protected int engineGetBlockSize()
{
	return BLOCK_SIZE;
}


/**
 * Return the output size for operating on the stated amount of bytes: the
 * block cipher in use will do the real processing this call.
 *
 * @param inputLength The amount of input data 
 * @return The size of the output 
 * @see javax.crypto.CipherSpi#engineGetOutputSize(int)
 * @exception IllegalStateException Thrown if the instance is in an uninitialized state
 */
protected int engineGetOutputSize(int inputLength)
{
	validateState();
	return cipherImpl.engineGetOutputSize(inputLength);
}


/**
 * Get the initialization vector used for this cipher: the block cipher that
 * is used will do the real processing these this call. Returns null if the
 * cipher has not been initialized yet
 * 
 * @return The initialization vector: null if this object is not initialized
 * @see javax.crypto.CipherSpi#engineGetIV()
 */
protected byte[] engineGetIV()
{
	if (cipherImpl != null)
		return cipherImpl.engineGetIV();
	else
		return null;
}


/**
 * Return the AlgorithmParameters object created for this instance: if it
 * cannot be created or initialized, null is returned
 *
 * @return The current AlgorithmParameters object    
 * @see javax.crypto.CipherSpi#engineGetParameters()
 */
protected AlgorithmParameters engineGetParameters()
{
	// Create the PBEParameterSpec
	PBEParameterSpec spec = new PBEParameterSpec(salt, iterationCount);
	AlgorithmParameters ap = null;
	// Create an AlgorithmParameters instance
	try {
		ap = AlgorithmParameters.getInstance("PBEWithMD5AndDES", "J9JCE");
	}
	catch (NoSuchAlgorithmException nsae) {
		// This exception should not occur
		return null;
	}
	catch (NoSuchProviderException nspe) {
		return null;
	}
	// Attempt to initialize the AlgorithmParameters object with the PBEParameterSpec
	try {
		ap.init(spec);
	}
	catch (InvalidParameterSpecException ipse) {
		return null;
	}
	// We've created the AlgorithmParameters object, so return it
	return ap;
}


/**
 * Initialize this cipher: the key will be of type PBEKey, and this will contain all
 * necessary salt and iteration count information that is needed to do password-based
 * encryption.  Therefore we do not need any AlgorithmParameterSpec or AlgorithmParameters
 * parameters to do our initialization, but the caller did not set them, so initialization
 * will be done with this information instead.
 * 
 * @param opMode The operation that is to be performed with this instance: currently 
 *	ENCRYPT_MODE, DECRYPT_MODE, WRAP_MODE, and UNWRAP_MODE are supported
 * @param key The key that will be used for initialization
 * @param sr The SecureRandom number generator that is used to create a salt if none is given
 * @exception InvalidKeyException is thrown if the key type is not PBEKey.
 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.SecureRandom)
 */
protected void engineInit(int opMode, Key key, SecureRandom sr)
	throws InvalidKeyException
{
	// The case of a PBEKey without AlgorithmParameterSpec
	if (key instanceof PBEKey) 
	{
		PBEKey pbeKey = (PBEKey) key;
		init(opMode, sr, pbeKey.getPassword(), pbeKey.getSalt(), pbeKey.getIterationCount());
	}
	else
		throw new InvalidKeyException();
}


/**
 * Initialize this cipher: the key will be of type PBEKey, but we will also use the given
 * AlgorithmParameterSpec.
 *
 * @param opMode The operation mode that will be used by this cipher
 * @param key The key that will be used to perform the requested operation
 * @param params The AlgorithmParameterSpec that will contain all necessary information for the operation
 * @param sr The SecureRandom number generator that is used to create a salt if none is given
 * @exception InvalidKeyException is thrown if the key type is not PBEKey
 * @exception InvalidAlgorithmParameterException will be thrown if the given object
 * 	is not an instance of PBEParameterSpec.
 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.spec.AlgorithmParameterSpec, java.security.SecureRandom)
 */
protected void engineInit(int opMode, Key key, AlgorithmParameterSpec params, SecureRandom sr)
	throws InvalidKeyException, InvalidAlgorithmParameterException
{
	// This is the case of a PBEKey and its PBEParameterSpec provided by the caller
	PBEKey pbeKey = null;
	if (key instanceof PBEKey) {
		pbeKey = (PBEKey)key;
		if (params != null)
		{
			// The caller gave us an AlgorithmParameterSpec, so store the
			// salt and iteration from this spec..
			if (!(params instanceof PBEParameterSpec))
				throw new InvalidAlgorithmParameterException(Msg.getString("JCP013"));
			PBEParameterSpec pbeParams = (PBEParameterSpec) params;
			// ...and initiate the cipher
			init(opMode, sr, pbeKey.getPassword(), pbeParams.getSalt(), pbeParams.getIterationCount());
		}
		else 
		{
			// We should have all the information we need: initiate the cipher
			init(opMode, sr, pbeKey.getPassword(), pbeKey.getSalt(), pbeKey.getIterationCount());
		}
	}
	else
		throw new InvalidKeyException();
}
	


/**
 * Initialize this cipher: we require that the key be an PBEKey and that the AlgorithmParameters
 * object contain the salt and iteration length.  We do not support other types of keys or
 * algorithms.
 *	
 * @param opMode The operation mode for this instance
 * @param key The key that will be used for encrypting/decrypting
 * @param params The AlgorithmParameters object that will contain all necessary information 
 * 	for the requested operation
 * @param sr The SecureRandom number generator that is used to create a salt if none is given
 * @exception InvalidKeyException is thrown if the key type is not PBEKey.
 * @exception InvalidAlgorithmParameterException is thrown if the AlgorithmParameters object's
 * 	specification class is not PBEParameterSpec.
 * @see javax.crypto.CipherSpi#engineInit(int, java.security.Key, java.security.AlgorithmParameters, java.security.SecureRandom)
 */
protected void engineInit(int opMode, Key key, AlgorithmParameters params, SecureRandom sr)
	throws InvalidKeyException, InvalidAlgorithmParameterException
{
	// Case of a PBEKey, and PBEParameterSpec provided by caller
	PBEKey pbeKey = null;
	if (key instanceof PBEKey) {
		pbeKey = (PBEKey) key;
		if (params != null) {
			PBEParameterSpec spec;
			// The caller gave us an AlgorithmParameters object, so make sure that it can provide
			// a PBEParameterSpec.
			try {
				spec = params.getParameterSpec(PBEParameterSpec.class);
			}
			catch (InvalidParameterSpecException ipse) 
			{
				throw new InvalidAlgorithmParameterException();	
			}
			// We have the PBEParameterSpec, so initialize
			init(opMode, sr, pbeKey.getPassword(), spec.getSalt(), spec.getIterationCount());
		}
		else
		{
			// The caller did not provide the PBEParameterSpec, so simply get the information
			// from the key
			init(opMode, sr, pbeKey.getPassword(), pbeKey.getSalt(), pbeKey.getIterationCount());
		}
	}
	else
		throw new InvalidKeyException();
}


/**
 * Start encrypting/decrypting the given bytes: the block cipher that is performing
 * the encryption will do the real work.
 * 
 * @param input The bytes to encrypt/decrypt
 * @param start The offset of the data to encrypt/decrypt
 * @param inputLen The amount of bytes to encrypt/decrypt
 * @return The operated on data
 * @exception IllegalStateException Thrown if the object is in an uninitialized state
 * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int)
 */
protected byte[] engineUpdate(byte[] input, int start, int inputLen)
{
	validateState();
	return cipherImpl.engineUpdate(input, start, inputLen);
}

/**
 * Perform encryption/decryption on the given bytes: the block cipher that is performing
 * the encryption will do the real work.
 *
 * @param input The bytes to encrypt/decrypt
 * @param start The offset of the data to encrypt/decrypt
 * @param inputLen The amount of input data that needs to encrypt/decrypt
 * @param output The output buffer to put the result of the operation in
 * @param outputStart The offset where to output the data
 * @return The size of the data that is output
 * @exception ShortBufferException If the given output buffer is not large
 * 	enough
 * @see javax.crypto.CipherSpi#engineUpdate(byte[], int, int, byte[], int)
 */
protected int engineUpdate(byte[] input, int start, int inputLen, byte[] output, int outputStart)
	throws ShortBufferException
{
	validateState();
	return cipherImpl.engineUpdate(input, start, inputLen, output, outputStart);
}

/**
 * Get the final output data, which is passed into this instance. After calling this method, you
 * will not be able to perform any more operations for this current encryption/decryption batch. 
 * The block cipher in use performs the final encryption/decryption of the given bytes.
 *
 * @param input The bytes to be decrypted/encrypted
 * @param start The offset of the data to be encrypted/decrypted
 * @param inputLen The length of the bytes to be encrypted/decrypted
 * @return The encrypted/decrypted data
 * @exception IllegalBlockSizeException Thrown if the amount of bytes is not a multiple of the
 *	block size and PCKCS5 padding needs to be removed
 * @exception BadPaddingException Thrown if PKCS5 padding is not correctly formatted at the
 * 	end of the decrypted data
 * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int)
 */
protected byte[] engineDoFinal(byte[] input, int start, int inputLen)
	throws IllegalBlockSizeException, BadPaddingException
{
	validateState();
	return cipherImpl.engineDoFinal(input, start, inputLen);
}

/**
 * Get the final output data, which is passed into this instance. After calling this method, you
 * will not be able to perform any more operations for this current encryption/decryption batch. 
 * The block cipher in use performs the final encryption/decryption of the given bytes.
 *
 * @param input The bytes to be decrypted/encrypted
 * @param start The offset of the data to be encrypted/decrypted
 * @param inputLen The length of the bytes to be encrypted/decrypted
 * @param output Where the output data will be stored
 * @param outputStart The offset in output where the output data is to placed
 * @return Size of the output
 * @exception ShortBufferException Thrown if the given buffer is not large
 * 	enough to hold the output data
 * @exception IllegalBlockSizeException Thrown if the amount of bytes is not a multiple of the
 *	block size and PCKCS5 padding needs to be removed
 * @exception BadPaddingException Thrown if PKCS5 padding is not correctly formatted at the
 * 	end of the decrypted data
 * @see javax.crypto.CipherSpi#engineDoFinal(byte[], int, int, byte[], int)
 */
protected int engineDoFinal(byte[] input, int start, int inputLen, byte[] output, int outputStart)
	throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
{
	validateState();
	return cipherImpl.engineDoFinal(input, start, inputLen, output, outputStart);
}


/**
 * Unwrap the given key: this may only be performed if engineInit has been invoked with
 * mode=Cipher.UNWRAP_MODE
 *
 * @param wrappedKey The encrypted key to unwrap
 * @param wrappedKeyAlgorithm The algorithm of the key that was unwrapped
 * @param wrappedKeyType The type of the key that was unwrapped
 * @return The unwrapped key
 * @exception InvalidKeyException Thrown if the bytes that were unwrapped to not
 * 	represent a valid key
 * @exception NoSuchAlgorithmException Thrown if the wrappedKeyAlgorithm is unknown
 * 	by the JCE.
 */
protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm, int wrappedKeyType)
	throws InvalidKeyException, NoSuchAlgorithmException
{
	
	// Verify that this was called with UNWRAP_MODE
	if (opMode != Cipher.UNWRAP_MODE)
		throw new IllegalStateException();
	// Decrypt the encoded key into its raw byte representation
	byte[] keyBytes;
	try {
		keyBytes=engineDoFinal(wrappedKey, 0, wrappedKey.length);
	}
	catch (IllegalBlockSizeException ibse)
	{
		// The caller has given us invalid bytes to unwrap
		throw new InvalidKeyException();
	}
	catch (BadPaddingException bpe) {
		// Same as above: caller gave us a bad padding
		throw new InvalidKeyException();
	}
	if (wrappedKeyType == Cipher.SECRET_KEY)
	{
		// This is a secret key: so the unwrapped bytes become a SecretKeySpec
		try {
			KeySpec spec = new SecretKeySpec(keyBytes, wrappedKeyAlgorithm);
			SecretKeyFactory f = SecretKeyFactory.getInstance(wrappedKeyAlgorithm);
			SecretKey p = f.generateSecret(spec);
			return p;
		}
		catch (InvalidKeySpecException ikse)
		{
			// Our key spec was bad: this should really not occur
			throw new InvalidKeyException();
		}
	}
	else if (wrappedKeyType == Cipher.PUBLIC_KEY)
	{
		// This is a public key, so we must create a X509EncodedKeySpec
		KeySpec spec = new X509EncodedKeySpec(keyBytes);
		KeyFactory f = KeyFactory.getInstance(wrappedKeyAlgorithm);
		try {
			PublicKey p = f.generatePublic(spec);
			return p;
		}
		catch (InvalidKeySpecException ikse)
		{
			throw new InvalidKeyException();
		}
	}
	else if (wrappedKeyType == Cipher.PRIVATE_KEY)
	{
		// This is a private key, so we must create a PKCS8EncodedKeySpec
		KeySpec spec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory f = KeyFactory.getInstance(wrappedKeyAlgorithm);
		try {
			PrivateKey p = f.generatePrivate(spec);
			return p;
		}
		catch (InvalidKeySpecException ikse)
		{
			throw new InvalidKeyException();
		}
	}
	else
		throw new IllegalArgumentException();
}

/**
 * Wrap the given key: this may only be performed if engineInit has been invoked with
 * mode=Cipher.WRAP_MODE
 * 
 * @param key The key to wrap
 * @return The encrypted key
 * @exception IllegalBlockSizeException Thrown if the encoded key cannot be
 * 	encrypted
 * @exception InvalidKeyException Thrown if the key can't be wrapped using this
 * 	instance
 */
protected byte[] engineWrap(Key key) throws IllegalBlockSizeException, InvalidKeyException
{
	// Check that the opMode is correct
	if (opMode != Cipher.WRAP_MODE)
		throw new IllegalStateException();
	// Retrieve the encoded key
	byte[] encoding = key.getEncoded();
	// Perform the wrap
	byte[] result = null;
	try {
		result = engineDoFinal(encoding, 0, encoding.length);
	}
	catch (BadPaddingException bpe)
	{
		throw new IllegalBlockSizeException();
	}
	return result;
}

/**
 * Perform all initialization: the arguments are used to initialize this instance. This is
 * the method that is called by all of the engineInit() methods.
 *
 * @param opMode The mode that is used for this object
 * @param sr The SecureRandom object that is used to create a salt if none is given
 * @param password The password of the key 
 * @param salt The salt that is used in the encryption process
 * @param iterationCount The iteration count of the encryption algorithm
 * @exception InvalidKeyException Thrown if the iteration count is negative or the
 * 	underlying cipher cannot be initialized
 */
private void init(int opMode, SecureRandom sr, char[] password, byte[] salt, int iterationCount)
	throws InvalidKeyException
{
	// Store the variables for later use
	this.opMode = opMode;
	this.secureRandom = sr;
	this.password = password;
	// Use the iteration count: if 0 then use the default
	if (iterationCount < 0)
		throw new InvalidKeyException(Msg.getString("JCP014"));
	else if (iterationCount == 0)
		this.iterationCount = DEFAULT_ITERATIONS;
	else
		this.iterationCount = iterationCount;
	// Check if we need to generate a salt; otherwise use the one that was provided
	if (salt != null)
		this.salt = salt;
	else
	{
		this.salt = new byte[8];
		secureRandom.nextBytes(this.salt);
	}
	byte[] keyAndIVMaterial = getKeyMaterialAndIV();
	if (keyAndIVMaterial == null)
		throw new InvalidKeyException(Msg.getString("JCP015"));
	byte[] keyMaterial = new byte[getKeyMaterialSize()];
	System.arraycopy(keyAndIVMaterial, 0, keyMaterial, 0, getKeyMaterialSize());
	SecretKey key = createKey(keyMaterial);
	byte[] iv = new byte[8];
	System.arraycopy(keyAndIVMaterial, getKeyMaterialSize(), iv, 0, 8);
	// Initialize the implementing cipher with the material and set the IV
	try {
		cipherImpl = getCipher();
		cipherImpl.engineSetMode("CBC");
		cipherImpl.engineSetPadding("PKCS5Padding");
		cipherImpl.engineInit(opMode, key, sr);
		cipherImpl.setInitializationVector(iv);
	}
	catch (Exception ex) 
	{
		throw new InvalidKeyException(Msg.getString("JCP015"));
	}
}

/**
 * Return the size in bytes of key material required to generate a key
 */
protected int getKeyMaterialSize() {
	return 8;
}

/**
 * Return a byte[] for the key material and the IV. The first getKeyMaterialSize()
 * bytes are key material and the following 8 bytes are the IV
 */
protected byte[] getKeyMaterialAndIV() {
	return PKCS5.PKCS5_PBKDF1("MD5", password, salt, iterationCount, getKeyMaterialSize() + 8);
}

/**
 * Creates a SecretKey from a byte[] of the appropriate length (the size
 * is determined by getKeyMaterialSize())
 */
protected SecretKey createKey(byte[] keyMaterial) {
	return new SecretKeyDES(keyMaterial);
}

/**
 * Creates a BlockCipherSpi. Subclasses override this for their algorithm.
 */
protected BlockCipherSpi getCipher() {
	return new BlockCipherDES();
}

/**
 * Check to see whether we have been properly initialized
 *
 * @exception IllegalStateException Thrown if this object has not been properly initialized
 */
protected void validateState() throws IllegalStateException
{
	if (cipherImpl == null)
		throw new IllegalStateException();
}


}
