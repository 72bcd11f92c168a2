package com.ralnevio.documentreader.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.ralnevio.common.BaseActivity;
import com.ralnevio.common.ble.BLEWrapper;
import com.ralnevio.common.ble.RegulaBleService;
import com.ralnevio.common.ble.callback.BleCallback;
import com.ralnevio.common.http.RequestResponseData;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.permission.BluetoothLocationHelper;

/**
 * Base of the capture and chip reading screens. On create it checks the reader is ready (a
 * refused start finishes the screen and sets startRejected); a screen that needs the Bluetooth
 * reader binds the BLE service, registers its callback on the service's wrapper and hears at
 * once when the reader is already connected. releaseBle undoes the registration.
 */
abstract class BleActivity extends BaseActivity {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected BLEWrapper bleWrapper;
    protected boolean startRejected;
    /**
     * Set once the battery level of the connected reader has been asked for.
     */
    protected boolean batteryRequested;
    protected DialogFragment dialogFragment;
    private BleCallback bleCallback;
    private boolean serviceBound;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            bleWrapper = ((RegulaBleService.LocalBinder) service).getService().getWrapper();
            if (bleWrapper == null) return;
            bleCallback = createCallback();
            if (bleCallback != null) bleWrapper.addCallback(bleCallback);
            notifyIfConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleWrapper = null;
        }
    };

    protected abstract BleCallback createCallback();

    /**
     * Whether this screen works with the external Bluetooth reader.
     */
    protected boolean needsBleService() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startRejected = !isReaderReady();
        if (startRejected) {
            // A refused start leaves nothing to show: the screen closes.
            if (!isFinishing()) finish();
            return;
        }
        if (needsBleService() && checkPermissions()) {
            bindBleService();
        }
    }

    /**
     * A screen may only open on a reader whose initialisation succeeded; otherwise the caller gets
     * action 4 with error 500 and the screen closes.
     */
    protected boolean isReaderReady() {
        if (DocumentReader.getInstance().isReady()) return true;
        DocumentReader.getInstance().logger.log("Screen opened on a reader that is not initialized");
        DocumentReader.getInstance().failActivity(this, 4,
                new DocumentReaderException(500, "Initialization has not performed yet, or it passed with an error"));
        return false;
    }

    private void bindBleService() {
        serviceBound = bindService(new Intent(this, RegulaBleService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Tells this screen's callback that the reader is connected, when it is.
     */
    protected void notifyIfConnected() {
        if (bleWrapper != null && bleWrapper.isConnected() && bleCallback != null) {
            bleCallback.onDeviceConnected(bleWrapper.getConnectedDevice());
        }
    }

    /**
     * Unregisters this screen from the reader and unbinds the service.
     */
    protected void releaseBle() {
        if (bleWrapper != null && bleCallback != null) {
            bleWrapper.removeCallback(bleCallback);
        }
        bleCallback = null;
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * The Bluetooth and location permissions the reader needs are granted.
     */
    protected boolean checkPermissions() {
        return BluetoothLocationHelper.hasBluetoothAndLocationPermissions(this);
    }

    /**
     * Explains that the reader needs Bluetooth and its permissions, and opens the settings.
     */
    protected void showPermissionDialog() {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) return;
        if (dialogFragment != null && dialogFragment.isVisible()) return;
        dialogFragment = new PermissionDialog();
        dialogFragment.show(getSupportFragmentManager(), "blePermissionDialog");
    }

    /**
     * Shows the reader's battery level (0 to 100) on its icon, as the image level of the icon's
     * drawable and as its description.
     */
    protected void setBatteryIcon(int level, ImageView icon) {
        if (icon == null) return;
        int clamped = Math.max(0, Math.min(100, level));
        icon.setImageLevel(clamped);
        icon.setContentDescription(clamped + "%");
    }

    /**
     * A screen that records the session's video starts it here.
     */
    protected void startVideoRecording() {
    }

    /**
     * A session with the reader was asked for; screens style themselves for it.
     */
    public void onSessionRequested() {
    }

    /**
     * A request of the core passed through this screen; screens may show it.
     */
    public void onTransceiverRequest(RequestResponseData requestResponseData, boolean isPolling, String requestTag) {
    }

    /**
     * The answer to such a request.
     */
    public void onResponse(RequestResponseData data, boolean success, String message) {
    }

    @Override
    protected void onDestroy() {
        releaseBle();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public static class PermissionDialog extends DialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(requireActivity())
                    .setMessage(ResourceIds.permissionDeniedMessage)
                    .setNegativeButton(ResourceIds.cancelText, null)
                    .setPositiveButton(ResourceIds.settingsText, (dialog, which) ->
                            BluetoothLocationHelper.requestBluetoothEnable(requireActivity()))
                    .create();
        }
    }
}
