/*
 * Declares an abstract class with no members; extending it adds no state or behaviour.
 */
package hr.telleza.android.jimba;

public abstract class AbstractMarkerClass {
}
