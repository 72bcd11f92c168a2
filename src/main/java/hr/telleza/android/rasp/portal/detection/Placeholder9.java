package hr.telleza.android.rasp.portal.detection;

/**
 * Abstract and empty, so it adds no state or behavior to subclasses.
 */
public abstract class Placeholder9 {
}
