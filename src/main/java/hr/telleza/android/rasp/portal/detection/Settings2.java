package hr.telleza.android.rasp.portal.detection;

/** The configuration's local store and its portal source. */
public final class Settings2 {
    public final ConfigurationStore store;
    public final ApiClientContext remoteSource;

    public Settings2(ConfigurationStore store, ApiClientContext remoteSource) {
        this.store = store;
        this.remoteSource = remoteSource;
    }
}
