package com.cyvaren.mobile.sdk.context;

/** Where the image dispatchers post the events of a processing run (the SDK's event bus). */
public interface ProcessingContext {
    void post(Object event);
}
