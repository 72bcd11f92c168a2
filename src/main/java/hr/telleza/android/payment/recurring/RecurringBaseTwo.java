/*
 * Declares an empty abstract class with no members.
 */
package hr.telleza.android.payment.recurring;

public abstract class RecurringBaseTwo {
}
