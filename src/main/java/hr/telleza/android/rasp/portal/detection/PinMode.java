package hr.telleza.android.rasp.portal.detection;

/** Certificate pinning mode. */
public enum PinMode {
    CERTIFICATE,

    PUBLIC_KEY,

    NONE
}
