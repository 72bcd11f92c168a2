package com.cyvaren.mobile.sdk.processingevents;

/** An image processor was created. */
public class ProcessorCreatedEvent {
}
