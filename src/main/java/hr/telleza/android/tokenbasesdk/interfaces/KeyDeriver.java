/*
 * Produces a new SecretCharBuffer from a key and a derivation input; reset, unlike derive,
 * declares no checked exception.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

public interface KeyDeriver {
    SecretCharBuffer derive(SecretCharBuffer key, SecretCharBuffer derivation) throws TokenBaseException;
    void reset();
}
