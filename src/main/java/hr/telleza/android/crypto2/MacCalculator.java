/*
 * Contract for computing a MAC string from a key and five context strings, failing with
 * TokenBaseException.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public interface MacCalculator {
    String calculate(final String key, final String clientId, final String sessionId,
                     final String certificateData, final String channel, final String nonce)
            throws TokenBaseException;

}
