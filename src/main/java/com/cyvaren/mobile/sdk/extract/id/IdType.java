package com.cyvaren.mobile.sdk.extract.id;

/** The kind of identity document an extraction is for. */
public enum IdType {
    Passport
}
