/*
 * Drives a travel insurance form in which the user picks a start date, a destination, plane
 * travel, season sport and a number of days. Continue validates these, builds an insurance request
 * and hands it to an activity-scoped dialog view model for confirmation. onCreateView binds the
 * views and then fills the pickers; each picker keeps a selected index into a display list and a
 * parallel code list, with index 0 as the placeholder. Later, handleResult takes the quote result,
 * opens the next step when a tariff is present and stores the assembled offer request in a second
 * shared view model. Cancel goes to the home activity and back pops the back stack.
 */
package hr.telleza.android.groupama;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.utiles.data.InsuranceInfo;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.InsuranceRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.OfferRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PersonData;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyDetails;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.TariffPackage;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.GetQuoteExecutor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as its own listener for clicks, list-picker selections and quote results and errors, so
 * every callback reads and writes the same fields below.
 */
public class TravelInsuranceFragment extends Fragment implements BackPressHandler, View.OnClickListener, StringListAdapter.OnItemClickListener, GetQuoteExecutor.ResultHandler, GetQuoteExecutor.ErrorHandler {

    /**
     * Created once with the current time; it seeds the picker's initial date and then holds the
     * date last picked in the dialog.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final String displayPattern = "dd-MM-yyyy";
    private final String apiPattern = "yyyy-MM-dd";
    /**
     * Records which list dialog is open (1 country, 2 season sport, 3 plane) so onItemClick knows
     * which index and label to update; 0 means none has been opened yet.
     */
    private int pickerType = 0;
    /**
     * Selected positions into the option lists; 0 is the placeholder row, so isFormComplete needs
     * all three to be at least 1.
     */
    private int countryIndex = 0;
    private int travelByPlaneIndex = 0;
    private int seasonSportIndex = 0;
    /**
     * Product type values sent as the destination: country index 1 maps to 1, index 2 maps to 4,
     * and any other index maps to 3.
     */
    private final int seasonSportProductType = 4;
    private final int countryProductType = 1;
    private final int defaultProductType = 3;
    /**
     * Display lists and code lists are index-aligned: position N of countryOptions pairs with
     * position N of countryOptionCodes, and the same holds for the plane and season sport lists.
     */
    private ArrayList travelByPlaneOptions;
    private ArrayList countryOptionCodes;
    private ArrayList planeOptionCodes;
    private ArrayList seasonSportOptionCodes;
    private ArrayList seasonSportOptions;
    private ArrayList countryOptions;
    private FontButton continueButton;
    private FontButton cancelButton;
    private TextView countryView;
    private TextView seasonSportView;
    private TextView travelByPlaneView;
    private RelativeLayout countryLayout;
    private RelativeLayout seasonSportLayout;
    private RelativeLayout travelByPlaneLayout;
    private FontEditText maxDaysInput;
    private DateEditText dateField;
    private DatePickerDialog datePickerDialog;
    /**
     * Display-format dates are built on Continue for the insurance request; API-format dates are
     * rebuilt in handleResult for the offer request.
     */
    private String displayStartDate;
    private String displayEndDate;
    private String startDate;
    private String endDate;
    /**
     * Raw days text saved on Continue and parsed again in handleResult, so the offer's duration
     * matches what was validated.
     */
    private String daysText;
    private int productType;
    private String productCode;
    private hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel formViewModel;
    private FragmentManager fragmentManager;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat apiDateFormat;
    /**
     * Created on each Continue and completed in handleResult with the contract and product data
     * before it is pushed to productViewModel.
     */
    private InsuranceInfo request;
    private hr.telleza.android.groupama.utiles.ViewModels.DataViewModel productViewModel;
    /**
     * Filled from the session in bindViews: given name, family name and the trimmed personal id,
     * later copied into the offer's client data.
     */
    private String holderId;
    private String reference;
    private String keyPath;
    /**
     * Set in handleResult to the literal "CEC" followed by the session client id.
     */
    private String platformId;

