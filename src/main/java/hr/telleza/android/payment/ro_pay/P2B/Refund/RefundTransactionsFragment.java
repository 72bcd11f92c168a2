/*
 * Shows the refund transactions of the merchant account chosen for RoPay, with a date filter and a
 * custom toolbar. onCreateView finds the account in the session summary whose IBAN matches the
 * first merchant account, then starts an unfiltered load through IbanPeriodExecutor. Results come
 * back through handleResult, which fills the RecyclerView or, when the list is empty, shows a
 * dialog that leaves the screen. Tapping the filter opens PaymentFilterFragment, and its result
 * under key "1" sets dateFrom and dateTo and runs a new load for that range.
 */
package hr.telleza.android.payment.ro_pay.P2B.Refund;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.RopayTransactionAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.history.PaymentFilterFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.payment.ro_pay.RoPayPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RefundTransactionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanPeriodExecutor;

import java.util.ArrayList;

public class RefundTransactionsFragment extends Fragment implements IbanPeriodExecutor.ResultHandler, IbanPeriodExecutor.ErrorHandler {
    /**
     * Stays an empty Account when no session account matches the merchant IBAN, so loads then use
     * whatever account number that empty object returns.
     */
    Account selectedAccount = new Account();
    private View rootView;
    /**
     * False until the filter screen has returned a result, and only then are the dates passed back
     * to it.
     */
    private boolean hasDateFilter;
    private FontTextView filterTextView;
    private FontTextView accountsTextView;
    /**
     * Null means that end of the range is open; both are reset on every filter result.
     */
    private String dateFrom;
    private String dateTo;
    private ImageView topImage;
    RecyclerView recyclerView;
    private ArrayList queryParams;



    /**
     * Uses the current dateFrom and dateTo fields, so callers must set them before calling.
     */
    private void loadTransactions() {
        IbanPeriodExecutor ibanPeriodExecutor = new IbanPeriodExecutor();
        ibanPeriodExecutor.withParams(selectedAccount.getAccountNumber(), dateFrom, dateTo);
        ibanPeriodExecutor.showDialog(getChildFragmentManager());
    }
    /**
     * Any result under key "1" counts as a filter, even one with neither date.
     */
    private void onFilterResult(String requestKey, Bundle result) {
        hasDateFilter = true;
        queryParams = new ArrayList();
        // Clearing both first means a date missing from this result drops the earlier value
        // instead of keeping it.
        dateFrom = null;
        dateTo = null;
        if (result.getString("dateFrom") != null) {
            dateFrom = result.getString("dateFrom");
            queryParams.add(new KeyValuePair("dateFrom", dateFrom));
        }
        if (result.getString("dateTo") != null) {
            dateTo = result.getString("dateTo");
            queryParams.add(new KeyValuePair("dateTo", dateTo));
        }

        // Defers the load to a later main-thread message instead of running it inside the
        // fragment-result callback.
        new Handler(Looper.getMainLooper()).post(() -> {
            loadTransactions();
        });
    }

    /**
     * Pops this screen when the "no transactions" dialog closes, so an empty result leaves the
     * refund list.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        getParentFragmentManager().popBackStackImmediate();
    }


    /**
     * The view argument is not read; the dates are sent only after a filter has been applied, so
     * the first visit opens the filter screen empty.
     */
    private void openRefundDetails(String dateFrom, String dateTo, View view) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ROPAY", true);
        if (hasDateFilter) {
            bundle.putString("dateFrom", dateFrom);
            bundle.putString("dateTo", dateTo);
        }

