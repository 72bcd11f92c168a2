/*
 * Per-token operations: three calculate overloads build a SecretCharBuffer from a slot alone, a
 * slot with a challenge, or a key array with a challenge. The remaining methods read the name,
 * elapsed time, counter and slot result, derive keys, and reset.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import hr.telleza.android.tokenbasesdk.dataModel.OtpResult;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

public interface TokenOperations {
    SecretCharBuffer calculate(SecretCharBuffer slot) throws TokenBaseException;
    SecretCharBuffer calculate(SecretCharBuffer slot, SecretCharBuffer challenge) throws TokenBaseException;
    /**
     * Passing a bare null first argument with a challenge is ambiguous between this overload and
     * the one above, so the call fails to compile unless the null is cast.
     */
    SecretCharBuffer calculate(SecretCharBuffer[] key, SecretCharBuffer challenge) throws TokenBaseException;

    String getName() throws TokenBaseException;
    long getElapsedTime(SecretCharBuffer name) throws TokenBaseException;

    SecretCharBuffer derive(SecretCharBuffer key, SecretCharBuffer ctx) throws TokenBaseException;
    void reset();
    long getCounter(SecretCharBuffer slot) throws TokenBaseException;

    OtpResult getSlot(SecretCharBuffer slotName) throws TokenBaseException;
}
