/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package hr.telleza.android;

public abstract class AbstractFeatureMarker {
}
