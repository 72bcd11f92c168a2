package hr.telleza.android.accounts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.ReportsAdapter;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.jimba.ProfileFragment;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileAttachment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatementsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanGeneratedDateFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanLookupFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The user picks an account of type 1 or 2, its statement list is requested, and a chosen
 * statement is opened as a PDF.
 */
public class StatementsFragment extends ActionBarFragment implements IbanLookupFragment.IbanLookupResultHandler, IbanGeneratedDateFragment.ResultHandler, View.OnClickListener, StringListAdapter.OnItemClickListener  {

    RecyclerView reportsList;
    RecyclerView.LayoutManager layoutManager;
    ReportsAdapter adapter;
    // Mode of the list dialog; 1 selects the source account
    private int selectionMode = 0;
    private ImageView topImage;
    /**
     * Layout that opens the account list.
     */
    private RelativeLayout sourceLayout;
    private TextView sourceAccountText;
    /**
     * Index selected in the account list dialog
     */
    private int selectedIndex = 0;
    /**
     * Selected account id
     */
    String selectedAccountId = "";
    /**
     * List of accounts available.
     */
    private ArrayList accounts;

    /**
     * Account names shown in the list dialog
     */
    private ArrayList accountNames;

    /**
     * Replaced by the response list in onResult.
     */
    ArrayList reports = new ArrayList();

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_fragment_statements;
    }

    @Override
    protected void onViewReady(View rootView) {
        reportsList = rootView.findViewById(R.id.reports_list);

        sourceAccountText = ((TextView) rootView.findViewById(R.id.tvSourceAccount));

        sourceLayout = ((RelativeLayout) rootView.findViewById(R.id.layoutSourceAccount));
        // And assign the correct click listener
        sourceLayout.setOnClickListener(this);


        reportsList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        reportsList.setLayoutManager(layoutManager);
        topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentStatements");

        // Accounts are read from the session once, when the view is ready.
        loadAccounts();
    }

    /**
     * Will be called by spinner dialog when value has been selected.
     *
     * When the content of selected for spinner in the list changes, it might
     * produce side effects depending on the mode it has been set to.
     *
     * @param selection Zero-based index of the selected item array.
     * @param customData
     */
    @Override
    public void onItemClick(int selection, String customData) {
        // Only mode 1 is handled. Selections made in any other mode are ignored.
        if (selectionMode == 1) {
            // Selection for accounts list was made
            selectedIndex = selection;
            selectAccount(selection,customData);
        }
    }

    /**
     * Shows the selected account and loads its statements.
     *
     * @param selection
     */
    private void selectAccount(int selection, String customData) {
        sourceAccountText.setText((CharSequence) accountNames.get(selection));
        // Index 0 is the "--" placeholder and hides the list instead of requesting one. Otherwise
        // the id is taken from the account at the selected position, selection - 1.
        if (selection > 0) {
            this.selectedAccountId = ((AccountOption) accounts.get(selection - 1)).getIban();
            // Sends the statement request for selectedAccountId. The result comes back through
            // onResult.
            showAccountsDialog();
        } else
            reportsList.setVisibility(View.GONE);
    }

    /**
     * Collects the accounts whose type is 1 or 2.
     */
    private void loadAccounts() {
        accounts = new ArrayList();
        accountNames = new ArrayList();
        // Index 0 is a placeholder, so accountNames index i corresponds to accounts index i - 1.
        accountNames.add(0, "--");
        for (Account account : (ArrayList<Account>) RecurringSession.getInstance().getAccountsData().getAccounts()) {
            if (account.getAccountTypeId() == 1 || account.getAccountTypeId() == 2) {
                // The label is the formatted available balance followed by its currency. For
                // example, if formatCents gives "12.50" and the currency is "EUR", the label is
                // "12.50 EUR".
                String balance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount() )+" "+AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
                AccountOption accountOption = new AccountOption(AppUtils.getProductNameOrAlias("nameOfProduct",account.getProductData()), account.getAccountNumber(), balance);
                accounts.add(accountOption);
                accountNames.add(accountOption.getName());
            }

        }
    }

    /**
     *  Requests the statement list for the selected account.
     */
    private void showAccountsDialog() {
        IbanLookupFragment ibanLookupFragment = new IbanLookupFragment();
        ibanLookupFragment.withIban(selectedAccountId);
        ibanLookupFragment.execute(getChildFragmentManager());
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    /**
     * Shows the statements returned for the selected account.
     *
     * @param data Statements response.
     */
    @Override
    public void onResult(StatementsResponse data) {
        // Any exception while building the list is printed, and the list shown before stays as it
        // was.
        try {
            reports = data.getStatementsList();
            adapter = new ReportsAdapter(data, selectedAccountId, StatementsFragment.this);
            reportsList.setAdapter(adapter);
            reportsList.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the selected statement document.
     * @param selectedReportId Report ID.
     */
    public void showReportDialog(String selectedReportId) {
        // Uses the account selected last. The document comes back through onPdfReceived.
        IbanGeneratedDateFragment ibanGeneratedDateFragment = new IbanGeneratedDateFragment();
        ibanGeneratedDateFragment.withParams(selectedAccountId, selectedReportId);
        ibanGeneratedDateFragment.execute(getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == sourceLayout.getId()) {
            selectionMode = 1;
            // accountNames is filled in onViewReady, so it must have run before any click reaches
            // here.
            ListDialogs.showSpinnerList(requireActivity(), "", selectionMode, accountNames, this);
        }
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     *
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link Activity#onPostCreate(Bundle)}.
     *
     * <p>Any restored child fragments will be created before the base
     * <code>Fragment.onCreate</code> method returns.</p>
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            // The back-navigation flag is true only when the arguments contain the search key.
            AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.menu_item_statements),
                    getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY), requireActivity(),
                    getParentFragmentManager());

    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        ProfileFragment.sProfilePhotoChanged = false;

    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The shared flag stays false when the fragment was opened from search, and is true
        // otherwise.
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
           ProfileFragment.sProfilePhotoChanged = false;
        } else ProfileFragment.sProfilePhotoChanged = true;

    }

    /**
     * Callback when the document is downloaded.
     *
     * @param data Prepared generic response object.
     */
    @Override
    public void onResult(FileAttachment2 data) {
        try {
            String stringCached = "";
            // Keeps the last path segment. For example, "docs/2/stmt.pdf" gives "stmt.pdf".
            // Content with no slash, or ending in a slash, leaves stringCached empty.
            Pattern pattern = Pattern.compile(".*/([^/]+)$");

            // Last path segment of the content path
            Matcher matcher = pattern.matcher(data.getContent());

            if (matcher.find()) {
                stringCached = matcher.group(1);
            }


            Intent intent = new Intent(getActivity(), ActivityBase64PDF.class);
            intent.putExtra("fileName", data.getFileName());
            intent.putExtra("stringCached", stringCached);
            intent.putExtra("actionBarTitle", getString(R.string.menu_item_statements));
            // If the fragment is detached, getActivity returns null. The resulting exception is
            // caught below and only printed.
            getActivity().startActivity(intent);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
