/*
 * Supplies ImageSettingsRegistry instances; the provider is a lazily created singleton. Each get
 * returns a new registry, though all registries share one static settings map.
 */
package com.cyvaren.mobile.sdk.config;

import javax.inject.Provider;

public final class ImageSettingsRegistryProvider implements Provider<ImageSettingsRegistry>
{

    private static final class SingletonHolder
    {
        private static final ImageSettingsRegistryProvider INSTANCE = new ImageSettingsRegistryProvider();
    }

    public static ImageSettingsRegistryProvider getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    public static ImageSettingsRegistry createRegistry()
    {
        return new ImageSettingsRegistry();
    }

    @Override
    public ImageSettingsRegistry get()
    {
        return createRegistry();
    }
}
