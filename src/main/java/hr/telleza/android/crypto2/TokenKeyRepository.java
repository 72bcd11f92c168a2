package hr.telleza.android.crypto2;

import javax.crypto.Cipher;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Repository of key data stored under an alias.
 */
public interface TokenKeyRepository
{
    /**
     * stores key data under the given alias.
     * @param keyAlias keyID.
     * @param keyData key data to store.
     * @param keyPassword key password.
     * @throws TokenBaseException on error
     */
    void storeKey(String keyAlias, SecretCharBuffer keyData, SecretCharBuffer keyPassword) throws TokenBaseException;
    
    /**
     * stores key data under the given alias, using the given cipher.
     * @param keyAlias keyID.
     * @param keyData key data to store.
     * @param keyPassword key password.
     * @throws TokenBaseException on error
     */
    void storeKeyWithCipher(String keyAlias, SecretCharBuffer keyData, SecretCharBuffer keyPassword, Cipher paddingCipher) throws TokenBaseException;

    /**
     * loads the key data associated with given alias.
     * @param keyAlias keyID.
     * @return the key data
     * @throws TokenBaseException on error
     */
    SecretCharBuffer loadKey(String keyAlias, SecretCharBuffer keyData) throws TokenBaseException;

    /**
     * loads the key data associated with given alias, using the given cipher.
     * @param keyAlias keyID.
     * @return the key data
     * @throws TokenBaseException on error
     */
    SecretCharBuffer loadKeyWithCipher(String keyAlias, Cipher paddingCipher) throws TokenBaseException;

    /**
     * checks whether repository contains given key.
     */
    boolean containsKey(String keyAlias);

    /**
     * checks whether the key with given alias is locked.
     */
    boolean isLocked(String keyAlias);
    
    /**
     * gets a repository entry (internal)
     */
    SecretBytes getEntry(String keyAlias) throws TokenBaseException;    

    /**
     * requests key removal for given alias.
     * @throws TokenBaseException on error.
     */
    void removeKey(String keyAlias) throws TokenBaseException;
}
