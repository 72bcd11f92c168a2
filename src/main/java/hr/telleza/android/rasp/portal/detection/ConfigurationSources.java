package hr.telleza.android.rasp.portal.detection;

/** The configuration's local store and its portal source. */
public final class ConfigurationSources {
    public final ConfigurationStore store;
    public final ApiClientContext remoteSource;

    public ConfigurationSources(ConfigurationStore store, ApiClientContext remoteSource) {
        this.store = store;
        this.remoteSource = remoteSource;
    }
}
