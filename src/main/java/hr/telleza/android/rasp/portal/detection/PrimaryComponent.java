package hr.telleza.android.rasp.portal.detection;

/**
 * A part type of an unused holder (nothing creates the holder); nothing in its callers says what
 * it does, so this is the minimal form they need.
 */
public interface PrimaryComponent {
}
