/*
 * Declares an empty abstract base type with no members.
 */
package hr.telleza.android.jimba;

public abstract class BaseScreen {

}
