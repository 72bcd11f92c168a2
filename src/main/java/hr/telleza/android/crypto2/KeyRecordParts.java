package hr.telleza.android.crypto2;

import java.security.Key;

/**
 * The MAC key of a PSKC container: its MAC algorithm, the algorithm it is wrapped with, the
 * wrapped bytes, and (after PskcDecryptor unwraps it) the key itself.
 */
public final class KeyRecordParts {

    private final MacAlgorithm macAlgorithm;
    private final EncryptionAlgorithm wrapKey;
    private final byte[] encryptedKey;
    private Key secret;

    public KeyRecordParts(MacAlgorithm macAlgorithm, EncryptionAlgorithm wrapKey, byte[] encryptedKey) {
        this.macAlgorithm = macAlgorithm;
        this.wrapKey = wrapKey;
        this.encryptedKey = encryptedKey;
    }

    public MacAlgorithm getMacAlgorithm() {
        return macAlgorithm;
    }

    public EncryptionAlgorithm getWrapKey() {
        return wrapKey;
    }

    public byte[] getEncryptedKey() {
        return encryptedKey;
    }

    public void setSecret(Key secret) {
        this.secret = secret;
    }

    /** The unwrapped MAC key, or null before PskcDecryptor sets it. */
    public Key getKey() {
        return secret;
    }
}
