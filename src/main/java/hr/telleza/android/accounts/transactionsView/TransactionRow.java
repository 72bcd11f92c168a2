/*
 * Pairs a Transaction with a flag for whether its details panel is expanded in the list; the flag
 * starts false.
 */
package hr.telleza.android.accounts.transactionsView;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;

public class TransactionRow {
    private Transaction transaction;
    private boolean expanded;

    public TransactionRow(Transaction transaction) {
        this.transaction = transaction;
    }

    public Transaction getTransaction() {
        return this.transaction;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

}