        // The account number goes in under the key "idTransaction".
        bundle.putString("idTransaction", selectedAccount.getAccountNumber());
        Fragment fragment = new PaymentFilterFragment();
        fragment.setArguments(bundle);
        // Replaces the activity's container_menu and adds to the back stack, so back returns to
        // this fragment, which then builds its view again.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).addToBackStack(null).commit();
    }

    private void onBackClicked(View view) {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void setupToolbar(LayoutInflater inflater) {
        // Inflated with no parent, since the action bar's custom view takes the layout.
        View toolbarView = inflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity)this.getActivity()).getSupportActionBar().setCustomView(toolbarView);
        ((ActivityHome)this.getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome)this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome)this.getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome)this.getActivity()).getSupportActionBar().setElevation(0.0F);
        // Getting the action bar assumes the host is an ActivityHome, which extends
        // BaseSlidingMenuActivity; another host fails the cast.
        ImageView backButton = toolbarView.findViewById(R.id.backBtn);
        TextView titleView = toolbarView.findViewById(R.id.title);
        titleView.setText(R.string.refund);
        backButton.setImageResource(R.drawable.ic_arrow_back);
        backButton.setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Takes no action on the error and returns false to the executor.
     */
    @Override
    public boolean handleRefundTransactionsError(Storage.ClientException e) {
        return false;
    }

    /**
     * Needs filterTextView and selectedAccount to be set already, so onCreateView calls it after
     * the account lookup.
     */
    void setupDateFilter() {
        filterTextView.setVisibility(View.VISIBLE);

        IbanPeriodExecutor ibanPeriodExecutor = new IbanPeriodExecutor();
        // The first load asks for the account's transactions with no date range.
        ibanPeriodExecutor.withParams(selectedAccount.getAccountNumber(), null, null);
        ibanPeriodExecutor.showDialog(getChildFragmentManager());

        // The listener reads the dateFrom and dateTo fields, so the filter screen gets the range
        // last chosen, and only once hasDateFilter is true.
        filterTextView.setOnClickListener(v -> {
            openRefundDetails(this.dateFrom, this.dateTo, v);
        });
    }

    @Override
    public void handleResult(RefundTransactionsResponse response) {
        // A non-empty response replaces any earlier adapter, so each filtered load shows only its
        // own transactions.
        if (!response.getRefundTransactionsList().isEmpty()) {
            RopayTransactionAdapter adapter;

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            adapter = new RopayTransactionAdapter(response.getRefundTransactionsList(), getActivity(), getParentFragmentManager());
            recyclerView.setAdapter(adapter);
        } else {
            // The lambda passes the dismissed dialog on to onDialogDismissed, which pops this
            // fragment.
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.no_transactions), dialog -> {
                onDialogDismissed(dialog);
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Blank title, since the custom toolbar view shows the screen title.
        getActivity().setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_list_with_filter_transactions, container, false);

        accountsTextView = rootView.findViewById(R.id.accountsTV);
        filterTextView = rootView.findViewById(R.id.filterTV);

        topImage = rootView.findViewById(R.id.top_image);
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        rootView.findViewById(R.id.arrowDown).setVisibility(View.GONE);
        // The account field is disabled and its arrow hidden, because the account is fixed by the
        // refund info.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.rounded_edittext_states_disabled);
        accountsTextView.setEnabled(false);
        accountsTextView.setBackground(drawable);

        // Linear search; it stops at the first account whose IBAN equals that of the first
        // merchant account in RoPayFragment.refundInfo.
        for (int i = 0; i < accountsSummary.getAccounts().size(); i++) {
            if (((BankAccount) RoPayFragment.refundInfo.getMerchantAccounts().get(0)).getIban().equals(((Account) accountsSummary.getAccounts().get(i)).getIban())) {
                selectedAccount = (Account) accountsSummary.getAccounts().get(i);
                // Only the first balance is shown, as the formatCents output, a space, then the
                // currency.
                String totalBalance = AppUtils.formatCents(((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getValue()) + " " + ((AccountBalance) selectedAccount.getBalances().get(0)).getAmount().getCurrency();
                // Three lines: product name or alias, account number, and the balance in
                // parentheses.
                String alias = AppUtils.getProductNameOrAlias("productType", selectedAccount.getProductType()) + "\n" + selectedAccount.getAccountNumber() + "\n(" + totalBalance + ")";

                accountsTextView.setText(alias);
                // Also stored in the static RoPayPaymentFragment.selectedAccount, so that fragment
                // works on the same account.
                RoPayPaymentFragment.selectedAccount = selectedAccount;
                break;
            }
        }

        hasDateFilter = false;

        // Assigned before setupDateFilter starts the first load, because handleResult writes into
        // it.
        recyclerView = rootView.findViewById(R.id.recycler);
        setupDateFilter();
        setupToolbar(inflater);

        AppUtils.loadImage(requireActivity(), topImage, "FragmentRoPayRefundTransactions");

        // Reload with the date range chosen in the filter screen
        getParentFragmentManager().setFragmentResultListener("1", this, (requestKey, result) -> {
            onFilterResult(requestKey, result);
        });


        return rootView;
    }
}
