package com.ibm.j9.jce.provider;

import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactorySpi;
import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEKeySpec;

/**
 * SPI class for constructing SecretKeyP5MD5DES objects used with
 * password-based encryption with MD5 and DES.  Keys are constructed
 * from PBEKeySpec objects or translated from other PBEKey instances.
 * 
 * 
 * 
 */
public final class SecretKeyFactoryP5MD5DES extends SecretKeyFactorySpi {
	
/**
 *      Generate and return a SecretKeyP5MD5DES from the password, salt
 *      and iteration count of a PBEKeySpec object.
 */

protected SecretKey engineGenerateSecret(KeySpec keySpec)
	throws InvalidKeySpecException
{
    if(keySpec instanceof PBEKeySpec){
    	PBEKeySpec newKeySpec = (PBEKeySpec)keySpec;
    	return new SecretKeyP5MD5DES(newKeySpec.getPassword(),newKeySpec.getSalt(), newKeySpec.getIterationCount());}

    else
    	throw new InvalidKeySpecException();
}


/**
 * Return a KeySpec of specified type keySpecClass
 *
 * @param key Secret key to be converted
 * @param keySpecClass Desired class of the converted key
 * @return The KeySpec for key as an object of type keySpecClass
 * @exception InvalidKeySpecException Thrown if the key type is different from SecretKeyP5MD5DES or the keySpecClass is different from the
 * PBEKeySpec class
 */

protected KeySpec engineGetKeySpec(SecretKey key, Class keySpecClass)
	throws InvalidKeySpecException
{
    	if(key instanceof SecretKeyP5MD5DES && keySpecClass == PBEKeySpec.class){
			SecretKeyP5MD5DES pKey = (SecretKeyP5MD5DES)key;
    		return new PBEKeySpec(pKey.getPassword(),pKey.getSalt(), pKey.getIterationCount());}
		else
			throw new InvalidKeySpecException();
	
    }


/**
 * Convert the supplied key into an instance of class SecretKeyP5MD5DES
 *
 * @param key The key to convert
 * @return The SecretKeyP5MD5DES instance that is equivalent to key
 * @exception InvalidKeyException Thrown if the given key cannot be converted to a 
 * 	SecretKeyP5MD5DES
 * @see javax.crypto.SecretKeyFactorySpi#engineTranslateKey(javax.crypto.SecretKey)
 */
protected SecretKey engineTranslateKey(SecretKey key)
	throws InvalidKeyException
{
    if (key instanceof PBEKey)
    {
            PBEKey pKey = (PBEKey)key;
    	    return new SecretKeyP5MD5DES(pKey.getPassword(), pKey.getSalt(), pKey.getIterationCount());
    }
	else
        	throw new InvalidKeyException();
}
		
}
