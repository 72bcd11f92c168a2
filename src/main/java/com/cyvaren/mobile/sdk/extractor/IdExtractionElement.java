package com.cyvaren.mobile.sdk.extractor;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.android.abc.document.Field;

import java.util.ArrayList;

/** Extracts the fields of a document with the extraction project of the given name and ID type. */
public interface IdExtractionElement {
    ArrayList<Field> extractFields(String projectName, String idType, Document image);
}
