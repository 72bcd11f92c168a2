/*
 * Converts the SettingsStoreImpl from storeProvider into a SettingsCore via
 * SdkModule.provideSettingsCore, offered as a Provider plus a static form taking the store
 * directly.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.cameraapi.SettingsCore;
import com.cyvaren.mobile.sdk.camera.SettingsStoreImpl;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SettingsFactory implements Provider<SettingsCore> {
    private final SdkModule module;
    private final Provider<SettingsStoreImpl> storeProvider;

    public SettingsFactory(SdkModule module, Provider<SettingsStoreImpl> storeProvider) {
        this.module = module;
        this.storeProvider = storeProvider;
    }

    @Override
    public SettingsCore get() {
        // Every get() fetches the store anew and calls the module; checkNotNullFromProvides throws
        // NullPointerException if the module returns null.
        return (SettingsCore) Preconditions.checkNotNullFromProvides(this.module.provideSettingsCore(this.storeProvider.get()));
    }

    public static SettingsFactory create(SdkModule module, Provider<SettingsStoreImpl> storeProvider) {
        return new SettingsFactory(module, storeProvider);
    }

    public static SettingsCore proxyProvideSettingsCore(SdkModule instance, SettingsStoreImpl store) {
        return (SettingsCore) Preconditions.checkNotNullFromProvides(instance.provideSettingsCore(store));
    }
}
