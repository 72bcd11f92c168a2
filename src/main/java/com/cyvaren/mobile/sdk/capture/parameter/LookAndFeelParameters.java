package com.cyvaren.mobile.sdk.capture.parameter;

/** The look of a capture flow's screens; no caller reads a setting from it yet. */
public class LookAndFeelParameters {
}
