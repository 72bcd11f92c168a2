package hr.telleza.android.payment.direct_debit.utilities.models;

import java.util.Calendar;

/**
 * One row of the mandate lists, built by MandateViewModel from a DirectDebitSubscription and the
 * name of its issuer.
 */
public class MandateItem {

    private final String issuerId;
    private final String subscriptionId;
    private final String issuerName;
    private final Calendar startDate;
    private final Calendar endDate;
    private final String debtorAccount;
    private final String debtorName;
    private final String issuerReference;

    public MandateItem(String issuerId, String subscriptionId, String issuerName, Calendar startDate, Calendar endDate,
                       String debtorAccount, String debtorName, String issuerReference) {
        this.issuerId = issuerId;
        this.subscriptionId = subscriptionId;
        this.issuerName = issuerName;
        this.startDate = startDate;
        this.endDate = endDate;
        this.debtorAccount = debtorAccount;
        this.debtorName = debtorName;
        this.issuerReference = issuerReference;
    }

    public String getIssuerId() { return issuerId; }

    public String getSubscriptionId() { return subscriptionId; }

    /** The issuer's name; empty when the issuer list had no entry for the id. */
    public String getIssuerName() { return issuerName != null ? issuerName : ""; }

    public Calendar getStartDate() { return startDate; }

    public Calendar getEndDate() { return endDate; }

    /**
     * The debtor account: the adapters pass it on to the edit screen, which matches it against the
     * source account numbers ("accountKey").
     */
    public String getDebtorAccount() { return debtorAccount; }

    public String getDebtorName() { return debtorName; }

    public String getIssuerReference() { return issuerReference; }
}
