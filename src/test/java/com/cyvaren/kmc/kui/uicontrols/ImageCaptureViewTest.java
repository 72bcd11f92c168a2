package com.cyvaren.kmc.kui.uicontrols;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.cyvaren.kmc.ken.engines.data.Image;
import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;
import com.cyvaren.kmc.kut.utilities.error.KmcException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@SuppressWarnings("deprecation")
public class ImageCaptureViewTest {
    private Activity activity;

    @Before
    public void backCameraTurnedAQuarter() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void aPictureIsDeliveredUprightAndAnEmptyOneIsNot() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ImageCaptureView view = new ImageCaptureView(activity);
        activity.setContentView(view);
        List<IImagesCaptured> captures = new ArrayList<>();
        view.addOnImageCapturedEventListener(captures::add);

        // Robolectric's camera hands back an empty JPEG: nothing is delivered.
        view.forceTakePicture();
        assertEquals(0, captures.size());

        Bitmap landscape = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        landscape.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        view.onPictureTaken(jpeg.toByteArray(), null);

        assertEquals(1, captures.size());
        Image image = captures.get(0).getPrimaryImage();
        assertEquals(20, image.getImageBitmapWidth());
        assertEquals(40, image.getImageBitmapHeight());
    }

    @Test
    public void withoutCameraPermissionNoCameraIsOpened() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        int before = ShadowCamera.getLastOpenedCameraId();
        ImageCaptureView view = new ImageCaptureView(activity);
        activity.setContentView(view);
        List<IImagesCaptured> captures = new ArrayList<>();
        view.addOnImageCapturedEventListener(captures::add);
        view.forceTakePicture();
        assertEquals(0, captures.size());
        assertEquals(before, ShadowCamera.getLastOpenedCameraId());
    }

    /** The scan screens' layouts build the SDK's views from XML. */
    @Test
    public void theScanLayoutsInflateTheSdkViews() {
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(activity);
        android.view.View scan = inflater.inflate(hr.telleza.android.jimba.cecro.R.layout.fragment_scan, null);
        assertEquals(ImageCaptureView.class, scan.findViewById(hr.telleza.android.jimba.cecro.R.id.view_capture).getClass());
        android.view.View saving = inflater.inflate(hr.telleza.android.jimba.cecro.R.layout.fragment_saving_scanned, null);
        assertEquals(ImgReviewEditCntrl.class, saving.findViewById(hr.telleza.android.jimba.cecro.R.id.cp_imageView).getClass());
    }

    @Test
    public void theReviewControlRefusesAnImageWithoutPixels() throws KmcException {
        ImgReviewEditCntrl control = new ImgReviewEditCntrl(activity);
        Image shown = new Image(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        control.setImage(shown);
        Image cleared = new Image(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        cleared.imageClearBitmap();
        try {
            control.setImage(cleared);
            fail();
        } catch (KmcException e) {
            assertEquals(ErrorInfo.KMC_IP_NO_REPRESENTATION, e.getErrorInfo());
        }
        assertSame(shown, control.getImage());
        control.clearImage();
        assertNull(control.getImage());
    }
}
