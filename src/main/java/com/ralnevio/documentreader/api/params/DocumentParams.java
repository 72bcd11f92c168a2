package com.ralnevio.documentreader.api.params;

public class DocumentParams extends BaseParams {

    /**
     * Passes the bytes on with no name, so getName returns null.
     */
    public DocumentParams(byte[] data) {
        super(data, null);
    }

    /**
     * The licence file's bytes, checked by the core at initialisation.
     */
    public byte[] getLicense() {
        return getData();
    }
}
