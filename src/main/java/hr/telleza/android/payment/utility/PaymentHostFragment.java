/*
 * Hosts a payment flow's steps in the R.id.payment_pager container and keeps the state its child
 * steps share: the chosen account, an account id where "-1" means none, the fee, a payment id, the
 * payed flag, the vignette flag and the PaymentTemplate being built. onCreateView checks the
 * payments tab, chooses the template from the arguments and RecurringSession, adds the vignette
 * flag to the arguments and installs PaymentStepOneFragment as the first child. Children reach
 * this state through getParentFragment and the getters and setters here. selectFromTemplate opens
 * the template picker with request code 1, and onActivityResult answers that request by reloading
 * the template from the session and asking step one to refill itself.
 */
package hr.telleza.android.payment.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.template.ActivityTemplates;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.vignette.model.VignetteResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.Objects;

public class PaymentHostFragment extends Fragment {
    private Account account;
    private AccountsSummary accountList;
    private String accountId;
    private String fee;
    private boolean payed;
    private String paymentId;
    private PaymentTemplate template;
    private boolean fromTemplateInSubb;
    private FragmentManager childFragmentManager;

    private boolean vignettePayment;

    public boolean isVignettePayment() {
        return vignettePayment;
    }

    public void setVignettePayment(boolean vignettePayment) {
        this.vignettePayment = vignettePayment;
    }

    public PaymentHostFragment() {
        payed = false;
        // "-1" is the no-account sentinel; PaymentStepOneFragment.existAccountIdInParentFragment
        // compares against it, so any real id must differ from it.
        accountId = "-1";
        fee = "0.00";
        paymentId = "";
        vignettePayment = false;
    }

    public Account getAccount() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getFee() {
        return fee;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public PaymentTemplate getTemplate() {
        return template;
    }

    public boolean isFromTemplateInSubb() {
        return fromTemplateInSubb;
    }

    public boolean isPayed() {
        return payed;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with request code 1, the code selectFromTemplate uses, is handled, and
        // only when data is null; a result that carries an Intent changes nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data == null) {
                        // The picker leaves its choice in RecurringSession rather than in the
                        // result Intent, so the template is read back from there.
                        template = RecurringSession.getInstance().getTemplate();

                        // This relies on childFragmentManager, which onCreateView sets. The child
                        // in payment_pager is cast to step one, and requireNonNull throws
                        // NullPointerException if the container is empty.
                        Fragment fragment = childFragmentManager.findFragmentById(R.id.payment_pager);
                        Objects.requireNonNull(fragment);
                        PaymentStepOneFragment paymentStepOneFragment = (PaymentStepOneFragment) fragment;
                        paymentStepOneFragment.fillFromTemplate();
                    }
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_payment, container, false);

        // The host activity must contain bottom_navigation with a nav_payments item; the payments
        // tab is marked checked each time this view is created.
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem menuItem = menu.findItem(R.id.nav_payments);
        menuItem.setChecked(true);

        accountList = RecurringSession.getInstance().getAccountsSummary();
        childFragmentManager = getChildFragmentManager();

        // With no arguments a new template is always used. With arguments the session template is
        // reused, and a new one is created only when the session holds none.
        if (getArguments() == null) {
            template = new PaymentTemplate();
        } else {
            template = RecurringSession.getInstance().getTemplate();
            if (null == template) {
                template = new PaymentTemplate();
            }
        }

        // Payment mode 1 takes the stored template and resets the mode
        if (RecurringSession.getInstance().getPaymentMode() == 1) {
            // Unlike the branch above, no null fallback applies here. Resetting the mode to 0
            // makes the stored template take over only once.
            template = RecurringSession.getInstance().getTemplate();
            RecurringSession.getInstance().setPaymentMode(0);
        }

        if (getArguments() != null) {
            // The flag arrives under the key "vignette_payment" and is copied under
            // "isVignettePayment", which step one reads to hide its top image. When arguments
            // exist, args is that same Bundle, so the host's own arguments gain the extra key.
            setVignettePayment(getArguments().getBoolean("vignette_payment"));
        }
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putBoolean("isVignettePayment", isVignettePayment());

        PaymentStepOneFragment paymentStepOneFragment = ClassMapper.getInstance().createFragment(PaymentStepOneFragment.class, args);
        // No back stack entry is added, so step one is the root of the child stack; later steps
        // add themselves on top.
        childFragmentManager.beginTransaction().replace(R.id.payment_pager, paymentStepOneFragment, paymentStepOneFragment.getClass().getCanonicalName()).commit();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Request code 1 pairs with the case in onActivityResult. setFromMcash adds templatesTypeKey =
     * 1 to the Intent; otherwise the extra is left out.
     */
    public void selectFromTemplate(boolean setFromMcash) {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityTemplates.class));
        if (setFromMcash) {
            intent.putExtra(ActivityTemplates.templatesTypeKey, 1);
        }
        startActivityForResult(intent, 1);
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    /**
     * Vignette mode sets the title only when appBar is true and a subtitle when either other flag
     * is true, while normal mode sets the title for isActionBarVisible or appBar and a subtitle
     * for isActionBarTitleVisible. Example: step one's call (true, false, false) sets the title in
     * normal mode but only a subtitle in vignette mode.
     */
    public void setActionBar(boolean isActionBarVisible, boolean isActionBarTitleVisible, boolean appBar) {
        String title;

        if (this.isVignettePayment()) {

            VignetteResponse response = (VignetteResponse) this.getArguments().getSerializable("response");
            // An authority of "ria24", matched in any letter case, selects the payment_ra text; a
            // missing response or any other authority selects payment_vignette.
            if (response != null && "ria24".equalsIgnoreCase(response.authority)) {
                title = this.getString(R.string.payment_ra);
            } else {
                title = this.getString(R.string.payment_vignette);
            }

            if (appBar)
                AppUtils.setActionBarTitle((BaseSlidingMenuActivity) requireActivity(), title, true);
            if (isActionBarVisible || isActionBarTitleVisible)
                AppUtils.setActionBarSubtitle((BaseSlidingMenuActivity) requireActivity(), title, false);
        } else {

            title = getString(R.string.title_make_a_utility_payment);
            if (isActionBarVisible || appBar) {
                AppUtils.setActionBarTitle((BaseSlidingMenuActivity) requireActivity(), title, true);
            }
            if (isActionBarTitleVisible) {
                AppUtils.setActionBarSubtitle((BaseSlidingMenuActivity) requireActivity(), title, false);
            }
        }

    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setFromTemplateInSubb(boolean fromTemplateInSubb) {
        this.fromTemplateInSubb = fromTemplateInSubb;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setTemplate(PaymentTemplate template) {
        this.template = template;
    }
}
