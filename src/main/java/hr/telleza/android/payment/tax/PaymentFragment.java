/*
 * Hosts the tax payment screen. On view creation it inflates the layout, reads the accounts
 * summary from the shared session, picks a payment template, and puts a TaxPaymentFragment into
 * the payment_pager container through the child fragment manager. The getters and setters hold the
 * account, fee, payment id and paid flag for other code to read and write.
 */
package hr.telleza.android.payment.tax;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

/**
 * A fragment hosting the tax payment screen for a PaymentTemplate
 */
public class PaymentFragment extends Fragment {

    private View rootView;
    private Account account;
    private AccountsSummary paymentInfo;
    private PaymentTemplate payment;
    private FragmentManager childFragmentManager;

    /**
     * Defaults until a setter runs: a zero fee, an empty payment id and not paid.
     */
    private String fee = "0.00";
    private String paymentId = "";
    private String statusCode = "-1";
    private boolean payed = false;

    public PaymentTemplate getPayment() {
        return payment;
    }

    public void setPayment(PaymentTemplate payment) {
        this.payment = payment;
    }

    public Account getAccount() {
        return account;
    }

    public String getFee() {
        return fee;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public boolean isPayed() {
        return payed;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);

        // The child manager ties the embedded tab's lifecycle to this fragment rather than to the
        // activity.
        childFragmentManager = getChildFragmentManager();

        paymentInfo = RecurringSession.getInstance().getAccountsSummary();

        // Only whether arguments exist matters; their contents are never read, so even an empty
        // Bundle loads the session template.
        if (getArguments() == null) {
            payment = new PaymentTemplate();
        } else {
            payment = RecurringSession.getInstance().getPaymentTemplate();
        }

        // A pending template in the session takes precedence; the flag is cleared once consumed
        if (RecurringSession.getInstance().getPendingTemplateFlag() == 1) {
            // This check runs after the arguments check, so a pending template replaces even the
            // fresh one created when arguments are null.
            payment = RecurringSession.getInstance().getPaymentTemplate();
            RecurringSession.getInstance().setPendingTemplateFlag(0);
        }

        TaxPaymentFragment tab = (TaxPaymentFragment) ClassMapper.getInstance()
                .createFragment(TaxPaymentFragment.class, null);
        // Replace swaps out any child already in payment_pager, so recreating the view does not
        // stack tabs; the canonical class name serves as the lookup tag.
        childFragmentManager.beginTransaction().replace(R.id.payment_pager, tab, tab.getClass().getCanonicalName()).commit();

        return rootView;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
