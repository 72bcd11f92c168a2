/*
 * Decodes a numeric encrypted challenge into an eight-digit challenge, using a counter found near
 * the supplied counter and a caller-supplied AES key. Both public decoders divide the challenge
 * number by 2^27. The quotient selects or checks a counter near the supplied one, and the
 * remainder carries the masked challenge. The chosen counter, padded to 16 bytes, is AES-encrypted
 * under a key derived by encrypting a padded seed byte with the caller's key. Four bytes of that
 * output, with the first byte reduced to its low three bits, are XORed with the remainder to give
 * the digits, and intermediate arrays are cleared along the way. When a step throws, each decoder
 * returns nine digits derived from a SHA-1 digest of the input string instead.
 */
package hr.telleza.android.crypto2;

import android.util.Base64;

import hr.telleza.android.biometricssdk.DataUtils;
import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no instance state; every member is static, and the two public decoders share the same
 * private helpers.
 */
public final class ChallengeCodec {
    /**
     * Six {e, d} rows indexed by the quotient: column 0 becomes a leading digit of the challenge
     * part, column 1 the tens digit of the counter residue modulo 30. For example, quotient 4
     * gives e1 = 1 and d1 = 1.
     */
    private static int[][] lookupTable = new int[][]{new int[]{0, 0}, new int[]{0, 1}, new int[]{0, 2}, new int[]{1, 0}, new int[]{1, 1}, new int[]{1, 2}};
    /**
     * Splitting by 2^27 leaves a remainder below 134217728, which fits in four bytes whose first
     * byte is at most 0x07.
     */
    private static long modulus = 134217728L; // 2^27

    /**
     * Returns the decoded eight digits paired with counter bytes rebuilt from the matched pseudo
     * counter. On any exception it returns the SHA-1 fallback digits paired with an untouched copy
     * of the caller's counter.
     */
    public static Pair2<SecretCharBuffer, byte[]> decryptChallenge(String encryptedChallenge, byte[] counterBytes, byte[] key, byte OCRA_PREFIX) throws TokenBaseException {
        byte[] newCounter = counterBytes.clone();
        try {
            // The final character is taken as a digit apart from the rest. For example,
            // "3000000005" gives lastDigit 5 and number 300000000, which yields q1 = 2 and a
            // remainder of 300000000 - 268435456 = 31564544.
            int lastDigit = encryptedChallenge.charAt(encryptedChallenge.length() - 1) - '0';
            String encryptedNumber = encryptedChallenge.substring(0, encryptedChallenge.length() - 1);

            // divide code with 2^27
            int q1 = (int) (Long.parseLong(encryptedNumber) / modulus);

            // A quotient outside the table aborts into the catch block's SHA-1 fallback, as does
            // any parse or cipher failure.
            if (q1 < 0 || q1 > lookupTable.length) {
                throw new Exception("Integrity of the message violated!");
            }
            //find remainder code
            String r2 = padLeft(String.valueOf(Long.parseLong(encryptedNumber) - (modulus * q1)), 8);

            //find hidden data
            int d1 = lookupTable[q1][1];
            int e1 = lookupTable[q1][0];
            // With d1 in 0..2 and lastDigit in 0..9, md lies in 0..29, the range of a residue
            // modulo 30. In the example above, row {0, 2} gives md = 25.
            int md = d1 * 10 + lastDigit;

            byte[] authMask = counterBytes.clone();

            // search for eligible value
            int offset = -20;
            // Tries counter-20 through counter+8, 29 candidates, and keeps the first whose value
            // modulo 30 equals md. For counter 100 and md 25, 85 matches at offset -15. If nothing
            // matches, authMask stays a full copy of the counter.
            while (offset < 9) {
                long pusedoCounter = DataUtils.bytesToLong(authMask) + offset;
                int mdpsd = (int) (pusedoCounter % 30L);
                if (mdpsd == md) {
                    DataUtils.clearBytes(authMask);
                    // After a match, authMask shrinks to four bytes holding the pseudo counter.
                    authMask = toFourBytes(pusedoCounter, 4);
                    break;
                }
                offset++;
            }
            byte[] maskCounter = counterBytes.clone();
            // Right-aligns authMask into an array of the counter's length, zeroing the leading
            // bytes. For an eight-byte counter, bytes 0-3 become zero and bytes 4-7 hold the
            // pseudo counter.
            if (authMask.length < maskCounter.length) {
                int countToFill = 0;
                for (int e = 0; e < maskCounter.length; e++) {
                    if (e < maskCounter.length - authMask.length)
                        maskCounter[e] = 0;
                    else {
                        maskCounter[e] = authMask[countToFill];
                        countToFill++;
                    }
                }
            } else {
                System.arraycopy(authMask, 0, maskCounter, 0, maskCounter.length);
            }
            DataUtils.clearBytes(authMask);


            //get challenge part
            byte[] challengeAsBytes = toFourBytes(Long.parseLong(e1 + r2), 4);

            // The AES output of a padded byte 1 under the caller's key serves as the key that
            // encrypts the counter block.
            byte[] OCRA_BYTE = encryptSeed((byte) 1, key);

            byte[] keyEnc;
            // The counter block must be 16 bytes, one AES block, so shorter counters are padded
            // first.
            if (maskCounter.length == 16)
                keyEnc = maskCounter.clone();
            else
                keyEnc = DataUtils.padBytes(maskCounter, 16);

            byte[] mask = aesEncrypt(OCRA_BYTE, keyEnc);

            DataUtils.clearBytes(OCRA_BYTE);
            DataUtils.clearBytes(keyEnc);


            // Keeping only the low three bits of byte 0 keeps the four-byte mask below 2^27, the
            // remainder's range, when read big-endian.
            byte[] firstByteSwapped = maskFirstByte(mask);
            DataUtils.clearBytes(mask);


            // XOR with the same mask that produced the challenge number recovers the original
            // digits.
            mask = xorBytes(challengeAsBytes, firstByteSwapped);

            DataUtils.clearBytes(challengeAsBytes);
            DataUtils.clearBytes(firstByteSwapped);

            long number = DataUtils.bytesToLong(mask);
            char[] result = StringConverter.longToChars(number);

            SecretCharBuffer buffer = SecretCharBuffer.fromChars(result);
            DataUtils.clearChars(result);
            DataUtils.clearBytes(mask);


            // More than eight digits counts as a bad challenge and goes to the fallback; fewer are
            // padded with '0' up to eight.
            if (buffer.length() > 8) {
                throw new Exception("Invalid encrypted challenge");
            } else if (buffer.length() < 8) {
                buffer.padTo('0', (8 - buffer.length()));
            }
            return new Pair2<>(buffer, maskCounter);
        } catch (Exception e) {
            // The fallback always yields digits, so callers get a value rather than an exception
            // for malformed input.
            char[] output = sha1Digits(encryptedChallenge.toCharArray());
            return new Pair2<>(SecretCharBuffer.fromChars(output), newCounter);
        }
    }

