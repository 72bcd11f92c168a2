/*
 * Second step of a tax payment: it collects the amount, execution date, details and an optional
 * CNP code, sends them for server validation and, on success, moves to the next step. onCreateView
 * wires the views and reads the account and the payment template from the parent fragment, which
 * must be a PaymentFragment because every access casts to it. A continue click checks the inputs
 * in order, writes them into the parent's template and starts a PaymentValidateDialog. Its answer
 * comes back through onValidatePaymentResult, where status "0" stores the payment id and fee on
 * the parent and swaps in TaxPaymentFragment3.
 */
package hr.telleza.android.payment.tax;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditPickerWDefaultLabel;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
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
import java.util.Locale;

public class TaxPaymentFragment2 extends Fragment implements View.OnClickListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler, CompoundButton.OnCheckedChangeListener
{
    public static final String CLASS_NAME = "hr.telleza.android.payment.tax.e";
    /**
     * Static, so it is shared by every instance; set to true on close, on any exit animation of an
     * unpaid payment, and on each view creation.
     */
    public static boolean refreshOnResume = false;
    // fixed beneficiary data of tax payments
    public static String beneficiaryName = "Ministerul Finantelor Publice";
    public static String payerCity = "Bucuresti";
    public static String beneficiaryIban = "RO89CECEB001T7RON0000001";
    /**
     * Holds the chosen execution date and is shared by the date listener, updateDateDisplay and
     * the picker's initial date in onCreateView; it starts at the moment the fragment is built.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final String dateFormatPattern = "dd.MM.yyyy";
    private View rootView;
    private SwitchCompat cnpCheckBox;
    private FontEditText cnpEdit;
    private AmountEdit amountEdit;
    private DateEditPickerWDefaultLabel dateEdit;
    private DatePickerDialog datePickerDialog;
    private PaymentTemplate payment;
    private String timestamp;
    private FontEditText anafCodeEdit;
    private FontEditText detailsEdit;
    private FontEditText purposeEdit;
    /**
     * Keeps the time fields of the date already shown and replaces only year, month and day with
     * the picked values.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern, Locale.US);
                // Parsing the displayed text first lets a date typed or set elsewhere seed the
                // calendar; only the day part survives the set calls below.
                Date date = sdf.parse(dateEdit.getText().toString());
                calendar.setTime(date);
            } catch (ParseException e) {
                // in case the date displayed in the edit text field can not be parsed, keep the date unmodified
            }
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDateDisplay();
        }
    };

    public TaxPaymentFragment2()
    {
        super();
    }

    /**
     * Shows the calendar's date in dd.MM.yyyy as text and as the widget's Date value, then closes
     * the picker dialog.
     */
    private void updateDateDisplay()
    {
        DateFormat df = new SimpleDateFormat(dateFormatPattern, Locale.US);
        dateEdit.setText(df.format(calendar.getTime()));
        dateEdit.setDate(calendar.getTime());
        datePickerDialog.dismiss();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged
     * (android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Only the CNP switch is handled; other buttons fall through with no effect.
        switch (buttonView.getId()) {
            case R.id.check_cnp: {
                if (isChecked) {
                    cnpEdit.setVisibility(View.VISIBLE);
                } else {
                    cnpEdit.setVisibility(View.GONE);
                    // Clearing the hidden field keeps a stale CNP out of the payment, since its
                    // text is sent both as bank address and as the "code" property.
                    cnpEdit.setText("");
                }
                break;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v)
    {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // The keyboard is hidden before any branch, so it also closes for clicks that do nothing
        // else.
        switch (v.getId()) {
            case R.id.button_close:
                refreshOnResume = true;
                getActivity().onBackPressed();
                break;
            case R.id.button_continue:
                // Inputs are checked in a fixed order: a zero amount first, then blank details
                // (whitespace only counts as blank), then an empty CNP only while the switch is
                // on. Only the first failure is shown, and no payment is built until all pass.
                if(amountEdit.getAmountMinor()==0){
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.payment_domestic_amount_warning), DialogInterface::dismiss);
                }else if (detailsEdit.getText().toString().trim().isEmpty()) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                }

                else if (cnpCheckBox.isChecked() && cnpEdit.getText().toString().isEmpty()) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
                } else {
                    // The parent's template is modified in place and set back, so later steps read
                    // these values from the parent.
                    PaymentTemplate payment = ((PaymentFragment) getParentFragment()).getPayment();
                    payment.setAmount(amountEdit.getAmountMinor());
                    payment.setBankAddress(String.valueOf(cnpEdit.getText()));
                    // The reference is the timestamp made in onCreateView, so repeated continue
                    // presses on the same view send the same reference.
                    payment.setReference(timestamp);
                    payment.setComment(purposeEdit.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dateEdit.getDate());
                    // Year, month, day and the other time fields come from the date widget; only
                    // the seconds are forced to 1 before the date is stored.
                    calendar.set(Calendar.SECOND, 1);
                    payment.setDate(calendar);
                    ((PaymentFragment) getParentFragment()).setPayment(payment);
                    ArrayList<KeyValuePair2> properties = new ArrayList<KeyValuePair2>();
                    // Integer.toString(9) gives the string "9"; each property carries a null
                    // middle argument and a string value.
                    properties.add(new KeyValuePair2("paymentType", null, Integer.toString(9)));
                    properties.add(new KeyValuePair2("taxeId", null, String.valueOf(payment.getAccount().getId())));
                    properties.add(new KeyValuePair2("beneficiaryId", null, String.valueOf(payment.getRecipientAccount().getId())));
                    properties.add(new KeyValuePair2("code", null, String.valueOf(cnpEdit.getText())));
                    properties.add(new KeyValuePair2("anafCode", null, String.valueOf(anafCodeEdit.getText())));
                    properties.add(new KeyValuePair2("description", null, String.valueOf(detailsEdit.getText())));
                    properties.add(new KeyValuePair2("reference", null, payment.getReference()));
                    ValidatedPayment
                            payment1 = new ValidatedPayment(
                            null,
                            ((PaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                            beneficiaryIban,
                            new Amount(payment.getCurrency(), payment.getAmount()),
                            null,
                            payment.getDate(),
                            null,
                            null,
                            properties
                    );
                    // Runs on the child fragment manager, and the result reaches this fragment
                    // through the ResultHandler and ErrorHandler interfaces it implements.
                    new PaymentValidateDialog().withPayment(payment1).execute(getChildFragmentManager());
                }
                break;
            case R.id.edit_date:
                datePickerDialog.show();
                break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see androidx.fragment.app.Fragment#onCreateAnimation(int, boolean,
     * int)
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
        // Once the parent reports the payment as paid, a zero-duration animation replaces any
        // transition so the change is instant.
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        // A plain exit of an unpaid payment raises refreshOnResume as well.
        if (!enter) {
            refreshOnResume = true;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /*
     * (non-Javadoc)
     * 
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater
     * , android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.menu_item_pay_taxes), false, requireActivity(), ActivityHome.class);
        refreshOnResume = true;

        rootView = inflater.inflate(R.layout.fragment_tax_payment_2, container, false);

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        cnpEdit = rootView.findViewById(R.id.edit_cnp);
        amountEdit = rootView.findViewById(R.id.edit_amount);
        anafCodeEdit = rootView.findViewById(R.id.edit_anaf_code);
        detailsEdit = rootView.findViewById(R.id.edit_details);
        // This lookup uses the same view id as detailsEdit on the line above.
        purposeEdit = rootView.findViewById(R.id.edit_details);


        cnpCheckBox = rootView.findViewById(R.id.check_cnp);
        cnpCheckBox.setOnCheckedChangeListener(this);

        dateEdit = rootView.findViewById(R.id.edit_date);
        // The widget's minimum date is the current moment of view creation.
        dateEdit.setMinDate(Calendar.getInstance().getTime());
        dateEdit.setOnClickListener(this);

        // Requires the parent's account to have at least one balance; the first balance's currency
        // code is used for the amount field.
        amountEdit.setCurrency(((AccountBalance) ((PaymentFragment) getParentFragment()).getAccount().getBalances().get( 0 )).getValue().getCurrencyCode());
        // With no locale given, the default locale formats it. Milliseconds under "SS" print at
        // least two digits, so the result is 16 characters, or 17 when milliseconds reach 100 or
        // more.
        timestamp = new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date());
        payment = ((PaymentFragment) getParentFragment()).getPayment();

        // The picker opens on the shared calendar's date, which is today unless a date was picked
        // before.
        datePickerDialog = new DatePickerDialog(getContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        AppUtils.applySecureWindow(datePickerDialog.getWindow());
        AppConstants.setDatePickerOnShowListener(datePickerDialog, requireContext());
        return rootView;
    }


    @Override
    public boolean onValidatePaymentError(Storage.ClientException error) {
        // Always returns false; nothing is handled here when validation fails.
        return false;
    }

    /**
     * A null result or a null message list shows a generic error, and in those cases the status
     * code is never read.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse result) {
        if (result == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong), DialogInterface::dismiss);
        } else {
            if(result.getMessages() == null) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong), DialogInterface::dismiss);
                return;
            }
            else {
                if (!result.getMessages().isEmpty()) {
                    // Messages are joined with newlines, so ["A", "B"] becomes "A\nB". The text is
                    // shown unless the first message is "ok" in any letter case, in which case
                    // later messages are not shown either.
                    String errorMessage = "";
                    for (String error : (ArrayList<String>) result.getMessages())
                        if (errorMessage.equals(""))
                            errorMessage += error;
                        else
                            errorMessage += "\n" + error;
                    if (!((String) result.getMessages().get(0)).equalsIgnoreCase("ok"))
                        AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), errorMessage, DialogInterface::dismiss);
                }
            }
            // The status code is checked whether or not messages were shown above; "0" continues
            // the flow and "-1" only clears any stored recurring payment.
            if (result.getResult().getStatusCode().equals(Integer.toString(0))) {
                ((PaymentFragment) getParentFragment()).setPaymentId(result.getResult().getPaymentId());
                ((PaymentFragment) getParentFragment()).setFee(AppUtils.getProductNameOrAlias("fee", result.getResult().getProperties()));
                // The fixed beneficiary values are written into the template cached in
                // onCreateView, which is the same object the parent returned there.
                payment.setPayerReference(beneficiaryName);
                payment.setBic(payerCity);
                payment.setBankCode(beneficiaryIban);
                // The new step replaces the content of the payment_pager container and is pushed
                // on the back stack under its canonical class name, so going back returns to this
                // form.
                TaxPaymentFragment3 fragment = (TaxPaymentFragment3) ClassMapper.getInstance().createFragment(TaxPaymentFragment3.class, null);
                getFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .addToBackStack(fragment.getClass().getCanonicalName())
                        .replace(R.id.payment_pager, fragment, TaxPaymentFragment3.CLASS_NAME)
                        .commit();
            } else if (result.getResult().getStatusCode().equals(Integer.toString(-1)))
                if (RecurringSession.getInstance().getRecurringPayment() != null)
                    RecurringSession.getInstance().setRecurringPayment(null);
        }
    }
}
