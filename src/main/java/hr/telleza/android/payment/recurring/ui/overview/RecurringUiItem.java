package hr.telleza.android.payment.recurring.ui.overview;

/**
 * The recurring payments overview entry RecurringSession keeps (setRecurringUi/getRecurringUi).
 * No screen reads a member of it yet.
 */
public class RecurringUiItem {
}
