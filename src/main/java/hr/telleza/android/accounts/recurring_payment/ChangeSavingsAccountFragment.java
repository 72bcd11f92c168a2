/*
 * Lets the user set up or change a recurring transfer into a savings account, sent as a standing
 * order named "Cont economii" in RON. onCreateView does its setup only once. It builds the
 * source-account list from RecurringSession, with a "--" placeholder first and then the allowed
 * non-credit accounts. It wires the views and date pickers, then opens a lookup dialog for the
 * argument accountId; a RecurringListResponse passed to onResult pre-fills dates, frequency,
 * amount and source account and records the order and contract ids. Continue checks the form, then
 * sends the order through StandingOrderExecutor or, with the periodic switch off, opens
 * StandingOrderFragment for the loaded order id. Index 0 in the account and frequency lists, and
 * selectedAccountId "0", mean nothing is chosen.
 */
package hr.telleza.android.accounts.recurring_payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPickerWDefaultLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RecurringListResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FiltersSorterFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Screen on which user can create static order
 */
public class ChangeSavingsAccountFragment extends Fragment implements
        FiltersSorterFragment.ErrorHandler, FiltersSorterFragment.ResultHandler,
        StandingOrderExecutor.ErrorHandler,
        StandingOrderExecutor.ResultHandler, StandingOrderFragment.ResultHandler,
        StandingOrderFragment.ErrorHandler, StringListAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Static, so every instance shares it; onResume sets it to true and onDestroy to false.
     */
    public static boolean isResumed = false;
    TextView continueButton;
    TextView closeButton;

    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;

    SwitchCompat periodicSwitch;
    SwitchCompat agreeSwitch;

    private TextView sourceAccountView;
    /**
     * Picker labels that line up index for index with accounts: entry 0 is "--" for the
     * placeholder, and each later entry is product name or alias, a line break, then the account
     * number.
     */
    private ArrayList accountNames;

    DateEditPickerWDefaultLabel fromDateEdit;
    DateEditPickerWDefaultLabel toDateEdit;

    AmountEdit amountEdit;
    TextView agreeText;

    ImageView fromCalendarButton;
    ImageView toCalendarButton;

    LinearLayout mainLayout;
    LinearLayout switchLayout;
    LinearLayout superLayout;

    private TextView periodicView;

    private ImageView periodicImage;
    private ImageView sourceImage;
    private PaymentTemplate template;

    protected View rootView;
    private Account selectedAccount;


    /**
     * Shows which list the shared item dialog is showing: 1 for frequency and 2 for source
     * account. onItemClick reads it to route the chosen position.
     */
    private int pickerMode = 0;

    /**
     * Frequency labels at positions 0 "--", 1 weekly and 2 monthly; the chosen position goes
     * straight into periodicIndex and is sent as the order frequency.
     */
    ArrayList periodicOptions;

    private final String dateFormat = "dd.MM.yyyy";

    /**
     * Position in periodicOptions. 0 means no frequency chosen, and Continue rejects that.
     */
    int periodicIndex = 0;
    /**
     * Holds "0" while no real account is chosen, and onContinueClick refuses to submit in that
     * state. onResult sets it to the source account number, not to an account id.
     */
    String selectedAccountId = "0";
    /**
     * Sent as the source account number of the payment in submitRecurringPayment.
     */
    private String selectedAccountNumber = "0";
    /**
     * Filled from the loaded order's payment; stays empty when no order was found.
     */
    String contractId = "";
    /**
     * Id of the loaded standing order. Empty means no order is loaded, so the delete path in
     * onContinueClick does nothing.
     */
    String recurringId = "";
    /**
     * Source accounts in picker order. Index 0 is always the placeholder built in filterAccounts.
     */
    protected ArrayList accounts;
    /**
     * Ids of the real accounts only, one position behind accounts and accountNames. The account at
     * accounts index 2 sits at index 1 here.
     */
    ArrayList accountIds = new ArrayList<>();
    /**
     * Only read through isPayed; no code in this class sets it, so selection is never blocked
     * here.
     */
    private boolean payed = false;
    /**
     * Stays "-1" because no code in this class changes it. That makes
     * existAccountIdInParentFragment false, so account preselection falls to the session or the
     * placeholder.
     */
    private String accountId = "-1";
    /**
     * Static text "formatted amount currency" for the last real account chosen; this class only
     * writes it.
     */
    public static String availableBalanceText;
    /**
     * Set only when onResult matches the loaded order's source account.
     */
    int selectedIndex = 0;

    /**
     * 1 when the start-date field opened a picker and 2 for the end-date field. setPickedDate uses
     * it to choose which field to write.
     */
    int pickerTarget = 0;

    /**
     * Start date of the order, first set to now. onResult may replace it with the loaded order's
     * own Calendar object.
     */
    private Calendar fromDate = Calendar.getInstance();
    /**
     * End date of the order. initDatePickers moves it one month past now, and choosing a start
     * date resets it to that start date.
     */
    private Calendar toDate = Calendar.getInstance();

    /**
     * Formats both date fields as day.month.year. Locale.US keeps the digits Western whatever the
     * device locale.
     */
    SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormat, Locale.US);

    /**
     * Runs when a start date is confirmed. It also resets the end date to the new start and
     * rebuilds the end-date dialog, so the end can't be earlier than the start.
     */
    DatePickerDialog.OnDateSetListener fromDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Reads the typed text first so its fields are the base. The picked year, month and
            // day then override it.
            try {
                SimpleDateFormat typedDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
                Date typedDate = typedDateFormat.parse(fromDateEdit.getText().toString());

                fromDate.setTime(typedDate);
            } catch (ParseException ex) {
                // an unparsable field keeps the current start date
            }
            // Month of the start date before the pick is applied; the field is only written here.
            lastFromMonth = fromDate.get(Calendar.MONTH);

            fromDate.set(Calendar.YEAR, year);
            fromDate.set(Calendar.MONTH, monthOfYear);
            fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // A new end-date dialog opens on the new start date. It replaces the one built in
            // initDatePickers, so the style listener is attached again further down.
            toDatePickerDialog = new DatePickerDialog(getContext(), toDateSetListener,
                    fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));

            // The day set here is overwritten on the next line. The end date simply becomes a copy
            // of the start date, for example a start on day 10 gives an end on day 10 of the same
            // month.
            toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            toDate.setTime(fromDate.getTime());

            // The start picker can't go before now, and the new end picker can't go before the
            // chosen start.
            fromDatePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTime().getTime());
            toDatePickerDialog.getDatePicker().setMinDate(fromDate.getTime().getTime());

            // pickerTarget is 1 here, so this writes the start field. The second call writes the
            // reset end date into the end field.
            setPickedDate(pickerTarget);
            setPickedDate(2);

            // Same styling as styleToDatePicker, for the rebuilt end-date dialog.
            toDatePickerDialog.setOnShowListener((dialog -> {
                Button negative = toDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
                // findViewById on a view returns that view when its own id matches, so these
                // lookups give the dialog buttons themselves.
                TextView positive = (TextView) ((DatePickerDialog) toDatePickerDialog).getButton(DatePickerDialog.BUTTON_POSITIVE).findViewById(android.R.id.button1);

                // The styling below runs only when the negative button carries
                // android.R.id.button2; otherwise only the title is replaced.
                TextView positiveMonthSpinner = negative.findViewById(android.R.id.button2);

                if (positiveMonthSpinner != null) {
                    positiveMonthSpinner.setText(getString(R.string.date_picker_btn_cancel));
                    negative.setAllCaps(false);
                    negative.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color));
                    negative.setTypeface(Typeface.create("montserrat_medium",
                            Typeface.NORMAL));
                    positive.setTypeface(Typeface.create("montserrat_medium",
                            Typeface.NORMAL));
                }
                // An empty TextView used as a custom title replaces the dialog's default date
                // header.
                TextView tv = new TextView(requireContext());
                tv.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
                toDatePickerDialog.setCustomTitle(tv);
            }));
        }
    };

    /**
     * Runs when an end date is confirmed. Only the end date changes here, with no check against
     * the start date apart from the picker's minimum.
     */
    DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            // As for the start date, the typed text is the base if it parses. The picked year,
            // month and day replace it.
            try {
                SimpleDateFormat typedDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
                Date typedDate = typedDateFormat.parse(toDateEdit.getText().toString());

                toDate.setTime(typedDate);
            } catch (ParseException ex) {
                // an unparsable field keeps the current end date
            }

            toDate.set(Calendar.YEAR, year);
            toDate.set(Calendar.MONTH, monthOfYear);
            toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // pickerTarget is 2 after a tap on the end field, so the end field is written.
            setPickedDate(pickerTarget);
        }
    };

    /**
     * Reads the source account numbers allowed by the payment form with type id 3. The loop
     * doesn't stop early, so if several such forms exist the last one wins. With none, the list is
     * empty and filterAccounts keeps only the placeholder.
     */
    private List getAllowedAccountIds() {
        List<PaymentForm> specPayCfgs = getSpecPayCfgs();
        List<String> allowedIds = new ArrayList<>();
        for (PaymentForm paymentForm : specPayCfgs) {
            // Only the form with type id 3 supplies the allowed accounts
            if (paymentForm.getTypeId() == 3) {
                allowedIds = paymentForm.getFrmSrcAccIds();
            }
        }
        return allowedIds;
    }

    /**
     * True only when accountId differs from the "-1" marker.
     */
    private boolean existAccountIdInParentFragment() {
        return !getAccountId().equals("-1");
    }

    /**
     * A source account left in RecurringSession by another screen; it is used once and then
     * cleared.
     */
    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    /**
     * Walks accounts with a counter. Position 0 (the placeholder) adds only "--" to the names and
     * nothing to the ids, so the ids end up one shorter than the names.
     */
    private void fillNamesAndIds(ArrayList accountNames, ArrayList accountiIds) {
        int i = 0;
        for (Account account : (ArrayList<Account>) accounts) {
            if (i != 0) {
                String iban = account.getAccountNumber();
                accountNames.add(AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties()) + "\n" + iban);
                accountiIds.add(account.getAccountId());
            } else {
                accountNames.add("--");
            }

            i++;
        }
    }

    /**
     * Rebuilds accounts from the session summary. A placeholder with id and IBAN "--" and one
     * zero-amount balance comes first, so that index 0 means no choice. It has a balance list so
     * balance lookups in updateParentFragment find a list.
     */
    private void filterAccounts() {
        Account initialAccount = new Account();
        Amount initialAmount = new Amount();
        initialAmount.setAmount(0L);
        initialAmount.setCurrencyCode("");

        AccountBalance initalBalance = new AccountBalance();
        ArrayList balances = new ArrayList<AccountBalance>();
        initalBalance.setType("");
        initalBalance.setName("");
        initalBalance.setAmount(initialAmount);
        balances.add(initalBalance);

        initialAccount.setAccountId("--");
        initialAccount.setIban("--");
        initialAccount.setBalances(balances);

        // A fresh list on each call, so earlier filtering doesn't carry over.
        accounts = new ArrayList<>();
        accounts.add(initialAccount);

        AccountsSummary as = RecurringSession.getInstance().getAccountsSummary();

        List<String> allowedIds = getAllowedAccountIds();

        // Keeps only accounts whose number is in the allowed list. It compares account numbers,
        // not account ids.
        for (Account act : (ArrayList<Account>) as.getAccounts()) {
            if (allowedIds.contains(act.getAccountNumber())) {

                // Leaves out credit accounts. It reads the value of the first additional property,
                // case-insensitively, so each account needs at least one such property or this
                // line throws.
                if (!((KeyValuePair2) act.getAdditionalProperties().get(0)).getValue().toLowerCase().contains("credit")) {
                    accounts.add(act);
                }
            }
        }
    }

    /**
     * The special payment form settings of the session's payment configuration.
     */
    private List getSpecPayCfgs() {

        return RecurringSession.getInstance().getPaymentConfig().getSpecPayCfgs();
    }

    private PaymentTemplate getTemplate() {
        return getTemplateValue();
    }

    /**
     * Opens a FiltersSorterFragment dialog. It filters on type id 1, the order name "Cont
     * economii" and the given beneficiary IBAN, and passes no sorter.
     */
    void lookupBeneficiaryByIban(String bIban) {
        ArrayList<KeyValuePair> queries = new ArrayList<>();
        queries.add(new KeyValuePair("typeId", "1"));
        queries.add(new KeyValuePair("soName", "Cont economii"));
        queries.add(new KeyValuePair("ibanBeneficiary", bIban));
        FiltersSorterFragment fsf = new FiltersSorterFragment();
        fsf.setFiltersAndSorter(queries, null);
        fsf.showDialog(getChildFragmentManager());
    }

    /**
     * Builds the standing order from the form state and hands it to StandingOrderExecutor, whose
     * status reply comes back through onResult(StatusResponse4).
     */
    void submitRecurringPayment() {

        // Fixed payment parameters sent with each order: empty reference and sender fields,
        // urgency false, payment type 1, a fixed recipient name and the order name.
        ArrayList params = new ArrayList<KeyValuePair2>();

        KeyValuePair2 reference = new KeyValuePair2();
        reference.setKey("reference");
        reference.setValue("");
        params.add(reference);

        KeyValuePair2 urgency = new KeyValuePair2();
        urgency.setKey("urgency");
        urgency.setValue("false");
        params.add(urgency);

        KeyValuePair2 paymentType = new KeyValuePair2();
        paymentType.setKey("paymentType");
        paymentType.setValue("1");
        params.add(paymentType);

        KeyValuePair2 recipientName = new KeyValuePair2();
        recipientName.setKey("recipientName");
        recipientName.setValue("test");
        params.add(recipientName);

        KeyValuePair2 senderAddress = new KeyValuePair2();
        senderAddress.setKey("senderAddress");
        senderAddress.setValue("");
        params.add(senderAddress);

        KeyValuePair2 name = new KeyValuePair2();
        name.setKey("name");
        name.setValue("Cont economii");
        params.add(name);

        KeyValuePair2 senderName = new KeyValuePair2();
        senderName.setKey("senderName");
        senderName.setValue("");
        params.add(senderName);


        // The amount is in minor units of RON. The argument accountId is passed as given, so a
        // missing argument sends null.
        ValidatedPayment p = new ValidatedPayment(contractId, selectedAccountNumber, getArguments().getString("accountId"),
                new Amount("RON", amountEdit.getAmountMinor()),
                null, template.getDetails(), null, null, params);

        StandingOrder so = new StandingOrder();
        so.setName("Cont economii");
        // Empty when no existing order was loaded.
        so.setId(recurringId);
        so.setPayment(p);
        // Frequency is sent as the list position, so "1" is weekly and "2" is monthly, matching
        // setUpPeriodicOptions.
        so.setFrequency(String.valueOf(periodicIndex));
        so.setStatus("Active");
        so.setStartDate(fromDate);
        so.setEndDate(toDate);

        // The executor runs as a dialog of this fragment's child manager, which is how its reply
        // reaches this fragment's handlers.
        new StandingOrderExecutor().withParams(so).showDialog(getChildFragmentManager());
    }

    /**
     * Passes the matching position in accountIds unchanged to selectAccountAt. Because accountIds
     * doesn't include the placeholder, that value refers to the account list as selectAccountAt
     * sees it.
     */
    private void selectItemWithAccountIdFromParentFragment(ArrayList accountIds) {
        int i = 0;

        for (String id : (String[]) accountIds.toArray(new String[0])) {
            if (getAccountId().equals(id)) {
                selectAccountAt(i);
                break;
            }
            i++;
        }
    }

    /**
     * Finds the session's source account among the ids and adds 1 to make up for the missing
     * placeholder. Example: a match at ids index 0 selects accounts index 1.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList accountIds) {
        int i = 0;

        for (String id : (ArrayList<String>) accountIds) {
            if (id != null && id.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                selectAccountAt(i + 1);
                break;
            }
            i++;
        }
    }

    /**
     * Cleared after use so a later visit doesn't preselect the same account again.
     */
    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * Matches by account number, which is what the template stores as its source IBAN. Only the
     * first match is used.
     */
    private void selectAccountById(String id) {
        for (Account act : (ArrayList<Account>) accounts) {
            if (act.getAccountNumber().equals(id)) {
                selectAccountAt(accounts.indexOf(act));
                break;
            }

        }
    }

    /**
     * Returns false and takes no other action on the error.
     */
    @Override
    public boolean handleError(Storage.ClientException error) {
        return false;
    }

    /**
     * Fills the form from the first standing order in the reply. If there are none, a first-step
     * screen starts with the periodic switch off and the form hidden.
     */
    @Override
    public void onResult(RecurringListResponse response) {

        if (response != null && !response.getStandingOrders().isEmpty()) {

            recurringId = ((StandingOrder) response.getStandingOrders().get(0)).getId();
            contractId = ((StandingOrder) response.getStandingOrders().get(0)).getPayment().getContractId();
            // The form now keeps the order's own Calendar objects, so later picks change those
            // objects directly.
            fromDate = ((StandingOrder) response.getStandingOrders().get(0)).getStartDate();
            toDate = ((StandingOrder) response.getStandingOrders().get(0)).getEndDate();

            // If the order has already started, the end picker's minimum is today; otherwise it is
            // the order's start.
            if (Calendar.getInstance().getTime().after(((StandingOrder) response.getStandingOrders().get(0)).getStartDate().getTime())) {
                toDatePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTime().getTime());
            } else {
                toDatePickerDialog.getDatePicker().setMinDate(((StandingOrder) response.getStandingOrders().get(0)).getStartDate().getTime().getTime());
            }

            fromDatePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTime().getTime());

            fromDateEdit.setText(dateFormatter.format(fromDate.getTime()));
            fromDateEdit.setDate(fromDate.getTime());

            toDateEdit.setText(dateFormatter.format(toDate.getTime()));
            toDateEdit.setDate(toDate.getTime());

            // Throws if the frequency is not a number. It must also be 0, 1 or 2 to index
            // periodicOptions.
            int periodicIndex = Integer.parseInt(((StandingOrder) response.getStandingOrders().get(0)).getFrequency());

            this.periodicIndex = periodicIndex;
            periodicView.setText((String) periodicOptions.get(periodicIndex));

            // Puts the raw amount value in as text, with no formatting.
            amountEdit.setText("" + ((StandingOrder) response.getStandingOrders().get(0)).getPayment().getSourceAmount().getAmount());

            // Finds the order's source account by number in the filtered list. If no entry
            // matches, the earlier selection stays.
            for (int i = 0; i < accounts.size(); i++) {

                if (((StandingOrder) response.getStandingOrders().get(0)).getPayment().getSourceAccountNumber().equals(((Account) accounts.get(i)).getAccountNumber())) {

                    selectedIndex = i;
                    selectedAccountId = ((StandingOrder) response.getStandingOrders().get(0)).getPayment().getSourceAccountNumber();
                    selectedAccountNumber = ((StandingOrder) response.getStandingOrders().get(0)).getPayment().getSourceAccountNumber();
                    selectAccountAt(selectedIndex);
                    break;
                }
            }
            // Setting the switch also fires onPeriodicSwitchChanged, which shows the form too.
            periodicSwitch.setChecked(true);
            mainLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            // A missing argument bundle skips this, leaving the switch and form as they were.
            if (getArguments() != null && !getArguments().getBoolean("isFromSecondStep")) {
                periodicSwitch.setChecked(false);
                mainLayout.setVisibility(LinearLayout.GONE);
            }
        }
    }

    /**
     * Returns false and takes no other action on the error.
     */
    @Override
    public boolean handleStandingOrderError(Storage.ClientException error) {
        return false;
    }

    /**
     * Needs fromDateEdit and toDateEdit already found, since setPickedDate(2) writes the end
     * field. It also dismisses the start dialog, which does nothing before it is shown.
     */
    void initDatePickers() {

        fromDatePickerDialog = new DatePickerDialog(getContext(), fromDateSetListener,
                fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));

        // Calendar.add keeps the date valid: if the next month is shorter than today's day, it
        // uses that month's last day.
        toDate.add(Calendar.MONTH, 1);
        // Setting the time again makes Calendar recompute its fields before the dialog reads them.
        toDate.setTime(toDate.getTime());

        toDatePickerDialog = new DatePickerDialog(getContext(), toDateSetListener,
                toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH));

        setPickedDate(2);

        // Start dates can't be earlier than now. The end date starts at least one month ahead.
        fromDatePickerDialog.getDatePicker().setMinDate(fromDate.getTime().getTime());
        toDatePickerDialog.getDatePicker().setMinDate(toDate.getTime().getTime());

        // The buttons exist only once a dialog is shown, so styling is done in show listeners.
        fromDatePickerDialog.setOnShowListener(dialog -> styleFromDatePicker(dialog));
        toDatePickerDialog.setOnShowListener(dialog -> styleToDatePicker(dialog));

    }

    public PaymentTemplate getTemplateValue() {
        return template;
    }

    int lastFromMonth;

    /**
     * Changes the label, the chosen Account, the template currency and the ids together, so they
     * stay in step. It does nothing when isPayed is true.
     */
    protected void selectAccountAt(int accountIndex) {

        if (isNotPayed()) {
            updateParentFragment(accountIndex);
            updateSelectedAccount(accountIndex);

            // updateSelectedAccount already resets the id for index 0; this sets it to "0" again.
            if (accountIndex == 0) {
                selectedAccountId = "0";
            }
        }
    }

    /**
     * Preselects the account whose number equals the template's source IBAN, if the template has
     * one.
     */
    public void fillFromTemplate() {
        PaymentTemplate template = getTemplate();

        if (template.getSourceIban() != null) {
            String gotAccountId = template.getSourceIban();
            selectAccountById(gotAccountId);
        }

    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isPayed() {
        return payed;
    }

    private boolean isNotPayed() {
        return !isPayed();
    }

    /**
     * Opens ActivityHome and finishes the current activity when the save message is closed.
     */
    private void goHomeAfterSave(DialogInterface dialogInterface) {

        Intent intent = new Intent(getActivity(), ActivityHome.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Empty body: closing the error message leads to no further action.
     */
    private static void dismissErrorDialog(DialogInterface dialogInterface) {

    }

    private void goHomeAfterUpdate(DialogInterface dialogInterface) {

        Intent intent = new Intent(getActivity(), ActivityHome.class);
        startActivity(intent);
        getActivity().finish();
    }

    private static void dismissDialog(DialogInterface dialogInterface) {

    }

    /**
     * Goes back only if the back stack has entries; otherwise the tap does nothing.
     */
    private void onBackArrowClick(View view) {

        if (getActivity() != null) {
            getActivity().getSupportFragmentManager();
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Leaves the flow through AppUtils.openHome.
     */
    private void onCloseClick(View view) {

        AppUtils.openHome(getActivity());
    }

    /**
     * The switch only shows or hides the form. The validation path in onContinueClick reads the
     * switch separately.
     */
    private void onPeriodicSwitchChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            mainLayout.setVisibility(LinearLayout.VISIBLE);
        } else {
            mainLayout.setVisibility(LinearLayout.GONE);
        }
    }

    /**
     * Opens ActivityHome and finishes the current activity.
     */
    private void goHomeAfterSecondStep(DialogInterface dialogInterface) {

        Intent intent = new Intent(getActivity(), ActivityHome.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Each empty dismiss callback below closes a validation message with no further action.
     */
    private static void dismissFieldsDialog(DialogInterface dialogInterface) {

    }

    private static void dismissAmountDialog(DialogInterface dialogInterface) {

    }

    private static void dismissEmptyAccountDialog(DialogInterface dialogInterface) {

    }

    private static void dismissTermsDialog(DialogInterface dialogInterface) {

    }

    /**
     * Checks run in order and stop at the first failure: frequency, then amount, then source
     * account, then the terms switch when not on the second step. The argument bundle must be
     * present here.
     */
    private void onContinueClick(View view) {

        if (periodicSwitch.isChecked()) {
            // Position 0 is the "--" entry, meaning no frequency chosen.
            if (periodicIndex == 0) {

                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields),
                        dialogInterface -> dismissFieldsDialog(dialogInterface)
                );
            } else if (amountEdit.getAmount() <= 0) {

                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.deposit_valid_amount),
                        dialogInterface -> dismissAmountDialog(dialogInterface)
                );
            } else if (selectedAccountId.equals("0")) {

                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields),
                        dialogInterface -> dismissEmptyAccountDialog(dialogInterface)
                );
            } else if (!getArguments().getBoolean("isFromSecondStep")) {
                // The terms switch is shown and checked only outside the second step; setUpViews
                // hides it otherwise.
                if (!agreeSwitch.isChecked()) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.deposit_accept_terms),
                            dialogInterface -> dismissTermsDialog(dialogInterface)
                    );
                } else {
                    submitRecurringPayment();
                }
            } else {
                submitRecurringPayment();
            }
        } else {
            // With the switch off on the second step, no request is sent: only the message is
            // shown, and closing it goes home.
            if (getArguments().getBoolean("isFromSecondStep")) {

                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.saving_changed_recurring),
                        dialogInterface -> goHomeAfterSecondStep(dialogInterface)
                );
            } else {
                // With the switch off on the first step and an order loaded, StandingOrderFragment
                // opens for that order id; its reply is handled in onStandingOrderUpdated.
                if (recurringId != null && !recurringId.isEmpty()) {
                    StandingOrderFragment stdord = new StandingOrderFragment();
                    stdord.withStandingOrderId(recurringId);
                    stdord.showDialog(getChildFragmentManager());
                }
            }
        }
    }

    /**
     * A status code of "0" counts as success. The activity is cast to ActivityHome to refresh its
     * account cards, so this needs that host activity.
     */
    @Override
    public void onStandingOrderUpdated(StatusResponse4 response) {
        if (response.getStatusCode().equals(Integer.toString(0))) {
            ((ActivityHome) getActivity()).refreshAccountsCards(1000);
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.saving_changed_recurring),
                    dialogInterface -> goHomeAfterUpdate(dialogInterface)
            );
        } else {
            // Any other code shows the server's status message; closing it does nothing else.
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), response.getStatusMessage(),
                    dialogInterface -> dismissDialog(dialogInterface)
            );
        }
    }

    /**
     * Returns false and takes no other action on the error.
     */
    @Override
    public boolean onStandingOrdersError(Storage.ClientException error) {
        return false;
    }

    /**
     * The reply from StandingOrderExecutor after submitRecurringPayment. "0" means success, as in
     * onStandingOrderUpdated.
     */
    @Override
    public void onResult(StatusResponse4 response) {
        if (response.getStatusCode().equals(Integer.toString(0))) {
            ((ActivityHome) getActivity()).refreshAccountsCards(1000);
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.saving_changed_recurring),
                    dialogInterface -> goHomeAfterSave(dialogInterface)
            );
        } else {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), response.getStatusMessage(),
                    dialogInterface -> dismissErrorDialog(dialogInterface)
            );
        }
    }

    /**
     * Both the label and its image open the same list. The mode set here tells onItemClick which
     * list the picked position belongs to.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == periodicView.getId() || view.getId() == periodicImage.getId()) {
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, periodicOptions, this);
        } else if (view.getId() == sourceAccountView.getId() || view.getId() == sourceImage.getId()) {

            pickerMode = 2;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, accountNames, this);

        }
    }

    /**
     * accountNames must have the index, or this throws. The Account and template currency change
     * only when accounts also has it.
     */
    private void updateParentFragment(int accountIndex) {
        sourceAccountView.setText((String) accountNames.get(accountIndex));

        if (accounts.size() > accountIndex) {
            Account acct = (Account) accounts.get(accountIndex);
            setAccount(acct);


            // The template currency is the currency of the chosen account's "availableBalance"
            // amount.
            Amount ab = AppUtils.getAmountByKey("availableBalance", acct.getBalances());
            String amountText = ab.getCurrencyCode();

            getTemplate().setCurrency(amountText);
        }
    }

    private void setUpToolbar(LayoutInflater inflater) {
        // The second step shows a plain title through AppUtils. The first step uses a custom
        // toolbar view with its own back arrow.
        if (getArguments().getBoolean("isFromSecondStep")) {

            AppUtils.showActionBarTitle((BaseSlidingMenuActivity) requireActivity(), getActivity().getString(R.string.change_saves_account_title), true);

        } else {

            AppUtils.prepareActionBar((BaseSlidingMenuActivity) requireActivity(), getActivity().getString(R.string.change_saves_account_title), false);

            ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

            View actionBar = inflater.inflate(R.layout.toolbar_only_text, null);

            ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(actionBar);
            ((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar().setElevation(0);

            TextView title = actionBar.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
            ImageView icon = actionBar.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);
            icon.setImageResource(R.drawable.ic_arrow_back);
            title.setVisibility(View.VISIBLE);
            title.setText(getActivity().getString(R.string.change_saves_account_title));

            // The arrow pops the back stack instead of using the action bar's up button, which is
            // turned off above.
            icon.setOnClickListener((view1 -> onBackArrowClick(view1)));
        }
    }

    /**
     * Order matters: views are found first, then initDatePickers writes the end field and
     * setUpPickerAccount writes the account label. The template and accounts must already exist,
     * since account selection uses both.
     */
    private void setUpViews() {
        sourceAccountView = rootView.findViewById(R.id.tvSourceAccount);
        periodicView = rootView.findViewById(R.id.tvPeriodic);

        periodicImage = rootView.findViewById(R.id.imgPeriodic);
        sourceImage = rootView.findViewById(R.id.imgSource);

        sourceAccountView.setOnClickListener(this);
        periodicView.setOnClickListener(this);

        periodicImage.setOnClickListener(this);
        sourceImage.setOnClickListener(this);

        periodicSwitch = rootView.findViewById(R.id.periodicFeedingSwitch);

        periodicSwitch = rootView.findViewById(R.id.periodicFeedingSwitch);
        // Checked before its listener is attached, so this doesn't call onPeriodicSwitchChanged.
        periodicSwitch.setChecked(true);
        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);

        fromDateEdit = rootView.findViewById(R.id.txtFromDate);
        toDateEdit = rootView.findViewById(R.id.txtToDate);

        fromDateEdit.setTimeZone(AppConstants.bucharestTimeZone);
        toDateEdit.setTimeZone(AppConstants.bucharestTimeZone);

        amountEdit = rootView.findViewById(R.id.amountTxt);
        agreeText = rootView.findViewById(R.id.agreeText);

        fromCalendarButton = rootView.findViewById(R.id.btnFromCalendar);
        toCalendarButton = rootView.findViewById(R.id.btnToCalendar);

        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);

        mainLayout = rootView.findViewById(R.id.mainLinear);
        switchLayout = rootView.findViewById(R.id.linearSwitch);
        superLayout = rootView.findViewById(R.id.superLinear);
        switchLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // A touch on the outer layout clears the amount field's focus and hides the keyboard. It
        // returns false so the touch isn't consumed.
        superLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    amountEdit.clearFocus();
                    InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                    if (imm != null && imm.isAcceptingText()) {
                        imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    }
                } catch (Exception x) {
                    x.printStackTrace();
                }
                return false;
            }
        });

        // The terms switch and its linked text appear only on the first step, matching the terms
        // check in onContinueClick.
        if (!getArguments().getBoolean("isFromSecondStep")) {
            agreeSwitch.setVisibility(View.VISIBLE);
            agreeText.setVisibility(View.VISIBLE);
        } else {
            agreeSwitch.setVisibility(View.GONE);
            agreeText.setVisibility(View.GONE);
        }

        // Hides the keyboard when the amount field loses focus.
        amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    try {
                        amountEdit.clearFocus();
                        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (imm != null && imm.isAcceptingText()) {
                            imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                }
            }
        });

        closeButton.setOnClickListener((view -> onCloseClick(view)));
        continueButton.setOnClickListener((view -> onContinueClick(view)));
        periodicSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onPeriodicSwitchChanged(buttonView, isChecked));

        initDatePickers();

        // Runs after filterAccounts has built accounts, so names and ids come from the filtered
        // list.
        setUpPickerAccount();

        fromDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which field asked, so the listener writes the right one.
                pickerTarget = 1;
                fromDatePickerDialog.show();
            }
        });


        toDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerTarget = 2;
                toDatePickerDialog.show();
            }
        });
    }

    /**
     * Styling for the end-date dialog buttons and title; it runs each time the dialog is shown.
     */
    private void styleToDatePicker(DialogInterface dialog) {
        Button negative = toDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        TextView positive = (TextView) ((DatePickerDialog) toDatePickerDialog).getButton(DatePickerDialog.BUTTON_POSITIVE).findViewById(android.R.id.button1);

        // Returns the negative button itself when its id is android.R.id.button2, as in the date
        // listener above.
        TextView positiveMonthSpinner = negative.findViewById(android.R.id.button2);

        if (positiveMonthSpinner != null) {

            positiveMonthSpinner.setText(getString(R.string.date_picker_btn_cancel));
            negative.setAllCaps(false);

            negative.setTextColor(ContextCompat.getColor(requireContext(),
                    R.color.text_color));
            negative.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
            positive.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));

        }

        TextView tv = new TextView(requireContext());
        tv.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        toDatePickerDialog.setCustomTitle(tv);
    }

    /**
     * Same styling as styleToDatePicker, for the start-date dialog.
     */
    private void styleFromDatePicker(DialogInterface dialog) {

        Button negative = fromDatePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        TextView positive = (TextView) ((DatePickerDialog) fromDatePickerDialog).getButton(DatePickerDialog.BUTTON_POSITIVE).findViewById(android.R.id.button1);

        TextView positiveMonthSpinner = negative.findViewById(android.R.id.button2);

        if (positiveMonthSpinner != null) {

            positiveMonthSpinner.setText(getString(R.string.date_picker_btn_cancel));
            negative.setAllCaps(false);

            negative.setTextColor(ContextCompat.getColor(requireContext(),
                    R.color.text_color));
            negative.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
            positive.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));

        }

        TextView tv = new TextView(requireContext());
        tv.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        fromDatePickerDialog.setCustomTitle(tv);
    }

    /**
     * Builds the labels and ids from accounts and then chooses the first selection, so
     * filterAccounts must run before it.
     */
    private void setUpPickerAccount() {
        accountNames = new ArrayList<>();
        fillNamesAndIds(accountNames, accountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    /**
     * Needs periodicView, so it runs after setUpViews. It shows the label for the current
     * periodicIndex, 0 ("--") at first.
     */
    private void setUpPeriodicOptions() {
        periodicOptions = new ArrayList<>();
        periodicOptions.add("--");
        periodicOptions.add(getString(R.string.weekly));
        periodicOptions.add(getString(R.string.monthly));
        periodicView.setText((String) periodicOptions.get(periodicIndex));
    }

    /**
     * 1 writes the start field from fromDate; any other value writes the end field from toDate.
     */
    private void setPickedDate(int pickedDate) {
        if (pickedDate == 1) {
            fromDateEdit.setText(dateFormatter.format(fromDate.getTime()));
            fromDateEdit.setDate(fromDate.getTime());
        } else {
            toDateEdit.setText(dateFormatter.format(toDate.getTime()));
            toDateEdit.setDate(toDate.getTime());
        }
        // Dismissed whichever field was written.
        fromDatePickerDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so setup and the beneficiary lookup run only the
        // first time a view is created.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_change_savings_account, container, false); // Inflate the layout for this fragment
            setUpToolbar(inflater);

            // A template from the session is used only when the "fromTemplate" argument is true;
            // otherwise a new one starts empty.
            if (getArguments() != null && getArguments().getBoolean("fromTemplate", false)) {
                this.template = RecurringSession.getInstance().getPaymentTemplate();
            } else {
                this.template = new PaymentTemplate();
            }
            // Builds accounts before the views, since setUpViews fills the account picker from it.
            filterAccounts();
            setUpViews();
            setUpPeriodicOptions();

            fillFromTemplate();
            // Runs last, so the lookup's reply finds all fields and lists ready.
            lookupBeneficiaryByIban(getArguments().getString("accountId"));
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isResumed = false;
    }

    /**
     * The position is used as is: in frequency mode it becomes periodicIndex, and in account mode
     * it indexes accounts, which lines up with accountNames.
     */
    @Override
    public void onItemClick(int position, String item) {
        if (pickerMode == 1) {
            periodicIndex = position;
            periodicView.setText(item);
        } else if (pickerMode == 2) {
            selectAccountAt(position);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    public void setAccount(Account act) {
        selectedAccount = act;
    }

    /**
     * Reads the id, number and available balance only for a real account (index above 0 and within
     * accounts). Every other index resets both to "0".
     */
    private void updateSelectedAccount(int accountIndex) {
        if (accounts.size() > accountIndex && accountIndex != 0) {
            Account acct = (Account) accounts.get(accountIndex);
            selectedAccountId = ((Account) accounts.get(accountIndex)).getAccountId();
            selectedAccountNumber = ((Account) accounts.get(accountIndex)).getAccountNumber();
            Amount ab = AppUtils.getAmountByKey("availableBalance", acct.getBalances());
            // Formats the balance amount with AppUtils.formatCents and adds its currency code.
            availableBalanceText = AppUtils.formatCents(ab.getAmount()) + " " + ab.getCurrencyCode();
        } else {
            selectedAccountNumber = "0";
            selectedAccountId = "0";
        }
    }

    /**
     * Picks the first account in order: the parent's accountId, then the session's source account,
     * and otherwise the placeholder at index 0.
     */
    protected void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList accountIds) {
        if (existAccountIdInParentFragment()) {
            selectItemWithAccountIdFromParentFragment(accountIds);
        } else if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(accountIds);
            removeSourceAccountInSingleton();
        } else {
            selectAccountAt(0);
        }
    }

    /**
     * Inputs come from the argument bundle under the keys "isFromSecondStep", "fromTemplate" and
     * "accountId".
     */
    public ChangeSavingsAccountFragment() {
        // Required empty public constructor
    }


}
