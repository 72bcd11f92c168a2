/*
 * Shows the transactions of one account chosen from a picker, and fetches the rows through a
 * FilteredListFragment dialog whose list comes back to onResult. onCreateView builds the picker
 * list and may preselect an account handed over through RecurringSession. Choosing a real account
 * clears the filters and requests the last 30 days. The filter link opens PaymentFilterFragment,
 * and results set under request key "1" come back to applyFilters, which rebuilds requestParams
 * and posts loadTransactions. The filter fields, selectedAccountId, selectedCurrency and the flags
 * accountSelected, filterApplied, restoredFromBundle and reloading are shared across these paths
 * and decide which request is sent and when.
 */
package hr.telleza.android.transactions;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.TransactionListAdapter;
import hr.telleza.android.adapters.TransactionListAdapter2;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.ProfileFragment;
import hr.telleza.android.payment.history.PaymentFilterFragment;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class TransactionsFragment extends Fragment implements BackPressHandler, FilteredListFragment.FilteredListResultHandler, FilteredListFragment.FilteredListErrorHandler {

    RecyclerView recyclerView;
    /**
     * Full account list from the session summary; it is a raw list, so each element is cast to
     * Account when read.
     */
    private ArrayList accounts;
    private Account selectedAccount;
    /**
     * Entries shown in the account picker; index 0 is a blank Account, so picker position 0 means
     * no account is chosen.
     */
    private ArrayList filterAccounts;
    /**
     * Built only by applyFilters and read only by loadTransactions, so it stays null until a
     * filter result has arrived.
     */
    private ArrayList requestParams;
    /**
     * Set from a filter result, or overwritten by buildRequestParams with the default 30-day
     * window when no filter is applied.
     */
    private String dateFrom;
    private String dateTo;
    private String minAmount;
    private String maxAmount;
    /**
     * Holds the account id from the filter result or the selected id, and is passed back to the
     * filter screen when it is prefilled.
     */
    private String transactionAccount;
    private String beneficiary;
    private String description;
    private View rootView;
    private ImageView topImage;
    private FontTextView accountsText;
    private FontTextView filterText;
    /**
     * Passed unchanged to every FilteredListFragment.configure call made here.
     */
    private String sortBy = "date";

    /**
     * Set by applyFilters and cleared by clearFilters; it decides whether buildRequestParams uses
     * the stored filter fields or the default window, and whether the filter screen is prefilled.
     */
    private boolean filterApplied;
    private String selectedAccountId;
    private String selectedCurrency;
    /**
     * True only after a real account is chosen in the picker or preselected in setupAccountHeader;
     * it gates the onResume reload, the filter screen and enabling the filter link.
     */
    private boolean accountSelected = false;
    /**
     * Set by applyFilters so that the next onResume does not start a second fetch alongside the
     * one applyFilters posts.
     */
    private boolean restoredFromBundle = false;
    /**
     * Set when onResume starts a fetch and cleared only in onCreateView, so later resumes of the
     * same view do not fetch again.
     */
    private boolean reloading = false;
    /**
     * Sent as the count parameter in every request built in this class.
     */
    public static String defaultCount = "30";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is cleared here because the custom toolbar view set up in setupToolbar shows
        // its own title.
        getActivity().setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_transactions_optimized, container, false);

        accountsText = rootView.findViewById(R.id.accountsTV);
        filterText = rootView.findViewById(R.id.filterTV);
        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);

        // The pending account is taken once and cleared in the session, so a later view creation
        // does not preselect it again.
        if (RecurringSession.getInstance().getPendingAccount() != null)
        {
            selectedAccount = RecurringSession.getInstance().getPendingAccount();
            RecurringSession.getInstance().setPendingAccount(null);
        }
        
        // The flags are reset on each view creation, for example when the fragment returns from
        // the back stack, so a preselected account can be reloaded on the next resume.
        filterApplied = false;
        restoredFromBundle = false;
        reloading = false;

        accounts = RecurringSession.getInstance().getAccountsSummary().getAccounts();
        // Placeholder for the "no account" entry; onAccountSelected treats position 0 as
        // deselection.
        filterAccounts = new ArrayList<>();
        filterAccounts.add(new Account());

        // Only accounts with type id 1 or 2 are pickable, and null type ids are skipped; for types
        // [1, 3, null, 2] the picker holds the placeholder plus the first and last accounts.
        for (int i = 0; i < accounts.size(); i++) {
            Long productType = ((Account) accounts.get(i)).getAccountTypeId();
            if (productType != null && (productType.equals(2L) || productType.equals(1L))) {
                filterAccounts.add(((Account) accounts.get(i)));
            }
        }

        // Runs after any pending account has been taken, so the header shows it and
        // accountSelected is already true when onResume checks it.
        setupAccountHeader(filterAccounts);
        setupToolbar(inflater);

        topImage = rootView.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentTransactions");
        
        // The listener is bound to this fragment's lifecycle and registered again on every view
        // creation; each result under key "1" rebuilds the filtered request.
        getParentFragmentManager().setFragmentResultListener("1", this, (requestKey, bundle) -> applyFilters(requestKey, bundle));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        ProfileFragment.sProfilePhotoChanged = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The profile-photo flag is set true on resume unless the arguments carry the search key,
        // and onPause clears it.
        ProfileFragment.sProfilePhotoChanged = getArguments() == null || !getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY);

        // A fetch starts only when an account is chosen, no filter result is waiting, and no
        // earlier resume fetch was started; the first resume after a preselected account therefore
        // loads the default 30-day window.
        if (selectedAccount != null && !restoredFromBundle && !reloading && accountSelected) {
            reloading = true;
            ArrayList params = buildRequestParams();
            FilteredListFragment filteredListFragment = new FilteredListFragment();
            filteredListFragment.configure(null, params, sortBy);
            filteredListFragment.showDialog(getChildFragmentManager());
        }
    }

    /**
     * Needs a selectedAccount with at least one balance, because the currency comes from its first
     * balance. It records selectedCurrency and transactionAccount so the filter screen and the
     * fallbacks in applyFilters can reuse them.
     */
    private ArrayList buildRequestParams() {
        ArrayList params = new ArrayList();
        String currency = ((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getCurrencyCode();
        transactionAccount = selectedAccountId;
        selectedCurrency = currency;
        params.add(new KeyValuePair("accountId", selectedAccountId));
        params.add(new KeyValuePair("currency", currency));
        
        // With a filter applied, empty strings are skipped for amounts, beneficiary and
        // description, while the dates are only checked for null.
        if (filterApplied) {
            params.add(new KeyValuePair("count", defaultCount));

            if (dateFrom != null) {
                params.add(new KeyValuePair("dateFrom", dateFrom));
            }

            if (dateTo != null) {
                params.add(new KeyValuePair("dateTo", dateTo));
            }

            if (minAmount != null && !minAmount.equals("")) {
                params.add(new KeyValuePair("minAmount", minAmount));
            }

            if (maxAmount != null && !maxAmount.equals("")) {
                params.add(new KeyValuePair("maxAmount", maxAmount));
            }

            if (beneficiary != null && !beneficiary.equals("")) {
                params.add(new KeyValuePair("beneficiary", beneficiary));
            }

            if (description != null && !description.equals("")) {
                params.add(new KeyValuePair("description", description));
            }
        } else {
            // Default: last 30 days
            Calendar endCal = Calendar.getInstance();
            Calendar startCal = Calendar.getInstance();
            // Calendar rolls across months, so a request made on 31 March starts on 1 March.
            startCal.add(Calendar.DATE, -30);
            dateTo = AppUtils.formatTimestamp(endCal);
            dateFrom = AppUtils.formatTimestamp(startCal);
            params.add(new KeyValuePair("count", defaultCount));
            params.add(new KeyValuePair("dateTo", dateTo));
            params.add(new KeyValuePair("dateFrom", dateFrom));
        }
        
        return params;
    }

    /**
     * Sends whatever applyFilters last stored in requestParams; calling it before any filter
     * result passes null params.
     */
    private void loadTransactions() {
        FilteredListFragment filteredListFragment = new FilteredListFragment();
        filteredListFragment.configure(null, requestParams, sortBy);
        filteredListFragment.showDialog(getChildFragmentManager());
    }

    @Override
    public void onResult(ArrayList transactionList) {
        TransactionListAdapter transactionListAdapter;
        transactionListAdapter = new TransactionListAdapter(transactionList, getActivity());
        recyclerView.setAdapter(transactionListAdapter);

        if (accountSelected) {
            filterText.setEnabled(true);
            filterText.setAlpha(1.0f);
        }
    }

    @Override
    public boolean onGenericTransactionsError(ClientException ex) {
        // Every ClientException gets false here and the view is left unchanged.
        return false;
    }
    
    /**
     * Every filter field is cleared before the bundle is read, so a filter missing from the bundle
     * does not keep its old value, and count is always the first parameter.
     */
    private void applyFilters(String key, Bundle bundle) {
        filterApplied = true;
        // Tells onResume that this result will load the list itself, through the post at the end
        // of this method.
        restoredFromBundle = true;
        requestParams = new ArrayList();

        dateFrom = null;
        dateTo = null;
        minAmount = null;
        maxAmount = null;
        transactionAccount = null;
        beneficiary = null;
        description = null;

        requestParams.add(new KeyValuePair("count", defaultCount));
        
        if (bundle.getString("dateFrom") != null) {
            dateFrom = bundle.getString("dateFrom");
            requestParams.add(new KeyValuePair("dateFrom", dateFrom));
        }

        if (bundle.getString("dateTo") != null) {
            dateTo = bundle.getString("dateTo");
            requestParams.add(new KeyValuePair("dateTo", dateTo));
        }

        if (bundle.getString("minAmount") != null && !bundle.getString("minAmount").equals("")) {
            minAmount = bundle.getString("minAmount");
            requestParams.add(new KeyValuePair("minAmount", minAmount));
        }

        if (bundle.getString("maxAmount") != null && !bundle.getString("maxAmount").equals("")) {
            maxAmount = bundle.getString("maxAmount");
            requestParams.add(new KeyValuePair("maxAmount", maxAmount));
        }

        // An absent id or "-1" keeps the current selectedAccountId. For example, a bundle with
        // accountId "-1" and no currency sends the previously selected id and selectedCurrency.
        if (bundle.getString("accountId") != null && !bundle.getString("accountId").equals("-1")) {
            transactionAccount = bundle.getString("accountId");
            selectedAccountId = transactionAccount;
            requestParams.add(new KeyValuePair("accountId", transactionAccount));
        } else {
            requestParams.add(new KeyValuePair("accountId", selectedAccountId));
        }

        if (bundle.getString("currency") != null) {
            selectedCurrency = bundle.getString("currency");
            requestParams.add(new KeyValuePair("currency", bundle.getString("currency")));
        } else {
            requestParams.add(new KeyValuePair("currency", selectedCurrency));
        }

        if (bundle.getString("beneficiary") != null && !bundle.getString("beneficiary").equals("")) {
            beneficiary = bundle.getString("beneficiary");
            requestParams.add(new KeyValuePair("beneficiary", beneficiary));
        }

        if (bundle.getString("description") != null && !bundle.getString("description").equals("")) {
            description = bundle.getString("description");
            requestParams.add(new KeyValuePair("description", description));
        }

        // The fetch is deferred to a later main-thread message instead of starting inside the
        // fragment-result callback.
        new Handler(Looper.getMainLooper()).post(() -> loadTransactions());
    }

    /**
     * Position 0 is the placeholder entry. A real choice loads the default window for the new
     * account, while deselection hides the filter link and empties the list. The dialog is
     * dismissed in both cases.
     */
    private void onAccountSelected(Dialog dialog, int position, Account account, String accountNumber) {
        selectedAccount = account;
        accountsText.setText(accountNumber);
        
        if (position > 0) {
            filterText.setVisibility(View.VISIBLE);
            accountSelected = true;
            selectedAccountId = selectedAccount.getAccountId();
            // clearFilters must run before buildRequestParams, because filterApplied decides
            // whether the old filter or the 30-day default is sent.
            clearFilters();
            ArrayList params = buildRequestParams();
            
            FilteredListFragment filteredListFragment = new FilteredListFragment();
            filteredListFragment.configure(null, params, sortBy);
            filteredListFragment.showDialog(getChildFragmentManager());
        } else {
            filterText.setVisibility(View.GONE);
            accountSelected = false;
            clearFilters();
            selectedAccount = null;
            selectedAccountId = null;
            
            // Deselection shows an empty adapter instead of the previous account's rows.
            if (recyclerView != null) {
                recyclerView.setAdapter(new TransactionListAdapter(new ArrayList<>(), getActivity()));
            }
        }

        dialog.dismiss();
    }

    /**
     * Shows the accounts in a full-screen dialog with a transparent background; each pick is
     * routed to onAccountSelected together with this dialog so it can dismiss it.
     */
    private void showAccountPicker(ArrayList accounts, View view) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        // The display width is measured before the dialog is shown and applied to the window again
        // after show().
        int width = size.x;

        dialog.setContentView(R.layout.spinner_layout_ropay);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        // This local list shadows the field of the same name and belongs to the dialog only.
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        TransactionListAdapter2 adapter = new TransactionListAdapter2(
                getActivity(), 
                accounts, 
                (pos, acc, accNum) -> onAccountSelected(dialog, pos, acc, accNum)
        );

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2f);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        
        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        
        // Keep the list above the navigation bar
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());
        LinearLayout mainLayout = dialog.findViewById(R.id.mainView);
        // The cast requires mainView's parent layout to give it margin layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
        layoutParams.bottomMargin = navBarHeight;
        mainLayout.setLayoutParams(layoutParams);
    }

    /**
     * The header text is built only when an account is preselected: product name or alias, account
     * name, and the first balance with its currency code, one per line. The click listeners are
     * attached in every case.
     */
    void setupAccountHeader(final ArrayList accounts) {
        if (selectedAccount != null) {
            String balance = AppUtils.formatCents(((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getAmount()) 
                    + " " 
                    + ((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getCurrencyCode();
            
            String accountDisplay = AppUtils.getProductNameOrAlias("productType", selectedAccount.getProducts()) 
                    + "\n" + selectedAccount.getName() 
                    + "\n(" + balance + ")";
            
            accountsText.setText(accountDisplay);
            filterText.setVisibility(View.VISIBLE);
            accountSelected = true;
            selectedAccountId = selectedAccount.getAccountId();
        }
        
        accountsText.setOnClickListener(view -> showAccountPicker(accounts, view));
        filterText.setOnClickListener(view -> openFilteredTransactions(view));
    }

    private void openFilteredTransactions(View view) {
        // Without a chosen account, an info dialog is shown and the filter screen is not opened.
        if (filterAccounts.isEmpty() || !accountSelected) {
            AppUtils.showInfoDialog(getActivity(), getString(R.string.selector_accounts_title));
            return;
        }

        Bundle bundle = new Bundle();

        // The filter screen is prefilled only after a filter result. The amount flags are set only
        // for non-null amounts, so an empty filter sends neither flag.
        if (filterApplied) {
            bundle.putString("dateFrom", dateFrom);
            bundle.putString("dateTo", dateTo);
            bundle.putString("minAmount", minAmount);
            bundle.putString("maxAmount", maxAmount);
            bundle.putString("transactionAccount", transactionAccount);
            bundle.putString("beneficiary", beneficiary);
            bundle.putString("description", description);

            if (minAmount != null) {
                bundle.putBoolean("filterMinAmount", true);
            }

            if (maxAmount != null) {
                bundle.putBoolean("filterMaxAmount", true);
            }
        }

        // The selected account id is always passed, whether or not a filter is applied.
        bundle.putString("idTransaction", selectedAccountId);
        Fragment paymentFilterFragment = new PaymentFilterFragment();

        paymentFilterFragment.setArguments(bundle);
        // Replacing container_menu and adding to the back stack means that returning recreates
        // this view through onCreateView, which resets the flags.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu, paymentFilterFragment)
                .addToBackStack(null)
                .commit();
    }
    
    @Override
    public boolean onBackPressed() {
        // Navigation is done here by goBack before false is returned.
        goBack();
        return false;
    }

    private void onBackClick(View view) {
        goBack();
    }

    /**
     * Used only when opened from search: the toolbar button then toggles the sliding menu instead
     * of navigating back, and keeps its default icon.
     */
    private void onMenuClick(View view) {
        ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
    }

    private void clearFilters() {
        filterApplied = false;
        dateFrom = null;
        dateTo = null;
        minAmount = null;
        maxAmount = null;
        transactionAccount = null;
        beneficiary = null;
        description = null;
    }

    private void setupToolbar(LayoutInflater inflater) {
        // The toolbar layout is inflated without a parent because it becomes the action bar's
        // custom view.
        View view = inflater.inflate(R.layout.toolbar_mcash, null);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome) getActivity()).getSupportActionBar().setElevation(0.0f);

        ImageView backBtn = view.findViewById(R.id.backBtn);
        TextView title = view.findViewById(R.id.title);
        title.setText(R.string.transactions_title);

        // The search key in the arguments decides the back button's icon and its action.
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
            backBtn.setOnClickListener(view1 -> onMenuClick(view1));
        } else {
            backBtn.setImageResource(R.drawable.ic_arrow_back);
            backBtn.setOnClickListener(view1 -> onBackClick(view1));
        }
    }

    private void goBack() {
        boolean toHome;
        try {
            // Goes home when either argument flag is true. If reading the arguments throws, it
            // falls back to popping the back stack.
            toHome = getArguments() != null && 
                    (getArguments().getBoolean("isFromAccountOverview") || getArguments().getBoolean("trxlist"));
        } catch (Exception e) {
            toHome = false;
        }

        if (toHome) {
            AppUtils.openHome(requireActivity());
        } else {
            // Pops synchronously, so this fragment is removed before the method returns.
            getParentFragmentManager().popBackStackImmediate();
        }
    }
}
