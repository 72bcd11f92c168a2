package hr.telleza.android.crypto2;

/**
 * PBKDF2 settings of a PSKC key container (salt, iteration count, key length in bytes).
 */
public final class DerivationSettings {

    private final byte[] salt;
    private final int iterationCount;
    private final int keyLength;

    public DerivationSettings(byte[] salt, int iterationCount, int keyLength) {
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
    }

    public byte[] getSalt() {
        return salt;
    }

    public int getIterationCount() {
        return iterationCount;
    }

    public int getKeyLength() {
        return keyLength;
    }
}
