/*
 * Lets the app drive a BLE device manager from an optional module without a compile-time
 * dependency. initializeBleManager loads the manager class by name and constructs it, passing this
 * wrapper as the third argument. Each command method then calls the same-named manager method
 * through ReflectionHelper with matching parameter types. As a BleCallback, the wrapper relays
 * every event it receives to each registered callback in mCallbacks, in registration order, and
 * also passes APDU responses to a single apduListener. The manager must exist before commands are
 * sent: only the connect overloads create it lazily, and disconnect discards both the manager and
 * the callbacks.
 */
package com.ralnevio.common.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import androidx.annotation.Keep;

import com.ralnevio.common.ble.callback.BleCallback;
import com.ralnevio.common.references.ReflectionHelper;
import com.ralnevio.common.utils.LogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

@Keep
public class BLEWrapper implements BleCallback {
    /**
     * Copied from the manager class's public static field of the same name each time
     * initializeBleManager finds it. It stays 0 before that, and because it is static it is shared
     * by all wrappers.
     */
    public static int STATE_SEARCHING;

    private Context context;
    /**
     * Listeners fed by the event methods below. Duplicates are allowed, so a callback added twice
     * gets every event twice.
     */
    private List<BleCallback> mCallbacks;
    /**
     * Manager instance, typed as Object because its class is only known at run time. It is null
     * until initializeBleManager succeeds, and null again after disconnect.
     */
    private Object bleManager;
    /**
     * Read only when the manager is constructed, so changing it affects the next manager built,
     * not the current one.
     */
    private boolean isChangeMTU;
    /**
     * At most one listener, set by transmitApdu and kept until removeApduListener runs or a later
     * transmitApdu replaces it.
     */
    private ApduResponseListener apduListener;

    /**
     * Does not create the manager; call initializeBleManager or a connect overload before any
     * other command.
     */
    public BLEWrapper(Context context, BleCallback bleCallback) {
        this.context = context;
        this.mCallbacks = new ArrayList<>();
        this.mCallbacks.add(bleCallback);
    }

    /**
     * Sets the MTU flag before calling initializeBleManager because the flag is handed to the
     * manager's constructor.
     */
    public BLEWrapper(Context aContext, boolean aChangeMTU, BleCallback callback) {
        this.context = aContext;
        this.mCallbacks = new ArrayList<>();
        this.mCallbacks.add(callback);
        this.isChangeMTU = aChangeMTU;
        this.initializeBleManager();
    }

    /**
     * Starts with no callbacks and no manager; the service builds the manager right after this.
     */
    public BLEWrapper(Context context) {
        this.context = context;
        this.mCallbacks = new ArrayList<>();
    }

    // The BTDevice module is optional, so its manager is created and called through reflection.
    public void initializeBleManager() {
        // The class name is resolved first. If loading fails, the method throws an unchecked
        // exception whose message asks for the module to be added, and nothing after this point
        // runs.
        Class aClass = null;
        try {
            aClass = Class.forName("com.ralnevio.btdevice.RegulaBleManager");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("BTDevice API is absent. You should include BTDevice API to your project for working with UV torch functionality in your project.");
        }

        try {
            // Looks up the constructor taking (Context, boolean, Object) and passes this wrapper
            // as the Object argument. Any reflective failure, including an exception thrown by the
            // constructor itself, is only logged, which leaves bleManager at its previous value.
            bleManager = aClass.getConstructor(new Class[]{Context.class, boolean.class, Object.class}).newInstance(context, isChangeMTU, this);
        } catch (InstantiationException e) {
            LogUtils.logException(e);
        } catch (IllegalAccessException e) {
            LogUtils.logException(e);
        } catch (InvocationTargetException e) {
            LogUtils.logException(e);
        } catch (NoSuchMethodException e) {
            LogUtils.logException(e);
        }

        try {
            // Read statically with a null receiver, so this step does not depend on the
            // construction above having succeeded.
            Field f = aClass.getField("STATE_SEARCHING");
            STATE_SEARCHING = f.getInt(null);
        } catch (NoSuchFieldException e) {
            LogUtils.logException(e);
        } catch (IllegalAccessException e) {
            LogUtils.logException(e);
        }
    }

    public void setChangeMTU(boolean changeMTU) {
        isChangeMTU = changeMTU;
    }

    public Object getBleManager() {
        return bleManager;
    }

