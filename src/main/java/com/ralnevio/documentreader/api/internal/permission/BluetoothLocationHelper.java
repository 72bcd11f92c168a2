/*
 * Static checks and prompts for Bluetooth, location services and the runtime permissions a
 * Bluetooth scan needs. hasBluetoothAndLocationPermissions chains the other checks in order
 * (adapter on, then a location provider on, then the SDK-specific permissions through
 * isPermissionMissing) and returns false at the first gap. requestBluetoothEnable and
 * requestLocationEnable open system screens whose outcome returns to the activity's
 * onActivityResult under request codes 197 and 196. A null activity never throws: checks return
 * false and requests do nothing.
 */
package com.ralnevio.documentreader.api.internal.permission;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;

import com.ralnevio.common.utils.PermissionUtils;

public abstract class BluetoothLocationHelper {
    /**
     * True only when the Bluetooth system service exists, has an adapter and that adapter is
     * switched on; a device without an adapter gets false, not an exception.
     */
    public static boolean isBluetoothEnabled(Activity activity) {
        if (activity == null) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * Service state is checked before permissions, so Bluetooth or location being off gives false
     * even when every permission is held. From SDK 31 both scan and connect are required; below it
     * only fine location is checked.
     */
    public static boolean hasBluetoothAndLocationPermissions(Activity activity) {
        if (!isBluetoothEnabled(activity)) {
            if (Build.VERSION.SDK_INT >= 31) {
                isPermissionMissing(activity, "android.permission.BLUETOOTH_CONNECT");
            }
            return false;
        }
        if (!isLocationEnabled(activity)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 31) {
            if (isPermissionMissing(activity, "android.permission.BLUETOOTH_SCAN")) {
                return false;
            }
            return !isPermissionMissing(activity, "android.permission.BLUETOOTH_CONNECT");
        } else if (isPermissionMissing(activity, "android.permission.ACCESS_FINE_LOCATION")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasBleFeature(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le");
    }

    public static boolean isLocationEnabled(Activity activity) {
        if (activity == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as enabled, so the permission checks still run.
        if (locationManager == null) {
            return true;
        }
        // Each provider query has its own try block, so one that throws counts as off without
        // masking the other.
        boolean gpsEnabled = false;
        try {
            gpsEnabled = locationManager.isProviderEnabled("gps");
        } catch (Exception ex) {
        }
        boolean networkEnabled = false;
        try {
            networkEnabled = locationManager.isProviderEnabled("network");
        } catch (Exception ex2) {
        }
        return gpsEnabled || networkEnabled;
    }

    public static boolean isPermissionMissing(Activity activity, String permission) {
        if (activity == null) {
            return false;
        }
        // A null activity reports the permission as not missing.
        return PermissionUtils.isPermissionDenied(activity, permission) || !PermissionUtils.hasPermission(activity, permission);
    }

    public static void requestBluetoothEnable(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"), 197);
    }

    public static void requestLocationEnable(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 196);
    }
}
