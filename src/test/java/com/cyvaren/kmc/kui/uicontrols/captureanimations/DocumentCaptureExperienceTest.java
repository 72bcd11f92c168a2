package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("deprecation")
public class DocumentCaptureExperienceTest {
    private static final int W = 64;
    private static final int H = 48;
    private ImageCaptureView view;
    private Camera camera;
    private final List<IImagesCaptured> captures = new ArrayList<>();

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view = new ImageCaptureView(activity);
        activity.setContentView(view);
        // A camera of the test's own supplies the preview size the frames are read with.
        camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
    }

    /**
     * An NV21 frame: a light document with dark text lines on a dark table, shifted right by the
     * given pixels; or, unsharp, flat grey; or a checkerboard over the whole frame (no document).
     */
    private static byte[] frame(boolean sharp, int shift) {
        byte[] f = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int v;
                if (!sharp) {
                    v = 128;
                } else if (shift < 0) {
                    v = (x / 8 + y / 8) % 2 == 0 ? 30 : 220;
                } else {
                    boolean doc = x >= 12 + shift && x < 52 + shift && y >= 8 && y < 40;
                    v = !doc ? 40 : (y % 6 == 0 && x > 14 + shift && x < 48 + shift ? 30 : 220);
                }
                f[y * W + x] = (byte) v;
            }
        }
        java.util.Arrays.fill(f, W * H, f.length, (byte) 128);
        return f;
    }

    @Test
    public void steadySharpFramesAreCapturedOnceUntilTheSceneChanges() {
        DocumentCaptureExperience experience = new DocumentCaptureExperience(view, new DocumentCaptureExperienceCriteriaHolder());
        experience.addOnImageCapturedEventListener(captures::add);
        experience.takePictureContinually();

        for (int i = 0; i < 6; i++) {
            view.onPreviewFrame(frame(true, 0), camera);
        }
        assertEquals(1, captures.size());
        // Upright: the 64x48 sensor frame is turned a quarter, as the camera is mounted.
        assertEquals(H, captures.get(0).getPrimaryImage().getImageBitmapWidth());

        for (int i = 0; i < 10; i++) {
            view.onPreviewFrame(frame(true, 0), camera);
        }
        assertEquals(1, captures.size());
        view.onPreviewFrame(frame(true, 6), camera);
        for (int i = 0; i < 6; i++) {
            view.onPreviewFrame(frame(true, 6), camera);
        }
        assertEquals(2, captures.size());
    }

    @Test
    public void blurredMovingOrDocumentlessFramesAreNotCapturedAndDestroyStopsEverything() {
        DocumentCaptureExperience experience = new DocumentCaptureExperience(view, new DocumentCaptureExperienceCriteriaHolder());
        experience.addOnImageCapturedEventListener(captures::add);
        experience.takePictureContinually();
        for (int i = 0; i < 10; i++) {
            view.onPreviewFrame(frame(false, 0), camera);
            view.onPreviewFrame(frame(true, (i % 2) * 6), camera);
        }
        for (int i = 0; i < 10; i++) {
            view.onPreviewFrame(frame(true, -1), camera);
        }
        assertEquals(0, captures.size());

        experience.destroy();
        for (int i = 0; i < 10; i++) {
            view.onPreviewFrame(frame(true, 0), camera);
        }
        view.deliverCapture(null);
        assertEquals(0, captures.size());
    }
}
