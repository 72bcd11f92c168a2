/*
 * Outcome of processing one image: an error, the kinds of code found (barcode or MRZ), an image
 * field and extracted data fields.
 */
package com.cyvaren.mobile.sdk.imaging;

import com.cyvaren.mobile.sdk.extract.id.DataField;
import com.cyvaren.mobile.sdk.extract.id.ImageField;

import java.util.List;

public interface ProcessResult {
    public enum CodeType {
        BARCODE,
        MRZ
    }

    Exception getError();

    List<CodeType> getCodeTypes();

    ImageField getImageField();

    List<DataField> getFields();
}
