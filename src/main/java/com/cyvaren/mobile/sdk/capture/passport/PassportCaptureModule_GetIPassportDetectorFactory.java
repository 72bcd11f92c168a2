/*
 * Binds IPassportDetector to a PassportDetector. It reads the detector from its provider and
 * returns what PassportCaptureModule.getIPassportDetector yields for it, after a null check.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.kmc.ken.engines.IPassportDetector;
import com.cyvaren.kmc.ken.engines.PassportDetector;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIPassportDetectorFactory implements Provider<IPassportDetector> {
    private final PassportCaptureModule module;
    private final Provider<PassportDetector> passportDetectorProvider;

    @Override
    public IPassportDetector get() {
        // The detector is requested on every call, so a single detector is shared across requests
        // only if its provider returns the same instance.
        return getIPassportDetector(this.module, this.passportDetectorProvider.get());
    }

    public PassportCaptureModule_GetIPassportDetectorFactory(PassportCaptureModule module, Provider<PassportDetector> passportDetectorProvider) {
        this.module = module;
        this.passportDetectorProvider = passportDetectorProvider;
    }

    public static PassportCaptureModule_GetIPassportDetectorFactory create(PassportCaptureModule module, Provider<PassportDetector> passportDetectorProvider) {
        return new PassportCaptureModule_GetIPassportDetectorFactory(module, passportDetectorProvider);
    }

    /**
     * Static so the module method can be reached without a factory object; a null result from the
     * module is turned into NullPointerException.
     */
    public static IPassportDetector getIPassportDetector(PassportCaptureModule instance, PassportDetector passportDetector) {
        return (IPassportDetector) Preconditions.checkNotNullFromProvides(instance.getIPassportDetector(passportDetector));
    }
}
