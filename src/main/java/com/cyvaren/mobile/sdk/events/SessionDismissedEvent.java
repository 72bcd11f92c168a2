package com.cyvaren.mobile.sdk.events;

/** The capture session was dismissed. */
public class SessionDismissedEvent {
}
