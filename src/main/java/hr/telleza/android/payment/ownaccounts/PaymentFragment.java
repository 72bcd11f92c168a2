/*
 * Runs a transfer between the user's own accounts. On view creation it reads the accounts summary
 * from the RecurringSession singleton and puts a PaymentStepOneFragment into the payment_pager
 * container. It also chooses the PaymentTemplate that the later steps fill in. Its child steps
 * keep their shared state here, through the getters and setters: source, destination, target and
 * current account, plus the internal and payed flags. When the arguments carry a beneficiary name
 * and an account number, it stores the matching account, and any card linked to it, in the session
 * for the step fragment to pick up.
 */
package hr.telleza.android.payment.ownaccounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

import java.util.ArrayList;

public class PaymentFragment extends Fragment {

    private Account sourceAccount;
    private Account destinationAccount;

    /**
     * Read by the step fragment's readiness check, together with sourceAccount, when the flow is
     * internal.
     */
    private Account targetAccount;

    private boolean internal;

    private AccountsSummary accounts;

    private Account account;



    /**
     * When true, the step fragment replaces its transition animations with a zero-length one.
     */
    private boolean payed = false;



    public boolean isInternal() {
        return internal;
    }

    private PaymentTemplate template;

    private FragmentManager fragmentManager;

    /**
     * Reset to false on every view creation and set to true only after restoreSelection has
     * applied a session beneficiary.
     */
    private boolean restored;

    private String selection = "-1";

    public Account getSourceAccount() {
        return sourceAccount;
    }

    public Account getTargetAccount() {
        return targetAccount;
    }

    public Account getDestinationAccount() {
        return destinationAccount;
    }

    public AccountsSummary getAccounts() {
        return accounts;
    }

    public PaymentTemplate getTemplate() {
        return template;
    }


    public PaymentFragment() {
    }

    public void openTemplates() {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityTemplates.class));
        startActivityForResult(intent, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restored = false;
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);

        accounts = RecurringSession.getInstance().getAccountsSummary();
        fragmentManager = getChildFragmentManager();

        // The step gets the same arguments, so it sees beneficiaryName and accountNumber too.
        // commit() only schedules the transaction, so the template chosen below is already
        // assigned when the step's view is built and it calls getTemplate.
        PaymentStepOneFragment paymentStepOneFragment = (PaymentStepOneFragment) ClassMapper.getInstance().createFragment(PaymentStepOneFragment.class, getArguments());
        fragmentManager.beginTransaction().replace(R.id.payment_pager, paymentStepOneFragment, paymentStepOneFragment.getClass().getCanonicalName()).commit();

        // Arguments without a beneficiary name reuse the session's template. Arguments with one,
        // or no arguments at all, start a blank template.
        if (getArguments() != null  && getArguments().get("beneficiaryName")==null) {
            template = RecurringSession.getInstance().getPaymentTemplate();
        } else {
            template = new PaymentTemplate();
        }

        // Preselection needs both beneficiaryName and accountNumber and a loaded cards summary.
        // Without a cards summary, no account is selected either.
        if (getArguments() != null  && getArguments().get("beneficiaryName")!=null && getArguments().get("accountNumber")!=null) {
            if(RecurringSession.getInstance().getCardsSummary()!= null) {

                for (Account acc : (ArrayList<Account>) RecurringSession.getInstance().getAccountsSummary().getAccounts()) {
                    // The argument is compared as a string, so it matches whatever type was put
                    // into the bundle. If several accounts match, the last one stays selected.
                    if (acc.getAccountNumber().equals(String.valueOf(getArguments().get("accountNumber")))) {
                        RecurringSession.getInstance().setSelectedAccount(acc);
                        // If any card lists this account's id, that card is
                        // stored as the selected card. The step fragment later consumes it through
                        // hasPendingTarget.
                        for (int i = 0; i < RecurringSession.getInstance().getCardsSummary().getCards().size(); i++) {
                            for (int j = 0; j < ((CardData) RecurringSession.getInstance().getCardsSummary().getCards().get(i)).getAccountIds().size(); j++) {
                                 if(((String) ((CardData) RecurringSession.getInstance().getCardsSummary().getCards().get(i)).getAccountIds().get(j)).equals(acc.getAccountId())) {
                                     // If several cards list this account, the last one scanned
                                     // overwrites the earlier ones.
                                     RecurringSession.getInstance().setSelectedCard((CardData) RecurringSession.getInstance().getCardsSummary().getCards().get(i));
                                 }
                            }
                        }
                    }
                }
            }
          }

          // Mode 3 makes the session template win over the choice above. The mode is reset to 0 so
          // that the override applies to this view creation only.
          if(RecurringSession.getInstance().getPaymentMode() == 3)
         {
             template = RecurringSession.getInstance().getPaymentTemplate();
             RecurringSession.getInstance().setPaymentMode(0);
         }

        if(getArguments()!= null){
            restoreSelection();
        }

        return rootView;
    }

    /**
     * Copies the session beneficiary's account number into the bank code and its name into the
     * payee, then clears it from the session so that it is applied once. Any exception is printed
     * and swallowed. For example, a beneficiary with no bank account fails before setBankCode, so
     * the template stays unchanged and the beneficiary stays in the session.
     */
    private void restoreSelection(){
        try {

            Beneficiary4 selectedBeneficiary = RecurringSession.getInstance().getSelectedBeneficiary();
            if (selectedBeneficiary != null) {
                template.setBankCode(selectedBeneficiary.getBankAccount().getNumber());
                template.setPayee(selectedBeneficiary.getName());
                RecurringSession.getInstance().setSelectedBeneficiary(null);
                restored = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setSourceAccount(Account sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setTargetAccount(Account targetAccount) {
        this.targetAccount = targetAccount;
    }

    public void setDestinationAccount(Account destinationAccount) {
        this.destinationAccount = destinationAccount;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }


}
