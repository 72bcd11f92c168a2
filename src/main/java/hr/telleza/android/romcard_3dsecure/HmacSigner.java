/*
 * Computes HMAC-SHA256 signatures over strings with a key held in this class and returns them as
 * lowercase hex.
 */
package hr.telleza.android.romcard_3dsecure;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class HmacSigner {

    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static final String ALGORITHM = "HmacSHA256";

    /**
     * Key and message become bytes in the platform default charset; the 32-byte digest yields a
     * 64-character hex string. Throws if the algorithm is unavailable or the key is rejected.
     */
    public static String sign(String message) throws InvalidKeyException, NoSuchAlgorithmException {
        SecretKeySpec signingKey = new SecretKeySpec(KEY.getBytes(), ALGORITHM);

        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(signingKey);

        byte[] rawHmac = mac.doFinal(message.getBytes());

        return toHex(rawHmac);
    }

    public static String getAlgorithm() {
        return ALGORITHM;
    }
    public static String getKey() {
        return KEY;
    }

    /**
     * Each byte becomes two lowercase hex digits; Formatter treats a negative byte as unsigned, so
     * -1 prints as "ff" and 10 as "0a".
     */
    private static String toHex(final byte[] bytes) {
        Formatter formatter = new Formatter();
        for (byte b : bytes) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }
}
