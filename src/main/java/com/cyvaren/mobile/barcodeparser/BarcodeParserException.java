package com.cyvaren.mobile.barcodeparser;

/**
 * The native barcode parser reported an error; the code is the one it set.
 */
public class BarcodeParserException extends Exception {
    private final int errorCode;

    public BarcodeParserException(int errorCode) {
        super("barcode parser error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
