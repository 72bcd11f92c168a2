/*
 * Contract for named AES keys: create, delete, get encrypt and decrypt ciphers, and probe hardware
 * and StrongBox support. AndroidKeyStoreManager treats the string parameter as a name passed
 * through AliasResolver; NoOpKeyStore returns false or null.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import javax.crypto.Cipher;

public interface SecureKeyStore {
    boolean checkHardwareSupport() throws TokenBaseException;

    boolean deleteKey(String alias) throws TokenBaseException;

    boolean createKey(String alias, boolean invalidatedByBiometric, KeyProtectionLevel level) throws TokenBaseException;

    Cipher getEncryptCipher(String alias) throws TokenBaseException;

    boolean isStrongBoxAvailable() throws TokenBaseException;

    Cipher getDecryptCipher(String alias) throws TokenBaseException;

}