    /**
     * Variant whose whole input is the number: the quotient must equal a nearby counter's residue
     * modulo 64. Returns null when no candidate matches, and the SHA-1 fallback on exceptions.
     */
    public static SecretCharBuffer decodeChallenge(String encryptedChallenge, byte[] counterBytes, byte[] key, byte OCRA_PREFIX) throws TokenBaseException {
        try {
            long challengeAsNumber = Long.parseLong(encryptedChallenge);
            int factor = (int) (challengeAsNumber / modulus);
            byte[] authMask = null;
            long pusedoCounter = 0;
            int offset = -30;
            // Tries counter-30 through counter+33. For challenge 300000000 (factor 2) and counter
            // 100, 130 matches at offset 30.
            while (offset < 34) {
                pusedoCounter = DataUtils.bytesToLong(counterBytes) + offset;
                int mdpsd = (int) (pusedoCounter % 64L);
                if (mdpsd == factor) {
                    authMask = toFourBytes(pusedoCounter, 4);
                    break;
                }
                offset++;
            }
            // The loop leaves the last tried candidate in pusedoCounter, so this test tells a
            // match from an exhausted search. Among 64 consecutive non-negative candidates every
            // residue 0-63 appears, so a miss comes from a factor outside that range.
            if ((pusedoCounter % 64L) != factor) {
                return null;
            }
            byte[] OCRA_BYTE = encryptSeed((byte) 1, key);
            // Unlike decryptChallenge, the four-byte pseudo counter is padded straight to 16 bytes
            // without first being placed into a counter-length array.
            byte[] keyEnc = DataUtils.padBytes(authMask, 16);
            byte[] mask = aesEncrypt(OCRA_BYTE, keyEnc);
            DataUtils.clearBytes(authMask);
            DataUtils.clearBytes(OCRA_BYTE);
            DataUtils.clearBytes(keyEnc);
            byte[] firstByteSwapped = maskFirstByte(mask);
            DataUtils.clearBytes(mask);
            // The remainder is below 2^27, so four bytes hold it without loss.
            byte[] secondPart = toFourBytes((challengeAsNumber - modulus * factor), 4);
            mask = xorBytes(secondPart, firstByteSwapped);
            DataUtils.clearBytes(secondPart);
            DataUtils.clearBytes(firstByteSwapped);
            long number = DataUtils.bytesToLong(mask);
            char[] result = StringConverter.longToChars(number);

            SecretCharBuffer buffer = SecretCharBuffer.fromChars(result);
            DataUtils.clearChars(result);
            DataUtils.clearBytes(mask);
            if (buffer.length() > 8) {
                throw new Exception("Invalid encrypted challenge");
            } else if (buffer.length() < 8) {
                buffer.padTo('0', (8 - buffer.length()));
            }
            return buffer;
        } catch (Exception e) {
            return SecretCharBuffer.fromChars(sha1Digits(encryptedChallenge.toCharArray()));
        }
    }