    /**
     * Like every pass-through below, the target is looked up by name and exact parameter types on
     * the manager's runtime class, so a signature mismatch only shows up at run time.
     */
    public void startDeviceScan(BluetoothAdapter.LeScanCallback leScanCallback) {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "startDeviceScan", BluetoothAdapter.LeScanCallback.class), leScanCallback);
    }

    /**
     * The nameFilter overload resolves a different manager method (LeScanCallback, String) from
     * the one-argument form.
     */
    public void startDeviceScan(BluetoothAdapter.LeScanCallback leScanCallback, String nameFilter) {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "startDeviceScan", BluetoothAdapter.LeScanCallback.class, String.class), leScanCallback, nameFilter);
    }

    public void stopDeviceScan() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "stopDeviceScan"));
    }

    /**
     * Only the connect overloads build a missing manager, so connecting works again after
     * disconnect has cleared it.
     */
    public void connect() {
        if (bleManager == null) {
            initializeBleManager();
        }

        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "connect"));
    }


    public void connect(String deviceAddress) {
        if (bleManager == null) {
            initializeBleManager();
        }

        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "connect", String.class), deviceAddress);
    }

    public void connect(BluetoothDevice bluetoothDevice) {
        if (bleManager == null) {
            initializeBleManager();
        }

        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "connect", BluetoothDevice.class), bluetoothDevice);
    }

    public void removeAllCallbacks() {
        this.mCallbacks.clear();
    }

    public void addCallback(BleCallback availableCallback) {
        this.mCallbacks.add(availableCallback);
    }

    /**
     * Removes the first registration equal to the argument, so a callback added twice stays
     * registered once.
     */
    public void removeCallback(BleCallback callback) {
        this.mCallbacks.remove(callback);
    }

    /**
     * A null result from the manager call is reported as 0; any other result is cast and unboxed
     * as an int.
     */
    public int getBatteryValue() {
        Object o = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getBatteryValue"));
        if (o != null) {
            return (int) o;
        }
        return 0;
    }

    /**
     * The manager is asked to disconnect while it is still referenced; only then are all callbacks
     * dropped and the reference cleared. Callbacks must be added again afterwards, and only
     * connect rebuilds the manager.
     */
    public void disconnect() {
        LogUtils.logMessage("disconnect");
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "disconnect"));
        this.mCallbacks.clear();

        bleManager = null;
    }

    public BluetoothDevice getConnectedDevice() {
        Object o = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getConnectedDevice"));
        if (o != null) {
            return (BluetoothDevice) o;
        }

        return null;
    }

    /**
     * Returns 0 when the call yields null. Since 0 equals BluetoothProfile.STATE_DISCONNECTED,
     * which RegulaBleService tests for, an absent result reads as disconnected.
     */
    public int getConnectionState() {
        Object o = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getConnectionState"));
        if (o != null) {
            return (int) o;
        }

        return 0;
    }

    /**
     * The String and Long getters cast the raw result, so a null result comes back as null.
     */
    public String getFirmwareRevision() {
        return (String) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getFirmwareRevision"));
    }

    public Long getHardwareId() {
        return (Long) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getHardwareId"));
    }

    public String getHardwareRevision() {
        return (String) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getHardwareRevision"));
    }

    public String getManufacturerName() {
        return (String) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getManufacturerName"));
    }

    public String getModelNumber() {
        return (String) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getModelNumber"));
    }

    public String getSerialNumber() {
        return (String) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getSerialNumber"));
    }

    public String getSoftwareRevision() {
        return (String) ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "getSoftwareRevision"));
    }

    public void powerOff() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "powerOff"));
    }

    public void powerOn() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "powerOn"));
    }

    public void readBatteryLevel() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "readBatteryLevel"));
    }

    public void readLicense() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "readLicense"));
    }

    /**
     * Boolean queries treat a null result as false.
     */
    public boolean isCommandWriting() {
        Object obj = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "isCommandWriting"));
        return obj != null && (boolean) obj;
    }

    public boolean isConnected() {
        Object obj = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "isConnected"));
        return obj != null && (boolean) obj;
    }

    public boolean isDeviceReady() {
        Object obj = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "isDeviceReady"));
        return obj != null && (boolean) obj;
    }

    public boolean isFlashing() {
        Object obj = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "isFlashing"));
        return obj != null && (boolean) obj;
    }

    public boolean isMtuValueMax() {
        Object obj = ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "isMtuValueMax"));
        return obj != null && (boolean) obj;
    }

    /**
     * Each flashing request below maps one-to-one to a no-argument manager method of the same
     * name.
     */
    public void requestFlashing() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashing"));
    }

    public void requestFlashingFullIR() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashingFullIR"));
    }

    public void requestFlashingLeftIR() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashingLeftIR"));
    }

    public void requestFlashingRightIR() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashingRightIR"));
    }

    public void requestFlashingFullWhite() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashingFullWhite"));
    }

    public void requestFlashingLeftWhite() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashingLeftWhite"));
    }

    public void requestFlashingRightWhite() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestFlashingRightWhite"));
    }

    @Override
    public void onDeviceSearching() {
        // Callbacks must not add or remove registrations from inside an event. Each relay loop
        // iterates mCallbacks with a for-each loop, which throws ConcurrentModificationException
        // if the ArrayList changes mid-iteration.
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceSearching();
        }
    }

    public void startPolling() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "startPolling"));
    }

    public void requestMaxMtu() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestMaxMtu"));
    }

    public void requestTurnOffAll() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "requestTurnOffAll"));
    }

    public void stopPolling() {
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "stopPolling"));
    }

    @Override
    public void onBatteryValueReceived(int value) {
        for (BleCallback callback : mCallbacks) {
            callback.onBatteryValueReceived(value);
        }
    }

    @Override
    public void onCardStatusChanged(byte[] data, boolean isTouchMemoryCardFound) {
        for (BleCallback callback : mCallbacks) {
            callback.onCardStatusChanged(data, isTouchMemoryCardFound);
        }
    }

    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (BleCallback callback : mCallbacks) {
            callback.onCharacteristicNotified(gatt, characteristic);
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        for (BleCallback callback : mCallbacks) {
            callback.onCharacteristicWrite(gatt, characteristic);
        }
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceConnected(device);
        }
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceConnecting(device);
        }
    }

    @Override
    public void onDeviceStopSearching() {
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceStopSearching();
        }
    }

    @Override
    public void onReceivedATRResponse(byte[] data) {
        for (BleCallback callback : mCallbacks) {
            callback.onReceivedATRResponse(data);
        }
    }

    @Override
    public void onReceivedAPDUResponse(byte[] data) {
        // Registered callbacks see the response before the APDU listener does. The listener is not
        // cleared here, so it also receives later responses until it is removed.
        for (BleCallback callback : mCallbacks) {
            callback.onReceivedAPDUResponse(data);
        }
        if (apduListener != null) {
            apduListener.onResponse(data);
        }
    }

    @Override
    public void onMtuChanged(int mtu) {
        for (BleCallback callback : mCallbacks) {
            callback.onMtuChanged(mtu);
        }
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceDisconnecting(device);
        }
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceDisconnected(device);
        }
        // Once the device disconnects, a waiting APDU listener gets a one-byte array holding 0 in
        // place of a response; the listener itself stays set.
        if (apduListener != null) {
            apduListener.onResponse(new byte[]{0});
        }
    }

    @Override
    public void onDeviceReady() {
        for (BleCallback callback : mCallbacks) {
            callback.onDeviceReady();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
        for (BleCallback callback : mCallbacks) {
            callback.onServicesDiscovered(device);
        }
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
        for (BleCallback callback : mCallbacks) {
            callback.onLinkLossOccurred(device);
        }
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
        for (BleCallback callback : mCallbacks) {
            callback.onError(device, message, errorCode);
        }
    }

    @Override
    public void onStartFlashing() {
        for (BleCallback callback : mCallbacks) {
            callback.onStartFlashing();
        }
    }

    @Override
    public void onStopFlashing() {
        for (BleCallback callback : mCallbacks) {
            callback.onStopFlashing();
        }
    }

    @Override
    public void onStartFlashingWithDelay() {
        for (BleCallback callback : mCallbacks) {
            callback.onStartFlashingWithDelay();
        }
    }

    @Override
    public void onStopFlashingWithDelay() {
        for (BleCallback callback : mCallbacks) {
            callback.onStopFlashingWithDelay();
        }
    }

    @Override
    public void onStopBeforeFinishFlashing() {
        for (BleCallback callback : mCallbacks) {
            callback.onStopBeforeFinishFlashing();
        }
    }

    @Override
    public void onGotLicense(boolean success, String message, byte[] license) {
        for (BleCallback callback : mCallbacks) {
            callback.onGotLicense(success, message, license);
        }
    }

    @Override
    public void onParametersResponse(byte[] bytes) {
        for (BleCallback callback : mCallbacks) {
            callback.onParametersResponse(bytes);
        }
    }

    /**
     * The listener is stored before the command is sent, so a response relayed during the call
     * already finds it. The data is wrapped in an Object array so that invokeMethod passes the
     * byte array as the single argument.
     */
    public void transmitApdu(byte[] data, ApduResponseListener listener) {
        apduListener = listener;
        ReflectionHelper.invokeMethod(bleManager, ReflectionHelper.findMethod(bleManager, "transmitApdu", byte[].class), new Object[]{data});
    }

    public void removeApduListener() {
        apduListener = null;
    }

    /**
     * Receives raw APDU response bytes, or the one-byte {0} array when the device disconnects.
     */
    public interface ApduResponseListener {
        void onResponse(byte[] data);
    }
}
