/*
 * Computes an HMAC-SHA256 over five strings, using a key made by hashing the given key string with
 * Sha256Digest, and returns the tag as hex text.
 */
package hr.telleza.android.crypto2;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class HmacSha256Calculator implements MacCalculator {
    private static final String ALGORITHM = "HmacSHA256";

    @Override
    public final String calculate(
            final String key,
            final String clientId,
            final String sessionId,
            final String certificateData,
            final String channel,
            final String nonce)
            throws TokenBaseException {
        try {
            final Mac macInstance = Mac.getInstance(ALGORITHM);
            // The UTF-8 bytes of the key are digested first, so key strings of any length become
            // one fixed-size HMAC key.
            final byte[] hashedKey =
                    Sha256Digest.getInstance().digest(key.getBytes(StandardCharsets.UTF_8));
            final SecretKeySpec secretKeySpec = new SecretKeySpec(hashedKey, ALGORITHM);
            macInstance.init(secretKeySpec);
            // The inputs are fed back to back with no separator or length prefix, so the split
            // between them does not affect the tag: clientId "ab" with sessionId "c" gives the
            // same tag as "a" with "bc".
            macInstance.update(clientId.getBytes(StandardCharsets.UTF_8));
            macInstance.update(sessionId.getBytes(StandardCharsets.UTF_8));
            macInstance.update(certificateData.getBytes(StandardCharsets.UTF_8));
            macInstance.update(channel.getBytes(StandardCharsets.UTF_8));
            macInstance.update(nonce.getBytes(StandardCharsets.UTF_8));

            return HexUtil.toHex(macInstance.doFinal());
        } catch (final Throwable e) {
            throw new TokenBaseException(-253);
        }
    }
}
