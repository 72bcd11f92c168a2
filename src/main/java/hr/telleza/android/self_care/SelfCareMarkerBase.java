/*
 * Declares an empty abstract class with no fields or methods.
 */
package hr.telleza.android.self_care;

public abstract class SelfCareMarkerBase {
}
