package hr.telleza.android.crypto2;

/**
 * The DSKPP authentication MAC of a server response: its algorithm, the value the server sent,
 * and the MAC key PskcDecryptor derives to check it.
 */
public final class MacInfo {

    private final DigestAlgorithm algorithm;
    private final byte[] macValue;
    private byte[] key;

    public MacInfo(DigestAlgorithm algorithm, byte[] macValue) {
        this.algorithm = algorithm;
        this.macValue = macValue;
    }

    public DigestAlgorithm getAlgorithm() {
        return algorithm;
    }

    public byte[] getMacValue() {
        return macValue;
    }

    public void setMac(byte[] key) {
        this.key = key;
    }

    public byte[] getKey() {
        return key;
    }
}
