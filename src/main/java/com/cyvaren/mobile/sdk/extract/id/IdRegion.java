package com.cyvaren.mobile.sdk.extract.id;

/** A region whose IDs are extracted with a project of their own. */
public enum IdRegion {
    US
}
