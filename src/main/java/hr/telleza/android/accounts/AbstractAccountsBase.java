/*
 * Declares an empty abstract class with no fields or methods.
 */
package hr.telleza.android.accounts;

public abstract class AbstractAccountsBase {
}
