/*
 * Callbacks for taps on an inactive mandate row: edit with the matched subscription, and PDF
 * download.
 */
package hr.telleza.android.payment.direct_debit.utilities;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;

public interface InactiveMandateListener {
    void onEdit(int position, String issuerId, String subscriptionId, String date, DirectDebitSubscription selectedItem);
    void onDownloadPdf(int position, String issuerId, String subscriptionId);
}
