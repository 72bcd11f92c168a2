/*
 * Provider that builds a new RotatedImageProcessor on every get, using a FieldMerger taken from
 * its injected provider at call time. Because each processor keeps a rotated image between calls,
 * a new instance per get keeps that state apart.
 */
package com.cyvaren.mobile.sdk.processing;

import com.cyvaren.mobile.sdk.extraction.FieldMerger;

import javax.inject.Provider;

public final class RotatedImageProcessorFactory implements Provider<RotatedImageProcessor> {
    private final Provider<FieldMerger> settingsProvider;
    public RotatedImageProcessorFactory(Provider<FieldMerger> settingsProvider) {
        this.settingsProvider = settingsProvider;
    }
    @Override
    public RotatedImageProcessor get() {
        return create(settingsProvider.get());
    }
    public static RotatedImageProcessorFactory create(Provider<FieldMerger> settingsProvider) {
        return new RotatedImageProcessorFactory(settingsProvider);
    }
    public static RotatedImageProcessor create(FieldMerger settings) {
        return new RotatedImageProcessor(settings);
    }
}
