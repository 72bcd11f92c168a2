package hr.telleza.android.crypto2;

import java.security.Key;

/**
 * One key of a PSKC key package, as PskcConverter reads it and PskcDecryptor completes it: the
 * OTP type and format, the wrapped secret with its encryption algorithm, MAC and IV, the counter
 * and time values, the PIN policy, and (after unwrapping) the secret key.
 */
public final class KeyEntry {

    private OtpType otpType;
    private String keyId;
    private Integer counter;
    private KeyPolicy secretKey;
    private KeyUsage keyUsage;
    private String stringValue;
    private PinPolicy pinPolicy;
    private EncryptionAlgorithm encryptionAlgorithm;
    private byte[] encryptedSecret;
    private byte[] iv;
    private Long secretIv;
    private Long maxLength;
    private Long minLength;
    private Key secret;
    private byte[] macValue;

    public OtpType getOtpType() { return otpType; }
    public void setOtpType(OtpType otpType) { this.otpType = otpType; }

    /** The OTP type's label, as characters. */
    public char[] getAlgorithm() {
        return otpType == null ? new char[0] : otpType.getLabel().toCharArray();
    }

    public String getKeyId() { return keyId; }
    public void setKeyId(String keyId) { this.keyId = keyId; }

    /** Number of code digits (the response format length). */
    public Integer getCounter() { return counter; }
    public void setCounter(Integer counter) { this.counter = counter; }

    /** The key's Data element (secret, counter, time values). */
    public KeyPolicy getSecretKey() { return secretKey; }
    public void setSecretKey(KeyPolicy secretKey) { this.secretKey = secretKey; }

    public KeyUsage getKeyUsage() { return keyUsage; }
    public void setKeyUsage(KeyUsage keyUsage) { this.keyUsage = keyUsage; }

    /** The extension value (the application profile name). */
    public String getStringValue() { return stringValue; }
    public void setStringValue(String stringValue) { this.stringValue = stringValue; }

    public PinPolicy getPinPolicy() { return pinPolicy; }
    public void setPinPolicy(PinPolicy pinPolicy) { this.pinPolicy = pinPolicy; }

    public EncryptionAlgorithm getEncryptionAlgorithm() { return encryptionAlgorithm; }
    public void setEncryptionAlgorithm(EncryptionAlgorithm encryptionAlgorithm) { this.encryptionAlgorithm = encryptionAlgorithm; }

    public byte[] getEncryptedSecret() { return encryptedSecret; }
    public void setEncryptedSecret(byte[] encryptedSecret) { this.encryptedSecret = encryptedSecret; }

    /** The MAC of the encrypted secret (ValueMAC). */
    public byte[] getIv() { return iv; }
    public void setIv(byte[] iv) { this.iv = iv; }

    /** The counter (moving factor). */
    public Long getSecretIv() { return secretIv; }
    public void setSecretIv(Long secretIv) { this.secretIv = secretIv; }

    /** The Time value. */
    public Long getMaxLength() { return maxLength; }
    public void setMaxLength(Long maxLength) { this.maxLength = maxLength; }

    /** The TimeInterval value (time step). */
    public Long getMinLength() { return minLength; }
    public void setMinLength(Long minLength) { this.minLength = minLength; }

    /** The unwrapped secret key, or null before PskcDecryptor sets it. */
    public Key getKey() { return secret; }
    public void setSecret(Key secret) { this.secret = secret; }

    public byte[] getMacValue() { return macValue; }
    public void setMacValue(byte[] macValue) { this.macValue = macValue; }
}
