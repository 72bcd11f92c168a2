/*
 * Empty abstract base type that declares no members.
 */
package hr.telleza.android.payment.recurring.ui;

public abstract class RecurringUiBase {
}
