package com.cyvaren.mobile.sdk.extraction;

import com.cyvaren.android.abc.document.Document;
import com.cyvaren.kmc.ken.engines.data.Image;

/** Reads an image into an engine document (its text and layout). */
public interface DocumentReader {
    Document readDocument(Image image);
}
