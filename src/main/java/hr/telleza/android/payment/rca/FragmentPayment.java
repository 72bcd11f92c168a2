/*
 * Container fragment for the payment flow. It holds the state that its step fragments read and
 * write: account, template, fee, payment id, account id and the paid flag. onCreateView chooses
 * the template from RecurringSession and loads FragmentPaymentStep_1 into payment_pager with the
 * fragment's arguments. Picking a template starts ActivityTemplates with PICK_TEMPLATE_REQUEST,
 * and onActivityResult refills step 1 from the template chosen there.
 */
package hr.telleza.android.payment.rca;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;

import java.util.Objects;

public class FragmentPayment extends Fragment {

    public static final String PAYMENT_DATA = "paymentData";
    private AccountsSummary getAccounts;
    private FragmentManager fragmentManager;
    private Account account;
    private PaymentTemplate itemTemplate;
    public static final int PICK_TEMPLATE_REQUEST = 1;
    public static final String TAG = FragmentPayment.class.getCanonicalName();
    private boolean fromTemplateInSubb;
    /**
     * Starts as "-1", set by the constructor, until setAccountId is called.
     */
    private String idAccount;

    private String beneficiaryName = "";

    private String accountNumber = "";

    public  boolean isPayed() {
        return isPayed;
    }

    public  void setPayed(boolean payed) {
        isPayed = payed;
    }

    /**
     * Set by the payment steps once a payment succeeds; read by them to switch into the paid
     * state.
     */
    private boolean isPayed = false;


    public String getAccountId() {
        return idAccount;
    }

    public void setAccountId(String idAccount) {
        this.idAccount = idAccount;
    }

    /**
     * Set when a template result carries the fromBudget extra equal to 11; it is never reset.
     */
    private boolean replaceWithBudget = false;
    private String fee = "0.00";
    private String paymentId = "";

    public boolean isFromTemplateInSubb() {
        return fromTemplateInSubb;
    }

    public FragmentPayment() {
        idAccount = "-1";
    }

    public void setActionBar(boolean visible, boolean cancelSearch, boolean isDashboard) {
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account item) {
        account = item;
    }

    public AccountsSummary getAccounts() {
        return getAccounts;
    }

    public PaymentTemplate getTemplate() {
        return itemTemplate;
    }

    public void setTemplate(PaymentTemplate template) {
        this.itemTemplate = template;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);

        ((BottomNavigationView) requireActivity().findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_payments).setChecked(true);

        // The accounts summary is read from the session on each view creation, and getAccountName
        // relies on it being set.
        getAccounts = RecurringSession.getInstance().getAccountsSummary();
        fragmentManager = getChildFragmentManager();

        // With no arguments the template starts empty. With arguments it is the session's selected
        // template, or an empty one when none is selected.
        if (getArguments() == null) {
            itemTemplate = new PaymentTemplate();
        } else {
            itemTemplate = RecurringSession.getInstance().getSelectedTemplate();
            if (itemTemplate == null)
                itemTemplate = new PaymentTemplate();
        }


        // A payment choice of 1 overrides the choice above with the session's selected template,
        // even when that is null. The choice is then reset to 0, so this applies to one view
        // creation only.
        if (RecurringSession.getInstance().getPaymentChoice() == 1) {
            itemTemplate = RecurringSession.getInstance().getSelectedTemplate();
            RecurringSession.getInstance().setPaymentChoice(0);
        }

        Bundle bundle = new Bundle();
        // With arguments present, step 1 receives the same bundle. Otherwise it receives an empty
        // bundle.
        if (getArguments() != null) {
            beneficiaryName = getArguments().getString("beneficiaryName");
            accountNumber = getArguments().getString("accountNumber");
            bundle = getArguments();
        }



        // Step 1 is created through ClassMapper and replaces whatever the child manager shows in
        // payment_pager.
        FragmentPaymentStep_1 p = (FragmentPaymentStep_1) ClassMapper.getInstance().createFragment(FragmentPaymentStep_1.class, bundle);
        fragmentManager.beginTransaction().replace(R.id.payment_pager, p, p.getClass().getCanonicalName()).commit();

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for PICK_TEMPLATE_REQUEST is handled. Without extras, the session's
        // selected template is taken and step 1 is refilled; this expects step 1 to be the
        // fragment currently in payment_pager.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == PICK_TEMPLATE_REQUEST)) {
            if (data == null || data.getExtras() == null) {
                itemTemplate = RecurringSession.getInstance().getSelectedTemplate();
                FragmentPaymentStep_1 fragment = Objects.requireNonNull((FragmentPaymentStep_1) fragmentManager.findFragmentById(R.id.payment_pager));
                fragment.fillFromTemplate();
            } else {
                if (data.getExtras().getInt("fromBudget") == 11) {
                    replaceWithBudget = true;
                }
            }
        }
    }

    public void setFromTemplateInSubb(boolean fromTemplateInSubb) {
        this.fromTemplateInSubb = fromTemplateInSubb;
    }


    /**
     * Scans the account types in order and returns the name of the first whose type id equals the
     * account's type id, or null when none matches.
     */
    public String getAccountName(Account account) {
        String name = null;
        for (int i = 0; i < getAccounts.getAccountTypes().size(); i++) {
            if (((TypeSettings) getAccounts.getAccountTypes().get(i)).getTypeId().equals(account.getAccountTypeId())) {
                name = ((TypeSettings) getAccounts.getAccountTypes().get(i)).getName();
                break;
            }
        }
        return name;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * With continueToBudget, the templates screen receives templatesTypeKey set to 1. The result
     * comes back to onActivityResult under PICK_TEMPLATE_REQUEST.
     */
    public void selectFromTemplate(boolean continueToBudget) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityTemplates.class));
        if (continueToBudget) {
            intent.putExtra(ActivityTemplates.templatesTypeKey, 1);
        }
        startActivityForResult(intent, PICK_TEMPLATE_REQUEST);
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
