package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.Pair2;
import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * OATH OTPs for TimeOtpGenerator (HOTP, RFC 4226, and TOTP, RFC 6238, which is HOTP over the
 * time-step count). The HMAC and truncation are OtpGenerator's: HMAC-SHA1 of the seed over the
 * 8-byte moving factor, dynamic truncation, no checksum digit.
 */
public final class OtpCrypto {

    private OtpCrypto() {
    }

    /**
     * @param digits  the number of OTP digits, as a decimal string (1 to 8)
     * @param counter the 8-byte big-endian moving factor (counter or time-step count)
     * @param seed    the token's secret
     * @param variant the OATH variant; only 1 (HMAC-SHA1, as OtpGenerator computes) exists
     */
    public static SecretCharBuffer generateOtp(String digits, byte[] counter, byte[] seed, byte variant) throws TokenBaseException {
        if (variant != 1) {
            throw new IllegalArgumentException("Unsupported OTP variant " + variant);
        }
        return OtpGenerator.generateOtp(seed, new SecretBytes(counter),
                SecretBytes.fromInt(Integer.parseInt(digits.trim())),
                SecretBytes.fromBoolean(false), SecretBytes.fromInt(-1));
    }

    /**
     * Counter-based OTP (HOTP): the OTP for the given counter, and the counter it was computed
     * with, from which the caller stores the next one.
     */
    public static Pair2<SecretCharBuffer, byte[]> generateCounterOtp(String digits, byte[] counter, byte[] seed, byte variant) throws TokenBaseException {
        return new Pair2<>(generateOtp(digits, counter, seed, variant), counter.clone());
    }
}
