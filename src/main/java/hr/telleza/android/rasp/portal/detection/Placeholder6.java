package hr.telleza.android.rasp.portal.detection;

/**
 * Declares no members, so instances carry no state.
 */
public final class Placeholder6 {
}
