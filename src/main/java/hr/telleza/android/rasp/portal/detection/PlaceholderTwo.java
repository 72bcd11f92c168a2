/*
 * An empty final class with no fields, constructors or methods.
 */
package hr.telleza.android.rasp.portal.detection;

public final class PlaceholderTwo {
}
