package hr.telleza.android.crypto2;

/**
 * The lengths are fixed defaults with no setters, so every instance reports the same values.
 */
public final class KeyLengths {
    private int HOTPLength = 20;
    private int PinLength = 4;
    private int DefaultLength = 20;
    private int OCRALength = 20;
    private int OCR_1Length = 20;
    private int MaxSecretLength = 32;
    private int DFELength = 16;

    /**
     * 32 is not returned by getKeyLength for any type.
     */
    public final int getMaxSecretLength() {
        return this.MaxSecretLength;
    }

    /**
     * Computes key length of OTP, based on provided OTP type.
     *
     * @param otpType    OTP type used to compute key length.
     * @return          Length of OTP key (slot secret).
     */
    public final int getKeyLength(OtpType otpType) {
        // A null otpType throws NullPointerException from the switch. Types not listed fall back
        // to DefaultLength, which is 20.
        switch (otpType) {
            case HOTP:
                return HOTPLength;
            case OCRA:

                return this.OCRALength;
            case OCRA_1:
                return OCR_1Length;
            case DFE:
                return DFELength;
            case PIN:
                return PinLength;
            default:
                return DefaultLength;
        }
    }
}
