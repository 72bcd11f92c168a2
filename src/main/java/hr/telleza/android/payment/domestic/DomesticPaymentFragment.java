/*
 * Hosts the domestic payment flow. It puts the first step fragment into payment_pager and owns the
 * PaymentTemplate that the steps read and fill. It also keeps per-payment state for the steps:
 * selected account, fee, payment id, and the completed and payed flags. Payee data can arrive from
 * the session beneficiary, from a fragment result under key "2", or from activity results. After
 * such data lands, step one in the pager is told to refill its fields, either at once or on the
 * next onResume through pendingRefresh.
 */
package hr.telleza.android.payment.domestic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.beneficiaries.BeneficiariesFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;

public class DomesticPaymentFragment extends Fragment {
    public static final String TAG = DomesticPaymentFragment.class.getName();
    /**
     * Static, so every instance shares it. It is set from the "fromTemplate" argument when
     * arguments exist and cleared on any successful activity result.
     */
    public static boolean fromTemplate;
    private PaymentTemplate template;
    private FragmentManager childFragmentManager;
    private boolean completed;
    private boolean payed = false;
    private Account account;
    /**
     * "-1" means no account id is known; step one checks for this value before preselecting its
     * picker from it.
     */
    private String accountId = "-1";
    private String fee = "0.00";
    private String paymentId = "";
    private AccountsSummary accountList;
    /**
     * Marks template payee data that step one has not shown yet; onResume refills step one once
     * and clears the flag. It is reset on view creation and destruction so it never outlives its
     * view.
     */
    private boolean pendingRefresh;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pendingRefresh = false;
        View rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        accountList = RecurringSession.getInstance().getAccountsSummary();
        childFragmentManager = getChildFragmentManager();
        BottomNavigationView bottomNav = getActivity().findViewById(R.id.bottom_navigation);
        Menu menu = bottomNav.getMenu();
        MenuItem menuItem = menu.findItem(R.id.nav_payments);
        menuItem.setChecked(true);
        DomesticPaymentStepOneFragment fragmentPayment1 = (DomesticPaymentStepOneFragment) ClassMapper.getInstance().createFragment(DomesticPaymentStepOneFragment.class, getArguments());
        // commit() only schedules the transaction, so step one is not created yet; the template
        // assigned below is in place when it calls getTemplate.
        childFragmentManager.beginTransaction().replace(R.id.payment_pager, fragmentPayment1, null).commit();
        // A session template wins when the fragment is opened with fromTemplate; otherwise an
        // existing template is kept and a blank one is made only when there is none.
        if (getArguments() != null && getArguments().getBoolean("fromTemplate", false))
            template = RecurringSession.getInstance().getTemplate();
        else if (template == null)
            template = new PaymentTemplate();
        if (getArguments() != null)
            fromTemplate = getArguments().getBoolean("fromTemplate", false);
        if (getArguments() != null && getArguments().getBoolean("fromBeneficiary", false))
            fillFromSingleton();
        // The listener is tied to this fragment's lifecycle: results under key "2" are delivered
        // only while it is at least started, and the listener is dropped when it is destroyed.
        getParentFragmentManager().setFragmentResultListener("2", this, (requestKey, result) -> handleChildResult(requestKey, result));
        return rootView;
    }

    /**
     * Copies the result's beneficiary into the template and refills step one at once.
     * fillFromBeneficiary also sets pendingRefresh, so the next onResume refills again. Assumes
     * step one is the fragment currently in payment_pager.
     */
    private void handleChildResult(@NonNull String requestKey, Bundle result) {
        fillFromBeneficiary(result);
        DomesticPaymentStepOneFragment f = (DomesticPaymentStepOneFragment) childFragmentManager.findFragmentById(R.id.payment_pager);
        f.fillFromTemplate();
    }

    public boolean isCompleted() {
        return completed;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pendingRefresh = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh) {
            DomesticPaymentStepOneFragment f = (DomesticPaymentStepOneFragment) childFragmentManager.findFragmentById(R.id.payment_pager);
            f.fillFromTemplate();
            pendingRefresh = false;
        }
    }

    /**
     * Opens the template list for type 3; the choice comes back in onActivityResult with request
     * code 1 and is read from the session there.
     */
    public void openTemplateActivity() {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityTemplates.class));
        intent.putExtra(ActivityTemplates.templatesTypeKey, 3);
        startActivityForResult(intent, 1);
    }

    /**
     * Replaces the activity-level container_menu, not the pager, and adds the change to the back
     * stack, so back returns to this payment screen.
     */
    public void openBeneficiarySearch() {
        Fragment fragment = new BeneficiariesFragment();
        Bundle args = new Bundle();
        args.putInt(BeneficiariesFragment.beneficiaryTypeKey, 3);
        args.putString("keyword", DomesticPaymentStepOneFragment.keyword);
        fragment.setArguments(args);
        requireActivity().getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).replace(R.id.container_menu, fragment).addToBackStack(null).commit();
    }

    /**
     * Reads the session beneficiary and then clears it, so it is applied once. If there is none,
     * the null dereference is caught and pendingRefresh stays false.
     */
    private void fillFromSingleton() {
        try {
            Beneficiary4 beneficiary = RecurringSession.getInstance().getBeneficiary();
            template.setBankCode(beneficiary.getAccount().getNumber());
            template.setPayee(beneficiary.getName());
            RecurringSession.getInstance().setBeneficiary(null);
            pendingRefresh = true;
        } catch (Exception e) {
        }
    }

    /**
     * Same copy as fillFromSingleton, but from the "fromBeneficiary" parcelable of a fragment
     * result; a missing parcelable is caught and only logged.
     */
    private void fillFromBeneficiary(Bundle result) {
        try {
            Beneficiary4 beneficiary = result.getParcelable("fromBeneficiary");
            template.setBankCode(beneficiary.getAccount().getNumber());
            template.setPayee(beneficiary.getName());
            RecurringSession.getInstance().setBeneficiary(null);
            pendingRefresh = true;
        } catch (Exception e) {
            Log.d(TAG, "fillBeneficiaryDataReturned: ");
        }
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setCompleted(boolean paymentIsDone) {
        completed = paymentIsDone;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public boolean isPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public PaymentTemplate getTemplate() {
        return template;
    }

    /**
     * Ignored unless RESULT_OK. Request 1 swaps in the session template and request 2 applies the
     * session beneficiary; both refill step one immediately.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            fromTemplate = false;
            if (requestCode == 1) {
                template = RecurringSession.getInstance().getTemplate();
                DomesticPaymentStepOneFragment f = (DomesticPaymentStepOneFragment) childFragmentManager.findFragmentById(R.id.payment_pager);
                f.fillFromTemplate();
            } else if (requestCode == 2) {
                try {
                    fillFromSingleton();
                    DomesticPaymentStepOneFragment f = (DomesticPaymentStepOneFragment) childFragmentManager.findFragmentById(R.id.payment_pager);
                    f.fillFromTemplate();
                } catch (Exception e) {
                }
            }
        }
    }
}
