package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretBytes;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SecureDecimal;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

public final class OtpGenerator {

    private static final int[] powersOfTen = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
    private static final int[] luhnDoubling = new int[]{0, 2, 4, 6, 8, 1, 3, 5, 7, 9};


    /**
     * Generates OTP
     * @param input seed to be used in OTP generation
     * @param counter counter value to be used in OTP generation
     * @param digitCount number of OTP digits
     * @param useChecksum specifies if checksum is to be used as last digit of OTP
     * @param offset can override dynamic offset. A negative value never overrides and means that dynamic offset will be used. [0-15] will cause those numbers to be used as dynamic offset
     * @return the generated OTP
     */
    public static SecretCharBuffer generateOtp(byte[] input, SecretBytes counter, SecretBytes digitCount, SecretBytes useChecksum, SecretBytes offset) throws RuntimeException, TokenBaseException {

        boolean addChecksum = useChecksum.toBoolean();
        int maxLength = digitCount.toInt();
        int outputLength = (useChecksum.toBoolean() ? (digitCount.toInt() + 1) : (digitCount.toInt()));

        byte[] output = OcraCalculator.hmac("HmacSHA1", input, counter.decryptWith(IdentityCipher.getInstance(),null));

        // get dynamic offset
        int dynamicOffset = output[output.length - 1] & 0xf;

        int offsetValue = offset.toInt();
        if(offsetValue >= 0 && offsetValue < output.length-4){ // if value is between 0 and (length-4) dynamic offset can be overriden by given number
            dynamicOffset = offsetValue;
        }

        // 0x7f - clears the most significant bit
        int part1 = (int) (output[dynamicOffset++]);
        int part2 = (int) (output[dynamicOffset++]);
        int part3 = (int) (output[dynamicOffset++]);
        int part4 = (int) (output[dynamicOffset]);

        int binary = ((part1 & 0x7f) << 24)
                | ((part2 & 0xff) << 16)
                | ((part3 & 0xff) << 8) | (part4 & 0xff);
        int p = binary % powersOfTen[digitCount.toInt()];


        // Luhn checksum digit
        if(useChecksum.toBoolean()) {
            int num = p * 10;
            long tmpCode = p;
            int len = digitCount.toInt();
            boolean multiplyByTwo = true;
            int sum = 0;
            while(len-- > 0) {
                int digit = (int) (tmpCode % 10);
                tmpCode /= 10;
                if (multiplyByTwo) digit = luhnDoubling[digit];
                sum += digit;
                multiplyByTwo = !multiplyByTwo;
            }
            int d = sum % 10;
            d = d > 0 ? (10 - d) : d;
            p = num + d;
        }
        SecureDecimal result = SecureDecimal.fromInt(p);

        // prepend with zeros if necessary
        return (result.size() < outputLength ? result.pad('0', outputLength - result.size()) : result).getBuffer();
    }

}
