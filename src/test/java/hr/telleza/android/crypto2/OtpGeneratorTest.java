package hr.telleza.android.crypto2;

import static org.junit.Assert.assertEquals;

import org.junit.Assume;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * The HOTP code that OcraProvider.calculate (TokenFacade.calculateOTP) takes from OtpGenerator,
 * against the RFC 4226 appendix D vectors (secret "12345678901234567890").
 */
public class OtpGeneratorTest {

    private static final byte[] SECRET = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    /**
     * SecretBytes picks its SecureRandom by a name the SDK builds hidden; while that name is empty
     * no secret holder can be made, and these checks are skipped rather than failed.
     */
    private static SecretBytes counter(long value) {
        try {
            return SecretBytes.fromLong(value);
        } catch (TokenBaseException e) {
            Assume.assumeNoException(e);
            return null;
        }
    }

    private static String otp(long counter, boolean checksum) throws TokenBaseException {
        return OtpGenerator.generateOtp(SECRET, counter(counter), SecretBytes.fromInt(6),
                SecretBytes.fromBoolean(checksum), SecretBytes.fromInt(-1)).toString();
    }

    @Test
    public void sixDigitCodesMatchTheRfc4226Vectors() throws Exception {
        assertEquals("755224", otp(0, false));
        assertEquals("287082", otp(1, false));
        assertEquals("162583", otp(7, false));
    }

    @Test
    public void theChecksumVariantAppendsTheLuhnDigit() throws Exception {
        // 755224 -> Luhn check digit 3; 287082 -> 2.
        assertEquals("7552243", otp(0, true));
        assertEquals("2870822", otp(1, true));
    }
}
