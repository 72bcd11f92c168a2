package com.cyvaren.mobile.sdk.processingevents;

/** An image processor was destroyed. */
public class ProcessorDestroyedEvent {
}
