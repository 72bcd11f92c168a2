package com.cyvaren.mobile.sdk.files;

/**
 * Gives access to the files a video resource provider stores (IVideoResourceProvider); no member
 * of it is called in this SDK copy.
 */
public interface FileProvider2 {
}
