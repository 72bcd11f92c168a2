package com.cyvaren.mobile.sdk.capture.parameter;

/** How a capture flow extracts its data: on the vendor's RTTI or KTA server, or on the device. */
public class ExtractionParameters {
    /** Where the extraction runs. */
    public enum ExtractionType {
        RTTI, KTA, ON_DEVICE
    }

    private ExtractionType extractionType = ExtractionType.ON_DEVICE;

    public ExtractionType getExtractionType() {
        return extractionType;
    }

    public void setExtractionType(ExtractionType extractionType) {
        this.extractionType = extractionType;
    }
}
