/*
 * Supplies the on-device IPassportDeserializer. It takes an OnDevicePassportDeserializer from its
 * provider, passes it to PassportCaptureModule.getOnDevicePassportDeserializer, and null-checks
 * what the module returns.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetOnDevicePassportDeserializerFactory implements Provider<IPassportDeserializer> {
    private final PassportCaptureModule module;
    private final Provider<PassportCaptureModule.OnDevicePassportDeserializer> onDevicePassportDeserializerProvider;

    @Override
    public IPassportDeserializer get() {
        // The provider is queried on each call; OnDevicePassportDeserializer_Factory, shown below,
        // builds a new deserializer on every get unless a caching provider wraps it.
        return getOnDevicePassportDeserializer(this.module, this.onDevicePassportDeserializerProvider.get());
    }

    public PassportCaptureModule_GetOnDevicePassportDeserializerFactory(PassportCaptureModule module, Provider<PassportCaptureModule.OnDevicePassportDeserializer> onDevicePassportDeserializerProvider) {
        this.module = module;
        this.onDevicePassportDeserializerProvider = onDevicePassportDeserializerProvider;
    }

    public static PassportCaptureModule_GetOnDevicePassportDeserializerFactory create(PassportCaptureModule module, Provider<PassportCaptureModule.OnDevicePassportDeserializer> onDevicePassportDeserializerProvider) {
        return new PassportCaptureModule_GetOnDevicePassportDeserializerFactory(module, onDevicePassportDeserializerProvider);
    }

    /**
     * The Object parameter is cast to OnDevicePassportDeserializer, so another type fails with
     * ClassCastException; a null module result raises NullPointerException.
     */
    public static IPassportDeserializer getOnDevicePassportDeserializer(PassportCaptureModule instance, Object onDevicePassportDeserializer) {
        return (IPassportDeserializer) Preconditions.checkNotNullFromProvides(instance.getOnDevicePassportDeserializer((PassportCaptureModule.OnDevicePassportDeserializer) onDevicePassportDeserializer));
    }
}
