/*
 * Supplies an empty body for every BleCallback method, so a subclass overrides only the events it
 * cares about and ignores the rest. Because it is abstract, it is used through a subclass, often
 * an anonymous one. Such an object can be passed to BLEWrapper's constructors or to addCallback
 * like any BleCallback.
 */
package com.ralnevio.common.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.ralnevio.common.ble.callback.BleCallback;

public abstract class BleCallbackAdapter implements BleCallback {
    @Override
    public void onDeviceSearching() {
    }

    @Override
    public void onDeviceStopSearching() {
    }

    @Override
    public void onBatteryValueReceived(int value) {
    }

    @Override
    public void onCardStatusChanged(byte[] data, boolean isTouchMemoryCardFound) {
    }

    @Override
    public void onCharacteristicNotified(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    /**
     * Leaving this empty does not change BLEWrapper's own handling, which still sends the APDU
     * listener its {0} array.
     */
    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceReady() {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device) {
    }

    @Override
    public void onMtuChanged(int mtu) {
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
    }

    /**
     * An override here sees every APDU response the wrapper relays, not only the reply to one
     * particular transmitApdu call.
     */
    @Override
    public void onReceivedAPDUResponse(byte[] data) {
    }

    @Override
    public void onReceivedATRResponse(byte[] data) {
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onStartFlashing() {
    }

    @Override
    public void onStopFlashing() {
    }

    @Override
    public void onStartFlashingWithDelay() {
    }

    @Override
    public void onStopFlashingWithDelay() {
    }

    @Override
    public void onStopBeforeFinishFlashing() {
    }

    @Override
    public void onGotLicense(boolean success, String message, byte[] license) {
    }

    @Override
    public void onParametersResponse(byte[] bytes) {
    }
}
