package com.cyvaren.kmc.ken.engines.data;

/** A barcode read from an image: its decoded value and its symbology. */
public class BarCodeResult {
    private final String value;
    private final String type;

    public BarCodeResult(String value, String type) {
        this.value = value;
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }
}
