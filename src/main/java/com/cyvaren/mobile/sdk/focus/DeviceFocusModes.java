/*
 * Maps string keys to FocusMode values; FocusAreaDetector looks up the device manufacturer and
 * model as keys.
 */
package com.cyvaren.mobile.sdk.focus;

import com.cyvaren.mobile.sdk.camera.FocusMode;

import java.util.HashMap;

public class DeviceFocusModes extends HashMap<String, FocusMode> {
}
