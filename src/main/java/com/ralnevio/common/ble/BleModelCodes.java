/*
 * Holds two model code strings in public static fields that are not final.
 */
package com.ralnevio.common.ble;

public abstract class BleModelCodes {
    public static String MODEL_CODE_1120 = "1120";
    public static String MODEL_CODE_1110 = "1110";
}
