/*
 * Android Service that owns one BLEWrapper for the app. On creation it builds the wrapper and its
 * manager and starts a filtered scan that connects to the first matching device. Bound clients
 * reach the service through LocalBinder and fetch the current wrapper with getWrapper. Each start
 * command rebuilds the wrapper and the scan when the connection state reads disconnected, and
 * onDestroy stops scanning, disconnects and drops the wrapper.
 */
package com.ralnevio.common.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ralnevio.common.utils.LogUtils;

public class RegulaBleService extends Service {

    private final IBinder binder = new LocalBinder();

    /**
     * Replaced on each rebuild in onStartCommand and null after onDestroy, so clients should fetch
     * it again rather than keep an old reference.
     */
    BLEWrapper bleWrapper;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.logMessage("ble service binded");
        return binder;
    }

    @Override
    public void onCreate() {
        LogUtils.logMessage("ble service created");
        super.onCreate();

        bleWrapper = new BLEWrapper(getApplicationContext());
        bleWrapper.initializeBleManager();
        startScanning();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.logMessage("called start command, flags: " + flags + ", startId: " + startId);
        // getConnectionState returns 0 for a null result, which equals STATE_DISCONNECTED, so a
        // missing answer also triggers the rebuild. The new wrapper starts with no callbacks.
        if (bleWrapper.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            bleWrapper.stopDeviceScan();
            bleWrapper.disconnect();
            bleWrapper = new BLEWrapper(getApplicationContext());
            bleWrapper.initializeBleManager();
            startScanning();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // check again.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        LogUtils.logMessage("ble service destroyed");
        super.onDestroy();

        bleWrapper.stopDeviceScan();
        bleWrapper.disconnect();
        bleWrapper.removeAllCallbacks();
        bleWrapper = null;
    }


    public class LocalBinder extends Binder {
        public RegulaBleService getService() {
            return RegulaBleService.this;
        }
    }

    public BLEWrapper getWrapper() {
        return bleWrapper;
    }

    public void startScanning(){
        // The scan callback keeps using the wrapper that started the scan.
        final BLEWrapper wrapper = bleWrapper;
        wrapper.startDeviceScan(new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                if (bluetoothDevice != null && bluetoothDevice.getName().contains("Regula")){
                    LogUtils.logMessage("Connect from service to: " + bluetoothDevice.getName());
                    wrapper.stopDeviceScan();
                    wrapper.connect(bluetoothDevice);
                }
            }
        }, "Regula");
    }
}
