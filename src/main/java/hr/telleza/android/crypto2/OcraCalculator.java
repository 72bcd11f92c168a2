/*
 * Computes OCRA-style numeric responses from a suite string, a key and optional counter, challenge
 * and time. The lowercased suite is split at its colons into algorithm, HMAC/digits and question
 * parts, and the first two must match reference fragments built at class load. The question part
 * decides which fields enter the HMAC message: the original suite bytes and one zero byte, an
 * eight-byte decimal-packed counter, a 128-byte challenge area, zero-filled password and session
 * areas, and an eight-byte big-endian time. The HMAC result is dynamically truncated and reduced
 * to the suite's digit count.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureDecimal;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * OCRA calculation with case insensitive string operations for ocra suites
 * (using {@link SecretCharBuffer#toLowerCase()})
 */
public final class OcraCalculator {
    // power of tens
    private static final int[] powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};

    /**
     * Reference suite fragments compared against the lowercased suite parts; each accepted HMAC
     * fragment maps to one Mac algorithm name.
     */
    private static final SecretCharBuffer ocraAlgorithm = CodeGenerator.create().variantAb().variantL().variantG2().variantI().variantAn().variantAq().generateOrNull();
    private static final SecretCharBuffer hmacSha1Suite = CodeGenerator.create().variantH().variantHx().variantI().variantAq().generateOrNull();
    private static final SecretCharBuffer hmacSha256Suite = CodeGenerator.create().variantH().variantHx().variantI().variantAm().variantN().variantZx().generateOrNull();
    private static final SecretCharBuffer hmacSha512Suite = CodeGenerator.create().variantH().variantHx().variantI().variantN().variantAq().variantAm().generateOrNull();

    /**
     * Fragments returned by questionSuite, one for each question format letter n, a and h.
     */
    private static final SecretCharBuffer alphanumericQuestion = CodeGenerator.create().variantAo().variantD().variantP().variantHx().variantI().variantE().variantJx().variantAj().variantAf().variantG2().variantAk().variantL().generateOrNull();
    private static final SecretCharBuffer numericQuestion = CodeGenerator.create().variantU().variantJx().variantAj().variantAf().variantG2().variantAk().variantL().generateOrNull();
    private static final SecretCharBuffer hexQuestion = CodeGenerator.create().variantTx().variantAf().variantKx().variantI().variantAg().variantAf().variantL().variantAk().variantAj().variantI().variantD().generateOrNull();

    /**
     * Reads the letter right after the first 'q' in the text after the last colon. For example,
     * "qa10" returns alphanumericQuestion, and an unknown letter throws.
     */
    public static SecretCharBuffer questionSuite(SecretCharBuffer ocraSuite) throws TokenBaseException {
        ocraSuite = ocraSuite.toLowerCase();
        SecretCharBuffer question = ocraSuite.substring(ocraSuite.lastIndexOf(':') + 1, ocraSuite.length());
        char formatChar = question.charAt(question.indexOf('q', 0) + 1);
        switch (formatChar) {
            case 'n':
                return numericQuestion;
            case 'a':
                return alphanumericQuestion;
            case 'h':
                return hexQuestion;
            default:
                throw new RuntimeException("Invalid question format in OCRA suite");
        }
    }

    public static SecretCharBuffer computeOcra(SecretCharBuffer ocraSuite, byte[] key, SecretBytes counter, SecretCharBuffer encryptedChallenge, byte[] keyToEncryptionKey, String accountSerial, Long noSecureTime, boolean isCloneDefence) throws RuntimeException, TokenBaseException {

        SecretCharBuffer lowerCaseSuite = ocraSuite.toLowerCase();
        // The original suite length sizes the suite field of the message.
        int challengeToDecryptLength = ocraSuite.length();
        // For a suite "x:y-z-6:qn08", the parts become "x", "y-z-6" and "qn08", and the digit
        // count is 6.
        SecretCharBuffer algorithmSuite = lowerCaseSuite.substring(0, lowerCaseSuite.indexOfLower(':', 0));
        SecretCharBuffer key_hash_truncatedDigitsSuite = lowerCaseSuite.substring(algorithmSuite.length() + 1, lowerCaseSuite.indexOfLower(':', algorithmSuite.length() + 1));
        SecretCharBuffer questionSuite = lowerCaseSuite.substring(lowerCaseSuite.lastIndexOfLower(':') + 1, lowerCaseSuite.length());

        // check suites supported by this library
        if (!algorithmSuite.contentEquals(ocraAlgorithm)) {
            throw new RuntimeException("OCRA algorithm not supported");
        }
        String hmacSha;
        if (key_hash_truncatedDigitsSuite.contentEquals(hmacSha1Suite)) {
            hmacSha = "HmacSHA1";
        } else if (key_hash_truncatedDigitsSuite.contentEquals(hmacSha256Suite)) {
            hmacSha = "HmacSHA256";
        } else if (key_hash_truncatedDigitsSuite.contentEquals(hmacSha512Suite)) {
            hmacSha = "HmacSHA512";
        } else {
            throw new RuntimeException("HMAC function in OCRA suite not supported");
        }
        // The digits after the last '-' must be 0 to 8, because the value indexes powersOfTen.
        int truncationLength = new SecureDecimal(key_hash_truncatedDigitsSuite.substring(key_hash_truncatedDigitsSuite.lastIndexOfLower('-') + 1, key_hash_truncatedDigitsSuite.length())).toInt();

        // prepare data
        int challengeLength = 0;
        int counterLength = 0;
        int questionLength = 0;
        int passwordLength = 0;
        int sessionLength = 0;
        int timeLength = 0;

        // read counter
        if (questionSuite.indexOfLower('c', 0) != -1) {
            // Each field is enabled by its letter appearing anywhere in the question part.
            counterLength = 8; // counter format C
        }

        // read challenge
        if (questionSuite.indexOfLower('q', 0) != -1) {
            // The challenge area is always 128 bytes, whatever length the suite declares, and
            // validation throws before anything is written.
            int tempQuestionLength = 128;
            validateChallenge(questionSuite, encryptedChallenge);
            questionLength = tempQuestionLength;
            challengeLength = tempQuestionLength;
        }

        // read password hash
        if (questionSuite.indexOfLower('p', 0) != -1) {
            passwordLength = 20;
        }

        // read session data
        int sessionIndex = questionSuite.indexOfLower('s', 0);
        // Skips each 's' not preceded by '-' so that only an "-s" session marker enables the
        // field. For example, in "qn08-s064" the 's' at index 5 qualifies.
        while (sessionIndex > 0 && questionSuite.charAt(sessionIndex - 1) != '-') {
            sessionIndex = questionSuite.indexOfLower('s', sessionIndex + 1);
        }
        if (sessionIndex != -1) {
            sessionLength = 64;
        }

        // read timestamp
        if (questionSuite.indexOfLower('t', 0) != -1) {
            timeLength = 8; // 8 bytes long timestamp
        }

        // execute HMAC function
        byte[] message = new byte[challengeToDecryptLength + counterLength + challengeLength + passwordLength + sessionLength + timeLength + 1];
        int carretPosition = 0;

        // write suite to message
        byte[] suiteBytes = ocraSuite.getStorage().decryptWith(IdentityCipher.getInstance(), null);
        System.arraycopy(suiteBytes, 0, message, carretPosition, suiteBytes.length);
        // Skipping one past the suite leaves the zero separator byte between suite and counter.
        carretPosition = challengeToDecryptLength + 1;

        // write counter to message
        if (counterLength > 0) {
            // A null or empty counter leaves its eight bytes zero, while the position still
            // advances by counterLength.
            if (counter != null) {
                if (counter.length() > 0) {
                    byte[] counterBytes = counterToBytes(counter);
                    for (int i = 0; i < 8; i++) {
                        message[carretPosition + i] = counterBytes[i];
                    }
                }
            }
        }
        carretPosition += counterLength;

        // write challenge to message
        if (questionLength > 0) {
            // Challenge characters fill the area from its start; the unused rest of the 128 bytes
            // stays zero.
            byte[] challengeBytes = encryptedChallenge.getStorage().decryptWith(IdentityCipher.getInstance(), null);
            for (int i = 0; i < questionLength; i++) {
                if (i < challengeBytes.length) {
                    message[carretPosition + i] = challengeBytes[i];
                } else {
                    break;
                }
            }
        }

        // password and session fields stay zero-filled
        carretPosition += challengeLength + passwordLength + sessionLength;

        // write time to message
        if (timeLength > 0 && noSecureTime != null) {
            long time = noSecureTime;
            byte[] tmBytes = new byte[8];
            for (int i = 7; i >= 0; i--) {
                tmBytes[i] = (byte) (time & 0xFF);
                time >>>= 8;
            }
            for (int i = 0; i < 8; i++) {
                message[carretPosition + i] = tmBytes[i];
            }
        }

        byte[] output = hmac(hmacSha, key, message);

        // The low nibble of the last HMAC byte picks offset 0-15. Masking the first of the four
        // bytes with 0x7f makes the 31-bit result non-negative.
        int offset = output[output.length - 1] & 0xf;
        int part1 = (int) (output[offset++] );
        int part2 = (int) (output[offset++]);
        int part3 = (int) (output[offset++]);
        int part4 = (int) (output[offset]);
        int binary = ((part1 & 0x7f) << 24)
                | ((part2 & 0xff) << 16)
                | ((part3 & 0xff) << 8) | (part4 & 0xff);
        // For example, binary 1234567890 with six digits gives 567890.
        int modulo = (binary) % powersOfTen[truncationLength];
        SecureDecimal result = SecureDecimal.fromInt(modulo);

        // prepend with zeros if necessary
        return (result.size() < truncationLength ? result.pad('0', truncationLength - result.size()) : result).getBuffer();
    }

    /**
     * Checks that the challenge is non-empty, that the two digits after the format letter give a
     * declared size of 4 to 64, and that every character fits the format.
     */
    private static void validateChallenge(SecretCharBuffer formatSuffix, SecretCharBuffer challenge) throws RuntimeException, TokenBaseException {
        if (challenge == null || challenge.length() == 0) {
            throw new IllegalArgumentException("Invalid challenge");
        }

        int challengeMinimumSize = 4;
        int challengeMaximumSize = 64;

        formatSuffix = formatSuffix.toLowerCase();

        // legal character set rules
        int index = formatSuffix.indexOfLower('q', 0);
        if (index != -1) {

            // read challenge length
            int challengeSize = new SecureDecimal(formatSuffix.substring(index + 2, index + 4)).toInt();


            // allowed challenge size range
            if (challengeSize < challengeMinimumSize || challengeSize > challengeMaximumSize) {
                throw new RuntimeException("Invalid question length in OCRA suite");
            }

            // For "qa10", the size comes from "10" and the format letter is 'a'.
            char challengeFormat = formatSuffix.charAt(index + 1);
            switch (challengeFormat) {
                case 'n':
                    for (int i = 0; i < challenge.length(); i++) {
                        char charAt = challenge.charAt(i);
                        if (charAt < '0' || charAt > '9') {
                            throw new IllegalArgumentException("Invalid challenge format (numeric expected)");
                        }
                    }
                    break;
                case 'a':
                    for (int i = 0; i < challenge.length(); i++) {
                        // Lowercasing lets uppercase letters pass in the alphanumeric and hex
                        // cases.
                        char charAt = Character.toLowerCase(challenge.charAt(i));
                        if (charAt < '0' || charAt > '9') {
                            if (charAt < 'a' || charAt > 'z') {
                                throw new IllegalArgumentException("Invalid challenge format (alphanumeric expected)");
                            }
                        }
                    }
                    break;
                case 'h':
                    for (int i = 0; i < challenge.length(); i++) {
                        char charAt = Character.toLowerCase(challenge.charAt(i));
                        if (charAt < '0' || charAt > '9') {
                            if (charAt < 'a' || charAt > 'f') {
                                throw new IllegalArgumentException("Invalid challenge format (hexadecimal expected)");
                            }
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Invalid question format in OCRA suite");
            }
        }
    }

    // counter (long) to sequence of bytes
    private static byte[] counterToBytes(SecretBytes counter) throws TokenBaseException {
        // Packs the counter's 16 lowest decimal digits two per byte, one digit per nibble, most
        // significant first. For example, 1234 gives bytes 0-5 zero, byte 6 0x12 and byte 7 0x34.
        long intCounter = counter.toLong();
        byte[] counterBytes = new byte[8];
        int carretPosition = 15;
        while (carretPosition >= 0) {
            byte remainder = (byte) (intCounter % 10);

            // Even nibble positions are the high halves of their bytes, so their digit is shifted
            // up four bits.
            if (carretPosition % 2 == 0) {
                remainder <<= 4;
            }

            counterBytes[carretPosition / 2] += remainder; // for even positions, shift (<<=) by four (one nibble)
            intCounter /= 10;
            carretPosition--;
        }
        return counterBytes;
    }

    // general use
    public static byte[] hmac(String algorithm, byte[] key, byte[] data) throws RuntimeException {
        try {
            Mac hmacFunction = Mac.getInstance(algorithm);
            hmacFunction.init(new SecretKeySpec(key, "RAW"));
            return hmacFunction.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
