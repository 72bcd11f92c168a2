package hr.telleza.android.rasp.portal.detection;

/**
 * Held by TrustedHttpClient as its "transport", which nothing reads; nothing in its callers says
 * what it does, so this is the minimal form they need.
 */
public final class DummyTokenProvider {
}
