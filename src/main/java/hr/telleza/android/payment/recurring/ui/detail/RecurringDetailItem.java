package hr.telleza.android.payment.recurring.ui.detail;

/**
 * The recurring payment whose details are open, as RecurringSession keeps it
 * (setRecurringDetail/getRecurringDetail). No screen reads a member of it yet.
 */
public class RecurringDetailItem {
}
