package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.android.abc.configuration.Configuration;

/** Gives the engine configuration of an extraction project for an ID type. */
public interface ConfigurationProvider {
    Configuration getConfiguration(String projectName, String idType);
}
