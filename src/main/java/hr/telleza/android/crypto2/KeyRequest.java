/*
 * Holds the settings and key material of one key request in plain fields, each set and read
 * through its own accessor with no checks or conversions. Only algorithmProfile and keyName start
 * with non-null values, and neither has a setter. All other fields start as null, or 0 for
 * iterations, until a setter runs. The class keeps each value exactly as given.
 */
package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

public final class KeyRequest {
    private String algorithmProfile;
    private HashAlgorithm hashAlgorithm;
    private HashAlgorithm macAlgorithm;
    private byte[] payload;
    /**
     * There is no setter, so every instance reports this same name from getKeyName.
     */
    private String keyName = "telleza.keyName.ACPassword";
    /**
     * Stays 0 unless setIterations is called; no range is checked, so zero or negative counts are
     * kept as given.
     */
    private int iterations = 0;
    private EncryptionAlgorithm encryptionAlgorithm = null;
    /**
     * Stored by reference; nothing in this class copies, clears or releases the secret buffer.
     */
    private SecretCharBuffer secret = null;
    private byte[] encryptedKey = null;
    private byte[] wrappedKey = null;
    private PassPhraseWrap passPhraseWrap = null;
    private KeyContainerFormat keyContainerFormat = null;

    /**
     * This is the only assignment of algorithmProfile, so getAlgorithmProfile always returns this
     * profile string.
     */
    public KeyRequest() {
        String str = "telleza.algorithmProfile.any";
        this.algorithmProfile = str;
    }

    public final String getKeyName() {
        return this.keyName;
    }

    public final void setMacAlgorithm(HashAlgorithm alg) {
        this.macAlgorithm = alg;
    }

    public final String getAlgorithmProfile() {
        return this.algorithmProfile;
    }

    public final void setIterations(int iterations) {
        this.iterations = iterations;
    }

    /**
     * Byte arrays passed here, to setWrappedKey and to setPayload are kept by reference, so later
     * changes to the caller's array show through the matching getter.
     */
    public final void setEncryptedKey(byte[] enc) {
        this.encryptedKey = enc;
    }

    public final void setWrappedKey(byte[] wrapped) {
        this.wrappedKey = wrapped;
    }

    public final void setSecret(SecretCharBuffer secretCharBuffer) {
        this.secret = secretCharBuffer;
    }

    public final byte[] getPayload() {
        return this.payload;
    }

    public final void setHashAlgorithm(HashAlgorithm alg) {
        this.hashAlgorithm = alg;
    }

    public final void setEncryptionAlgorithm(EncryptionAlgorithm alg) {
        this.encryptionAlgorithm = alg;
    }

    public final void setKeyContainerFormat(KeyContainerFormat format) {
        this.keyContainerFormat = format;
    }

    public final void setPassPhraseWrap(PassPhraseWrap passPhraseWrap) {
        this.passPhraseWrap = passPhraseWrap;
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public final HashAlgorithm getHashAlgorithm() {
        return this.hashAlgorithm;
    }

    public final HashAlgorithm getMacAlgorithm() {
        return this.macAlgorithm;
    }

    public final EncryptionAlgorithm getEncryptionAlgorithm() {
        return this.encryptionAlgorithm;
    }

    public final SecretCharBuffer getSecret() {
        return this.secret;
    }

    public final byte[] getEncryptedKey() {
        return this.encryptedKey;
    }

    public final byte[] getWrappedKey() {
        return this.wrappedKey;
    }

    public final int getIterations() {
        return this.iterations;
    }

    public final PassPhraseWrap getPassPhraseWrap() {
        return this.passPhraseWrap;
    }

    public final KeyContainerFormat getKeyContainerFormat() {
        return this.keyContainerFormat;
    }
}
