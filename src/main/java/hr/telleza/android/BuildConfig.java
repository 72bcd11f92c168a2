package hr.telleza.android;

/**
 * Build facts the code reads (Gradle generates this class; this build has none to generate it).
 */
public final class BuildConfig {
    /** Off: release behaviour, no debug logging of protocol values. */
    public static final boolean DEBUG = false;

    private BuildConfig() {
    }
}
