/*
 * Shows one bank's accounts. On the first view creation it fills the header from the SkillInfo and
 * asks AccountsExecutor for the accounts. onAccountsLoaded keeps them and then asks
 * SubAccountsExecutor for sub-accounts, and onSubAccountsLoaded matches a sub-account by name and
 * builds the list, so the list appears only after both chained callbacks have run. Row actions
 * come back through onDetailsRequested and onPaymentRequested, which store the chosen data in
 * Psd2BankFragment2's static fields before replacing this fragment. Back navigation replaces it
 * with a new Psd2BankFragment2.
 */
package hr.telleza.android.psd2.account;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.AppFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.psd2.payment.ExternalPaymentFragment;
import hr.telleza.android.psd2.util.AccountListAdapter;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.Utils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubAccountsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SubAccountsExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AccountDetailsFragment extends AppFragment implements AccountsExecutor.Listener, AccountListAdapter.AccountActionListener, BackPressHandler, SubAccountsExecutor.Listener {

    /**
     * Weak reference to rootView, read by bindHeader and both executor callbacks; each returns
     * early once it has been cleared.
     */
    private WeakReference viewRef;


    private final String bankId;
    private final SkillInfo account;
    View rootView = null;
    /**
     * Sub-account whose name matched the account in the last onSubAccountsLoaded; it is handed to
     * the adapter and to the payment screen.
     */
    private SubAccount selectedSubAccount;
    /**
     * Accounts from onAccountsLoaded, kept until the sub-accounts arrive because the adapter is
     * built from both.
     */
    private ArrayList items;

    public AccountDetailsFragment(String bankId, SkillInfo account) {
        this.bankId = bankId;
        this.account = account;
    }


    @Override
    public boolean onBackPressed() {
        // Builds a fresh bank list fragment instead of popping the back stack.
        replaceFragment(this, new Psd2BankFragment2());
        return false;
    }

    private void bindHeader() {
        View v = (View) viewRef.get();

        if (v == null) {
            return;
        }

        ((ImageView) v.findViewById(R.id.bank_logo)).setImageResource(Utils.getBankLogo(account.getCode()));
        FontTextView bankTextView = v.findViewById(R.id.bank_name);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_baseline_keyboard_arrow_right_24, null);

        if (drawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they must be set first:
            // width comes from the dummy1DPWidth dimension and height from the drawable's
            // intrinsic height.
            drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dummy1DPWidth), drawable.getIntrinsicHeight());
            // SRC_IN keeps the arrow's shape and paints it in the right_arrow_item color.
            drawable.setColorFilter(ContextCompat.getColor(requireContext(), R.color.right_arrow_item), PorterDuff.Mode.SRC_IN);
            bankTextView.setCompoundDrawables(null, null, drawable, null);
        }


        // A name "X" and description "Y" give the header text "X, Y".
        bankTextView.setText(String.format("%1$s, %2$s", account.getName(), account.getDescription()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated and the accounts request sent only on the first call; later calls
        // on the same instance return the cached view without reloading.
        if (rootView == null) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_view_account_psd2, container, false);


            viewRef = new WeakReference<>(rootView);
            // header setup
            hr.telleza.android.utils.AppUtils.setToolbarTitle((androidx.appcompat.app.AppCompatActivity) requireActivity(), getString(R.string.account_details), true);
            bindHeader();


            // load data
            AccountsExecutor clientSkillTask = new AccountsExecutor();
            // Request parameters are the first constructor argument and the account's code.
            clientSkillTask.setParameters(bankId, account.getCode());
            clientSkillTask.execute(getChildFragmentManager());

        }

        return rootView;
    }

    @Override
    public void onDetailsRequested(ServiceData accountInfo) {

        // Set before navigating so other screens can read the selected account info statically.
        Psd2BankFragment2.selectedAccountInfo = accountInfo;

        replaceFragment(this, new AccountTransactionsFragment(bankId, account, accountInfo));
    }


    @Override
    public void onAccountsLoaded(AccountsResponse status) {
        View v = (View) viewRef.get();


        Activity activity = getActivity();
        // A late callback is dropped when the view is gone, the activity is missing or finishing,
        // or the fragment is detached.
        if (v == null || activity == null || activity.isFinishing() || !isAdded())
            return;

        // With no accounts, the message, if any, is toasted and the sub-accounts request is never
        // made, so the list container is never made visible.
        if (status.getAccounts() == null) {
            if (status.getMessage() != null)
                showToast(status.getMessage());

            return;
        }

        items = new ArrayList();
        items = status.getAccounts();

        // Sub-accounts are requested only after accounts arrive, and the adapter below uses the
        // items from the first call.
        SubAccountsExecutor userSubAccountsTask = new SubAccountsExecutor();
        userSubAccountsTask.setParameters(bankId);
        userSubAccountsTask.execute(getChildFragmentManager());


    }


    @Override
    public void onSubAccountsLoaded(SubAccountsResponse ul) {
        View v = (View) viewRef.get();

        Activity activity = getActivity();
        if (v == null || activity == null || activity.isFinishing() || !isAdded())
            return;

        boolean requestedAccountInList = false;
        if (ul.getSubAccounts() != null) {

            // There is no break, so when several sub-accounts match, the last one wins. Matching
            // ignores case: an account named "Main" matches a sub-account "MAIN". If none match,
            // selectedSubAccount keeps its earlier value, which is null on a new instance.
            for (SubAccount skill : (ArrayList<SubAccount>) ul.getSubAccounts()) {
                if (account.getName().equalsIgnoreCase(skill.getName())) {
                    selectedSubAccount = skill;
                    requestedAccountInList = true;
                }
            }
        }

        RecyclerView recyclerView = v.findViewById(R.id.psd2_account_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        v.findViewById(R.id.psd2_parent_view).setVisibility(View.VISIBLE);
        // The adapter gets the accounts, this fragment as the action listener, whether a matching
        // sub-account was found, and that sub-account.
        recyclerView.setAdapter(new AccountListAdapter(requireContext(), items, this, requestedAccountInList, selectedSubAccount));

    }

    @Override
    public void onPaymentRequested(ServiceData info) {
        // Stored statically, as for the details, so that the fragment factory makes the payment
        // form again for the same account and sub-account.
        Psd2BankFragment2.selectedAccountInfo = info;
        Psd2BankFragment2.selectedPaymentContext = selectedSubAccount;
        // Receives the same sub-account that was just stored statically, with null as the last
        // argument.
        replaceFragment(this, new ExternalPaymentFragment(bankId, account, info, selectedSubAccount, null));
    }
}
