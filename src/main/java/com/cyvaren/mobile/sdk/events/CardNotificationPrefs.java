package com.cyvaren.mobile.sdk.events;

/** A capture session was created. */
public class CardNotificationPrefs {
}
