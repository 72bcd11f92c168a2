/*
 * Activity that takes a full-size photo with the system camera and returns the file path to its
 * caller. onCreate creates a temp JPEG file, stores its path in SessionPreferences, sets a
 * camera-in-progress flag and starts the capture with request code 4. onActivityResult keeps the
 * result intent, adds the path and the activity's current landscape state, and rotates the file's
 * pixels to match its EXIF orientation. onResume then returns that result and finishes the task.
 * The persisted flag keeps a recreated instance from launching the camera a second time.
 */
package hr.telleza.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import hr.telleza.android.jimba.BaseJimbaActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CameraAcitivtyDummy extends BaseJimbaActivity {
    private SessionPreferences sessionStore;
    private int resultCode;
    private Intent pendingResultIntent;

    /**
     * The file name is "JPEG_", then a timestamp in the default locale, then a random suffix from
     * createTempFile, then ".jpg", placed in the app's external Pictures directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The path is persisted because onActivityResult reads it back from the preferences, not
        // from a field.
        sessionStore.setImageAbsolutePath(image.getAbsolutePath());

        return image;
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private Bitmap rotateBitmap(Bitmap source, int rotationAngle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationAngle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Only the 90, 180 and 270 EXIF values cause a rewrite. Normal, missing and flip or transpose
     * values leave the file untouched.
     */
    private void fixImageOrientation(String imagePath) throws IOException {
        ExifInterface ei = new ExifInterface(imagePath);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        int rotationAngle = 0;
        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationAngle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationAngle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationAngle = 270;
                break;
        }

        if (rotationAngle != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            // The decode loads the whole full-size image into memory, and the original is recycled
            // as soon as the rotated copy exists.
            Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
            Bitmap rotatedBitmap = rotateBitmap(originalBitmap, rotationAngle);
            originalBitmap.recycle();
            saveBitmap(rotatedBitmap, imagePath);
        }
    }

    /**
     * Overwrites the file as a quality-100 JPEG and recycles the bitmap, so the caller must not
     * use it afterwards.
     */
    private void saveBitmap(Bitmap bitmap, String imagePath) throws IOException {
        FileOutputStream out = new FileOutputStream(imagePath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        bitmap.recycle(); // Recycle the bitmap to free memory
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.resultCode = resultCode;

        if(data == null) {
            data = new Intent();
        }
        // Only the first result intent is kept. On a later call the path extra goes to the new
        // data intent, while the orientation extra still goes to the kept one.
        if (pendingResultIntent == null) {
            pendingResultIntent = data;
        }

        data.putExtra("absoluteImagePath", sessionStore.getImageAbsolutePath());

        try {
            // An IOException is logged and the unrotated file is still returned.
            fixImageOrientation(sessionStore.getImageAbsolutePath());
        } catch (IOException e) {
            Log.e("CameraActivityDummy", "Failed to rotate image", e);
        }

        // Reflects this activity's orientation when the result arrives, not the camera's.
        pendingResultIntent.putExtra("deviceLandscapeOrientation", isLandscape());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionStore = new SessionPreferences(this);

        // While the stored flag is true, no new capture is started; onResume then waits for a
        // result intent.
        if (!sessionStore.isCameraIntent()) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.d("CameraAcitivtyDummy", "onCreate: ");
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The FileProvider authority is the application's package name, so the
                    // provider must be declared with that authority.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName(),
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    sessionStore.setCameraIntent(true);
                    startActivityForResult(takePictureIntent, 4);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns the result only after one has arrived. finishAndRemoveTask also removes the task
        // from recents.
        if (sessionStore.isCameraIntent() && pendingResultIntent != null) {
            setResult(resultCode, pendingResultIntent);
            finishAndRemoveTask();
        }
    }
}
