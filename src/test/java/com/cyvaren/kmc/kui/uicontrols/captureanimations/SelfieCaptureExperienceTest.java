package com.cyvaren.kmc.kui.uicontrols.captureanimations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kui.uicontrols.IImagesCaptured;
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@SuppressWarnings("deprecation")
public class SelfieCaptureExperienceTest {
    private ImageCaptureView view;
    private final List<IImagesCaptured> captures = new ArrayList<>();

    @Before
    public void setUp() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        view = new ImageCaptureView(activity);
        activity.setContentView(view);
    }

    @Test
    public void aPictureTakenOnTheViewReachesTheSelfieListeners() {
        SelfieCaptureExperience experience = new SelfieCaptureExperience(view);
        experience.addOnImageCapturedEventListener(captures::add);
        Image image = new Image(Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));

        view.deliverCapture(image);

        assertEquals(1, captures.size());
        assertSame(image, captures.get(0).getPrimaryImage());
    }
}
