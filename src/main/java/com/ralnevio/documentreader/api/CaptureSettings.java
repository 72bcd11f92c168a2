package com.ralnevio.documentreader.api;

/**
 * What a capture session records besides recognising: a processing video and the frames' images.
 * Null is off.
 */
class CaptureSettings {
    Boolean videoEnabled;
    Boolean imageEnabled;
}
