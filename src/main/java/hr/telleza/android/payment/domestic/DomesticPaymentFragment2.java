/*
 * Collects a domestic payment's amount, execution date, description and urgency, writes them into
 * the PaymentTemplate held by the parent DomesticPaymentFragment, and sends a ValidatedPayment to
 * PaymentValidateDialog. onCreateView restores the fields from that template and builds the date
 * picker, which shares the calendar field with updateDateField. onClick checks the input and
 * starts validation; the result reaches onValidatePaymentResult, which stores the payment id, fee
 * and completion flag on the parent and replaces the payment_pager content with the OTP screen or
 * PaymentFragment. Turning the urgent switch on opens a confirmation dialog whose buttons keep the
 * switch and the instant flag in step. Every method that reaches the parent casts
 * getParentFragment() to DomesticPaymentFragment, so this fragment must be hosted as its child.
 */
package hr.telleza.android.payment.domestic;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.PaymentOtpFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DomesticPaymentFragment2 extends Fragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentValidateDialog.ResultHandler,
        PaymentValidateDialog.ErrorHandler, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "hr.telleza.android.payment.domestic.i";

    private AmountEdit amountEdit;
    private EditText descriptionEdit;
    /**
     * Sent to validation as the "instant" property; onCreateView and clearUrgent set it to false.
     */
    private boolean instant;
    private boolean firstSelection;
    /**
     * Taken from the template in onCreateView, or generated there when the template has none, and
     * written back to the template on continue.
     */
    private String paymentReference;
    private DateEditText dateEdit;
    private int pickerState;
    /**
     * Reset and parsed from the "otpRequired" property on each successful validation; a positive
     * value is passed to the OTP screen as "timer".
     */
    int otpTimer = 0;
    private SwitchCompat urgentSwitch;
    /**
     * Shared by the date picker's listener and updateDateField; because it is created with the
     * fragment, the picker first opens on that day.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final String dateFormatPattern = "dd.MM.yyyy";
    private DatePickerDialog datePickerDialog;

    /**
     * Starts the home activity class resolved through ClassMapper and finishes the current
     * activity, so this payment flow is left entirely.
     */
    private void goHome() {
        Intent i = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(i);
        getActivity().finish();
    }

    public DomesticPaymentFragment2() {
        super();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching urgency on needs confirmation; unchecking, including the uncheck done by
        // the cancel button, returns here without a dialog.
        if (!isChecked) {
            return;
        }

        String title = getString(R.string.warning);
        String message = getString(R.string.check_warning_message);

        showUrgentDialog(title, message, buttonView);
    }

    private void showUrgentDialog(String title, String message, final CompoundButton buttonView) {
        // The dialog is shown before its views are filled in, then its confirm and cancel buttons
        // are relabelled for the urgency choice.
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.styleDialogWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        final TextView tvTitle = dialog.findViewById(R.id.text_title);
        final TextView tvMsg = dialog.findViewById(R.id.text_desc);
        final TextView btnYes = dialog.findViewById(R.id.btn_confirm);
        final TextView btnNo = dialog.findViewById(R.id.btn_cancel);

        btnYes.setText(getString(R.string.apply_urgent));
        btnNo.setText(getString(R.string.new_common_cancel));

        tvTitle.setText(title);
        tvMsg.setText(message);

        // The switch that fired the change is passed on so the confirm handler can tell which
        // control was checked.
        btnYes.setOnClickListener (v -> onUrgentConfirmed(buttonView, dialog, v) );

        btnNo.setOnClickListener( v -> onUrgentCancelled(dialog, v) );

    }

    private void onUrgentCancelled(final Dialog dialog, final View v) {
        // Cancelling reverts the switch; this fires onCheckedChanged again with false, which
        // returns at once.
        urgentSwitch.setChecked(false);
        dialog.dismiss();
    }

    private void onUrgentConfirmed(final CompoundButton buttonView, final Dialog dialog, final View view) {
        final int id = buttonView.getId();
        handleUrgentCheck(id);
        dialog.dismiss();
    }

    private void clearUrgent() {
        if (instant) {
            instant = false;
        }
    }

    /**
     * When the confirmed control is the urgent switch, the instant flag is cleared so the payment
     * is not sent as both; for any other control, an instant payment turns the urgent switch off
     * instead.
     */
    private void handleUrgentCheck(final int id) {
        if (id == R.id.check_urgent) {
            clearUrgent();
        } else if (instant) {
            uncheckUrgentSwitch();
        }
    }

    private void uncheckUrgentSwitch() {
        if (urgentSwitch.isChecked()) {
            urgentSwitch.setChecked(false);
        }
    }

    private void updateDateField() {
        // Writes the picked day to the field both as "dd.MM.yyyy" text and as a Date, since
        // onClick reads the Date while the picker listener re-parses the text.
        final DateFormat df = new SimpleDateFormat(dateFormatPattern, Locale.US);
        dateEdit.setText(df.format(calendar.getTime()));
        dateEdit.setDate(calendar.getTime());
        // Closing the picker here follows each date set through onDateSet.
        datePickerDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before the clicked view is examined.
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.getView().getWindowToken(), 0);
        if (v.getId() == R.id.button_continue) {
            Calendar selectedDate = Calendar.getInstance();
            // The integer arguments below are java.util.Calendar field indices: the chosen date
            // gets its seconds set to 1, and today has hour, minute, second and AM/PM reset to
            // midnight while keeping the current milliseconds. For example, with today at
            // 00:00:00.500 and a chosen date of today at 00:00:00.000, the chosen date becomes
            // 00:00:01.000 and is not rejected.
            selectedDate.setTime(this.dateEdit.getDate());
            selectedDate.set(13, 1);

            Calendar today = Calendar.getInstance();
            today.set(10, 0);
            today.set(12, 0);
            today.set(13, 0);
            today.set(9, 0);

            // Checks run in order and stop at the first failure with a toast: zero amount, then a
            // date before today, then a description that is empty after trimming.
            if (this.amountEdit.getAmountMinor() == 0) {
                Toast.makeText(getActivity(), R.string.payment_domestic_amount_warning, Toast.LENGTH_LONG).show();
                return;
            }
            else if(selectedDate.before(today))
            {
                Toast.makeText(getActivity(), R.string.date_warning, Toast.LENGTH_LONG).show();
                return;
            }

            else if (descriptionEdit.getText().toString().trim().isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.common_alert_please_fill_all_fields),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // The template is updated only after all checks pass; the description is stored
            // untrimmed even though the check trimmed it.
            final PaymentTemplate template = ((DomesticPaymentFragment) getParentFragment()).getTemplate();
                 long amount = this.amountEdit.getAmountMinor();
                 String currency = this.amountEdit.getCurrency();

                    template.setAmount(amount);
                    template.setCurrency(currency);
            template.setDescription(descriptionEdit.getText().toString());
            template.setReference(paymentReference);
            template.setUrgent(urgentSwitch.isChecked());
            template.setInstant(instant);
            ((DomesticPaymentFragment) getParentFragment()).getTemplate().setDate(selectedDate);


            // All extra values travel as strings, so booleans become "true" or "false" and the
            // payment type is written as "3".
            List<KeyValuePair2> additionalProperties = new ArrayList<>();
            additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
            additionalProperties.add(new KeyValuePair2("senderName", null, template.getSenderName()));
            additionalProperties.add(new KeyValuePair2("senderAddress", null, template.getSenderAddress()));
            additionalProperties.add(new KeyValuePair2("recipientName", null, template.getPayee()));
            additionalProperties.add(new KeyValuePair2("reference", null, template.getReference()));
            additionalProperties.add(new KeyValuePair2("description", null, template.getDescription()));
            additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(template.isUrgent())));
            additionalProperties.add(new KeyValuePair2("instant", null, String.valueOf(template.isInstant())));

            // The sender account comes from the parent's selected account, and amount and date are
            // read back from the template just updated; the null positions are left unset.
            ValidatedPayment validatedPayment = new ValidatedPayment(null,
                    ((DomesticPaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                    template.getBankCode(),
                    new Amount(template.getCurrency(), template.getAmount()),
                    null,
                    template.getDate(),
                    null,
                    null,
                    additionalProperties
            );
            // The dialog is attached to the child fragment manager; this fragment implements its
            // ResultHandler and ErrorHandler interfaces for the outcome.
            PaymentValidateDialog dialog = new PaymentValidateDialog().withPayment(validatedPayment);
            dialog.showDialog(getChildFragmentManager());
        } else if (v.getId() == R.id.button_close) {
            goHome();
        }
        else if(v.getId() == R.id.edit_date)
        {
            // Opens the picker prepared in onCreateView; a chosen day is applied through the
            // listener and updateDateField.
            datePickerDialog.show();
            pickerState = 0;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        AppUtils.setupToolbar(
                (BaseSlidingMenuActivity) requireActivity(),
                (String) getString(R.string.title_make_a_domestic_payment),
                false, getParentFragmentManager());
        final View view = inflater.inflate(R.layout.fragment_payment_2, container, false);
        // firstSelection is reset each time the view is rebuilt.
        firstSelection = true;
        TextView info = view.findViewById(R.id.domestic_urgent_info);

        info.setOnClickListener(v -> AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.transfer_domestic_urgent_info)));

        final View nextButton = view.findViewById(R.id.button_continue);
        nextButton.setOnClickListener(this);

        final View cancelButton = view.findViewById(R.id.button_close);
        cancelButton.setOnClickListener(this);

        descriptionEdit = view.findViewById(R.id.edit_description);
        dateEdit = view.findViewById(R.id.edit_date);
        amountEdit = view.findViewById(R.id.edit_amount);

        SwitchCompat switchCompat = view.findViewById(R.id.check_urgent);
        urgentSwitch = switchCompat;
        instant = false;
        // The listener is attached before the switch is restored from the template, so restoring
        // an urgent template checks the switch and opens the urgency confirmation dialog.
        switchCompat.setOnCheckedChangeListener(this);


        if (((DomesticPaymentFragment) getParentFragment()).getTemplate().getDate() != null) {
            dateEdit.setDate(((DomesticPaymentFragment) getParentFragment()).getTemplate().getDate().getTime());
        }
        // The minimum date is the moment the view is created, so earlier days cannot be entered in
        // the date field.
        dateEdit.setMinDate(Calendar.getInstance().getTime());

        // An amount of zero or less is treated as not yet entered, and the field keeps its
        // defaults.
        if (((DomesticPaymentFragment) getParentFragment()).getTemplate().getAmount() > 0) {
            amountEdit.setAmountMinor(((DomesticPaymentFragment) getParentFragment()).getTemplate().getAmount());
            amountEdit.setCurrency(((DomesticPaymentFragment) getParentFragment()).getTemplate().getCurrency());
        }

        urgentSwitch.setChecked(((DomesticPaymentFragment) getParentFragment()).getTemplate().isUrgent());
        if (((DomesticPaymentFragment) getParentFragment()).getTemplate().getDescription() != null)
        {
            descriptionEdit.setText(((DomesticPaymentFragment) getParentFragment()).getTemplate().getDescription().trim());
        }

        paymentReference = ((DomesticPaymentFragment) getParentFragment()).getTemplate().getReference();
        if(paymentReference == null || paymentReference.isEmpty())
        {
            // With no stored reference, one is built from the current time in the default locale;
            // "SS" formats milliseconds with at least two digits, so 5 ms gives a 16-character
            // value and 123 ms gives 17.
            paymentReference = new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date());
        }

        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // below line is used to store
                // our selected date in our variable.
                try {
                    // The field's current text is parsed first so that a time held in calendar
                    // from it is kept; if the text does not parse, the earlier calendar value is
                    // used, and only year, month and day are then replaced.
                    Date date = new SimpleDateFormat(dateFormatPattern, Locale.US).parse(dateEdit.getText().toString());
                    calendar.setTime(date);
                } catch (ParseException ignore) {
                }
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, day);
                // Set Current Date In TextView
                updateDateField();

            }
        };
        // The picker opens on the day held in calendar when the view is created.
        datePickerDialog = new DatePickerDialog(
                getContext(),
                onDateSetListener,   //  specified as parameter to DatePickerDialog
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        AppConstants.setDatePickerOnShowListener(datePickerDialog, requireContext());
        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the host activity is ActivityHome and hides its up arrow while this screen is
        // shown.
        final ActionBar actionBar = ((ActivityHome) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        if (this.firstSelection) {
            this.firstSelection = false;
        }
    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException e) {
        // Returns false for every validation error without showing anything from this fragment.
        return false;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse paymentResponse) {
        // A missing response or a missing message list shows a generic error and stops before any
        // navigation.
        if(paymentResponse == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong),
                    DialogInterface::dismiss);
            return;
        }

        if(paymentResponse.getMessages() == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong),
                    DialogInterface::dismiss);
            return;
        }

        // All messages are joined with newlines, but the dialog is shown only when the first
        // message is not "OK", ignoring case. For example, ["OK", "Limit near"] shows nothing,
        // while ["Limit near", "OK"] shows both lines.
        if(!paymentResponse.getMessages().isEmpty()){
            StringBuilder builder = new StringBuilder();
            for(String message :  paymentResponse.getMessages()){
                if(builder.length() == 0){
                    builder.append(message);
                } else {
                    builder.append("\n").append(message);
                }
            }
            String message = paymentResponse.getMessages().get(0);

            if(!message.equalsIgnoreCase("OK")){
                AppConstants.showConfirmationActivity(requireActivity(),
                        getResources().getString(R.string.common_alert_info_title),
                        builder.toString(),
                        DialogInterface::dismiss);
            }
        }

        // Navigation depends only on the status being the string "0", so a message dialog shown
        // above does not stop it when that status is returned.
        if(paymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))){
            ((DomesticPaymentFragment) getParentFragment()).setPaymentId(
                    paymentResponse.getValidatedPayment().getPaymentId()
            );

            ((DomesticPaymentFragment) getParentFragment()).setFee(
                    AppUtils.getPropertyValue("fee",
                            paymentResponse.getValidatedPayment().getAdditionalProperties())
            );

            ((DomesticPaymentFragment) getParentFragment()).setCompleted(
                    AppUtils.getPropertyValue(
                            "instant",
                            paymentResponse.getValidatedPayment().getAdditionalProperties()
                        ).equalsIgnoreCase("true")
            );

            String additionalTimeStr = AppUtils.getPropertyValueOrNull("otpRequired", paymentResponse.getValidatedPayment().getAdditionalProperties());

            // otpTimer is reset for each validation, so a missing, empty or non-numeric value
            // leaves it at 0. A positive value leads to the OTP screen with that timer; otherwise
            // the payment screen opens directly.
            otpTimer = 0;
            if (additionalTimeStr != null && ! additionalTimeStr.isEmpty()) {
                try {
                    otpTimer = Integer.parseInt(additionalTimeStr);
                } catch (NumberFormatException ignored) {
                }
            }

            // With a positive timer the OTP fragment replaces the pager content and gets the
            // payment type, payment id and timer through its arguments; otherwise PaymentFragment
            // replaces it directly. Both are added to the back stack so back returns here.
            if(otpTimer > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("paymentType", "domestic");
                bundle.putString("paymentID", paymentResponse.getValidatedPayment().getPaymentId());
                bundle.putInt("timer", otpTimer);
                final PaymentOtpFragment fragment = (PaymentOtpFragment) ClassMapper.getInstance().createFragment(PaymentOtpFragment.class, bundle);

                getParentFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_slide_in,
                                R.anim.fragment_slide_out,
                                R.anim.fragment_slide_in_back,
                                R.anim.fragment_slide_out_back)
                        .replace(R.id.payment_pager, fragment, "FragmentPaymentOTP")
                        .addToBackStack("FragmentPaymentOTP")
                        .commit();
            } else {
                final PaymentFragment paymentFragment = (PaymentFragment) ClassMapper.getInstance().createFragment(PaymentFragment.class, null);
                getFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_slide_in,
                                R.anim.fragment_slide_out,
                                R.anim.fragment_slide_in_back,
                                R.anim.fragment_slide_out_back)
                        .addToBackStack(paymentFragment.getClass().getCanonicalName())
                        .replace(R.id.payment_pager, paymentFragment, PaymentFragment.TAG)
                        .commit();
            }
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> arg0) {}

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Once the parent reports the payment as paid, a zero-duration animation is returned so
        // this fragment's transitions happen without visible animation; otherwise the default
        // animation applies.
        if(((DomesticPaymentFragment) getParentFragment()).isPayed()) {
            final Animation emptyAnim = new Animation() {
            };
            emptyAnim.setDuration(0);

            return emptyAnim;

        } else {

            return super.onCreateAnimation(transit, enter, nextAnim);

        }
    }

}
