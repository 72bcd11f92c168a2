/*
 * Single-method contract taking three SecretCharBuffer inputs and returning a Pair2 result, or
 * throwing TokenBaseException on failure.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

public interface CryptoCalculator {
    Pair2 calculate(SecretCharBuffer slotKey, SecretCharBuffer dataKey, SecretCharBuffer etc) throws TokenBaseException;
}
