/*
 * Declares an empty abstract type with no members.
 */
package hr.telleza.android.location;

public abstract class LocationBaseActivity {
}
