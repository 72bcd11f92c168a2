package hr.telleza.android.crypto2;

/**
 * Input of AesKeyDerivation: the password with the container's PBKDF2 settings.
 */
public final class DerivationSpec {

    private final String password;
    private final byte[] salt;
    private final int iterationCount;
    private final int keyLength;

    public DerivationSpec(String password, byte[] salt, int iterationCount, int keyLength) {
        this.password = password;
        this.salt = salt;
        this.iterationCount = iterationCount;
        this.keyLength = keyLength;
    }

    public String getPassword() {
        return password;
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
