package com.cyvaren.mobile.sdk.events;

/** The preview image is being taken as the captured image. */
public class ImageRequestEvent {
}
