/*
 * An abstract class with no members, so it imposes nothing on its subclasses.
 */
package hr.telleza.android.location;

public abstract class BaseLocationItem {

}
