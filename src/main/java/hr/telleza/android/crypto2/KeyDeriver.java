/*
 * Turns a password into key bytes; Pbkdf2KeyDeriver does this with PBKDF2 and a fresh random salt.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public interface KeyDeriver {
    SecretBytes deriveKey(SecretCharBuffer password) throws TokenBaseException;
}
