package com.ralnevio.documentreader.api.params;

import com.ralnevio.common.config.BaseConfig;

import org.json.JSONObject;

/**
 * Holds a name alongside the bytes handed to BaseConfig.
 */
public abstract class BaseParams extends BaseConfig {
    private final String name;
    private final byte[] data;
    private JSONObject extras;
    private boolean enabled;
    /**
     * Init settings the integrator may give: load the neural networks lazily, an application
     * path other than the app's own, and a blacklist of documents. Unset by default.
     */
    private Boolean delayedNNLoad;
    private String applicationPath;
    private JSONObject blacklist;

    BaseParams(byte[] data, String name) {
        super(data);
        this.name = name;
        this.data = data;
    }

    @Override
    public String getVersion() {
        // A fixed string, the same whatever data was given.
        return "8.1.11551";
    }

    public JSONObject getExtras() {
        return extras;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Boolean getDelayedNNLoad() {
        return delayedNNLoad;
    }

    public String getApplicationPath() {
        return applicationPath;
    }

    public JSONObject getBlacklist() {
        return blacklist;
    }
}
