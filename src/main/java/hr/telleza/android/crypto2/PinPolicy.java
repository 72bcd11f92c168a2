package hr.telleza.android.crypto2;

/**
 * Holder class, used to extract necessary data from pin policy.
 */
public final class PinPolicy {
    /**
     * Key file id identifier.
     */
    private String pinKeyId;

    /**
     * Pin usage mode.
     */
    private String pinUsageMode;

    /**
     * MaxFailedAttempts value
     */
    private Long maxFailedAttempts;

    /**
     * MaxLength value
     */
    private Long maxLength;

    /**
     * MinLength value
     */
    private Long minLength;

    /**
     * PIN encoding holder.
     */
    private String pinEncoding;

    /**
     * MaxFailedAttempts setter.
     */
    public final void setMaxFailedAttempts(Long maxFailedAttempts) {
        // Values are stored as given, with no range check and no check of minLength against
        // maxLength. Null means the policy did not carry the value.
        this.maxFailedAttempts = maxFailedAttempts;
    }

    /**
     * Setter for MaxLength
     */
    public final void setMaxLength(Long maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Setter for MinLength
     */
    public final void setMinLength(Long minLength) {
        this.minLength = minLength;
    }

    /**
     * Key file identifier setter
     */
    public final void setPinKeyId(String pinKeyId) {
        this.pinKeyId = pinKeyId;
    }

    /**
     * Pin usage mode
     */
    public final void setPinUsageMode(String pinUsageMode) {
        this.pinUsageMode = pinUsageMode;
    }

    /**
     * Setter for pinEncoding
     */
    public final void setPinEncoding(String pinEncoding) {
        this.pinEncoding = pinEncoding;
    }

    /**
     * The class has no getters, so this string is the only way its values are read.
     */
    @Override
    public final String toString() {
        return "PINPolicy{" +
                "pinKeyId='" + pinKeyId + '\'' +
                ", pinUsageMode='" + pinUsageMode + '\'' +
                ", maxFailedAttempts=" + maxFailedAttempts +
                ", maxLength=" + maxLength +
                ", minLength=" + minLength +
                ", pinEncoding='" + pinEncoding + '\'' +
                '}';
    }
}
