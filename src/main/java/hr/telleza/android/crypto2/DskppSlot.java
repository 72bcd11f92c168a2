package hr.telleza.android.crypto2;

/**
 * Simple holder class, used as an output to slot processing that contains generated secret.
 */
public class DskppSlot {
    /**
     * Slot id value.
     */
    private String slotId;

    /**
     * Application profile name.
     */
    private String applicationProfileName;

    /**
     * Key usage type
     */
    private KeyUsage keyUsage;

    /**
     * Supported authentication algorithm type.
     */
    private OtpType authenticationAlgorithm;

    /**
     * Extracted secret used for OTP calculation.
     */
    private byte[] secret;

    /**
     * Requested time extracted from slot xml.
     */
    private Long time;

    /**
     * Requested time interval size.
     */
    private Long timeInterval;

    /**
     * Requested moving factor.
     */
    private Long movingFactor;

    /**
     * Requested number of code digits.
     */
    private Integer codeDigits;

    /**
     * OCRA suite string from the slot; null until set.
     */
    private String ocraSuite;

    /**
     * Pin policy holder. see {@link PinPolicy}
     */
    private PinPolicy pinPolicy;

    /**
     * Authentication algorithm getter
     */
    public final OtpType getAuthenticationAlgorithm() {
        // May be null until set; KeyLengths.getKeyLength throws NullPointerException when it
        // switches over a null type.
        return authenticationAlgorithm;
    }

    /**
     * Time setter
     */
    public final void setTime(Long time) {
        // The numeric fields are boxed, so null means the slot did not specify the value.
        this.time = time;
    }

    /**
     * Moving factor getter
     */
    public final Long getMovingFactor() {
        return movingFactor;
    }

    /**
     * Authentication algorithm setter
     */
    public final void setAuthenticationAlgorithm(OtpType authenticationAlgorithm) {
        this.authenticationAlgorithm = authenticationAlgorithm;
    }

    /**
     * Application profile name setter.
     */
    public final void setApplicationProfileName(String applicationProfileName) {
        this.applicationProfileName = applicationProfileName;
    }

    /**
     * Setter for time interval
     */
    public final void setTimeInterval(Long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * Setter for keyUsage
     */
    public final void setKeyUsage(KeyUsage keyUsage) {
        this.keyUsage = keyUsage;
    }

    /**
     * Secret getter
     */
    public final byte[] getSecret() {
        // Returns the stored array itself, not a copy; changes made by the caller are visible
        // through this slot.
        return secret;
    }

    /**
     * Slot id setter.
     */
    public final void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * PinPolicy setter
     */
    public final void setPinPolicy(PinPolicy pinPolicy) {
        this.pinPolicy = pinPolicy;
    }

    /**
     * Code digits setter.
     */
    public final void setCodeDigits(Integer codeDigits) {
        // Null stays null here; unboxing it on the caller's side would throw NullPointerException.
        this.codeDigits = codeDigits;
    }

    /**
     * Moving factor setter.
     */
    public final void setMovingFactor(Long movingFactor) {
        this.movingFactor = movingFactor;
    }

    /**
     * Setter for ocraSuite
     */
    public final void setOcraSuite(String ocraSuite) {
        this.ocraSuite = ocraSuite;
    }

    /**
     * Setter for secret.
     */
    public final void setSecret(byte[] secret) {
        // Keeps the caller's array reference, so later changes to that array also change this
        // slot's secret.
        this.secret = secret;
    }

    /**
     * Code digits getter.
     */
    public final Integer getCodeDigits() {
        return codeDigits;
    }

    /**
     * OCRA suite getter
     */
    public final String getOcraSuite() {
        return ocraSuite;
    }

    /**
     * TimeInterval getter.
     */
    public final Long getTimeInterval() {
        return timeInterval;
    }

    /**
     * Application profile name getter.
     */
    public final String getApplicationProfileName() {
        return applicationProfileName;
    }

    /**
     * Key usage getter
     */
    public final KeyUsage getKeyUsage() {
        return keyUsage;
    }

    /**
     * slotId, time and pinPolicy have no getters, so this method is the only place in this class
     * that reads them.
     */
    @Override
    public String toString() {
        return "DskppSlot{" +
                "slotId='" + slotId + '\'' +
                ", applicationProfileName='" + applicationProfileName + '\'' +
                ", keyUsage=" + keyUsage +
                ", authenticationAlgorithm=" + authenticationAlgorithm +
                ", secret=" + (secret == null ? "null" : "[" + secret.length + " bytes]") +
                ", time=" + time +
                ", timeInterval=" + timeInterval +
                ", movingFactor=" + movingFactor +
                ", codeDigits=" + codeDigits +
                ", ocraSuite='" + ocraSuite + '\'' +
                ", PINPolicy=" + pinPolicy +
                '}';
    }
}
