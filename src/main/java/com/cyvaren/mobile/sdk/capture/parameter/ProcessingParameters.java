package com.cyvaren.mobile.sdk.capture.parameter;

/** How a capture flow processes its images; no caller reads a setting from it yet. */
public class ProcessingParameters {
}
