package hr.telleza.android.crypto2;

/**
 * What PskcConverter takes from a server message for PskcDecryptor: the key derivation settings,
 * the MAC key parts, the key entries and the authentication MAC.
 */
public final class PskcParts {

    private final DerivationSettings derivationSettings;
    private final KeyRecordParts keyRecordParts;
    private ProcessKeyProvResponse response;
    private final MacInfo macInfo;

    public PskcParts(DerivationSettings derivationSettings, KeyRecordParts keyRecordParts,
                     ProcessKeyProvResponse response, MacInfo macInfo) {
        this.derivationSettings = derivationSettings;
        this.keyRecordParts = keyRecordParts;
        this.response = response;
        this.macInfo = macInfo;
    }

    public DerivationSettings getDerivationSettings() {
        return derivationSettings;
    }

    public KeyRecordParts getKeyRecordParts() {
        return keyRecordParts;
    }

    public ProcessKeyProvResponse getResponse() {
        return response;
    }

    public void setResponse(ProcessKeyProvResponse response) {
        this.response = response;
    }

    public MacInfo getMacInfo() {
        return macInfo;
    }
}
