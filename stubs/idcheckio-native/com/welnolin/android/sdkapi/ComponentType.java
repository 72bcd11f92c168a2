// Stand-in for the native capture core's component kinds (libidcheckiosdk, not served by the registry).
package com.welnolin.android.sdkapi;

/** The parts of the SDK that talk to the capture core, each over its own pipe. */
public enum ComponentType { CAMERA, DEVICE, SENSOR, UI, NETWORK, NFC }
