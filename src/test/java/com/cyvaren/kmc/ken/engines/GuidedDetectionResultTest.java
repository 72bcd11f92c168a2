package com.cyvaren.kmc.ken.engines;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;

import com.cyvaren.kmc.ken.engines.data.DocumentDetectionSettings;
import com.cyvaren.kmc.ken.engines.data.HorizontalGuidance;
import com.cyvaren.kmc.ken.engines.data.OrientationGuidance;
import com.cyvaren.kmc.ken.engines.data.TurnGuidance;
import com.cyvaren.kmc.ken.engines.data.ZoomGuidance;
import com.cyvaren.mobile.sdk._internal.impl.detection.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Guidance for a document found in a 1280x720 frame, with a native engine that answers fixed values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuidedDetectionResultTest {
    private static final Frame FRAME = new Frame() {
        @Override
        public int getWidth() {
            return 1280;
        }

        @Override
        public int getHeight() {
            return 720;
        }
    };

    /** The native engine: move left, no turn, and "too close" for zoom. */
    private static final INativeGuidance NATIVE = new INativeGuidance() {
        @Override
        public double getHorizontalMovementGuidance(Rect bounds, double fillTolerance) {
            return -0.2;
        }

        @Override
        public double getTurnGuidance(double threshold) {
            return 0;
        }

        @Override
        public double getVerticalMovementGuidance(Rect bounds, double fillTolerance) {
            return 0;
        }

        @Override
        public double getZoomGuidance(Rect bounds, double thresholdNear, double thresholdFar) {
            return 1;
        }
    };

    private static GuidedDetectionResult result(int left, int top, int right, int bottom) {
        return new GuidedDetectionResult(new Rect(140, 60, 1140, 660),
                Arrays.asList(new Point(right, bottom), new Point(left, top), new Point(right, top), new Point(left, bottom)),
                FRAME, NATIVE, new DocumentDetectionSettings(), new TetragonRectCalculator(),
                new OrientationCalculator(new TetragonRectCalculator()));
    }

    @Test
    public void aSmallDocumentIsToldToComeCloserWhateverTheEngineSays() {
        GuidedDetectionResult small = result(500, 250, 800, 450);
        assertEquals(ZoomGuidance.ZOOM_IN, small.getZoomGuidance());
        assertEquals(HorizontalGuidance.HORIZONTAL_MOVE_LEFT, small.getHorizontalMovementGuidance());
        assertEquals(TurnGuidance.TURN_OK, small.getTurnGuidance());
        assertEquals(new Point(500, 250), small.getBounds().getTopLeft());

        GuidedDetectionResult large = result(150, 70, 1130, 650);
        assertEquals(ZoomGuidance.ZOOM_OUT, large.getZoomGuidance());
        assertEquals(OrientationGuidance.ORIENTATION_OK, large.getOrientationGuidance());

        GuidedDetectionResult upright = result(500, 40, 780, 700);
        assertEquals(OrientationGuidance.ORIENTATION_CHANGE, upright.getOrientationGuidance());
    }
}
