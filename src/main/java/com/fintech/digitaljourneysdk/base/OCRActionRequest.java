/*
 * OCR request: base64 image, settings name, id type, pid and remaining retries.
 */
package com.fintech.digitaljourneysdk.base;

public class OCRActionRequest {
    public String base64Image, processorSettingsName, idType, pid;
    public int retriesLeft;
}
