/*
 * Declares an empty abstract class with no members or constructors.
 */
package hr.telleza.android.transactions;

public abstract class TransactionItemBase {
}
