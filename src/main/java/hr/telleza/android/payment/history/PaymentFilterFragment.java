/*
 * Builds a payment-history filter screen: it preloads a 90-day date range and a spinner of
 * non-loan accounts, lets the user pick dates, an amount range, an account, a beneficiary and a
 * description, and checks them. onCreateView binds the views and sets the defaults. It then fills
 * the account lists from the RecurringSession accounts summary and, when the arguments carry an
 * earlier filter, overwrites the defaults through fillFilter. onClick either validates and
 * publishes the result under request key "1" and pops the back stack, or opens the shared date
 * dialog. The shared dateTarget and calendar fields decide which date field a picked day lands in.
 */
package hr.telleza.android.payment.history;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AmountEditNew;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.DateEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PaymentFilterFragment extends Fragment implements View.OnClickListener, BackPressHandler {
    /**
     * One dialog serves both date fields. It is created at the end of onCreateView, so
     * showDatePicker can only run after that.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * 0 means the from field and 1 means the to field. onClick sets it before opening the dialog,
     * and applyPickedDate reads it.
     */
    private int dateTarget;
    private DateEditText dateFromPicker;
    private DateEditText dateToPicker;
    private FontButton filterButton;
    private AmountEditNew minAmountEdit;
    private AmountEditNew maxAmountEdit;
    private Spinner transactionTypeSpinner;
    private EditText beneficiaryEdit;
    private EditText descriptionEdit;
    private TextView statBeneficiary;
    private TextView statDescription;
    private FragmentManager fragmentManager;
    /**
     * Kept after onCreateView so that onClick can look up the currency of the chosen account.
     */
    private AccountsSummary paymentDetails;
    /**
     * Holds the chosen account id, or "-1" when there are no accounts to choose from.
     */
    private String accountIdTransaction;
    private ArrayList<String> accountIds;
    /**
     * When true, onCreateView hides the beneficiary and description inputs and their labels.
     */
    boolean fromPsd2;
    /**
     * Null when the fragment was created without arguments; fillFilter is only called when this is
     * non-null and holds "dateFrom".
     */
    private Bundle arguments;
    /**
     * Shared by showDatePicker, the date-set listener and applyPickedDate. It holds the day last
     * shown or picked.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final String datePattern = "dd.MM.yyyy";

    /**
     * Restores an earlier filter using the same zoned pattern that onClick writes, so a published
     * filter parses back. Both dates are parsed before either is set, so a parse failure leaves
     * both pickers at their defaults and is only logged. The amount and text fields are still
     * restored after that. startOfDay turns the stored 23:59:59.999 end back into midnight for the
     * to-picker.
     */
    private void fillFilter() {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
        try {
            Date dateFrom = format.parse(arguments.getString("dateFrom"));
            Date dateTo = format.parse(arguments.getString("dateTo"));

            if (dateFrom != null) {
                dateFromPicker.setDate(startOfDay(dateFrom));
            }
            if (dateTo != null) {
                dateToPicker.setDate(startOfDay(dateTo));
            }
        } catch (ParseException exception) {
            Log.d("PaymentFilterFragment", "fillFilter: exception");
        }
        // Amounts arrive as the decimal strings that onClick writes from getAmount().
        if (arguments.getString("minAmount") != null) {
            minAmountEdit.setAmount(Long.valueOf(arguments.getString("minAmount")));
        }
        if (arguments.getString("maxAmount") != null) {
            maxAmountEdit.setAmount(Long.valueOf(arguments.getString("maxAmount")));
        }
        if (arguments.getString("beneficiary") != null) {
            beneficiaryEdit.setText(arguments.getString("beneficiary"));
        }
        if (arguments.getString("description") != null) {
            descriptionEdit.setText(arguments.getString("description"));
        }
    }

    /**
     * The fragment is the click listener for the filter button and both date fields, so onClick
     * tells them apart by view id.
     */
    private void bindViews(View view) {
        filterButton = view.findViewById(R.id.button_filter);
        filterButton.setOnClickListener(this);
        statBeneficiary = view.findViewById(R.id.statBenef);
        statDescription = view.findViewById(R.id.statDesc);
        dateFromPicker = view.findViewById(R.id.edit_date);
        dateToPicker = view.findViewById(R.id.edit_date2);
        dateFromPicker.setOnClickListener(this);
        dateToPicker.setOnClickListener(this);
        minAmountEdit = view.findViewById(R.id.edit_min);
        maxAmountEdit = view.findViewById(R.id.edit_max);
        minAmountEdit.setupInput();
        maxAmountEdit.setupInput();
        // When a field holding zero gains focus, it passes zero back through setAmount.
        minAmountEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && minAmountEdit.getAmount() == 0) {
                minAmountEdit.setAmount(0L);
            }
        });
        maxAmountEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && maxAmountEdit.getAmount() == 0) {
                maxAmountEdit.setAmount(0L);
            }
        });
        transactionTypeSpinner = view.findViewById(R.id.spinner_transaction_type);
        beneficiaryEdit = view.findViewById(R.id.edit_beneficiary);
        descriptionEdit = view.findViewById(R.id.edit_description);
    }

    /**
     * Steps run in order: bind the views, set the defaults, build the account lists, preselect an
     * account, and only then restore any earlier filter, so restored values win over the defaults.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_filter_fragment, container, false);
        AppUtils.applySecureFlag(requireActivity());
        // The back-stack pop is only requested here; the rest of the view setup still runs to the
        // end.
        if (AppUtils.isFingerprintPending(requireActivity())) {
            onBack();
        }
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_filter), false, requireActivity());
        bindViews(view);
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.getMenu().findItem(R.id.nav_more).setChecked(true);
        arguments = getArguments();
        // Only the presence of "ROPAY" matters; any non-null value hides the otherData section.
        if (arguments != null && arguments.getString("ROPAY") != null) {
            view.findViewById(R.id.otherData).setVisibility(View.GONE);
        }
        if (arguments != null) {
            fromPsd2 = arguments.getBoolean("isFromPSD2");
        }
        if (fromPsd2) {
            beneficiaryEdit.setVisibility(View.GONE);
            descriptionEdit.setVisibility(View.GONE);
            statDescription.setVisibility(View.GONE);
            statBeneficiary.setVisibility(View.GONE);
        }
        // The from default is local midnight 90 days back and the to default is today's midnight.
        // onClick rounds their gap to 90 days, which passes its "> 90" check even when a
        // daylight-saving hour shifts it to 89.96 or 90.04.
        Calendar calendar90 = Calendar.getInstance();
        calendar90.add(Calendar.DATE, -90);
        calendar90.set(Calendar.HOUR_OF_DAY, 0);
        calendar90.set(Calendar.MINUTE, 0);
        calendar90.set(Calendar.SECOND, 0);
        calendar90.set(Calendar.MILLISECOND, 0);
        dateFromPicker.setDate(calendar90.getTime());
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        dateToPicker.setDate(today.getTime());

        paymentDetails = RecurringSession.getInstance().getAccountsSummary();
        ArrayList<String> accountTypes = new ArrayList<>();
        accountIds = new ArrayList<>();
        // Builds two lists that must stay index-aligned with spinner positions, because the click
        // handler maps the selected position straight into accountIds, so an id is added with each
        // label.
        for (int i = 0; i < paymentDetails.getAccounts().size(); i++) {
            // An account is skipped when its type id is null, when the mapped key is null, or when
            // the key is "loan". Each account type whose id matches adds one entry, labelled as
            // type name, first balance's currency code in brackets, then account number.
            if (paymentDetails.getAccounts().get(i).getTypeId() != null) {
                String key = AppUtils.getAccountTypeKey(paymentDetails.getAccounts().get(i).getTypeId());
                if (key != null && !key.equals("loan")) {
                    for (int j = 0; j < paymentDetails.getAccountTypes().size(); j++) {
                        if (paymentDetails.getAccounts().get(i).getTypeId().equals(paymentDetails.getAccountTypes().get(j).getTypeId())) {
                            accountTypes.add(paymentDetails.getAccountTypes().get(j).getName() + " (" + paymentDetails.getAccounts().get(i).getBalances().get(0).getCurrency().getCode() + ") " + paymentDetails.getAccounts().get(i).getNumber());
                            accountIds.add(paymentDetails.getAccounts().get(i).getId());
                        }
                    }
                }
            }
        }
        // "-1" (no specific account) when no non-loan account of a listed type exists.
        accountIdTransaction = accountIds.isEmpty() ? "-1" : accountIds.get(0);

        // The array is sized exactly to the labels, so toArray fills it in place.
        String[] shortArr = new String[accountTypes.size()];
        ColorSpinnerAdapter adapter =
                new ColorSpinnerAdapter(requireContext(), R.layout.item_spinner_dark, accountTypes.toArray(shortArr), null);
        transactionTypeSpinner.setAdapter(adapter);
        transactionTypeSpinner.setSelection(0, true);
        // Preselects the spinner at the index of the "idTransaction" account. If no id matches, or
        // the value is "-1", the selection stays at 0.
        if (arguments != null) {
            String argAccountId = arguments.getString("idTransaction");
            if (argAccountId != null && !argAccountId.equals("-1")) {
                int position = 0;
                for (String account : accountIds) {
                    if (account.equals(argAccountId)) {
                        transactionTypeSpinner.setSelection(position);
                        break;
                    }
                    position++;
                }
            }
        }
        if (arguments != null && arguments.getString("dateFrom") != null) {
            fillFilter();
        }
        // The dialog starts from the calendar's creation-time value; showDatePicker moves it to
        // the field's date before each show.
        datePickerDialog = new DatePickerDialog(requireContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Styling waits for the show event because the dialog's buttons are fetched from the shown
        // dialog.
        datePickerDialog.setOnShowListener(this::styleDatePickerDialog);
        AppUtils.styleDialogWindow(datePickerDialog.getWindow());
        return view;
    }

    private void styleDatePickerDialog(DialogInterface dialogInterface) {
        Button cancelButton = this.datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button okButton = this.datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        TextView okTextView = okButton.findViewById(android.R.id.button1);
        TextView cancelTextView = cancelButton.findViewById(android.R.id.button2);

        // The OK typeface is only set when the cancel text view is found.
        if (cancelTextView != null) {
            cancelTextView.setText(getString(R.string.date_picker_btn_cancel));
            cancelButton.setAllCaps(false);
            cancelButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.text_color));
            cancelButton.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
            okTextView.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        }

        // Replace the default title with an empty one.
        TextView title = new TextView(requireContext());
        title.setTypeface(Typeface.create("montserrat_medium", Typeface.NORMAL));
        datePickerDialog.setCustomTitle(title);
    }

    /**
     * Truncates to local midnight in the default time zone, keeping the calendar day of d.
     */
    private Date startOfDay(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * A field without a date opens the dialog on the current day.
     */
    private void showDatePicker(Date date) {
        if (date == null) {
            date = new Date();
        }
        calendar.setTime(date);
        datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Stores the picked day at midnight in the shared calendar and then hands off to
     * applyPickedDate. That method reads the same calendar, so the order of these steps matters.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            applyPickedDate();
        }
    };

    /**
     * Writes both the dd.MM.yyyy text and the Date for the field chosen by dateTarget. Any other
     * target value changes nothing, but the dialog is still dismissed.
     */
    private void applyPickedDate() {
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.US);
        if (dateTarget == 0) {
            dateFromPicker.setText(format.format(calendar.getTime()));
            dateFromPicker.setDate(calendar.getTime());
        } else if (dateTarget == 1) {
            dateToPicker.setText(format.format(calendar.getTime()));
            dateToPicker.setDate(calendar.getTime());
        }
        datePickerDialog.dismiss();
    }

    /**
     * Pops the top entry of the activity's fragment back stack.
     */
    private void onBack() {
        fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    /**
     * The filter button runs its checks in order and stops at the first one that fails: from after
     * to, then a span over 90 days, then min above max. Only input that passes all three is
     * published.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == filterButton.getId()) {
            if (dateFromPicker.getDate().getTime() > dateToPicker.getDate().getTime()) {
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), getString(R.string.time_period_warning), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            } else if (Math.round(Math.abs(dateFromPicker.getDate().getTime() - dateToPicker.getDate().getTime()) / 86400000.0) > 90) {
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), getString(R.string.filter_period_warning), PaymentFilterFragment::onFilterPeriodDismiss);
            } else if (maxAmountEdit.getAmount() < minAmountEdit.getAmount() && !minAmountEdit.getText().toString().isEmpty() && maxAmountEdit.getAmount() != 0) {
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), getString(R.string.min_gt_max), PaymentFilterFragment::onMinGreaterThanMaxDismiss);
            } else {
                // The spinner position indexes straight into accountIds; this relies on the two
                // lists built in onCreateView staying aligned.
                accountIdTransaction = accountIds.isEmpty() ? "-1" : accountIds.get(transactionTypeSpinner.getSelectedItemPosition());
                Bundle filterArguments = new Bundle();
                // The range is widened to whole days, from 00:00:00.000 on the first day to
                // 23:59:59.999 on the last, so the end day is fully included.
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(dateFromPicker.getDate());
                calendar1.set(Calendar.HOUR_OF_DAY, 0);
                calendar1.set(Calendar.MINUTE, 0);
                calendar1.set(Calendar.SECOND, 0);
                calendar1.set(Calendar.MILLISECOND, 0);
                Calendar calendar2 = Calendar.getInstance();
                calendar2.setTime(dateToPicker.getDate());
                calendar2.set(Calendar.HOUR_OF_DAY, 23);
                calendar2.set(Calendar.MINUTE, 59);
                calendar2.set(Calendar.SECOND, 59);
                calendar2.set(Calendar.MILLISECOND, 999);
                // The zoned format is the one fillFilter parses back. The display format adds a
                // trailing dot, for example "dd.MM.yyyy.".
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", Locale.US);
                SimpleDateFormat filterFormat = new SimpleDateFormat("dd.MM.yyyy.", Locale.US);
                filterArguments.putString("dateFrom", dateFormat.format(calendar1.getTime()));
                filterArguments.putString("dateTo", dateFormat.format(calendar2.getTime()));
                filterArguments.putString("dateFromDisplay", filterFormat.format(calendar1.getTime()));
                filterArguments.putString("dateToDisplay", filterFormat.format(calendar2.getTime()));
                // minAmount is always sent, even when it is 0. maxAmount is left out when it is
                // zero.
                filterArguments.putString("minAmount", String.valueOf(minAmountEdit.getAmount()));
                if (maxAmountEdit.getAmount() != 0) {
                    filterArguments.putString("maxAmount", String.valueOf(maxAmountEdit.getAmount()));
                }
                // Sends the spinner label text, or null when no accounts were listed.
                filterArguments.putString("transactionAccount", accountIds.isEmpty() ? null : transactionTypeSpinner.getSelectedItem().toString());
                filterArguments.putString("accountId", accountIdTransaction);
                // The currency comes from the first balance of the matching account. It is left
                // out when the id is "-1" or when no account matches.
                if (!accountIdTransaction.equals("-1")) {
                    for (int i = 0; i < paymentDetails.getAccounts().size(); i++) {
                        if (accountIdTransaction.equals(paymentDetails.getAccounts().get(i).getId())) {
                            filterArguments.putString("currency", paymentDetails.getAccounts().get(i).getBalances().get(0).getCurrency().getCode());
                            break;
                        }
                    }
                }
                filterArguments.putString("beneficiary", beneficiaryEdit.getText().toString());
                filterArguments.putString("description", descriptionEdit.getText().toString());
                // The result is published to the parent fragment manager before the pop, so the
                // listener for "1" receives it.
                getParentFragmentManager().setFragmentResult("1", filterArguments);
                onBack();
            }
        } else if (view.getId() == R.id.edit_date) {
            dateTarget = 0;
            showDatePicker(dateFromPicker.getDate());
        } else if (view.getId() == R.id.edit_date2) {
            dateTarget = 1;
            showDatePicker(dateToPicker.getDate());
        }
    }

    /**
     * Both dismiss callbacks do nothing: the warning closes and the filter screen stays open for
     * correction.
     */
    private static void onFilterPeriodDismiss(DialogInterface dialogInterface) {
    }

    private static void onMinGreaterThanMaxDismiss(DialogInterface dialogInterface) {
    }
}