    /**
     * Builds the cipher transformation name at run time from a reversed Base64 literal; both AES
     * helpers use it.
     */
    private static String cipherName() {
        StringBuilder builder = new StringBuilder().append("=cmbpRGZhB1bO9iQDV0LTVUQ").reverse();
        return new String(Base64.decode(builder.toString(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The first argument is the key and the second the plaintext.
     */
    private static byte[] aesEncrypt(byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        Cipher encrypter = Cipher.getInstance(cipherName());
        encrypter.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return encrypter.doFinal(data);
    }

    /**
     * Encrypts the single byte padded to 16 bytes. The result becomes an AES key in both decoders,
     * so an invalid key length throws and lands in their fallback.
     */
    private static byte[] encryptSeed(byte OCRA_BYTE, byte[] key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException {
        byte[] raw = new byte[1];
        raw[0] = OCRA_BYTE;
        byte[] paddedSeed = DataUtils.padBytes(raw, 16);
        DataUtils.clearBytes(raw);
        Cipher c = Cipher.getInstance(cipherName());
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] result = c.doFinal(paddedSeed);
        DataUtils.clearBytes(paddedSeed);
        return result;
    }

    /**
     * Left-pads with zeros to exactly eight characters, for example "1234" to "00001234". A
     * nine-character value keeps only its last eight characters.
     */
    private static String padLeft(String value, int i) { // length
        int valueLength = value.length();
        String result = "";
        for (int k = 0; k < 8; k++) {
            if (k < 8 - valueLength)
                result += "0";
            else
                result += value.charAt(k - (8 - valueLength));
        }
        return result;
    }

    /**
     * Copies bytes 4-7 of the eight-byte array from DataUtils.longToBytes, in order, into a
     * four-byte result.
     */
    private static byte[] toFourBytes(long l, int numOfFirstBytes) {
        byte[] extendedBytes = DataUtils.longToBytes(l);
        byte[] shorterBytes = new byte[4];
        int x = 7;
        for (int s = 3; s >= 0; s--) {
            shorterBytes[s] = extendedBytes[x];
            x--;
        }
        DataUtils.clearBytes(extendedBytes);
        return shorterBytes;
    }

    private static byte[] maskFirstByte(byte[] array) {
        byte[] MASK = new byte[4];
        MASK[0] = 0x07; // 00000111

        byte[] result = new byte[4];
        result[0] = (byte) (array[0] & MASK[0]);
        result[1] = array[1];
        result[2] = array[2];
        result[3] = array[3];
        return result;
    }

    /**
     * Both arrays need at least four bytes, and only the first four are combined.
     */
    private static byte[] xorBytes(byte[] value, byte[] mask) {
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            result[i] = (byte) (value[i] ^ mask[i]);
        }
        return result;
    }

    /**
     * Fallback digits: the last eight bytes of the 20-byte SHA-1 digest of the UTF-8 input are
     * read as a long, made non-negative, written in decimal, then cut to the first nine digits or
     * padded to nine.
     */
    private static char[] sha1Digits(char[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(StringConverter.toUtf8Bytes(input));
            byte[] counterBytes = digest.digest();
            byte[] fourBytes;
            if (counterBytes.length < 8) {
                Objects.requireNonNull(counterBytes, "array == null");

                int requiredLength = 8;

                if (requiredLength > counterBytes.length) {
                    throw new IllegalArgumentException("Specified requiredLength was bigger than current array size. Array size was " +
                            counterBytes.length + ", and required length is " + requiredLength);
                }

                fourBytes = new byte[requiredLength];
            } else if (counterBytes.length == 8) {
                fourBytes = counterBytes;
            } else {
                fourBytes = new byte[8];
                System.arraycopy(counterBytes, (counterBytes.length - 8), fourBytes, 0, 8);
            }
            long number = Math.abs(DataUtils.bytesToLong(fourBytes));
            DataUtils.clearBytes(counterBytes);

            char[] result = StringConverter.longToChars(number);
            if (result.length < 9) {
                char[] fill = DataUtils.padChars(result, '0', 9);
                DataUtils.clearChars(result);
                return fill;
            } else if (result.length > 9) {
                char[] shortenedResult = new char[9];
                System.arraycopy(result, 0, shortenedResult, 0, 9);
                DataUtils.clearChars(result);
                return shortenedResult;
            } else {
                return result;
            }
        } catch (NoSuchAlgorithmException e) {
            // Without SHA-1, returns a random value in 100000000..999999998, which is still nine
            // digits.
            long num = new SecureRandom().nextInt(899999999) + 100000000L;
            return StringConverter.longToChars(num);
        }
    }

}
