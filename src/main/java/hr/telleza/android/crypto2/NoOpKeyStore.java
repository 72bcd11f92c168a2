/*
 * SecureKeyStore that keeps nothing: every boolean method answers false and both cipher getters
 * return null. Callers must handle null ciphers and read createKey's false as no key made; it
 * reports no hardware or StrongBox support.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import javax.crypto.Cipher;

public final class NoOpKeyStore implements SecureKeyStore {
    @Override
    public final boolean checkHardwareSupport() throws TokenBaseException {
        return false;
    }

    @Override
    public final Cipher getEncryptCipher(String alias) throws TokenBaseException {
        return null;
    }

    @Override
    public final boolean deleteKey(String alias) throws TokenBaseException {
        return false;
    }

    @Override
    public final boolean isStrongBoxAvailable() throws TokenBaseException {
        return false;
    }

    @Override
    public final boolean createKey(String alias, boolean invalidatedByBiometric, KeyProtectionLevel level) throws TokenBaseException {
        return false;
    }

    @Override
    public final Cipher getDecryptCipher(String alias) throws TokenBaseException {
        return null;
    }
}
