/*
 * Passport detector that checks the license when it is built and then forwards every detect and
 * destroy call to a delegate. The injected no-argument constructor uses the default
 * IsgPassportDetector, and the package-private constructor lets another IPassportDetector be
 * supplied. Construction fails with a KmcRuntimeException unless the SDK holds an image-processing
 * or an image-capture license.
 */
package com.cyvaren.kmc.ken.engines;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.PassportDetectionResult;
import com.cyvaren.kmc.ken.engines.data.PassportDetectionSettings;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;

import javax.inject.Inject;

/**
 * Detector of passports.
 *
 * @see PassportDetectionSettings
 * @see PassportDetectionResult
 */
public class PassportDetector implements IPassportDetector {
    /**
     * Set once in the constructor and never null, since null input is replaced by the default
     * detector.
     */
    private final IPassportDetector delegate;

    @Inject
    public PassportDetector() {
        this(null);
    }

    PassportDetector(final IPassportDetector delegate) {
        // Having either of the two licenses is enough; the exception is thrown only when both are
        // missing.
        if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING) &&
                !Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_CAPTURE)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_UT_LICENSE_IMAGE_PROCESSING);
        }

        // The license check runs before the delegate is created, so a missing license never
        // creates a detector.
        this.delegate = delegate != null ? delegate : new IsgPassportDetector();
    }

    @Override
    public PassportDetectionResult detect(final PassportDetectionSettings settings,
                                          final Bitmap data) {
        return delegate.detect(settings, data);
    }

    @Override
    public PassportDetectionResult detect(final PassportDetectionSettings settings,
                                          final byte[] data,
                                          final int width,
                                          final int height) {
        return delegate.detect(settings, data, width, height);
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }
}
