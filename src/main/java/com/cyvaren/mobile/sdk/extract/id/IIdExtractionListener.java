package com.cyvaren.mobile.sdk.extract.id;

/** Hears the end of an ID extraction: its result and its errors. */
public interface IIdExtractionListener {
    void onExtractionComplete(IIdExtractionResult result, AggregateException errors);
}
