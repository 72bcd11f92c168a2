/*
 * Callbacks that an active mandate row raises: deactivate, edit with the matched subscription, and
 * PDF download.
 */
package hr.telleza.android.payment.direct_debit.utilities;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;

public interface ActiveMandateListener {

    void onDeactivate(int position, String subscriptionId);

    /**
     * The adapter passes the debtor account as date.
     */
    void onEdit(int position, String issuerId, String subscriptionId, String date, DirectDebitSubscription selectedItem);

    void onDownloadPdf(int position, String issuerId, String subscriptionId);

}
