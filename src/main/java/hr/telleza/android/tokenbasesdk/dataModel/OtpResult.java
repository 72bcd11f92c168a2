package hr.telleza.android.tokenbasesdk.dataModel;

/**
 * Describes a signature slot: its OCRA question suite and the maximum challenge length.
 */
public final class OtpResult {

    private final SecretCharBuffer suite;
    private final int challengeLength;

    public OtpResult(SecretCharBuffer suite, int challengeLength) {
        this.suite = suite;
        this.challengeLength = challengeLength;
    }

    public SecretCharBuffer getSuite() {
        return suite;
    }

    public int getChallengeLength() {
        return challengeLength;
    }
}
