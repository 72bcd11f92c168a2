/*
 * Measures and removes glare in document photos by passing bitmaps and document corners to a
 * native XVrs glare remover. A static block loads the native libraries and builds one XML
 * configuration, and each public call loads that configuration and resets the remover before it
 * works. When the caller gives no target frame, document bounds come from a DocumentDetector run
 * with default settings. Those corners feed either the glare fraction estimate or the two-image
 * glare removal, whose outcome is wrapped in a GlareResult.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;

import com.cyvaren.android.abc.xvrs.XVrsGlareRemover;
import com.cyvaren.android.abc.xvrs.XVrsImage;
import com.cyvaren.kmc.ken.engines.data.BoundingTetragon;
import com.cyvaren.kmc.ken.engines.data.DetectionResult;
import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.IGlareResult;
import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.AppContextProvider;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.mobile.sdk.localization.LocalizedStrings;

import java.util.ArrayList;

import javax.inject.Inject;

@SuppressWarnings({"FieldCanBeLocal","WeakerAccess"})
public class GlareRemover implements IGlareRemover {

    // One native remover per instance, reused across calls and released by destroy.
    private final XVrsGlareRemover remover = new XVrsGlareRemover();
    private static final String configXml;
    private DocumentDetector detector;

    static {
        // Native libraries the glare remover depends on
        System.loadLibrary("c++_shared");
        System.loadLibrary("opencv_java4");
        System.loadLibrary("KfxEVRS");
        System.loadLibrary("sol_isg_mobile");
        System.loadLibrary("XVrs");

        // The section names in this XML are the ones later passed to getGlareFraction and
        // removeGlare; Build.MODEL is inserted into the DeviceName value when the class loads.
        configXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<Configuration name=\"Sample GlareEstimater Configuration\">" +
                "<Section name=\"GlareEstimater\">" +
                "<Parm name=\"NumberofTiles\" type=\"int\" value=\"100\" />" +
                "<Parm name=\"IntensityFraction\" type=\"double\" value=\"0.03\" />" +
                "<Parm name=\"IntensityThreshold\" type=\"int\" value=\"230\" />" +
                "<Parm name=\"MinimumGlareAreaFraction\" type=\"double\" value=\"0.01\" />" +
                "<Parm name=\"MaxAllowedGlareAspectRatio\" type=\"float\" value=\"3.0\" />" +
                "<Parm name=\"MinAllowedGlareCircularity\" type=\"float\" value=\"2.0\" />" +
                "<Parm name=\"DeviceName\" type=\"string\" value=\"" + Build.MODEL + "\" />" +
                "</Section>" +
                "<Section name=\"GlareRemoverHelper\">" +
                "<Parm name=\"GlareAlgorithm\" type=\"int\" value=\"1\" />" +
                "<Parm name=\"Threshold\" type=\"float\" value=\"0.00\" />" +
                "</Section>" +
                "</Configuration>";
    }

    // Called at the start of both public operations, so each one begins by loading this
    // configuration and then resetting the remover.
    private void loadConfiguration() {
        remover.loadConfigurationString(configXml);
        remover.reset();
    }

    // Returns a newly constructed BoundingTetragon when detection gives no result or no bounds, so
    // callers can read its corners without a null check.
    private BoundingTetragon detectBounds(Bitmap img) {
        DetectionResult result = detector.detect(new DocumentDetectionSettings(), img);
        return result != null && result.getBounds() != null ? result.getBounds() : new BoundingTetragon();
    }

    @Inject
    public GlareRemover(Context context) {
        // The detector is built here directly, not injected, so this constructor also runs its
        // license and null-context checks.
        detector = new DocumentDetector(context);
    }

    @Override
    public void destroy() {
        remover.dispose();
    }

    @Override
    public float getGlareFraction(Image image) {
        if (image == null) {
            throw new IllegalArgumentException("image is null");
        }

        loadConfiguration();
        // A target frame supplied by the caller skips document detection.
        Rect rect = image.getTargetFrame();
        if (rect == null) {
            BoundingTetragon bounds = detectBounds(image.getImageBitmap());
            // Turns the tetragon into an axis-aligned box from the top-left corner, the top-right
            // x and the bottom-right y; for example, top-left (10,20), top-right (300,25) and
            // bottom-right (310,400) give Rect(10,20,300,400).
            rect = new Rect(bounds.getTopLeft().x, bounds.getTopLeft().y, bounds.getTopRight().x, bounds.getBottomRight().y);
        }
        XVrsImage xVrsImage = new XVrsImage(image.getImageBitmap());
        float result = remover.getGlareFraction("GlareEstimater", xVrsImage, rect);
        // The native image wrapper is disposed as soon as the fraction has been read.
        xVrsImage.dispose();
        return result;
    }

    @Override
    public IGlareResult removeGlare(ArrayList<Bitmap> images) {
        // Exactly two images are required; null, one image or three images all throw with a
        // localized message.
        if (images == null || images.size() != 2) {
            throw new IllegalArgumentException(LocalizedStrings.getString(AppContextProvider.getContext(), "KMC_UI_INVALID_IMAGES_COUNT_DESC"));
        }
        loadConfiguration();

        XVrsImage firstImage = new XVrsImage(images.get(0));
        BoundingTetragon firstBounds = detectBounds(images.get(0));
        XVrsImage secondImage = new XVrsImage(images.get(1));
        BoundingTetragon secondBounds = detectBounds(images.get(1));

        // Corners are added clockwise from top-left, in the same order for both images.
        ArrayList<Point> firstPoints = new ArrayList<>();
        firstPoints.add(firstBounds.getTopLeft());
        firstPoints.add(firstBounds.getTopRight());
        firstPoints.add(firstBounds.getBottomRight());
        firstPoints.add(firstBounds.getBottomLeft());
        ArrayList<Point> secondPoints = new ArrayList<>();
        secondPoints.add(secondBounds.getTopLeft());
        secondPoints.add(secondBounds.getTopRight());
        secondPoints.add(secondBounds.getBottomRight());
        secondPoints.add(secondBounds.getBottomLeft());
        XVrsImage xVrsImage = remover.removeGlare("GlareRemoverHelper",
                firstImage,
                firstPoints,
                secondImage,
                secondPoints);
        // The input wrappers are disposed before the result is checked; only the output wrapper is
        // kept until it has been turned into a bitmap.
        firstImage.dispose();
        secondImage.dispose();
        Image glareFreeImage = null;
        ErrorInfo errorInfo = ErrorInfo.KMC_SUCCESS;
        // A null output means removal failed: the result then holds no image and an invalid-images
        // error whose cause is the error reported by the remover.
        if (xVrsImage == null) {
            errorInfo = ErrorInfo.KMC_UI_INVALID_IMAGES;
            errorInfo.setErrCause(remover.getError());
        } else {
            glareFreeImage = new Image(xVrsImage.toBitmap());
            xVrsImage.dispose();
        }
        return new GlareResult(glareFreeImage, errorInfo);
    }

    // Pairs the glare-free image, which is null on failure, with the status that explains it.
    private static class GlareResult implements IGlareResult {
        private Image image;
        private ErrorInfo errorInfo;

        public GlareResult(Image image, ErrorInfo errorInfo) {
            this.image = image;
            this.errorInfo = errorInfo;
        }

        @Override
        public ErrorInfo getErrorInfo() {
            return errorInfo;
        }

        @Override
        public Image getGlareFreeImage() {
            return image;
        }
    }
}
