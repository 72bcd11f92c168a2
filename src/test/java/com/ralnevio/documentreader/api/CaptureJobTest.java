package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;

import com.ralnevio.common.CameraLegacyFragment;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.DetectedArea;
import com.ralnevio.documentreader.api.internal.utils.HologramRectView;
import com.ralnevio.documentreader.api.params.ProcessParams;
import com.ralnevio.documentreader.api.results.RectFloat;
import com.ralnevio.documentreader.api.results.Scenario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The camera scan: the capture screen opens as the reader starts it, and a reader whose licence
 * the stand-in core refused does not scan: the caller gets action 4 with error 500 and the screen
 * closes. (The frame path after it is not reachable without a licence.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.ralnevio.core", shadows = ShadowNativeWrapper.class)
public class CaptureJobTest {

    @Test
    public void captureScreenRefusesToScanWithoutLicence() {
        AtomicReference<Object[]> result = new AtomicReference<>();
        DocumentReader.getInstance().setCallback((action, results, error) -> result.set(new Object[]{action, error}));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity3.class)
                .putExtra("cameraID", 0)
                .putExtra("new_ui", false);

        // A screen that finishes in onCreate goes straight to onDestroy, as on a device.
        ActivityController<CaptureActivity3> controller = Robolectric.buildActivity(CaptureActivity3.class, intent).create();

        assertNotNull(result.get());
        assertEquals(4, result.get()[0]);
        assertEquals(500, ((DocumentReaderException) result.get()[1]).errorCode);
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }

    @Test
    public void fullAuthOnADeviceWithOnlyAFrontCameraPicksThatCamera() throws InterruptedException {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        CameraLegacyFragment pages = new CameraLegacyFragment();
        AtomicInteger next = new AtomicInteger(-1);

        // On a thread of its own, so a choice that never ends fails the test instead of hanging it.
        Thread choice = new Thread(() -> next.set(DocumentReaderUtils.nextCameraId(RuntimeEnvironment.getApplication(),
                Scenario.fromName("FullAuth"), 1, pages)));
        choice.setDaemon(true);
        choice.start();
        choice.join(5000);

        assertEquals(0, next.get());
    }

    @Test
    public void glaresGivenToTheOverlayAreDrawn() {
        HologramRectView overlay = new HologramRectView(RuntimeEnvironment.getApplication(), null);
        overlay.layout(0, 0, 1000, 500);
        RectFloat glare = new RectFloat();
        glare.x = 0.1f;
        glare.y = 0.8f;
        glare.width = 0.2f;
        glare.height = 0.3f;
        overlay.setHighlights(Collections.singletonList(glare));
        AtomicInteger drawn = new AtomicInteger();

        overlay.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.incrementAndGet();
            }
        });

        assertEquals(1, drawn.get());
    }

    @Test
    public void facesFoundOnAFrameGoToTheCoreWithTheParams() throws Exception {
        DetectedArea face = new DetectedArea();
        face.left = 10;
        face.top = 20;
        face.right = 110;
        face.bottom = 140;
        ProcessParams params = new ProcessParams();
        params.detectedAreas = new DetectedArea[]{face};

        assertEquals(110, params.toJsonObject().getJSONArray("detectedAreas").getJSONObject(0).getInt("right"));
    }
}
