/*
 * Declares an empty abstract class with no members or behaviour.
 */
package hr.telleza.android.payment.recurring.ui;

public abstract class RecurringBase {
}
