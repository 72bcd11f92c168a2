package com.cyvaren.kmc.ken.engines;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.ken.engines.processing.ImageProcessorConfiguration;
import com.cyvaren.kmc.kut.utilities.Licensing;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest {

    /** The operations string SavingScannedFragment uses. */
    private static final String APP_OPERATIONS = "_DoCropCorrection__Do90DegreeRotation_4_DocDimLarge_7.5_DocDimSmall_3.9_DoSkewCorrectionAlt__DoBinarization__DoScaleImageToDPI_300_DoFindGraphicLines_";

    @Test
    public void withTheAppsLicenceProcessingIsRefused() throws KmcException {
        Licensing.setMobileSDKLicense("CYVAREN_MOBILE_SDK_LICENSE_PLACEHOLDER");
        Image image = new Image(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        try {
            new ImageProcessor().processImage(image, new ImageProcessorConfiguration(APP_OPERATIONS));
            fail();
        } catch (KmcException e) {
            assertEquals(ErrorInfo.KMC_UT_LICENSE_IMAGE_PROCESSING, e.getErrorInfo());
        }
    }

    @Test
    public void theOperationsStringIsReadAndBadOnesAreRefused() throws KmcException {
        ImageProcessorConfiguration c = new ImageProcessorConfiguration(APP_OPERATIONS);
        assertTrue(c.doCropCorrection && c.doSkewCorrection && c.doBinarization && c.doFindGraphicLines);
        assertEquals(4, c.rotation);
        assertEquals(7.5, c.docDimLarge, 0);
        assertEquals(3.9, c.docDimSmall, 0);
        assertEquals(300, c.scaleToDpi);
        for (String bad : new String[]{"_DoMagic_", "_Do90DegreeRotation_x", "_DoScaleImageToDPI_-3", "DoBinarization_"}) {
            try {
                new ImageProcessorConfiguration(bad);
                fail(bad);
            } catch (KmcException e) {
                assertEquals(ErrorInfo.KMC_IP_BAD_OPERATIONS_STRING, e.getErrorInfo());
            }
        }
    }

    /**
     * A portrait photo of a white document with two black rules on a dark table: it comes out cropped
     * to the document, turned landscape, 7.5 inches at 300 dpi wide, black and white, with the two
     * rules found as horizontal lines.
     */
    @Test
    public void theAppsOperationsCropTurnScaleBinariseAndFindLines() throws KmcException {
        int w = 300;
        int h = 500;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean doc = x >= 50 && x < 250 && y >= 40 && y < 460;
                boolean rule = doc && (x / 3 == 33 || x / 3 == 66) && y >= 60 && y < 440;
                px[y * w + x] = rule ? 0xFF000000 : doc ? 0xFFF0F0F0 : 0xFF282828;
            }
        }
        Image in = new Image(Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888));

        Image out = ImageOperations.run(in, new ImageProcessorConfiguration(APP_OPERATIONS));

        Bitmap b = out.getImageBitmap();
        assertEquals(2250, b.getWidth());
        assertEquals(1071, b.getHeight());
        assertEquals(300, out.getImageDPI());
        int[] outPx = new int[b.getWidth() * b.getHeight()];
        b.getPixels(outPx, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int c : outPx) {
            assertTrue(c == 0xFF000000 || c == 0xFFFFFFFF);
        }
        assertTrue(out.getImageMetaData(), out.getImageMetaData().matches(
                "\\{\"GraphicLines\":\\{\"Horizontal\":\\[\\d+,\\d+],\"Vertical\":\\[]}}"));
    }

    @Test
    public void skewIsMeasuredAndTakenOut() {
        int w = 400;
        int h = 300;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xFFFFFFFF);
        double slope = Math.tan(Math.toRadians(4));
        for (int line = 60; line < 260; line += 40) {
            for (int x = 20; x < 380; x++) {
                int y = (int) Math.round(line + (x - 200) * slope);
                for (int t = 0; t < 3; t++) {
                    px[(y + t) * w + x] = 0xFF000000;
                }
            }
        }
        ImageOperations.Pixels p = new ImageOperations.Pixels(w, h, px);
        double angle = ImageOperations.findSkewDegrees(p);
        assertEquals(4, angle, 0.5);
        assertEquals(0, ImageOperations.findSkewDegrees(ImageOperations.rotate(p, angle)), 0.5);
    }
}
