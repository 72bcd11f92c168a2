package hr.telleza.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing helpers of the card-payment (Romcard 3-D Secure) messages and the signed deep links.
 */
public final class CryptoUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    /**
     * The values of a signed message in the Romcard form: each value preceded by its length,
     * an empty or missing value written as "-". {"a":"12","b":""} gives "212-".
     */
    public static String joinMapValues(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (String value : fields.values()) {
            if (value == null || value.isEmpty()) {
                sb.append('-');
            } else {
                sb.append(value.length()).append(value);
            }
        }
        return sb.toString();
    }

    private static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static boolean isHex(String text) {
        return text != null && text.length() % 2 == 0 && text.matches("[0-9A-Fa-f]+");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] mac(String data, String algorithm, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key, algorithm));
        return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The Romcard message signature (P_SIGN): the HMAC of data with the hex-encoded key, in upper
     * case hex.
     */
    public static String hmacRomcard(String data, String algorithm, String hexKey)
            throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        if (!isHex(hexKey)) {
            throw new SignatureException("The signing key is not hex");
        }
        return toHex(mac(data, algorithm, hexToBytes(hexKey))).toUpperCase(Locale.ROOT);
    }

    /** The HMAC of data in lower case hex; a hex key is used as its bytes, any other key as its text. */
    public static String hmacHexKey(String data, String algorithm, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        byte[] keyBytes = isHex(key) ? hexToBytes(key) : key.getBytes(StandardCharsets.UTF_8);
        return toHex(mac(data, algorithm, keyBytes));
    }

    /**
     * Decrypts a Base64 AES message (ECB, PKCS5 padding) with the key's UTF-8 bytes (16, 24 or 32);
     * null when the key does not fit or the message does not decrypt.
     */
    public static String decryptAes(String base64Message, String key) {
        if (base64Message == null || key == null) {
            return null;
        }
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        if (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return new String(cipher.doFinal(Base64.decode(base64Message, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The MD5 of the text in lower case hex (the 3-D Secure nonce). */
    public static String md5(String text) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void fillRandomBytes(byte[] bytes) {
        RANDOM.nextBytes(bytes);
    }
}
