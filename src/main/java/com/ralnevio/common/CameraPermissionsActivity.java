package com.ralnevio.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the camera permission before a capture screen opens, then starts the capture activity
 * named in the "camActivityType" extra with the caller's extras and two answers: whether the
 * permission was granted ("PermissionGranted") and whether the device has a camera
 * ("AnyCameraAvailable"). The capture screen reports a refusal to the reader's caller.
 */
public class CameraPermissionsActivity extends Activity {
    private static final int REQUEST_CAMERA = 197;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCapture(true);
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        startCapture(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void startCapture(boolean granted) {
        Object target = getIntent().getSerializableExtra("camActivityType");
        if (target instanceof Class) {
            Intent intent = new Intent(this, (Class<?>) target);
            if (getIntent().getExtras() != null) intent.putExtras(getIntent().getExtras());
            intent.removeExtra("camActivityType");
            intent.putExtra("PermissionGranted", granted);
            intent.putExtra("AnyCameraAvailable", Camera.getNumberOfCameras() > 0);
            startActivity(intent);
        }
        finish();
    }
}
