/*
 * Computes an HMAC-SHA1 of a string under a string key and returns the digest as lowercase hex.
 * Both strings are converted with the platform default charset.
 */
package hr.telleza.android.InterContTransfer;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class HmacSha1Signer {

    public static String signHmacSha1 (String data, String key) throws InvalidKeyException, NoSuchAlgorithmException
    {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(data.getBytes());
        return toHexString(rawHmac);
    }

    private static String toHexString(byte[] bytes) {
        Formatter formatter = new Formatter();

        for (byte b : bytes) {
            // %02x prints each signed byte as its unsigned value in two digits, for example -1
            // becomes "ff", so the 20-byte digest gives 40 characters.
            formatter.format("%02x", b);
        }

        return formatter.toString();
    }
}
