package com.cyvaren.mobile.sdk.classification;

import com.cyvaren.kmc.ken.engines.data.Image;

/** Classifies a document image (with any text read from it); null when no class is confident enough. */
public interface ClassificationService {
    DocumentType classify(String text, Image image);
}
