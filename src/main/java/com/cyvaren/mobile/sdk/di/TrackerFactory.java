/*
 * Exposes SdkModule.provideTrackerCore as a Provider of TrackerCore, resolving its TrackerSource
 * argument through sourceProvider at call time.
 */
package com.cyvaren.mobile.sdk.di;

import com.cyvaren.mobile.sdk.presentercore.TrackerCore;
import com.cyvaren.mobile.sdk.presenter.TrackerSource;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackerFactory implements Provider<TrackerCore> {
    private final SdkModule module;
    private final Provider<TrackerSource> sourceProvider;

    public TrackerFactory(SdkModule module, Provider<TrackerSource> sourceProvider) {
        this.module = module;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public TrackerCore get() {
        // No instance is stored here, so each call repeats the lookup and module call; a null from
        // the module throws NullPointerException.
        return (TrackerCore) Preconditions.checkNotNullFromProvides(this.module.provideTrackerCore(this.sourceProvider.get()));
    }

    public static TrackerFactory create(SdkModule module, Provider<TrackerSource> sourceProvider) {
        return new TrackerFactory(module, sourceProvider);
    }

    /**
     * Static form for a TrackerSource already at hand, with the same null check.
     */
    public static TrackerCore proxyProvideTrackerCore(SdkModule instance, TrackerSource source) {
        return (TrackerCore) Preconditions.checkNotNullFromProvides(instance.provideTrackerCore(source));
    }
}
