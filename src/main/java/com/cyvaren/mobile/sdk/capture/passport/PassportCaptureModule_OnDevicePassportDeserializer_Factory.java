/*
 * Creates OnDevicePassportDeserializer objects, each from an Android Context. get reads the
 * context from its provider and passes it to the constructor.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import javax.inject.Provider;

public final class PassportCaptureModule_OnDevicePassportDeserializer_Factory implements Provider<PassportCaptureModule.OnDevicePassportDeserializer> {
    private final Provider<Context> contextProvider;

    @Override
    public PassportCaptureModule.OnDevicePassportDeserializer get() {
        // The context provider is read and a new deserializer constructed on every call, so no
        // instance is cached here.
        return newInstance(this.contextProvider.get());
    }

    public PassportCaptureModule_OnDevicePassportDeserializer_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static PassportCaptureModule_OnDevicePassportDeserializer_Factory create(Provider<Context> contextProvider) {
        return new PassportCaptureModule_OnDevicePassportDeserializer_Factory(contextProvider);
    }

    public static PassportCaptureModule.OnDevicePassportDeserializer newInstance(Context context) {
        return new PassportCaptureModule.OnDevicePassportDeserializer(context);
    }
}
