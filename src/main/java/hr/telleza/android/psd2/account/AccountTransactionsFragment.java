/*
 * Shows the transactions of one account and lets the user filter them. onCreateView builds the
 * custom toolbar and a header with the account name, IBAN and interim available balance, then
 * registers for filter results under key "1"; onResume requests the unfiltered list once per view.
 * The filter button replaces this screen with PaymentFilterFragment and passes it the current
 * filters. A returned result is turned by onFilterResult into key/value filters that always start
 * with the account id, and these are sent to TransactionsExecutor. onTransactionsLoaded puts each
 * loaded batch into a new adapter, and the filtersApplied, dataRequested and resumeLoaded flags
 * coordinate these steps.
 */
package hr.telleza.android.psd2.account;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.AppFragment;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.constants.CommonActions;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.history.PaymentFilterFragment;
import hr.telleza.android.transactions.TransactionItem;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.Utils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PartyIdentification;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CurrencyAmount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionBatch;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionsExecutor;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AccountTransactionsFragment extends AppFragment implements TransactionsExecutor.Listener, BackPressHandler {

    ListView transactionList;
    TextView balanceText, filterText, activationInfoText;
    /**
     * Empty until updateHeader finds an IBAN identifier; it is also sent to the filter screen as
     * "idTransaction".
     */
    String iban = "";
    /**
     * Formatted interim balance; when no balance of that type exists it stays empty, which leaves
     * "()" in the header.
     */
    String interimBalance = "";
    private WeakReference viewRef;
    /**
     * filtersApplied decides whether openFilterScreen passes the previous filter values back.
     * dataRequested and resumeLoaded stop onResume from loading the unfiltered list once a filter
     * result has arrived or that list was already requested.
     */
    private boolean filtersApplied, dataRequested, resumeLoaded;

    /**
     * Raw strings last received from the filter screen, kept so they can be handed back to it for
     * prefilling.
     */
    private String dateFrom, dateTo, minAmount, maxAmount;
    private final String bankId;
    private final SkillInfo account;

    private final ServiceData accountInfo;
    TypedListAdapter transactionAdapter;

    /**
     * Filters built by the last onFilterResult, with account_id as the first pair.
     */
    ArrayList transactionFilters;

    public AccountTransactionsFragment(String bankId, SkillInfo account, ServiceData accountInfo) {
        this.bankId = bankId;
        this.account = account;
        this.accountInfo = accountInfo;
    }


    /**
     * Appends the account_id pair to the given list and returns that same list.
     */
    private ArrayList withAccountId(ArrayList transactionFilters) {
        transactionFilters.add(new KeyValuePair("account_id", accountInfo.getId()));
        return transactionFilters;
    }

    private String formatBalance(CurrencyAmount amountBalance) {
        // The amount is cut to a long before Utils.formatAmount, then the currency is appended
        // after a space.
        return String.format("%1$s %2$s", Utils.formatAmount(amountBalance.getAmount().longValue()), amountBalance.getCurrency());

    }

    private void updateHeader() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        View view = (View) viewRef.get();
        if (view == null) {
            return;
        }


        // Only the first identifier whose scheme name is "IBAN", in any case, is used; if none
        // matches, iban keeps its earlier value.
        if (accountInfo.getData().getIdentifiers() != null)
            for (PartyIdentification acc : (Iterable<PartyIdentification>) accountInfo.getData().getIdentifiers()) {

                if ("IBAN".equalsIgnoreCase(acc.getSchemeName())) {
                    iban = acc.getIdentification();
                    break;
                }
            }

        if (accountInfo.getData().getBalances() != null)
            for (CurrencyAmount amountBalance : (Iterable<CurrencyAmount>) accountInfo.getData().getBalances()) {

                // Likewise, only the first balance of type "InterimAvailable" is shown.
                if ("InterimAvailable".equalsIgnoreCase(amountBalance.getType())) {
                    interimBalance = formatBalance(amountBalance);
                    break;
                }
            }


        // Gives three lines: the account name (empty if null), the IBAN, and the balance in
        // parentheses, e.g. "Name\nIBAN\n(amount currency)".
        String balance = (accountInfo.getData().getName() != null ? accountInfo.getData().getName() : "")
                + "\n" + iban + "\n(" + interimBalance + ")";

        balanceText.setText(balance);

    }

    private void setupToolbar(LayoutInflater inflater) {
        // The casts below require the host activity to be an ActivityHome and a
        // BaseSlidingMenuActivity. The default home and up items are hidden, and a custom title
        // view with its own back button is shown instead.
        View toolbarLayout = inflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(toolbarLayout);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome) getActivity()).getSupportActionBar().setElevation(0);
        ImageView backBtn = toolbarLayout.findViewById(R.id.backBtn);
        TextView title = toolbarLayout.findViewById(hr.telleza.android.jimba.cecro.R.id.title);

        title.setText(getString(R.string.side_menu_title_transactions));
        backBtn.setImageResource(R.drawable.ic_arrow_back);
        // The toolbar back button leads to the same screen as onBackPressed.
        backBtn.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        replaceFragment(this, new AccountDetailsFragment(bankId, account));
    }


    @Override
    public boolean onBackPressed() {
        // With the view gone it returns true without navigating; otherwise it opens a new details
        // fragment for the same bank and account.
        if ((View) viewRef.get() == null) {
            return true;
        }

        replaceFragment(this, new AccountDetailsFragment(bankId, account));
        return false;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_psd2_account_transactions, container, false);
        viewRef = new WeakReference<>(v);

        setupToolbar(inflater);
        balanceText = v.findViewById(R.id.accountsTV);
        transactionList = v.findViewById(R.id.list_main);
        filterText = v.findViewById(R.id.filterTV);
        // Every view creation resets the three flags, including when returning here from the
        // filter screen.
        filtersApplied = false;
        dataRequested = false;
        resumeLoaded = false;
        transactionAdapter = new TypedListAdapter(getActivity());
        activationInfoText = v.findViewById(R.id.activationInfo);
        activationInfoText.setOnClickListener(view -> CommonActions.showInfo(requireActivity(), requireContext().getString(R.string.psd_stat_info1)));

        filterText.setOnClickListener(this::onFilterClick);

        // Runs inside onCreateView, while the fragment is added, so the activity check passes and
        // the header is filled at once.
        updateHeader();

        // Fragment results are delivered once this fragment is at least started, which happens
        // before onResume. onFilterResult therefore sets dataRequested in time to keep onResume
        // from loading the unfiltered list.
        getParentFragmentManager().setFragmentResultListener("1", this, this::onFilterResult);
        return v;
    }

    private void onFilterClick(View view) {
        openFilterScreen();
    }


    private void fetchAllTransactions() {
        TransactionsExecutor transactionsTask = new TransactionsExecutor();
        transactionsTask.setParameters(bankId,
                account.getCode(),
                withAccountId(new ArrayList<>()));
        transactionsTask.execute(getChildFragmentManager());
    }

    private void fetchTransactions(ArrayList filters) {
        TransactionsExecutor transactionsTask = new TransactionsExecutor();
        transactionsTask.setParameters(bankId,
                account.getCode(),
                filters);
        transactionsTask.execute(getChildFragmentManager());
        // The keyboard is hidden only here; fetchAllTransactions does not do it.
        hideKeyboard();

    }

    private void fetchFilteredTransactions() {
        fetchTransactions(transactionFilters);
    }


    private void onFilterResult(String requestKey, Bundle bundle) {
        // filtersApplied makes the next filter screen prefilled, and dataRequested blocks the
        // unfiltered load in onResume.
        filtersApplied = true;

        dataRequested = true;

        transactionFilters = new ArrayList<>();
        transactionAdapter.clear();

        // Earlier values are cleared so that a filter left empty this time is not offered again
        // when prefilling.
        dateFrom = null;
        dateTo = null;
        minAmount = null;
        maxAmount = null;

        transactionFilters.add(new KeyValuePair("account_id", accountInfo.getId()));

        if (bundle.getString("dateFrom") != null) {
            dateFrom = bundle.getString("dateFrom");
            // The start date becomes the first moment of its day: for a day D, "D 00:00:00.000"
            // plus the zone offset.
            transactionFilters.add(new KeyValuePair("booking_date_gte", formatBookingDate(dateFrom, true)));
        }

        if (bundle.getString("dateTo") != null) {
            dateTo = bundle.getString("dateTo");
            // The end date becomes "D 23:59:59.999" plus the offset, so the whole end day is
            // included.
            transactionFilters.add(new KeyValuePair("booking_date_lte", formatBookingDate(dateTo, false)));
        }
        // Empty strings are skipped like null. A non-empty amount must parse as a long, because
        // Long.parseLong throws otherwise.
        if (bundle.getString("minAmount") != null && !bundle.getString("minAmount").equals("")) {
            minAmount = bundle.getString("minAmount");
            transactionFilters.add(new KeyValuePair("gte", Utils.toAmountParameter(Long.parseLong(minAmount))));
        }

        if (bundle.getString("maxAmount") != null && !bundle.getString("maxAmount").equals("")) {
            maxAmount = bundle.getString("maxAmount");
            transactionFilters.add(new KeyValuePair("lte", Utils.toAmountParameter(Long.parseLong(maxAmount))));
        }


        // Posting defers the request to a later main-thread message, so the executor starts after
        // this result callback and the lifecycle step that delivered it have returned.
        new Handler(Looper.getMainLooper()).post(this::fetchFilteredTransactions);

    }

    /**
     * Parses the filter screen's date with the pattern below in the Europe/Bucharest zone and
     * returns "" if parsing fails. Day, month and year are read back through a calendar in the
     * device's default zone, then set on a Bucharest calendar. The time is set to the start or end
     * of that day by fromTime, and the output uses the same pattern, so it carries Bucharest's
     * offset for that day.
     */
    private String formatBookingDate(String dateString, boolean fromTime) {
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Bucharest"));
        Date date;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            date = null;
        }
        if (date == null) {
            return "";
        }

        Calendar parsed = Calendar.getInstance();
        parsed.setTime(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Bucharest"));
        calendar.set(Calendar.DAY_OF_MONTH, parsed.get(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.MONTH, parsed.get(Calendar.MONTH));
        calendar.set(Calendar.YEAR, parsed.get(Calendar.YEAR));

        calendar.set(Calendar.HOUR_OF_DAY, fromTime ? 0 : 23);
        calendar.set(Calendar.MINUTE, fromTime ? 0 : 59);
        calendar.set(Calendar.SECOND, fromTime ? 0 : 59);
        calendar.set(Calendar.MILLISECOND, fromTime ? 0 : 999);

        // Z as part of dateFormat format will add timezone
        return dateFormat.format(calendar.getTime());
    }


    @Override
    public void onTransactionsLoaded(TransactionBatch ts) {
        Activity activity = getActivity();
        // A null batch, a missing or finishing activity, or a detached fragment ends the callback
        // with the list unchanged.
        if (ts == null || activity == null || activity.isFinishing() || !isAdded()) {
            return;
        }

        View v = (View) viewRef.get();
        if (v == null) {
            return;
        }

        // A new adapter per batch means the list shows only the latest result instead of adding to
        // the previous one.
        transactionAdapter = new TypedListAdapter(activity);
        transactionList.setAdapter(transactionAdapter);
        for (Transaction transaction : (ArrayList<Transaction>) ts.getTransactions()) {
            transactionAdapter.addItem(new TransactionItem(activity, transaction));
        }
    }

    private void openFilterScreen() {
        if ((View) viewRef.get() == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Previous values are passed only after a filter has been applied, and the min/max flags
        // are set only for amounts that were given.
        if (filtersApplied) {
            bundle.putString("dateFrom", dateFrom);
            bundle.putString("dateTo", dateTo);
            bundle.putString("minAmount", minAmount);
            bundle.putString("maxAmount", maxAmount);
            bundle.putString("transactionAccount", accountInfo.getId());
            if (minAmount != null) {
                bundle.putBoolean("filterMinAmount", true);
            }
            if (maxAmount != null) {
                bundle.putBoolean("filterMaxAmount", true);
            }
        }

        // The IBAN and the PSD2 marker are sent whether or not filters exist.
        bundle.putString("idTransaction", iban);

        bundle.putBoolean("isFromPSD2", true);

        Fragment transactionsFragment = new PaymentFilterFragment();
        transactionsFragment.setArguments(bundle);
        // Uses the activity's fragment manager with the back stack, so this fragment's view is
        // destroyed and onCreateView runs again on return.
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, transactionsFragment).addToBackStack(null).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads the unfiltered list at most once per created view, and not at all when a filter
        // result has already been handled.
        if (!dataRequested && !resumeLoaded) {
            resumeLoaded = true;
            fetchAllTransactions();
        }
    }
}
