package com.ralnevio.common.config;

/**
 * Base of the configurations handed to the core; each names the API version it is written for.
 * The bytes stay with the subclass that owns them.
 */
public abstract class BaseConfig {

    protected BaseConfig(byte[] data) {
    }

    public abstract String getVersion();
}
