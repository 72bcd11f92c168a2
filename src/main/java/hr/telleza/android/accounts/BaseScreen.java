/*
 * Declares an empty abstract base class with no fields or methods of its own.
 */
package hr.telleza.android.accounts;

public abstract class BaseScreen {
}
