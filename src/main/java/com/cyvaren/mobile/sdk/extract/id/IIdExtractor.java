package com.cyvaren.mobile.sdk.extract.id;

/** Extracts the fields of an ID; the parameters' listener hears the result. */
public interface IIdExtractor {
    void extractFields(IdExtractionParameters parameters);

    /** Cancels the extraction in progress. */
    void cancel();
}