    /**
     * Returns true only when every picker has moved off the placeholder row; for example country
     * 1, sport 2 and plane 0 gives false.
     */
    private boolean isFormComplete() {
        int min = 0;

        // All selections must be filled
        return countryIndex >= min + 1
                && seasonSportIndex >= min + 1
                && travelByPlaneIndex >= min + 1;
    }

    /**
     * Routes the date through a Calendar and formats it, so the output is simply the given date in
     * expectedFormat.
     */
    private String formatDate(Date timeToConvert, SimpleDateFormat expectedFormat) {
        Calendar displayCal = Calendar.getInstance();
        displayCal.setTime(timeToConvert);
        Date modifyDate = displayCal.getTime();
        return expectedFormat.format(modifyDate);
    }

    /**
     * true pops the activity's fragment back stack; false starts the home activity and finishes
     * the current one, so the form cannot be returned to with back.
     */
    private void leaveForm(boolean toPreviousPage) {
        if (toPreviousPage) {
            fragmentManager.popBackStack();
        } else {
            Intent intent = new Intent(this.requireActivity(), ActivityHome.class);
            this.requireActivity().startActivity(intent);
            this.requireActivity().finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        leaveForm(true);
        return false;
    }

    @Override
    public boolean handleQuoteError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(this.requireActivity(),
                this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.common_alert_error_title),
                this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.something_went_wrong),
                DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onClick(View view) {
        // Date
        if (view.getId() == hr.telleza.android.jimba.cecro.R.id.spDate) {
            datePickerDialog.show();
        }
        // Country
        else if (view.getId() == countryLayout.getId()) {
            // Sets pickerType before showing the list so the shared onItemClick callback writes to
            // the country fields.
            pickerType = 1;
            ListDialogs.showSpinnerList(this.requireActivity(),
                    "",
                    pickerType,
                    countryOptions,
                    this);
        }
        // Season sport
        else if (view.getId() == seasonSportLayout.getId()) {
            pickerType = 2;
            ListDialogs.showSpinnerList(this.requireActivity(),
                    "",
                    pickerType,
                    seasonSportOptions,
                    this);
        }
        // travel by plane
        else if (view.getId() == travelByPlaneLayout.getId()) {
            pickerType = 3;
            ListDialogs.showSpinnerList(this.requireActivity(), "",
                    pickerType,
                    travelByPlaneOptions,
                    this);
        }
        // Continue
        else if (view.getId() == continueButton.getId()) {
            // Get the text first
            daysText = maxDaysInput.getText().toString();
            // Non-numeric or empty text leaves this at 0, which the days check below rejects with
            // the valid-days message.
            int maxDaysValue = 0;

            // Parse to integer
            if (!TextUtils.isEmpty(daysText)) {
                try {
                    maxDaysValue = Integer.parseInt(daysText);
                } catch (NumberFormatException e) {
                    maxDaysValue = 0;
                }
            }

            // Validate form is complete
            if (!isFormComplete()) {
                AppConstants.showConfirmationActivity(this.requireActivity(),
                        this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.info),
                        this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_fill_required_fields),
                        DialogInterface::dismiss);
                return;
            }
            // Validate days not empty
            if (TextUtils.isEmpty(daysText) || maxDaysValue <= 0) {
                AppConstants.showConfirmationActivity(this.requireActivity(),
                        this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.info),
                        this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_add_valid_no_days),
                        DialogInterface::dismiss);
                return;
            }
            // Validate days <= 30
            if (maxDaysValue > 30) {
                AppConstants.showConfirmationActivity(this.requireActivity(),
                        this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.info),
                        this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_max_days),
                        DialogInterface::dismiss);
                return;
            }

            InsuranceRequest properties = new InsuranceRequest();
            // For example, country index 2 sends destination type 4, and worldwide (index 3) falls
            // through to type 3.
            if (this.countryIndex == 1) this.productType = this.countryProductType;
            else if (this.countryIndex == 2) this.productType = this.seasonSportProductType;
            else this.productType = this.defaultProductType;

            this.request = new InsuranceInfo();

            properties.setDest(this.productType);
            // Joins a string code with two Integer codes into one string; for example index 1,
            // plane 1 and sport 2 give "EU" + 1 + 2 = "EU12".
            this.productCode = (String) countryOptionCodes.get(countryIndex) + planeOptionCodes.get(travelByPlaneIndex) + seasonSportOptionCodes.get(seasonSportIndex);
            properties.setPachet(this.productCode);
            this.displayStartDate = formatDate(dateField.getDate(), displayDateFormat);
            properties.setDatain(this.displayStartDate);
            // The end date is inclusive: the offset is days minus one, so a 5-day trip starting on
            // day D ends on D+4, and a 1-day trip ends on its start day.
            this.displayEndDate = formatDateOffset(dateField.getDate(), maxDaysValue - 1, displayDateFormat);
            properties.setDatasf(this.displayEndDate);
            // Fixed request values are set the same way on every submission, whatever the
            // selections.
            properties.setScop(5);
            properties.setCovvaccin1(2);
            properties.setAge1(1);
            this.request.setInsuredData(properties);

            // Uses the child fragment manager so the confirmation dialog is tied to this
            // fragment's lifecycle.
            formViewModel.showConfirmDialog(properties, this.getChildFragmentManager());
        }
        // Cancel
        else if (view.getId() == cancelButton.getId()) {
            // Leave the form
            leaveForm(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Both view models are scoped to the activity, so the confirmation dialog and the next
        // form step can read the same instances.
        formViewModel = new ViewModelProvider(this.requireActivity())
                .get(hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel.class);

        productViewModel = new ViewModelProvider(this.requireActivity())
                .get(hr.telleza.android.groupama.utiles.ViewModels.DataViewModel.class);

        // Inflate fragment onto activity holder
        View fragmentView = inflater.inflate(hr.telleza.android.jimba.cecro.R.layout.fragment_insurance_form, container, false);

        // Kept for leaveForm, which pops this activity-level back stack on back.
        fragmentManager = this.requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) this.requireActivity(),
                this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_travel_insurance),
                false,
                this.requireActivity(),
                fragmentManager);

        // bindViews must run before setupOptions, because setupOptions uses the date dialog, date
        // field and text views that bindViews creates.
        bindViews(fragmentView);

        setupOptions();

        return fragmentView;
    }

    private void bindViews(View fragmentView) {
        continueButton = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.btnContinue);
        cancelButton = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.btnCancel);
        continueButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        countryView = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.tvCountry);
        seasonSportView = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.tvSeasonSport);
        travelByPlaneView = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.tvTravelByPlane);
        maxDaysInput = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.etMaxDays);

        countryLayout = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.layoutCountry);
        seasonSportLayout = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.layoutSeasonSport);
        travelByPlaneLayout = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.layoutTravelByPlane);
        dateField = fragmentView.findViewById(hr.telleza.android.jimba.cecro.R.id.spDate);

        countryLayout.setOnClickListener(this);
        seasonSportLayout.setOnClickListener(this);
        travelByPlaneLayout.setOnClickListener(this);
        dateField.setOnClickListener(this);

        // Locale.US keeps digits and separators fixed regardless of the device locale.
        displayDateFormat = new SimpleDateFormat(displayPattern, Locale.US);
        apiDateFormat = new SimpleDateFormat(apiPattern, Locale.US);

        // Opens on the calendar's current date; setupOptions then limits the range the user can
        // pick.
        datePickerDialog = new DatePickerDialog(
                requireContext(),
                dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Prepare codes for combining final requests
        countryOptionCodes = new ArrayList<>();
        countryOptionCodes.add(""); // first spot is "Select option"
        countryOptionCodes.add("EU"); // EUROPE
        countryOptionCodes.add("RO"); // ROMANIA
        countryOptionCodes.add("WW"); // WORLDWIDE
        planeOptionCodes = new ArrayList<>();
        planeOptionCodes.add(null);
        planeOptionCodes.add(1); // YES
        planeOptionCodes.add(2); // NO
        seasonSportOptionCodes = new ArrayList<>();
        seasonSportOptionCodes.add(null);
        seasonSportOptionCodes.add(1); // YES
        seasonSportOptionCodes.add(2); // NO

        // Session values are read once per view creation, so the client data in handleResult
        // reflects the session at that time.
        holderId = RecurringSession.getInstance().getGivenName();
        reference = RecurringSession.getInstance().getFamilyName();
        keyPath = RecurringSession.getInstance().getPersonalId().trim();

    }

    private void setupOptions() {
        // Selectable range: from tomorrow up to one year from today
        Calendar minCal = Calendar.getInstance();
        // Computed from the current time, so the limits depend on the day the form view is
        // created.
        minCal.add(Calendar.DAY_OF_YEAR, 1); // Add one day relative to today

        Calendar maxCal = Calendar.getInstance();
        maxCal.add(Calendar.YEAR, 1); // One year after today's date

        datePickerDialog.getDatePicker().setMinDate(minCal.getTimeInMillis());       // Not before tomorrow
        datePickerDialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis()); // Not after one year from today
        // The dialog window gets a show listener and is made secure before it is first shown by a
        // date-field click.
        AppConstants.setDatePickerOnShowListener(datePickerDialog, this.requireContext());
        // Set the window to be secure
        AppUtils.applySecureWindow(datePickerDialog.getWindow());

        // Preselect tomorrow's date
        SimpleDateFormat sdf = new SimpleDateFormat(displayPattern, Locale.US);
        // Prefills tomorrow, the earliest allowed day, so the date field already holds a date if
        // the user never opens the picker.
        String selectedDate = sdf.format(minCal.getTime());
        dateField.setText(selectedDate);
        dateField.setDate(minCal.getTime());

        // Prepare the three options for spinner selection
        countryOptions = new ArrayList<>();
        // Each list starts with the placeholder string, which is what keeps index 0 unselectable
        // for isFormComplete.
        countryOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.initial_add_to_spinner));
        countryOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_europe).toUpperCase());
        countryOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_romania).toUpperCase());
        countryOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_worldwide).toUpperCase());
        seasonSportOptions = new ArrayList<>();
        seasonSportOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.initial_add_to_spinner));
        seasonSportOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_yes).toUpperCase());
        seasonSportOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_no).toUpperCase());
        travelByPlaneOptions = new ArrayList<>();
        travelByPlaneOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.initial_add_to_spinner));
        travelByPlaneOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_yes).toUpperCase());
        travelByPlaneOptions.add(this.requireActivity().getResources().getString(hr.telleza.android.jimba.cecro.R.string.groupama_no).toUpperCase());

        // Shows the labels for the current indices, which are the placeholders (0) on first
        // creation.
        countryView.setText((String) countryOptions.get(countryIndex));
        seasonSportView.setText((String) seasonSportOptions.get(seasonSportIndex));
        travelByPlaneView.setText((String) travelByPlaneOptions.get(travelByPlaneIndex));
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // Start from the date currently shown in the field
            try {
                SimpleDateFormat formatter = new SimpleDateFormat
                        (displayPattern, Locale.US);
                // The field's current date is loaded first, and a parse failure is only logged;
                // either way the year, month and day set next overwrite the date part of calendar.
                Date setDate = formatter.parse(dateField.getDate().toString());
                calendar.setTime(setDate);
            } catch (ParseException pe) {
                Log.d("Mgd", "onDateSet: ParseException");
            }

            // Then apply the date picked in the dialog
            calendar.set(Calendar.YEAR, year);
            // month is zero-based as delivered by DatePicker, which matches Calendar.MONTH, so it
            // is stored without adjustment.
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            //  Show the selected date in the view
            applyPickedDate();
        }
    };

    /**
     * Writes the picked date to both the visible text and the stored Date; Continue and
     * handleResult read the stored Date.
     */
    private void applyPickedDate() {
        dateField.setText(
                displayDateFormat.format(calendar.getTime()));
        dateField.setDate(calendar.getTime());
        datePickerDialog.dismiss();
    }

    /*
     * Receives the quote result, opens the next step when a tariff is present and builds the offer request
     * */
    @Override
    public void handleResult(TariffPackage result) {
        // Navigation and the policy group update happen only when a tariff is present, but the
        // offer request below is built and stored even for a null result.
        if(result != null && result.getPtarif() != null){

            Fragment fragment = new TravelInsuranceFragment2();

            // Replaces the menu container and adds to the back stack, so back from the next step
            // returns to this form.
            this.requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(hr.telleza.android.jimba.cecro.R.id.container_menu, fragment)
                    .addToBackStack(null)
                    .commit();

            productViewModel.setPolicyGroup(result);
        }

        final OfferRequest details = new OfferRequest();
        platformId = ("CEC" + RecurringSession.getInstance().getClientId());

        final PersonData person = new PersonData();

        person.setGiven(this.holderId);
        person.setFamily(this.reference);

        // Gender, birthdate and pid are derived from the personal id only for person type "F"
        // (case-insensitive); for other types the client carries only the names.
        if(RecurringSession.getInstance().getPersonType().equalsIgnoreCase("F")) {
            person.setGender(RecurringSession.getInstance().mapCategory(keyPath));
            person.setBirthdate(RecurringSession.getInstance().formatDate(keyPath));
            // The pid is the personal id, a single backslash and the platform id.
            person.setPid(keyPath + "\\" + this.platformId);
        }

        // Used as both issue and conclusion date, so both are the moment the result arrives.
        String issueDate = apiDateFormat.format(Calendar.getInstance().getTime());

        final PolicyDetails policy = new PolicyDetails();
        this.startDate = formatDate(dateField.getDate(), apiDateFormat);
        int days = 0;
        if(!TextUtils.isEmpty(this.daysText)){
            days = Integer.parseInt(this.daysText);
        }
        // Same inclusive rule as on Continue but in API format; for example, 10 days gives an
        // offset of 9.
        this.endDate = formatDateOffset(dateField.getDate(), days-1, apiDateFormat);
        // Prepare the request body offerData object
        policy.setIssueDate(issueDate);
        policy.setConclusionDate(issueDate);
        policy.setEffectiveDate(this.startDate);
        policy.setExpiryDate(this.endDate);
        // Duration is the days text as entered, not the parsed number.
        policy.setDuration(this.daysText);
        policy.setPachet(this.productCode);
        policy.setIdPlatforma(this.platformId);
        details.setOfferData(policy);

        details.setClient(person);

        // Falls back to an empty list so coverages are never null, even when the result or its
        // coverages are missing.
        details.setCoverages(result != null && result.getCoverages() != null ? result.getCoverages() : new ArrayList<>());

        this.request.setContractData(result);
        this.request.setProductData(details);

        // Publishing the request to the shared view model lets the next step read the full client,
        // contract and product data.
        productViewModel.setClientData(this.request);

    }

    /*
     * Produces a formatted date after adding 'numberOfDays' to the submitted 'timeToConvert' date in 'expectedFormat'
     * */
    private String formatDateOffset(Date timeToConvert, int numberOfDays, SimpleDateFormat expectedFormat) {
        // Calendar.add rolls over month and year ends, so adding days near the end of a month
        // moves into the next month correctly.
        Calendar departureCal =  Calendar.getInstance();
        departureCal.setTime(timeToConvert);            // set calendar to date
        departureCal.add(Calendar.DATE, numberOfDays);  // add 'numberOfDays'
        Date endDate = departureCal.getTime();
        return expectedFormat.format(endDate);
    }

    @Override
    public void onItemClick(int position, String item) {

        // The position from the list dialog becomes the index into both the display list and its
        // code list, so list order must stay aligned with the code lists built in bindViews.
        if (pickerType == 1) {
            countryView.setText(item);
            countryIndex = position;
        } else if (pickerType == 2) {
            seasonSportView.setText(item);
            seasonSportIndex = position;
        } else if (pickerType == 3) {
            travelByPlaneView.setText(item);
            travelByPlaneIndex = position;
        }
    }
}
