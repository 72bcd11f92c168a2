package com.ralnevio.common.ble.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Events of the optional Bluetooth reader module: connection, device data, flashing and licence.
 */
public interface BleCallback {
    void onDeviceSearching();

    void onDeviceStopSearching();

    void onBatteryValueReceived(int value);

    void onCardStatusChanged(byte[] data, boolean isTouchMemoryCardFound);

    void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device);

    void onDeviceReady();

    void onServicesDiscovered(BluetoothDevice device);

    void onMtuChanged(int mtu);

    void onLinkLossOccurred(BluetoothDevice device);

    void onReceivedAPDUResponse(byte[] data);

    void onReceivedATRResponse(byte[] data);

    void onError(BluetoothDevice device, String message, int errorCode);

    void onStartFlashing();

    void onStopFlashing();

    void onStartFlashingWithDelay();

    void onStopFlashingWithDelay();

    void onStopBeforeFinishFlashing();

    void onGotLicense(boolean success, String message, byte[] license);

    void onParametersResponse(byte[] bytes);
}
