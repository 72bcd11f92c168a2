/*
 * Fronts document edge detection with a license and context check, then hands each detect call to
 * an engine chosen on first use. The constructor checks the license and stores the context. The
 * first detect call reads the edge detection mode from its settings and asks the injector for the
 * GPU or ISG detector. Both detect overloads pass their arguments unchanged to that engine, and
 * destroy forwards to it once one exists.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcRuntimeException;
import com.cyvaren.mobile.sdk._internal.dagger.Injector;

import javax.inject.Inject;

@SuppressWarnings("WeakerAccess")
public class DocumentDetector implements IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> {
    /**
     * Set by ensureDetector on the first detect call and then kept, so a later call whose settings
     * ask for another mode still uses the first engine.
     */
    protected IDocumentDetector<DocumentDetectionSettings, DocumentDetectionResult> _detector;
    private final Context appContext;

    /**
     * Passes when either the image processing or the image capture license is present; it throws
     * only when both are missing.
     */
    private void checkLicense() {
        if (!Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING) &&
            !Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_CAPTURE)) {
            throw new KmcRuntimeException(ErrorInfo.KMC_UT_LICENSE_IMAGE_PROCESSING);
        }
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, Bitmap bitmap) {
        ensureDetector(settings);
        return _detector.detect(settings, bitmap);
    }

    @Override
    public DocumentDetectionResult detect(DocumentDetectionSettings settings, byte[] bytes, int width, int height) {
        ensureDetector(settings);
        return _detector.detect(settings, bytes, width, height);
    }

    @Inject
    public DocumentDetector(Context context) {
        // The license is checked before the context, so an unlicensed SDK reports the license
        // error even when the context is null.
        checkLicense();
        if (context == null) {
            throw new KmcRuntimeException(ErrorInfo.KMC_GN_BAD_APPLICATION_CONTEXT);
        }
        this.appContext = context;
    }

    @Override
    public void destroy() {
        // There is nothing to release if no detect call ever chose an engine.
        if (this._detector != null) {
            _detector.destroy();
        }
    }

    // Picks the detector for the requested edge detection mode on first use.
    private void ensureDetector(DocumentDetectionSettings settings) {
        if (_detector == null) {
            switch (settings.getEdgeDetection()) {
                case GPU_BASED:
                    _detector = Injector.getInjector(appContext).getGpuDocumentDetector();
                    break;
                case ISG:
                    _detector = Injector.getInjector(appContext).getIsgDocumentDetector();
                    break;
                default:
                    break;
            }
        }
    }
}
