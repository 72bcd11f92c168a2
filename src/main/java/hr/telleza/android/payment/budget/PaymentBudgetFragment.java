/*
 * Runs a budget payment form that lives inside a parent BudgetPaymentFragment, prefilled from the
 * parent's PaymentTemplate and account, which act as shared state read and written throughout.
 * onCreateView binds the views, fills the currency and template values, sets a timestamp reference
 * and builds the date picker. Continue runs validateForm and then submitPayment, which writes the
 * form back into the template and sends a ValidatedPayment through PaymentValidateDialog. The
 * urgent switch opens a confirmation dialog whose buttons either keep it on or turn it off again.
 * On a validation result whose status is "0", the payment id, fee and instant flag go to the
 * parent, and PaymentBudgetFragment2 replaces this fragment.
 */
package hr.telleza.android.payment.budget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentBudgetFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler, CompoundButton.OnCheckedChangeListener {

    /**
     * Date being picked; it starts at construction time and seeds the picker's initial year, month
     * and day in onCreateView.
     */
    private final Calendar calendar;
    /**
     * Shared by the parse in dateSetListener and the format in updateDateField, so the field text
     * round-trips; day 5 of month index 2 formats as "05.03." followed by the year.
     */
    private final String datePattern;
    private TextView refInfoView;
    private FontEditText refNumberEdit;
    private FontEditText descriptionEdit;
    private AmountEdit amountEdit;
    private DateEditText dateEdit;
    /**
     * Set false in bindViews and only ever cleared afterwards; it becomes the template's instant
     * flag and gates uncheckUrgent.
     */
    private boolean urgentChecked;
    private SwitchCompat urgentSwitch;
    private String paymentReference;
    /**
     * Set true on every onCreateView and cleared by the first onItemSelected call.
     */
    private boolean selectionPending;
    private DatePickerDialog datePickerDialog;
    private FontEditText beneficiaryFiscalCodeEdit;
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // A successful parse resets the calendar's time of day to midnight of the displayed
            // date; on ParseException, such as an empty field, the previous time is kept. In both
            // cases the picked day then overwrites year, month and day.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
                Date date = sdf.parse(dateEdit.getText().toString());
                calendar.setTime(date);

            } catch (ParseException ignored) {
            }
            calendar.set(Calendar.YEAR, year);
            // DatePicker months are zero-based like Calendar.MONTH, so no adjustment is needed.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateField();
        }
    };

    public static final String TAG = "hr.telleza.android.payment.budget.n";

    public PaymentBudgetFragment() {
        calendar = Calendar.getInstance();
        datePattern = "dd.MM.yyyy";
    }

    /**
     * Called after fillFromTemplate, so a template reference wins and a new one is made only when
     * none is set. The "SS" field prints milliseconds with at least two digits: 7 ms gives "07"
     * and 123 ms gives "123", so the reference is 16 or 17 characters long.
     */
    private void initReference() {
        Date now = Calendar.getInstance().getTime();
        dateEdit.setMinDate(now);
        if (paymentReference == null || paymentReference.length() == 0)
            paymentReference = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.getDefault()).format(now);
    }

    /**
     * Takes the currency from the parent account's "availableBalance" entry; with no account or no
     * such balance it returns and the amount field keeps its default currency.
     */
    private void fillBalance(View view) {
        Account account = ((BudgetPaymentFragment) getParentFragment()).getAccount();
        if (account == null) return;
        Amount availableBalance = AppUtils.getAmountByKey("availableBalance", account.getBalances());
        if (availableBalance == null) return;

        amountEdit.setCurrency(availableBalance.getCurrencyCode());
    }

    /**
     * Copies only the template fields that are set, and the amount only when it is positive.
     * getBankCode must be non-null here, because startsWith is called on it without a check.
     */
    private void fillFromTemplate(View view) {
        PaymentTemplate template = getTemplate();

        if (template == null)
            return;

        if (template.getDescription() != null)
            descriptionEdit.setText(template.getDescription().trim());
        if (template.getReference() != null)
            paymentReference = template.getReference();
        if (template.getAmount() > 0)
            amountEdit.setAmountMinor(template.getAmount());
        if (template.getBankCode().startsWith("567"))
            urgentSwitch.setVisibility(View.GONE);

        if (template.getDate() != null)
            dateEdit.setDate(template.getDate().getTime());

        // The listener is already attached in bindViews, so setting true here fires
        // onCheckedChanged and opens the urgent confirmation dialog while the view is still being
        // created.
        urgentSwitch.setChecked(template.isUrgent());
        if (template.getCode() != null)
            beneficiaryFiscalCodeEdit.setText(template.getCode().trim());
        if (BudgetPaymentFragment.isFromGhiseul) {
            beneficiaryFiscalCodeEdit.setEnabled(false);
        }
    }

    private void bindViews(View view) {
        refInfoView = view.findViewById(R.id.refInfo);
        refNumberEdit = view.findViewById(R.id.etRefNumber);
        descriptionEdit = view.findViewById(R.id.edit_description);
        dateEdit = view.findViewById(R.id.edit_date);
        // Only in the isFromGhiseul case is the date field clickable to open the picker; otherwise
        // it loses its drawable and padding and gets the disabled background.
        if (BudgetPaymentFragment.isFromGhiseul) {
            dateEdit.setOnClickListener(this);
        } else {
            dateEdit.setPadding(0, 0, 0, 0);
            dateEdit.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            dateEdit.setBackgroundResource(R.drawable.rounded_edittext_states_disabled);
        }
        amountEdit = view.findViewById(R.id.edit_amount);
        urgentSwitch = view.findViewById(R.id.check_urgent);
        urgentChecked = false;
        beneficiaryFiscalCodeEdit = view.findViewById(R.id.edit_beneficiary_fiscal_code);
        urgentSwitch.setOnCheckedChangeListener(this);
        View continueButton = view.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(this);
        View closeButton = view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);

        TextView domesticUrgentInfo = view.findViewById(R.id.domestic_urgent_info);
        domesticUrgentInfo.setOnClickListener(view1 -> showUrgentInfo(view1));
    }

    /**
     * The switch stays on; the button's id tells handleUrgentCheck which branch to take.
     */
    private void onUrgentConfirmed(CompoundButton compoundButton, Dialog dialog, View view) {
        handleUrgentCheck(compoundButton.getId());
        dialog.dismiss();
    }

    /**
     * Turning the switch off calls onCheckedChanged with false, which does nothing, so no second
     * dialog opens.
     */
    private void onUrgentCancelled(Dialog dialog, View view) {
        urgentSwitch.setChecked(false);
        dialog.dismiss();
    }

    /**
     * HOUR is the 12-hour field, so combined with AM_PM 0 it gives midnight today. Milliseconds
     * are not reset and keep the current value, from 0 to 999.
     */
    private Calendar getStartOfDay() {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.HOUR, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.AM_PM, 0);
        return startOfDay;
    }

    /**
     * Forcing the second to 1 puts a date at midnight with 0 ms, as the picker's parse produces,
     * after getStartOfDay: 00:00:01.000 is later than 00:00:00.999. A date picked for today
     * therefore passes validateForm.
     */
    private Calendar getDateCalendar() {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(dateEdit.getDate());
        dateCalendar.set(Calendar.SECOND, 1);
        return dateCalendar;
    }

    /**
     * Runs only after validateForm passes and needs the parent to hold a template and an account
     * with at least one balance.
     */
    private void submitPayment() {
        Calendar dateCalendar = getDateCalendar();
        PaymentTemplate template = ((BudgetPaymentFragment) getParentFragment()).getTemplate();
        if (BudgetPaymentFragment.isFromGhiseul) {
            // If the template holds 5000 minor units and the user enters 6000, an alert is shown
            // and the template stays unchanged.
            if (amountEdit.getAmountMinor() > template.getAmount()) {
                AppUtils.showAlertDialog(getContext(), getString(R.string.common_alert_info_title), getString(R.string.ghiseul_amount_invalid), null);
                return;
            }
        }
        template.setAmount(amountEdit.getAmountMinor());
        // Takes the currency from the first balance entry, cast to AccountBalance, not from the
        // availableBalance entry used by fillBalance.
        template.setCurrency(((AccountBalance) ((BudgetPaymentFragment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getCurrencyCode());
        template.setDescription(descriptionEdit.getText().toString());
        template.setReference(paymentReference);
        template.setUrgent(urgentSwitch.isChecked());
        template.setCode(beneficiaryFiscalCodeEdit.getText().toString());

        ((BudgetPaymentFragment) getParentFragment()).getTemplate().setDate(dateCalendar);
        // The instant flag comes from urgentChecked, not from the switch state that fills urgency
        // above.
        template.setInstant(urgentChecked);
        List<KeyValuePair2> properties = new ArrayList<KeyValuePair2>();
        // In the isFromGhiseul case the template's own items come first, followed by the fixed
        // keys in this order.
        if (BudgetPaymentFragment.isFromGhiseul) {
            properties.addAll(template.getItems());
        }
        properties.add(new KeyValuePair2("paymentType", null, Integer.toString(8)));
        properties.add(new KeyValuePair2("senderName", null, template.getSenderName()));
        properties.add(new KeyValuePair2("senderAddress", null, template.getSenderAddress()));
        properties.add(new KeyValuePair2("recipientName", null, template.getPayee()));
        properties.add(new KeyValuePair2("reference", null, template.getReference()));
        properties.add(new KeyValuePair2("description", null, template.getDescription()));
        properties.add(new KeyValuePair2("urgency", null, String.valueOf(template.isUrgent())));
        properties.add(new KeyValuePair2("code", null, template.getCode()));
        properties.add(new KeyValuePair2("instant", null, String.valueOf(template.isInstant())));
        properties.add(new KeyValuePair2("anafCode", null, String.valueOf(refNumberEdit.getText())));
        // Amount is passed in minor units as a long, paired with the currency just stored on the
        // template.
        ValidatedPayment payment = new ValidatedPayment(
                null,
                ((BudgetPaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                template.getBankCode(),
                new Amount(template.getCurrency(), (long) (template.getAmount())),
                null,
                template.getDate(),
                null,
                null,
                properties);

        PaymentValidateDialog dialog = new PaymentValidateDialog();

        // Shown on the child fragment manager; this fragment implements the dialog's ResultHandler
        // and ErrorHandler interfaces.
        dialog.withPayment(payment).showDialog(getChildFragmentManager());
    }

    private void submitIfValid() {
        if (validateForm()) {
            submitPayment();
        }
    }

    private void showUrgentInfo(View view) {
        Context context = requireContext();
        String message = context.getString(R.string.transfer_domestic_urgent_info);
        AppConstants.showPaymentInfo(requireActivity(), message);
    }

    /**
     * The secure window flag is applied before any content is set, and the dialog is shown before
     * its views are looked up, so findViewById runs on inflated content.
     */
    private void showConfirmDialog(String title, String description, final CompoundButton compoundButton) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView titleTv = dialog.findViewById(R.id.text_title);
        TextView descriptionTv = dialog.findViewById(R.id.text_desc);
        TextView confirm = dialog.findViewById(R.id.btn_confirm);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);
        confirm.setText(getString(R.string.apply_urgent));
        cancel.setText(getString(R.string.new_common_cancel));
        titleTv.setText(title);
        descriptionTv.setText(description);
        confirm.setOnClickListener(view -> onUrgentConfirmed(compoundButton, dialog, view));
        cancel.setOnClickListener(view -> onUrgentCancelled(dialog, view));
    }

    private void clearUrgent() {
        if (urgentChecked) urgentChecked = false;
    }

    /**
     * With the switch's id, as onUrgentConfirmed passes it, this only clears urgentChecked. Any
     * other id turns the switch off, but only while urgentChecked is set.
     */
    private void handleUrgentCheck(int resId) {
        if (resId == R.id.check_urgent) {
            clearUrgent();
        } else {
            if (urgentChecked) uncheckUrgent();
        }
    }

    private void uncheckUrgent() {
        if (urgentSwitch.isChecked()) {
            urgentSwitch.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only turning the switch on asks for confirmation; turning it off passes with no dialog.
        if (isChecked) {
            showConfirmDialog(getString(R.string.warning), getString(R.string.check_warning_message), buttonView);
        }
    }

    /**
     * Keeps the visible text and the stored Date in step, then closes the picker. This assumes
     * datePickerDialog was created in onCreateView.
     */
    private void updateDateField() {
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.US);
        dateEdit.setText(sdf.format(calendar.getTime()));
        dateEdit.setDate(calendar.getTime());
        datePickerDialog.dismiss();
    }

    /**
     * Checks run in order: fiscal code and description must not be blank, then the amount must be
     * non-zero, then the chosen date must not fall before today's start. Each failure shows one
     * info dialog and returns false. It returns true only when all checks pass.
     */
    private boolean validateForm() {
        Calendar now = getDateCalendar();
        Calendar startOfDay = getStartOfDay();
        if (!beneficiaryFiscalCodeEdit.getText().toString().trim().isEmpty() && !descriptionEdit.getText().toString().trim().isEmpty()) {
            if (amountEdit.getAmountMinor() == 0) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.payment_domestic_amount_warning), dialog -> dialog.dismiss());
                return false;
            }
            if (now.before(startOfDay)) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.date_warning), dialog -> dialog.dismiss());
                return false;
            } else {
                return true;
            }
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), dialog1 -> dialog1.dismiss());
            return false;
        }
    }

    private PaymentTemplate getTemplate() {
        return ((BudgetPaymentFragment) getParentFragment()).getTemplate();
    }

    /**
     * Skipped when there is no input service or no view yet, such as before onCreateView returns.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden for every click, before dispatching on the view id.
        hideSoftInput();
        if (view.getId() == R.id.button_continue) {
            submitIfValid();
        } else if (view.getId() == R.id.button_close) {
            goHome();
        } else if (view.getId() == R.id.edit_date) {
            datePickerDialog.show();
        }
    }

    /**
     * Opens whichever home activity ClassMapper resolves and finishes the current activity, so
     * back does not return to this form.
     */
    private void goHome() {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // Once the parent reports the payment as done, an empty zero-duration animation stands in
        // for the normal transition.
        if (((BudgetPaymentFragment) getParentFragment()).isPayed()) {
            Animation anim = new Animation() {
            };
            anim.setDuration(0);
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here: views must be bound before they are filled, and fillFromTemplate
        // must run before initReference so that a template reference is kept. The picker is built
        // last from calendar, so it opens at construction time rather than at the template date.
        View view = inflater.inflate(R.layout.fragment_payment_budget_2, container, false);
        showParentLayout(inflater);
        selectionPending = true;
        AppUtils.setupSlidingMenu((BaseSlidingMenuActivity) requireActivity(), ((BudgetPaymentFragment) getParentFragment()).getTitle(), false, requireActivity());
        bindViews(view);
        fillBalance(view);
        fillFromTemplate(view);
        initReference();
        refInfoView.setOnClickListener(v -> AppConstants.showPaymentInfo(requireActivity(), requireActivity().getResources().getString(R.string.payment_budget_info)));
        datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        AppConstants.setDatePickerOnShowListener(datePickerDialog, requireContext());
        return view;
    }

    private void showParentLayout(LayoutInflater inflater) {
        ((BudgetPaymentFragment) getParentFragment()).setupToolbar(inflater, false, true, false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Clears the flag on the first selection; later calls change nothing.
        if (selectionPending) selectionPending = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException error) {
        // Returns false for every validation error and takes no other action.
        return false;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse paymentResponse) {
        // A null response and a response with null messages both get the same generic error dialog
        // and stop here.
        if (paymentResponse == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong), dialog -> dialog.dismiss());
            return;
        }

        if (paymentResponse.getMessages() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong), dialog -> dialog.dismiss());
            return;
        }

        // Messages are joined with newlines, so ["A", "B"] becomes "A\nB". The alert appears only
        // when the first message is not "OK" in any case, and processing continues to the status
        // check either way.
        if (!paymentResponse.getMessages().isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String message : paymentResponse.getMessages()) {
                if (builder.toString().isEmpty()) {
                    builder.append(message);
                } else {
                    builder.append("\n");
                    builder.append(message);
                }
            }
            if (!paymentResponse.getMessages().get(0).equalsIgnoreCase("OK")) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), builder.toString(), dialog -> dialog.dismiss());
            }
        }
        String s = Integer.toString(0);
        // Compares against the string "0"; any other status leaves the user on this form after any
        // message dialog.
        if ((s).equals(paymentResponse.getValidatedPayment().getStatus())) {
            ((BudgetPaymentFragment) getParentFragment()).setPaymentId(paymentResponse.getValidatedPayment().getPaymentId());
            ((BudgetPaymentFragment) getParentFragment()).setFee(AppUtils.getProductNameOrAlias("fee", paymentResponse.getValidatedPayment().getAdditionalProperties()));
            // The instant property counts as set only for "true" in any case; any other value
            // sends false to the parent.
            if (AppUtils.getProductNameOrAlias("instant", paymentResponse.getValidatedPayment().getAdditionalProperties()).equalsIgnoreCase("true"))
                ((BudgetPaymentFragment) getParentFragment()).setPaymentRequest(true);
            else
                ((BudgetPaymentFragment) getParentFragment()).setPaymentRequest(false);

            // The new fragment replaces this one in payment_pager with slide animations. It goes
            // onto the back stack under its canonical class name, so back returns to this form.
            PaymentBudgetFragment2 fragment = (PaymentBudgetFragment2) ClassMapper.getInstance().createFragment(PaymentBudgetFragment2.class, null);
            fragment.setPaymentRequest(paymentResponse.getValidatedPayment());
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(fragment.getClass().getCanonicalName()).replace(R.id.payment_pager, fragment, PaymentBudgetFragment2.CLASS_NAME).commit();
        }
    }
}
