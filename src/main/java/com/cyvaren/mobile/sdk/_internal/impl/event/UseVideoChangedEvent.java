package com.cyvaren.mobile.sdk._internal.impl.event;

/** Whether captures are taken from the video preview (true) or as stills. */
public class UseVideoChangedEvent {
    public final boolean useVideo;

    public UseVideoChangedEvent(boolean useVideo) {
        this.useVideo = useVideo;
    }
}
