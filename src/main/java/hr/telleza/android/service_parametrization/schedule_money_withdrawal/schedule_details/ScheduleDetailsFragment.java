/*
 * Builds and submits a scheduled cash withdrawal request. The request is either new or an
 * amendment of one passed in the fragment arguments under "SCHEDULE_ITEM". When the view is ready,
 * the form is bound and prefilled from the session and any saved request, and a chain of
 * background loaders starts; their callbacks fill the fee limits, counties and pickup locations.
 * County and location choices come back from a list activity through result launchers, and picking
 * a county clears the location and fetches that county's locations. Confirming runs validation,
 * then a PIN or biometric step, and only after success copies the form into a CashRequest and
 * sends it, with the outcome reported by a response or error callback.
 */
package hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_details;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPickerWDefaultLabel;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IdentityData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LimitsList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CashRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Address;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ItemListTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CashWithdrawalExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogLoaderFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CountyFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Implements each loader's result and error interfaces so the background tasks report straight
 * back to this form; those callbacks write into the shared fields below.
 */
public class ScheduleDetailsFragment extends ActionBarFragment implements
        View.OnClickListener,
        EnterPinCallback,
        CashWithdrawalExecutor.ResultHandler,
        CashWithdrawalExecutor.ErrorHandler,
        ItemListTask.ResultHandler,
        ItemListTask.ErrorHandler,
        DialogLoaderFragment.DialogResultHandler,
        DialogLoaderFragment.DialogErrorHandler,
        CountyFragment.ErrorHandler,
        CountyFragment.ResultHandler,
        StringListAdapter.OnItemClickListener,
        BackPressHandler {
    private AmountEdit amountEdit;
    private EditText personNameEdit;
    private EditText personIdEdit;
    private EditText documentNameEdit;
    private DateEditPickerWDefaultLabel dateEdit;
    private TextView countyText;
    private TextView minAmountText;
    private TextView currencyText;
    private TextView locationText;
    /**
     * Currency codes offered in the currency picker, filled once in loadInitialState; index 0 is
     * the default shown.
     */
    private ArrayList currencies;
    private final String dateFormat = "dd.MM.yyyy";
    /**
     * Tells onItemClick which list the shared list dialog is serving: 1 for currency, 2 for
     * county, 3 for location; in this class only the currency click in onClick sets it.
     */
    private int pickerMode = 0;
    private int selectedIndex = 0;
    private String selectedCounty;
    /**
     * County names from onCountiesResult with "--" inserted at index 0; null until that callback
     * runs.
     */
    private ArrayList countries;
    /**
     * Shared working date: the date listener writes the picked year, month and day into it, and
     * applyTodayDate copies it into dateEdit.
     */
    private final Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener;
    /**
     * Minimum amounts per currency from the limits callback; while this is null, every currency's
     * minimum reads as 0.
     */
    private ArrayList fees;
    /**
     * Non-null only after a location with an id is picked; validateForm refuses to submit while it
     * is null.
     */
    private Address selectedLocation;
    private ImageView currencyImage;
    /**
     * Display names mirroring locations: "--" at index 0, then the name of each location whose
     * name is not null; this list is handed to the location picker activity.
     */
    protected ArrayList countryNames;
    private EnterPinController pinDialog;
    /**
     * True while amending a saved request, until the first location list arrives, so the saved
     * county and location are restored only once.
     */
    private boolean editing = false;
    /**
     * Addresses for the selected county, with an empty Address at index 0 acting as the "--"
     * entry.
     */
    protected ArrayList locations;
    private DatePickerDialog datePickerDialog;
    private FragmentManager fragmentManager;

    /**
     * The date listener is created here so it already exists when bindViews hands it to the
     * DatePickerDialog.
     */
    public ScheduleDetailsFragment( ){
        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Starts from the date currently typed in the field rather than the previous
                // calendar value; if the text cannot be parsed, the calendar keeps its current
                // value.
                try {
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat(dateFormat, Locale.US);
                    Date date = dateFormat2.parse(dateEdit.getText().toString());
                    calendar.setTime(date);
                }catch(ParseException ex){

                }
                // Only year, month and day come from the picker. For example, picking 5 March
                // replaces those three fields and leaves the rest as set above.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                applyTodayDate();
            }
        };
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_schedule_details;
    }

    /**
     * Chooses the amendment title when a saved request was passed in. Views are bound before
     * loadInitialState because that step writes into them, and showProgressDialog then starts the
     * first background loader.
     */
    @Override
    protected void onViewReady(View view) {
        CashRequest schedule = getScheduleItem();
        String title = getString(R.string.schedule_money__add);
        if (schedule != null) {
            title = getString(R.string.schedule_money__amendment);
        }

        AppUtils.setActionBarTitle((BaseSlidingMenuActivity) this.requireActivity(), title, false, requireActivity());
        bindViews(view);
        loadInitialState();
        showProgressDialog();
        // Kept for onBackPressed, which pops the activity's back stack rather than the child
        // manager the loaders run on.
        this.fragmentManager = this.requireActivity().getSupportFragmentManager();
    }

    /**
     * countryNames starts as just "--" so the location picker has an entry before any locations
     * load.
     */
    private void loadInitialState() {
        countryNames = new ArrayList<>();
        countryNames.add("--");
        loadCurrencies();
        setDefaultDateBounds();
        CashRequest schedule = getScheduleItem();
        fillPersonFields(schedule);
        // Reads index 0, so the currency list must not be empty; for a saved request,
        // applySavedCurrency may then replace this default.
        currencyText.setText((CharSequence) currencies.get(0));
        if (schedule == null) {
            return;
        }
        // Set before the loaders report back, so their callbacks restore the saved county and
        // location.
        editing = true;
        applySavedCurrency(schedule);
        applyDateRange(schedule.getScheduledDate());
    }

    private void bindViews(View view) {
        // The PIN controller calls back into onPinSuccess on this fragment once the user is
        // verified.
        pinDialog = new EnterPinController((AppCompatActivity) getActivity(), this);
        personNameEdit = view.findViewById(R.id.etPersonName);
        personIdEdit =view.findViewById(R.id.etPersonId);
        amountEdit = view.findViewById(R.id.etAmount);
        currencyText = view.findViewById(R.id.tvCurrency);
        currencyImage = view.findViewById(R.id.imgCurrency);
        currencyImage.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        // Rounds every entered amount to a whole unit, a multiple of 100 minor units. Worked: 1234
        // has last digit 4, so (12 + 4) × 100 = 1600, while 1230 has last digit 0 and gives 12 ×
        // 100 = 1200.
        amountEdit.setListener(new AmountEdit.OnAmountChangedListener() {
            @Override
            public void onAmountChanged(String s, long newValue) {
                int lastDigit = (int) (newValue%10);
                if(lastDigit>0){
                    newValue = (newValue/100 + lastDigit) * 100;
                    // The listener is detached while the amount is rewritten so setAmountMinor
                    // does not fire this callback again from inside itself; `this` here is the
                    // listener, which is reattached afterwards.
                    amountEdit.setListener(null);
                    amountEdit.setAmountMinor(newValue);
                    amountEdit.setListener(this);
                }else{
                    newValue = (newValue/100) * 100;
                    amountEdit.setListener(null);
                    amountEdit.setAmountMinor(newValue);
                    amountEdit.setListener(this);
                }
            }
        });
        minAmountText = view.findViewById(R.id.tvMinAmount);
        documentNameEdit =  view.findViewById(R.id.etDocument);
        dateEdit =  view.findViewById(R.id.etDate);
        // dateEdit interprets dates in the app's configured time zone, to match the zone applyDate
        // uses when sending.
        dateEdit.setTimeZone(AppConstants.bucharestTimeZone);
        dateEdit.setOnClickListener(this);
        countyText = view.findViewById(R.id.tvChooseCounty);
        countyText.setText("--");
        countyText.setOnClickListener(this);
        locationText =  view.findViewById(R.id.tvChooseLocation);
        locationText.setText("--");
        locationText.setOnClickListener(this);
        Button confirm = view.findViewById(R.id.btn_confirm);
        confirm.setOnClickListener(this);
        Button close = view.findViewById(R.id.button_close);
        close.setOnClickListener(this);
        setupTermsLink(view);
        // The picker opens on the calendar's current value and is limited to tomorrow through
        // seven days ahead, the same span isDateOutOfRange checks.
        datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMinDate(getMinDate().getTimeInMillis());
        datePickerDialog.getDatePicker().setMaxDate(getMaxDate().getTime().getTime());
        // Styling is deferred to the show listener because an AlertDialog's buttons are only
        // created once it is shown.
        datePickerDialog.setOnShowListener(di -> styleDateDialog(di));
    }

    /**
     * Replaces the negative button's label with the app's own string, turns off all-caps and sets
     * its color and font; the positive button's font is set only inside the same null check. A
     * blank TextView becomes the custom title, so the default title is replaced by an empty one.
     */
    private void styleDateDialog(DialogInterface di) {
        Button btnCancel = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        Button btnSelect = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);

        TextView textOK = btnSelect.findViewById(android.R.id.button1);
        TextView textCancel = btnCancel.findViewById(android.R.id.button2);

        if (textCancel != null) {
            textCancel.setText(getString(R.string.date_picker_btn_cancel));
            btnCancel.setAllCaps(false);
            btnCancel.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color));
            btnCancel.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
            textOK.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        }

        TextView ptitle = new TextView(requireContext());
        ptitle.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        datePickerDialog.setCustomTitle(ptitle);
    }

    /**
     * Copies the names from Currency.getCurrencyNames, in the same order, into the list that the
     * currency picker and the default selection read.
     */
    private void loadCurrencies() {
        String[] currency = Currency.getCurrencyNames();
        ArrayList currencies = new ArrayList<>();
        for (String string : currency) {
            currencies.add(string);
        }

        this.currencies = currencies;
    }

    /**
     * Field bounds run from tomorrow at the current time to seven days ahead; applyDateRange may
     * lower the minimum for a saved request.
     */
    private void setDefaultDateBounds() {
        dateEdit.setMinDate(getMinDate().getTime());
        dateEdit.setMaxDate(getMaxDate().getTime());
    }

    /**
     * Read afresh on each call; returns null for a new request, when there are no arguments or no
     * entry under the key.
     */
    private CashRequest getScheduleItem() {
        Bundle args = getArguments();

        if (args == null) {
            return null;
        }

        return args.getParcelable("SCHEDULE_ITEM");
    }

    /**
     * Name and id always come from the session, never from the saved request; only the document
     * number is taken from the saved person.
     */
    private void fillPersonFields(CashRequest schedule) {
        personNameEdit.setText(getPersonName());
        personIdEdit.setText(getPersonId());

        if (schedule == null) {
            return;
        }

        IdentityData person = schedule.getPerson();

        if (person != null) {
            documentNameEdit.setText(person.getDocument());
        }
    }

    /**
     * Restores the saved amount and keeps the saved currency only if it is one of the offered
     * codes. A saved code missing from the list falls back to the code at index 0.
     */
    private void applySavedCurrency(CashRequest schedule) {
        Amount fee = schedule.getCashAmount();
        String currency = null;

        if (fee != null) {
            currency = fee.getCurrencyCode();
            amountEdit.setAmountMinor(fee.getAmount());
        }

        if (currency != null && currencies.contains(currency)) {
            this.currencyText.setText(currency);
        } else if (!currencies.isEmpty()) {
            this.currencyText.setText((CharSequence) currencies.get(0));
        }
    }

    /**
     * A saved date already in the past lowers the field's minimum so the date can still be shown;
     * the upper bound is left unchanged.
     */
    private void applyDateRange(Calendar date) {
        Calendar currentDate = Calendar.getInstance();

        if (date != null) {
            if (date.before(currentDate)) {
                this.dateEdit.setMinDate(date.getTime());
            }

            this.dateEdit.setDate(date.getTime());
        }
    }

    /**
     * Asks the county loader for the given county; its list callback then fills locations and
     * countryNames.
     */
    private void showLocationPicker(String country) {
        CountyFragment countyFragment = new CountyFragment();
        countyFragment.withCounty(country);
        countyFragment.execute(getChildFragmentManager());
    }

    /**
     * Runs the ItemListTask on the child fragment manager; both the limits success and error
     * callbacks call this, so it runs either way.
     */
    private void showFeeDialog() {
        ItemListTask fragment = new ItemListTask();
        fragment.execute(getChildFragmentManager());
    }

    /**
     * Starts the first loader; in this class only onViewReady calls it.
     */
    private void showProgressDialog() {
        DialogLoaderFragment loader = new DialogLoaderFragment();
        loader.execute(getChildFragmentManager());
    }

    /**
     * Compares calendar days only, because all three values are cut to midnight. With today on the
     * 10th, the 11th through the 17th pass and the 10th or the 18th fail.
     */
    private boolean isDateOutOfRange() {
        Calendar selectedDate = getSelectedDateCalendar();
        Calendar minDate = getMinDate();
        Calendar maxDate = getMaxDate();

        selectedDate.set(Calendar.HOUR_OF_DAY, 0);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.MILLISECOND, 0);

        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);

        maxDate.set(Calendar.HOUR_OF_DAY, 0);
        maxDate.set(Calendar.MINUTE, 0);
        maxDate.set(Calendar.SECOND, 0);
        maxDate.set(Calendar.MILLISECOND, 0);
        return selectedDate.before(minDate) || selectedDate.after(maxDate);
    }

    /**
     * Writes the picked date held in calendar, not the current day, into dateEdit as both a date
     * and "dd.MM.yyyy" text, then closes the picker.
     */
    private void applyTodayDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat, Locale.US);
        dateFormat.setLenient(true);
        dateEdit.setDate(calendar.getTime());
        dateEdit.setText(dateFormat.format(calendar.getTime()));
        datePickerDialog.dismiss();
    }

    private long getAmount() {
        return getFeeForCurrency(this.getCurrency());
    }

    /**
     * Linear search of fees for the first entry whose code matches, ignoring case. Returns 0 when
     * fees is not loaded, currency is null or nothing matches; for example, fees [EUR 5000, RON
     * 10000] with "ron" gives 10000.
     */
    private Long getFeeForCurrency(String currency) {
        Long result = 0L;

        if (fees == null || currency == null) {
            return result;
        }

        Iterator iterator = fees.iterator();

        while(iterator.hasNext()) {
            Amount fee = (Amount)iterator.next();
            if (fee.getCurrencyCode().equalsIgnoreCase(currency)) {
                result = fee.getAmount();
                break;
            }
        }

        return result;
    }

    /**
     * Builds the label from the deposit-amount string, followed in parentheses by the
     * minimum-limit string filled with the formatted minimum and the selected code; it runs after
     * limits load and on each currency change.
     */
    private void updateDepositAmountLabel() {
        String currency = this.getCurrency();
        String feeText = AppUtils.formatCents(this.getFeeForCurrency(currency)) + " " + currency;
        String text = this.getString(R.string.limits__minimum_limit_cash_scheduling, new Object[]{feeText});
        this.minAmountText.setText(this.getString(R.string.deposit_amount) + " (" + text + ")");
    }

    /**
     * The amount sent with the request: the entered minor units and the currency code exactly as
     * currencyText shows it.
     */
    private Amount buildFee() {
        Amount fee = new Amount();
        fee.setAmount(amountEdit.getAmountMinor());
        fee.setCurrencyCode(currencyText.getText().toString());
        return fee;
    }

    /**
     * Sets seconds to 1; isDateOutOfRange zeroes the time anyway before comparing.
     */
    private Calendar getSelectedDateCalendar() {
        Calendar result = Calendar.getInstance();
        result.setTime(dateEdit.getDate());
        result.set(Calendar.SECOND, 1);
        return result;
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast. A request needs
     * a document longer than five characters, an amount at least the currency's minimum, a date in
     * range and a chosen location.
     */
    private boolean validateForm() {
        if(documentNameEdit.length()<=5){
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.schedule_money__wrong_document_name), Toast.LENGTH_LONG).show();
            return false;
        }

        if (amountEdit.getAmountMinor() < this.getAmount()) {
            Toast.makeText(getActivity(), R.string.schedule_money__amount_error, Toast.LENGTH_LONG).show();
            return false;
        } else if (this.isDateOutOfRange()) {
            Toast.makeText(getActivity(), R.string.date_warning, Toast.LENGTH_LONG).show();
            return false;
        } else if (selectedLocation ==null) {
            Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_LONG).show();
            return false;
        }else
            return true;
    }

    /**
     * Fills the request object read from the arguments when there is one, otherwise a new one. The
     * outcome arrives in onResult(ContentResponse) or handleCashWithdrawalScheduleError.
     */
    private void showConfirmDialog() {
        CashRequest schedule = getScheduleItem();

        if (schedule == null) {
            schedule = new CashRequest();
        }

        fillSchedule(schedule);
        CashWithdrawalExecutor withdrawalExecutor = new CashWithdrawalExecutor();
        withdrawalExecutor.setCashWithdrawalScheduled(schedule);
        withdrawalExecutor.execute(getChildFragmentManager());
    }

    /**
     * Each step uses a different setter on the request, so their order does not change the result.
     */
    private void fillSchedule(CashRequest schedule) {
        applyPersonName(schedule);
        applyCurrency(schedule);
        applyDocument(schedule);
        applyFee(schedule);
        applyDate(schedule);
        applySelectedLocation(schedule);
    }

    private String getCurrency() {
        return this.currencyText.getText().toString();
    }

    /**
     * Customer type "J" selects the session's company value; anything else, including null,
     * selects the personal value.
     */
    private String getPersonId() {
        boolean isPJ = "J".equals(RecurringSession.getInstance().getCustomerType());
        String companyId = RecurringSession.getInstance().getCompanyName();
        String idCode = RecurringSession.getInstance().getPersonalName();
        return !isPJ ? idCode : companyId;
    }

    private String getPersonName() {
        return RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
    }

    /**
     * Keeps an existing request id and uses "0" for a new request.
     */
    private String getAmountText(CashRequest schedule) {
        String result = schedule.getRequestId();
        return result == null ? "0" : result;
    }

    /**
     * Writes the request id worked out by getAmountText.
     */
    private void applyPersonName(CashRequest schedule) {
        schedule.setRequestId(getAmountText(schedule));
    }

    /**
     * Sets the request status to the fixed code "D".
     */
    private void applyCurrency(CashRequest schedule) {
        schedule.setStatus("D");
    }

    private void applyDocument(CashRequest schedule) {
        schedule.setPerson(buildAccountData(schedule));
    }

    /**
     * Reuses the saved person when present so its other fields carry over, then overwrites name,
     * id and document from the session and the form.
     */
    private IdentityData buildAccountData(CashRequest schedule) {
        IdentityData document = schedule.getPerson();
        if (document == null) {
            document = new IdentityData();
        }

        document.setName(getPersonName());
        document.setId(getPersonId());
        document.setDocument(documentNameEdit.getText().toString());
        return document;
    }

    private void applyFee(CashRequest schedule) {
        schedule.setCashAmount(buildFee());
    }

    /**
     * Sends the field's date as a calendar in the Europe/Bucharest zone.
     */
    private void applyDate(CashRequest schedule) {
        Calendar date = toBucharestCalendar(dateEdit.getDate());
        schedule.setScheduledDate(date);
    }

    private void applySelectedLocation(CashRequest request) {
        request.setLbs(selectedLocation);
    }

    /**
     * Calling setTimeZone after setTime keeps the instant and only changes the zone its fields are
     * read in.
     */
    private Calendar toBucharestCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone("Europe/Bucharest"));
        return calendar;
    }

    /**
     * An Address without an id is treated as the placeholder and shows "--" centred. Any other
     * address is stored as the selection and shown as its name, plus the street on a second line
     * when present.
     */
    private void showLocation(Address location) {
        if (location.getId() == null) {
            this.locationText.setText("--");
            locationText.setGravity(Gravity.CENTER);
            locationText.setPadding(getResources().getDimensionPixelSize(R.dimen.menu_offset), getResources().getDimensionPixelSize(R.dimen.margin_xsmall), getResources().getDimensionPixelSize(R.dimen.large_margin), getResources().getDimensionPixelSize(R.dimen.margin_xsmall));
        } else {
            selectedLocation = location;
            String address = location.getName() + (location.getStreet() != null ? "\n" + location.getStreet() : "");
            locationText.setText(address);
            locationText.setPadding(getResources().getDimensionPixelSize(R.dimen.large_margin), getResources().getDimensionPixelSize(R.dimen.margin_xsmall), getResources().getDimensionPixelSize(R.dimen.large_margin), getResources().getDimensionPixelSize(R.dimen.margin_xsmall));
            locationText.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Passes the current county list, which stays null until onCountiesResult runs; the choice
     * returns through countryLauncher.
     */
    private void openCountryPicker() {
        Intent intent = new Intent(requireActivity(), ActivityCountries.class);
        intent.putStringArrayListExtra("countries", this.countries);
        intent.putExtra("hintText", "");
        intent.putExtra("actionBar", this.getString(R.string.schedule_money__add));
        this.countryLauncher.launch(intent);
    }

    /**
     * Before any locations load, a placeholder list is created and the picker offers only the "--"
     * entry from countryNames; the choice returns through locationLauncher.
     */
    private void openLocationPicker() {
        if (locations == null) {
            locations = new ArrayList();
            locations.add(0, new Address());
        }

        Intent intent = new Intent(requireActivity(), ActivityCountries.class);
        intent.putStringArrayListExtra("countries", this.countryNames);
        intent.putExtra("hintText", "");
        intent.putExtra("actionBar", this.getString(R.string.schedule_money__add));
        this.locationLauncher.launch(intent);
    }

    /**
     * Opens the fee document in a viewer chosen by the system; customer type "J" or "F" decides
     * which of the two documents it is.
     */
    private void openTermsLink() {
        boolean isPJ = "J".equals(RecurringSession.getInstance().getCustomerType());
        boolean isPF = "F".equals(RecurringSession.getInstance().getCustomerType());
        String terms = null;

        if (isPJ) {
            terms = "https://bank.example/sites/default/files/public_folder/comisioane_operatiuni_pj.pdf";
        } else if (isPF) {
            terms = "https://bank.example/sites/default/files/public_folder/comisioane_operatiuni_pf.pdf";
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(terms));
        startActivity(browserIntent);
    }

    /**
     * Changing county always drops the previous location and resets its label, then fetches the
     * new county's locations.
     */
    private void selectCounty(String item) {
        this.selectedCounty = item;
        this.countyText.setText(item);
        this.selectedLocation = null;
        locationText.setText("--");
        locationText.setGravity(Gravity.CENTER);
        locationText.setPadding(getResources().getDimensionPixelSize(R.dimen.menu_offset), getResources().getDimensionPixelSize(R.dimen.margin_xsmall), getResources().getDimensionPixelSize(R.dimen.large_margin), getResources().getDimensionPixelSize(R.dimen.margin_xsmall));
        this.showLocationPicker(this.selectedCounty);
    }

    /**
     * The index points into locations; index 0, or any entry without an id, clears the selection
     * and shows the placeholder.
     */
    private void selectLocation(int location) {
        Address picked = (Address) locations.get(location);
        if (picked.getId() == null) {
            this.selectedLocation = null;
            showLocation(picked);
            return;
        }
        this.selectedLocation = picked;
        String address = selectedLocation.getName() + (selectedLocation.getStreet() != null ? "\n" + selectedLocation.getStreet() : "");
        locationText.setText(address);
        locationText.setPadding(getResources().getDimensionPixelSize(R.dimen.large_margin), getResources().getDimensionPixelSize(R.dimen.margin_xsmall), getResources().getDimensionPixelSize(R.dimen.large_margin), getResources().getDimensionPixelSize(R.dimen.margin_xsmall));
        locationText.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
    }

    /**
     * Selects the saved county once counties have loaded. The loop has no break, so each matching
     * entry triggers selectCounty and a location fetch.
     */
    private void selectSavedCounty() {
        CashRequest schedule = getScheduleItem();

        if (schedule == null) {
            return;
        }

        Address selected = schedule.getLbs();
        if (selected == null) {
            return;
        }

        for (String county : (ArrayList<String>) this.countries) {
            if (county.equals(selected.getCounty())) {
                selectCounty(county);
            }
        }
    }

    /**
     * Shows the saved location once locations have loaded, matching by id and skipping entries
     * without a name.
     */
    private void selectSavedLocation() {
        CashRequest schedule = getScheduleItem();

        if (schedule == null) {
            return;
        }

        Address selected = schedule.getLbs();
        if (selected == null) {
            return;
        }

        for (Address location : (ArrayList<Address>) this.locations) {
            if (location.getName() != null && location.getId().equals(selected.getId())) {
                showLocation(location);
            }
        }
    }

    /**
     * Underlines the whole existing link text and routes taps to onClick.
     */
    private void setupTermsLink(View view) {
        FontTextView termsLink = view.findViewById(R.id.terms_link);
        termsLink.setOnClickListener(this);
        SpannableString content = new SpannableString(termsLink.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, termsLink.getText().toString().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        termsLink.setText(content);
    }

    /**
     * Tomorrow at the current time of day; callers that compare days zero the time first.
     */
    private Calendar getMinDate() {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, 1);
        return date;
    }

    private Calendar getMaxDate() {
        Calendar max = Calendar.getInstance();
        max.add(Calendar.DAY_OF_YEAR, 7); // this will set the max date to 7 days after today
        // Hour 0 with AM means midnight at the start of that day, plus two seconds, and the
        // picker's maximum is this instant.
        max.set(Calendar.HOUR, 0);
        max.set(Calendar.MINUTE, 0);
        max.set(Calendar.SECOND, 2);
        max.set(Calendar.AM_PM, Calendar.AM);
        return max;
    }

    /**
     * Routes taps by view id. Confirm only starts PIN entry when validation passes, and close
     * opens the home screen and finishes this activity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvChooseCounty) {
            this.openCountryPicker();
        } else if (view.getId() == R.id.tvChooseLocation) {
            this.openLocationPicker();
        } else if (view.getId() == R.id.btn_confirm) {
            if (this.validateForm()) {
                pinDialog.startBiometric();
            }
        } else if (view.getId() == R.id.button_close) {
            this.startActivity(new Intent(this.getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            this.getActivity().finish();
        } else if (view.getId() == R.id.terms_link) {
            this.openTermsLink();
        } else if (view.getId() == R.id.etDate) {
            datePickerDialog.show();
        } else if (view.getId() == currencyText.getId() || view.getId() == currencyImage.getId()) {
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, currencies, this);
        }
    }

    /**
     * pickerMode decides how the chosen entry is applied; a currency change also refreshes the
     * minimum-amount label.
     */
    @Override
    public void onItemClick(int index, String item) {
        if (pickerMode == 1) {
            currencyText.setText(item);
            updateDepositAmountLabel();
        } else if (pickerMode == 2) {
            selectedIndex = index;
            selectCounty(item);

        } else if (pickerMode == 3) {
            selectLocation(index);
        }
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    /**
     * Puts an empty Address at index 0 so locations and countryNames both start with the
     * placeholder, and adds each named address to countryNames in order. editing is cleared after
     * the first list, so later county changes do not restore the saved location.
     */
    @Override
    public void onResult(ArrayList items) {
        items.add(0, new Address());
        locations = items;
        countryNames = new ArrayList();
        countryNames.add("--");
        for (int i = 0; i < locations.size(); i++) {
            if (((Address) locations.get(i)).getName() != null) {
                countryNames.add(((Address) locations.get(i)).getName());
            }
        }

        if (editing) {
            selectSavedLocation();
        }
        editing = false;
    }

    /**
     * The request is built and sent only after the PIN succeeds.
     */
    @Override
    public void onPinSuccess() {
        showConfirmDialog();
    }

    /**
     * Status "0" is treated as success, with a toast and a return to the previous screen; any
     * other status shows the server's message.
     */
    @Override
    public void onResult(ContentResponse statusResponse) {
        pinDialog.setLogoutOnDismiss(false);
        if("0".equals(statusResponse.getStatus())){
            Toast.makeText(getActivity(), R.string.schedule_money__success_msg, Toast.LENGTH_LONG).show();
            getActivity().getSupportFragmentManager().popBackStack();
        }else {
            Toast.makeText(getActivity(), statusResponse.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean handleItemListError(Storage.ClientException e) {
        return false;
    }

    /**
     * Codes 100000002 and 9 make the PIN dialog log out on dismiss and reset its state. Code
     * 100000007 stores the message as the service-blocked notice, then logs out and restarts.
     * Every error shows its message as a toast.
     */
    @Override
    public boolean handleCashWithdrawalScheduleError(Storage.ClientException error) {
        if (error.getErrorCode().intValue() == 100000002
                || error.getErrorCode().intValue() == 9) {
            pinDialog.setLogoutOnDismiss(true);
            pinDialog.restoreState(null);
        } else if (error.getErrorCode().intValue() == 100000007) {
            SessionPreferences preferences = new SessionPreferences(getContext());
            preferences.setServiceWasBlocked(error.getMessage());
            pinDialog.logoutAndRestart();
        }
        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Stores the minimum amounts, refreshes the label for the current currency, then starts the
     * ItemListTask.
     */
    @Override
    public void onResult(LimitsList result) {
        Log.d("ScheduleDetailsFragment", result.toString());
        fees = result.getLimits();
        updateDepositAmountLabel();
        showFeeDialog();
    }

    /**
     * On a limits error, fees stays as it was and the next loader still runs.
     */
    @Override
    public boolean onCashWithdrawalLimitsError(Storage.ClientException error) {
        showFeeDialog();

        return false;
    }

    /**
     * Clears the logout-on-dismiss flag the error handler may have set; pinDialog is null only
     * before the views are bound.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (pinDialog != null) {
            pinDialog.setLogoutOnDismiss(false);
        }
    }

    @Override
    public boolean onError(Storage.ClientException error) {
        return false;
    }

    /**
     * Pops the activity's back stack itself and returns false.
     */
    @Override
    public boolean onBackPressed() {
        fragmentManager.popBackStack();
        return false;
    }

    /**
     * Inserts "--" at index 0 of the received list, which becomes countries. When amending, the
     * saved county is then picked, and that in turn fetches its locations.
     */
    @Override
    public void onCountiesResult(ArrayList items) {
        items.add(0, "--");
        countries = items;

        if (editing) {
            selectSavedCounty();
        }
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created; the "selectedCountry" extra carries the chosen
     * county name.
     */
    ActivityResultLauncher<Intent> countryLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        selectCounty(data.getStringExtra("selectedCountry"));
                    }
                }
            });

    /**
     * The list activity returns a name, which is matched against countryNames; the matching index
     * is then used in locations, which has its placeholder at index 0 as well. With no break, each
     * duplicate name calls selectLocation and the last match stays selected.
     */
    ActivityResultLauncher<Intent> locationLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String location = data.getStringExtra("selectedCountry");

                        for (int i = 0; i < countryNames.size(); i++) {
                            if (Objects.equals(location, countryNames.get(i))) {
                                selectLocation(i);
                            }
                        }
                    }
                }
            });
}
