package com.cyvaren.mobile.sdk.events;

/** The capture was cancelled. */
public class CancelEvent {
}
