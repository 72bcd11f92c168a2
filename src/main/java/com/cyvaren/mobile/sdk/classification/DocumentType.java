package com.cyvaren.mobile.sdk.classification;

/** A document class found by the classifier, with its confidence (0 to 1). */
public interface DocumentType {
    float getConfidence();

    String getName();
}
