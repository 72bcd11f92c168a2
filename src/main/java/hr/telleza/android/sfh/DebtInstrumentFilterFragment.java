/*
 * Lets the user pick a start date, an end date, an instrument type and an instrument status, then
 * asks DocumentListFragment for a document and copies the returned file into Downloads.
 * onViewReady builds both option lists first, then bindViews wires the views and dialogs and
 * resets the selections, then refreshFilterLabels shows them; the order matters because the later
 * steps read element 0 of each list. The views, date texts and selections are static fields, so
 * one value is shared by every instance and can be read by the static refreshFilterLabels. Picked
 * dates go through onDatePicked into one shared calendar, and the download answer comes back
 * through onResult or onError.
 */
package hr.telleza.android.sfh;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.widget.DateEditPickerWDefaultLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileAttachment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DocumentListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebtInstrumentFilterFragment extends ActionBarFragment implements BackPressHandler, View.OnClickListener, DocumentListFragment.DocumentListResultHandler, DocumentListFragment.DocumentListErrorHandler {
    /**
     * Shared by both date dialogs and by onDatePicked; it keeps the last picked date between
     * picks.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Used both to write the date labels and to parse them back in onDatePicked: two-digit day,
     * two-digit month, four-digit year, separated by slashes.
     */
    private final String datePattern = "dd/MM/yyyy";
    /**
     * Captured by createDateListener so that onDatePicked can tell which label and which apply
     * method belong to the dialog that fired.
     */
    private final int startPickerId = 1;
    private final int endPickerId = 2;
    /**
     * Raw lists filled in onViewReady; element 0 is the initial_add_to_spinner placeholder, which
     * the code treats as "nothing chosen".
     */
    public static ArrayList instrumentTypeOptions;
    public static ArrayList instrumentStatusOptions;
    //button com
    private Button downloadButton;
    //Date com
    private static String startDateText, endDateText;
    private static DateEditPickerWDefaultLabel startDatePicker, endDatePicker;
    private String startDateLabelText, endDateLabelText;
    private DatePickerDialog startDialog, endDialog;
    //Filter com
    private static TextView instrumentTypeView;
    private static TextView instrumentStatusView;
    public static String selectedInstrumentType, selectedInstrumentStatus;
    private String instrumentTypeText, instrumentStatusText;

    //PDF downloader
    public static int pageSize;
    public static int pageNumber;
    /**
     * Set to true at the end of bindViews once the views and dialogs exist.
     */
    boolean initialized;
    //reference to application
    private JimbaApplication app;
    //activity fragment manager, used to go back
    private FragmentManager fragmentManager;

    /**
     * Each dialog gets its own listener that captures its label and id, so a single onDatePicked
     * serves both.
     */
    private DatePickerDialog.OnDateSetListener createDateListener(final TextView textView, final int pickerId) {
        return (datePicker, year, month, dayOfMonth) -> this.onDatePicked(textView, pickerId, datePicker, year, month, dayOfMonth);
    }

    /**
     * Reads only static fields, so it needs bindViews to have run first or the views and option
     * lists are null. A date text of "--" is written back as "--", and any other value is shown as
     * it is. A null selection falls back to the placeholder at index 0 of its list.
     */
    public static void refreshFilterLabels() {
        //restore the stored values, falling back to defaults
        if (!Objects.equals(startDateText, "--")) {
            startDatePicker.setText(startDateText);
        } else {
            startDateText = "--";
            startDatePicker.setText(startDateText);
        }

        if (!Objects.equals(endDateText, "--")) {
            endDatePicker.setText(endDateText);
        } else {
            endDateText = "--";
            endDatePicker.setText(endDateText);
        }

        //filters for instruments
        if (selectedInstrumentStatus != null) {
            instrumentStatusView.setText(selectedInstrumentStatus);
        } else {
            selectedInstrumentStatus = (String) instrumentStatusOptions.get(0);
            instrumentStatusView.setText(selectedInstrumentStatus);
        }

        if (selectedInstrumentType != null) {
            instrumentTypeView.setText(selectedInstrumentType);
        } else {
            selectedInstrumentType = (String) instrumentTypeOptions.get(0);
            instrumentTypeView.setText(selectedInstrumentType);
        }
    }


    /**
     * True only when none of the four label texts saved in onClick equals the placeholder string;
     * an empty label still counts as filled.
     */
    private boolean hasSelectedFilters() {
        return (!Objects.equals(instrumentTypeText, requireActivity().getResources().getString(R.string.initial_add_to_spinner))) &&
                (!Objects.equals(instrumentStatusText, requireActivity().getResources().getString(R.string.initial_add_to_spinner))) &&
                (!Objects.equals(startDateLabelText, requireActivity().getResources().getString(R.string.initial_add_to_spinner))) &&
                (!Objects.equals(endDateLabelText, requireActivity().getResources().getString(R.string.initial_add_to_spinner)));
    }


    /**
     * Requires the option lists to exist, since the selections are reset to their element 0. The
     * date texts are reset to the placeholder, so choices held in the static fields are
     * overwritten each time the view is built.
     */
    private void bindViews(View rooView) {
        fragmentManager = requireActivity().getSupportFragmentManager();
        app = (JimbaApplication) requireActivity().getApplication();
        //download PDF
        downloadButton = rooView.findViewById(R.id.btnDownloadPDF);
        downloadButton.setOnClickListener(this);
        //Date picker
        startDatePicker = rooView.findViewById(R.id.tvStartDate);
        startDatePicker.setOnClickListener(this);
        endDatePicker = rooView.findViewById(R.id.tvEndDate);
        endDatePicker.setOnClickListener(this);
        //Dialog Picker
        instrumentTypeView = rooView.findViewById(R.id.tvInstrumentType);
        instrumentTypeView.setOnClickListener(this);
        instrumentStatusView = rooView.findViewById(R.id.tvInstrumentStatus);
        instrumentStatusView.setOnClickListener(this);

        // Both dialogs open on the calendar's date as it is at this moment.
        startDialog = new DatePickerDialog(getContext(), createDateListener(startDatePicker, startPickerId), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        AppConstants.setDatePickerOnShowListener(startDialog, requireContext());
        endDialog = new DatePickerDialog(getContext(), createDateListener(endDatePicker, endPickerId), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        AppConstants.setDatePickerOnShowListener(endDialog, requireContext());

        initialized = true;

        selectedInstrumentStatus = (String) instrumentStatusOptions.get(0);
        selectedInstrumentType = (String) instrumentTypeOptions.get(0);

        startDateText = requireActivity().getResources().getString(R.string.initial_add_to_spinner);
        endDateText = requireActivity().getResources().getString(R.string.initial_add_to_spinner);

    }

    /**
     * The label's current text seeds the calendar. The placeholder text fails to parse, and the
     * calendar keeps its previous value.
     */
    private void onDatePicked(TextView pickedTextView, int pickerId, DatePicker datePicker, int year, int month, int day) {
        try {
            Date date = new SimpleDateFormat(datePattern, Locale.US).parse(pickedTextView.getText().toString());
            calendar.setTime(date);
        } catch (ParseException e) {
            // the label holds no date yet, keep the current calendar value
        }

        // Year, month and day are then overwritten by the picked values, so the parse only affects
        // the remaining calendar fields. The picker's month is zero-based like Calendar.MONTH, so
        // month 0 formats as "01" with no offset.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        if (pickerId == startPickerId) applyStartDate();
        if (pickerId == endPickerId) applyEndDate();
    }

    /**
     * Formats the calendar into the static end text, updates the label and its stored date, and
     * closes the dialog.
     */
    private void applyEndDate() {
        endDateText = new SimpleDateFormat(datePattern, Locale.US).format(calendar.getTime());
        endDatePicker.setText(endDateText);
        endDatePicker.setDateFormat(datePattern);
        endDatePicker.setDate(calendar.getTime());
        endDialog.dismiss();
    }

    private void applyStartDate() {
        startDateText = new SimpleDateFormat(datePattern, Locale.US).format(calendar.getTime());
        startDatePicker.setDateFormat(datePattern);
        startDatePicker.setText(startDateText);
        startDatePicker.setDate(calendar.getTime());
        startDialog.dismiss();
    }

    /**
     * Pops the activity's back stack, returning to the screen that opened this filter.
     */
    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return new ActionBarConfiguration();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_debt_instrument_filter;
    }

    @Override
    protected void onViewReady(View rootView) {
        // The option lists are built before bindViews because bindViews and refreshFilterLabels
        // read their first element.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.sfh_filter), false, requireActivity());

        //set filter options
        instrumentTypeOptions = new ArrayList<>(Arrays.asList(
                requireActivity().getResources().getString(R.string.initial_add_to_spinner),
                requireActivity().getResources().getString(R.string.sfh_all),
                requireActivity().getResources().getString(R.string.sfh_promissory_note),
                requireActivity().getResources().getString(R.string.sfh_cec),
                requireActivity().getResources().getString(R.string.sfh_bill_exchange)));

        instrumentStatusOptions = new ArrayList<>(Arrays.asList(
                requireActivity().getResources().getString(R.string.initial_add_to_spinner),
                requireActivity().getResources().getString(R.string.sfh_all),
                requireActivity().getResources().getString(R.string.sfh_in_processing),
                requireActivity().getResources().getString(R.string.debt_processed),
                requireActivity().getResources().getString(R.string.debt_collected),
                requireActivity().getResources().getString(R.string.sfh_refused),
                requireActivity().getResources().getString(R.string.debt_partial_refused),
                requireActivity().getResources().getString(R.string.debt_technical_refused),
                requireActivity().getResources().getString(R.string.sfh_withdrawn)));

        bindViews(rootView);
        refreshFilterLabels();

    }

    /**
     * Handles back itself by popping the back stack, then returns false.
     */
    @Override
    public boolean onBackPressed() {
        this.goBack();
        return false;
    }

    @Override
    public void onClick(View view) {
        // The four label texts are captured on every click, before dispatch, so hasSelectedFilters
        // sees what is on screen now.
        instrumentTypeText = instrumentTypeView.getText().toString();
        instrumentStatusText = instrumentStatusView.getText().toString();
        startDateLabelText = startDatePicker.getText().toString();
        endDateLabelText = endDatePicker.getText().toString();

        if (view.getId() == downloadButton.getId()) {
            if (hasSelectedFilters()) {
                DocumentListFragment documentListFragment = new DocumentListFragment();
                // A selection still equal to the placeholder is cleared to an empty string before
                // the request starts.
                if (selectedInstrumentType.equalsIgnoreCase((String) instrumentTypeOptions.get(0))) {
                    selectedInstrumentType = "";
                }
                if (selectedInstrumentStatus.equalsIgnoreCase((String) instrumentStatusOptions.get(0))) {
                    selectedInstrumentStatus = "";
                }
                // Sends AppConstants.zeroCode, the page number, the page size and both date texts;
                // the answer arrives later in onResult or onError.
                documentListFragment.configure(AppConstants.zeroCode, String.valueOf(pageNumber), String.valueOf(pageSize), startDateText, endDateText);
                documentListFragment.showDialog(getChildFragmentManager());
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), dialog -> dialog.dismiss());
            }
        }

        if (view.getId() == startDatePicker.getId()) {
            startDialog.show();
        }

        if (view.getId() == endDatePicker.getId()) {
            endDialog.show();
        }

        // Opens a list of the type options under the code AppConstants.optionThree; status options
        // use optionTwo below.
        if (view.getId() == instrumentTypeView.getId()) {
            ListDialogs.showSimpleList(AppConstants.optionThree, requireActivity(), instrumentTypeOptions);
        }
        if (view.getId() == instrumentStatusView.getId()) {
            ListDialogs.showSimpleList(AppConstants.optionTwo, requireActivity(), instrumentStatusOptions);
        }
    }

    /**
     * Hides the progress indicator, shows a generic error alert, and returns true.
     */
    @Override
    public boolean onError(Storage.ClientException error) {
        app.hideProgress();
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), dialog -> dialog.dismiss());
        return true;
    }

    @Override
    public void onResult(FileAttachment result) {
        app.hideProgress();
        if (result != null && result.getContent() != null) {
            String outerText = result.getContent();
            // Captures the text after the last slash, e.g. "a/cache/doc1.pdf" gives "doc1.pdf".
            // Without a slash nothing matches, and the name stays empty.
            Pattern pattern = Pattern.compile(".*/([^/]+)$");
            Matcher matcher = pattern.matcher(outerText);
            String intFileName = "";
            if (matcher.find()) {
                intFileName = matcher.group(1);
            }
            // Copies the cached file with that internal name into Downloads under the attachment's
            // own file name, then closes the filter screen.
            AppUtils.copyCachedFileToDownloads(requireContext(), intFileName, result.getFileName());
            goBack();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.sfh_error_occurred), dialog -> dialog.dismiss());
        }
    }
}
