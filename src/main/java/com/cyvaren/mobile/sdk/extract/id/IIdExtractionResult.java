package com.cyvaren.mobile.sdk.extract.id;

/** The result of an ID extraction, as handed to the extraction listener. */
public interface IIdExtractionResult {
}
