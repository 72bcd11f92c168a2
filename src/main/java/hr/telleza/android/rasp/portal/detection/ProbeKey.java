package hr.telleza.android.rasp.portal.detection;

/** A portal access token and its lifetime in seconds; value is the token sent in the headers. */
public final class ProbeKey {
    public final String token;
    public final String value;
    public final long expiresInSeconds;

    public ProbeKey(String token, long expiresInSeconds) {
        this.token = token;
        this.value = token;
        this.expiresInSeconds = expiresInSeconds;
    }
}
