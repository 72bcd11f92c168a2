package hr.telleza.android.rasp.portal.detection;

/**
 * Settings of ProcMapsReader. Its callers only create it and check it is there; nothing says what
 * it holds, so it is the minimal form they need.
 */
public final class ProcMapsConfig {
}
