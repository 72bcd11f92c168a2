/*
 * Empty abstract base class with no members of its own.
 */
package hr.telleza.android.location;

public abstract class LocationFilterBase {

}
