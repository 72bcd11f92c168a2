/*
 * Collects the amount, reference number and server-supplied custom fields for a barcode payment,
 * checks them, and sends them for payment validation before moving to the next screen.
 * onCreateView inflates the layout, and bindViews wires the buttons and calls setupCustomFields,
 * which reads the parent BarcodePaymentFragment's account, template and item list to prefill the
 * amount and build a label and edit text for each other additional property. On continue, onClick
 * checks the required fields and the date format, writes the values into the parent's
 * PaymentTemplate, builds a ValidatedPayment and opens PaymentValidateDialog.
 * onValidatePaymentResult shows the server messages and, on status "0", stores the payment id and
 * fee on the parent and opens PaymentBarcodeFragment. The fragment must be a child of
 * BarcodePaymentFragment, because the code casts getParentFragment() to that type.
 */
package hr.telleza.android.payment.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragment to display the input form for barcode payment.
 * <p></p>
 * Amount and reference number are required, as are all custom fields shown on the form.
 *
 * @see PaymentTemplate
 *
 */
public class BarcodePaymentStep2Fragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentValidateDialog.ResultHandler,  PaymentValidateDialog.ErrorHandler {
    public static final String TAG = "hr.telleza.android.payment.barcode.c";
    protected View rootView;
    private LinearLayout customFieldContainer;
    /**
     * The edit text built most recently by setupCustomFields; it is used to pick out the date
     * field while the fields are being built.
     */
    private FontEditText lastCustomField;
    /**
     * Assigned only when a custom property with key camp7 (any case) is built, and stays null
     * otherwise.
     */
    private FontEditText dateField;
    private AmountEdit amountField;
    private FontEditText referenceField;
    private List paymentList;
    /**
     * Set when any property name contains the fixed marker text; it selects the compact
     * eight-character ddMMyyyy check in onClick and the substring parsing in isValidDate.
     */
    private boolean hasDateField;
    /**
     * Set when the camp7 property value contains a dash; it selects the dd-MM-yyyy shape check and
     * the split-on-dash parsing in isValidDate.
     */
    private boolean hasDashedDate;

    /**
     * Matches only the digit layout of four, two and two digits joined by dashes; it does not
     * check ranges.
     */
    private final Pattern isoDatePattern = Pattern.compile("^\\d{4}-\\d{2}-\\d{2}$");
    /**
     * Matches two, two and four digits joined by dashes; whether the day and month exist is left
     * to isValidDate.
     */
    private final Pattern dmyDatePattern = Pattern.compile("^\\d{2}-\\d{2}-\\d{4}$");

    /**
     * A map of custom fields that will be displayed on the form.
     */
    private Map customFields = new HashMap();

    /**
     * Return Layout ID, which will handled as rootView for fragment.
     *
     * @return layout ID
     */
    protected int getLayoutId() {
        return R.layout.fragment_payment_barcode_step2;
    }

    /**
     * Initiate UI elements. Add to rootView, action listeners,load lists etc..
     *
     * @param view view
     */
    protected void bindViews(View view) {
        AppUtils.applyStoredLocale(getContext());
        // Keeps the soft keyboard hidden when the form first opens, even though it holds editable
        // fields.
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        view.findViewById(R.id.button_continue).setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        customFieldContainer = view.findViewById(R.id.custom_field_container);
        amountField = view.findViewById(R.id.edit_amount);
        referenceField = view.findViewById(R.id.edit_reference_number);
        // Must run after the amount, reference and container views are found, because
        // setupCustomFields writes into all three.
        setupCustomFields();
    }

    /**
     * Action listener for click events of rootView components.
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // Hides the keyboard before any button is handled, so that alerts and the next screen are
        // not covered by it.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.button_continue:
                // Every custom field must be non-blank after trimming, and the first blank one
                // stops the checks with a fill-all-fields alert; null map entries are skipped.
                Iterator iterator = customFields.keySet().iterator();
                String element;
                while (iterator.hasNext()) {
                    element = (String) iterator.next();
                    FontEditText editText = ((FontEditText) customFields.get(element));
                    if (editText != null) {
                        if (editText.getText().toString().trim().isEmpty()) {
                            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title), requireActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), (dialog) -> dialog.dismiss());
                            return;
                        }
                    }
                }
                // This check does not trim, so a reference made only of spaces passes.
                if (referenceField.getText().toString().isEmpty()) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), (dialog) -> dialog.dismiss());
                    return;
                }
                // The amount is read in minor units, and zero is rejected with an amount warning.
                if (amountField.getAmountMinor() == 0) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.payment_domestic_amount_warning), (dialog) -> dialog.dismiss());
                    return;
                }
                // Date validations
                if (hasDateField && (!hasEightChars(dateField.getText().toString()) || !isValidDate(dateField.getText().toString()))) {
                    // Compact date form: the text must be exactly eight characters and pass
                    // isValidDate, so d=31, m=02 fails because month 2 allows at most 29 days.
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.invalid_date), (dialog) -> dialog.dismiss());
                    return;
                }
                // Dashed date form: the text must match dd-MM-yyyy before isValidDate checks the
                // day, month and year ranges.
                if (hasDashedDate && (!matchesDmyPattern(dateField.getText().toString()) || !isValidDate(dateField.getText().toString()))) {
                    AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.invalid_date), (dialog) -> dialog.dismiss());
                    return;
                }

                // The parent's template is read, updated here and then set back on the parent, so
                // the later steps see the values entered.
                PaymentTemplate paymentTemplate = ((BarcodePaymentFragment) getParentFragment()).getTemplate();
                paymentTemplate.setAmount(amountField.getAmountMinor());
                paymentTemplate.setReference(referenceField.getText().toString());
                // The payment date is always the current time, not the content of the date field.
                paymentTemplate.setDate(Calendar.getInstance());
                // Holds the raw, untrimmed value of each custom field, keyed by the property key
                // it was built from.
                Map<String, String> additionalProperties = new HashMap<>();
                Iterator it = customFields.keySet().iterator();
                while (it.hasNext()) {
                    element = (String) it.next();
                    additionalProperties.put(element, ((FontEditText) customFields.get(element)).getText().toString());
                }
                paymentTemplate.setAttributes(additionalProperties);
                ((BarcodePaymentFragment) getParentFragment()).setTemplate(paymentTemplate);
                // The fixed entries go first: recipientAddress carries the payee account, code
                // carries the bank address, and recipientId carries the template note.
                List<KeyValuePair2> additionalPropertyList = new ArrayList<>();
                // The payment type is sent as the string "2".
                additionalPropertyList.add(new KeyValuePair2("paymentType", null, Integer.toString(2)));
                additionalPropertyList.add(new KeyValuePair2("senderName", null, paymentTemplate.getSenderName()));
                additionalPropertyList.add(new KeyValuePair2("recipientName", null, paymentTemplate.getRecipientName()));
                additionalPropertyList.add(new KeyValuePair2("recipientAddress", null, paymentTemplate.getPayeeAccount()));
                additionalPropertyList.add(new KeyValuePair2("code", null, paymentTemplate.getBankAddress()));
                additionalPropertyList.add(new KeyValuePair2("reference", null, paymentTemplate.getReference()));
                additionalPropertyList.add(new KeyValuePair2("recipientId", null, paymentTemplate.getNote()));
                // The custom values are appended after the fixed entries; they come from a
                // HashMap, so their order among themselves is unspecified.
                it = additionalProperties.keySet().iterator();
                while (it.hasNext()) {
                    element = (String) it.next();
                    additionalPropertyList.add(new KeyValuePair2(element, null, additionalProperties.get(element)));
                }

                // The debtor account number comes from the parent's account, the amount is wrapped
                // with the template currency, and the positions not used by this flow are passed
                // as null.
                ValidatedPayment validatedPayment = new ValidatedPayment(null, ((BarcodePaymentFragment) getParentFragment()).getAccount().getAccountNumber(), paymentTemplate.getBankCode(), new Amount(paymentTemplate.getCurrency(), Long.valueOf(paymentTemplate.getAmount())), null, paymentTemplate.getDate(), null, null, additionalPropertyList);
                // The dialog is shown on the child fragment manager; this fragment implements its
                // ResultHandler and ErrorHandler callbacks.
                new PaymentValidateDialog().withPayment(validatedPayment)
                        .showDialog(getChildFragmentManager());
                break;
            case R.id.button_close:
                // Close goes back to the home activity and finishes the current one, dropping
                // whatever was entered.
                startActivity(new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
                requireActivity().finish();
                break;
            default:
        }
    }

    /**
     * Rewrites a yyyy-MM-dd value as dd-MM-yyyy; values of any other shape are returned unchanged,
     * and an ISO-shaped value with an impossible part returns null, because non-lenient parsing
     * throws ParseException, for example for month 13.
     */
    private String convertIsoToDmy(String inDate) {
        if (isoDatePattern.matcher(inDate).matches()) {
            DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // Non-lenient parsing makes out-of-range days and months fail instead of rolling over
            // into the next month.
            isoDateFormat.setLenient(false);
            DateFormat dmyFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date;
            try {
                date = isoDateFormat.parse(inDate);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                if (calendar.get(Calendar.MONTH) + 1 > 12) {
                    return null;
                }
                return dmyFormat.format(date);
            } catch (ParseException e) {
                return null;
            }
        } else {
            // A value already in dd-MM-yyyy, or in any other non-ISO layout, passes through
            // untouched.
            return inDate;
        }
    }

    /**
     * Gregorian month length: February has 29 days when the year is divisible by 4 but not by 100,
     * or is divisible by 400, so 2000 gives 29 and 1900 gives 28. Months outside 1..12 fall
     * through to 31, so callers must check the month range first.
     */
    private int daysInMonth(int month, int year) {
        if (month == 2) {
            if ((year % 4 == 0) && !(year % 100 == 0) || (year % 400 == 0)) {
                return 29;
            }
            return 28;
        } else {
            if (month == 4 || month == 6 || month == 9 || month == 11) {
                return 30;
            } else {
                return 31;
            }
        }
    }

    // Date validation
    private boolean hasEightChars(String value) {
        Matcher m = dmyDatePattern.matcher(value);
        // Only the length is checked here; digits and ranges are checked by isValidDate.
        return value.length() == 8;
    }

    private boolean matchesDmyPattern(String value) {
        Matcher m = dmyDatePattern.matcher(value);
        return m.matches();
    }

    /**
     * The parsing branch is chosen by hasDashedDate, not by the text itself; the compact form
     * reads the day from characters 0-1, the month from 2-3 and the year from the rest.
     */
    private boolean isValidDate(String date) {
        int d, m, y;
        try {
            if (hasDashedDate) {
                String[] dateParts = date.split("-");
                d = Integer.parseInt(dateParts[0]);
                m = Integer.parseInt(dateParts[1]);
                y = Integer.parseInt(dateParts[2]);
            } else {
                d = Integer.parseInt(date.substring(0, 2));
                m = Integer.parseInt(date.substring(2, 4));
                y = Integer.parseInt(date.substring(4));
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            return false;
        }

        if (m < 1 || m > 12) {
            return false;
        }

        // The month is already known to be in 1..12 here, which daysInMonth relies on; for example
        // d=29, m=2, y=1900 gives 28 days, so that date is rejected.
        int days = daysInMonth(m, y);

        if (d < 1 || d > days) {
            return false;
        }

        // Years before 1900 are rejected; there is no upper limit.
        if (y < 1900) {
            return false;
        }

        return true;

    }

    /**
     * Sets up custom fields as edit texts and labels above. Labels are determined and actual fields are named with keys so
     * that they can be put on the map along with other fields, which will be added on static basis.
     */
    private void setupCustomFields() {
        // set currency on amount field
        try {
            // The currency comes from the first balance of the parent's account; a missing account
            // or an empty balance list is ignored and leaves the currency unchanged.
            amountField.setCurrency(((AccountBalance) ((BarcodePaymentFragment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getCurrency());
        } catch (NullPointerException | IndexOutOfBoundsException e) {
        }
        // An empty reference is prefilled from the current time formatted as yyyyMMddHHmmssSS; SS
        // pads the milliseconds only to two digits, so the result is 16 or 17 digits long.
        if (referenceField.getText().toString().isEmpty()) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
            referenceField.setText(simpleDateFormat.format(new Date()));
        }
        TextView field;
        FontEditText editText;
        // Fields are built only when the template position is above -1, and only from the first
        // item in the list.
        paymentList = ((BarcodePaymentFragment) getParentFragment()).getItems();
        if (((BarcodePaymentFragment) getParentFragment()).getTemplate().getPosition() > -1) {
            if (paymentList != null && !paymentList.isEmpty()) {
                List<KeyValuePair2> additionalPropertyList = ((DebtorAccount) paymentList.get(0)).getAdditionalProperties();
                if (!additionalPropertyList.isEmpty()) {
                    for (KeyValuePair2 additionalProperty : additionalPropertyList) {
                        // The "amount" property prefills the amount field in minor units instead
                        // of becoming a custom field; a null value becomes "000" once the comma is
                        // removed, which parses to 0.
                        if (additionalProperty.getKey().equals("amount")) {
                            long amount;
                            if (additionalProperty.getValue() != null) {
                                amount = Long.parseLong(additionalProperty.getValue());
                            } else {
                                amount = Long.parseLong("0,00".replaceAll(",", "").trim());
                            }
                            amountField.setAmountMinor(amount);
                        } else {
                            // Every other property becomes a label showing its name and an edit
                            // text holding its value, keyed in customFields by its key; a repeated
                            // key replaces the earlier map entry, but both views stay in the
                            // container.
                            field = (FontTextView) getLayoutInflater().inflate(R.layout.utility_payment_custom_field_label1, null);
                            field.setText(additionalProperty.getName());
                            editText = (FontEditText) getLayoutInflater().inflate(R.layout.utility_payment_custom_text_field1, null);
                            editText.setText(additionalProperty.getValue());
                            lastCustomField = editText;
                            ((Map) customFields).put(additionalProperty.getKey(), editText);
                            customFieldContainer.addView(field);
                            customFieldContainer.addView(editText);

                            // Scans the whole list again for each built field and stops at the
                            // first hit: hasDateField depends on any property's name, while
                            // hasDashedDate is tested only against the current property. Once set,
                            // neither flag is cleared.
                            for (int i = 0; i < additionalPropertyList.size(); i++) {
                                if (additionalPropertyList.get(i).getName().contains("zzll")) {
                                    hasDateField = true;
                                    break;
                                } else if (additionalProperty.getKey().equalsIgnoreCase("camp7") && additionalProperty.getValue() != null && additionalProperty.getValue().contains("-")) {
                                    hasDashedDate = true;
                                    break;
                                }
                            }

                            // The camp7 field becomes the date field, and an ISO value is shown as
                            // dd-MM-yyyy; an invalid ISO value leaves the field showing null.
                            if (additionalProperty.getKey().equalsIgnoreCase("camp7")) {
                                if (additionalProperty.getValue() != null) {
                                    lastCustomField.setText(convertIsoToDmy(additionalProperty.getValue()));
                                }
                                dateField = lastCustomField;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Once the parent reports the payment as made, a zero-length animation is returned so that
        // the transition happens at once.
        if (((BarcodePaymentFragment) getParentFragment()).isPayed()) {
            Animation anim = new Animation() {
            };
            anim.setDuration(0);
            return anim;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    /**
     * Sets up screens fragment hierarchy by setting rootView's views
     * <p>{@inheritDoc}</p>
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BarcodePaymentFragment) getParentFragment()).setActionBar(false, true, false);
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        bindViews(rootView);
        return rootView;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Saves the amount and reference number.
     * <p>{@inheritDoc}</p>
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The null checks cover a save that happens before bindViews has found the views; the
        // values are stored under the keys "amount" and "camp6".
        if (amountField != null)
            outState.putString("amount", amountField.getText().toString());
        if (referenceField != null)
            outState.putString("camp6", referenceField.getText().toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Callbacks of the payment validation dialog.
     * onValidatePaymentError - called when validation fails.
     * onValidatePaymentResult - called with the validation response.
     */
    @Override
    public boolean onValidatePaymentError(Storage.ClientException exception) {
        // Returns false without showing anything; what false means is decided by
        // PaymentValidateDialog.
        return false;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {
        // A missing response, or a response with a null message list, ends with a generic error
        // alert and never reaches the status check.
        if (validatedPaymentResponse == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong), (dialog) -> dialog.dismiss());
            return;
        }
        if (validatedPaymentResponse.getMessages() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong), (dialog) -> dialog.dismiss());
            return;
        }
        if (!validatedPaymentResponse.getMessages().isEmpty()) {
            // Each message is trimmed and the messages are joined with newlines for a single
            // alert.
            StringBuilder messages = new StringBuilder();
            for (String msg : validatedPaymentResponse.getMessages()) {
                if (messages.length() == 0) {
                    messages.append(msg.trim());
                } else {
                    messages.append("\n");
                    messages.append(msg.trim());
                }
            }
            // The alert is skipped only when the first message is "ok" in any case, and the status
            // check below runs whether or not an alert was shown.
            if (!validatedPaymentResponse.getMessages().get(0).equalsIgnoreCase("ok")) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), messages.toString().trim(), (dialog) -> dialog.dismiss());
            }
        }

        // Only status "0" moves on; for any other status the form stays open, so the user can
        // correct it and continue again.
        if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            ((BarcodePaymentFragment) getParentFragment()).setPaymentId(validatedPaymentResponse.getValidatedPayment().getPaymentId());
            ((BarcodePaymentFragment) getParentFragment()).setFee(AppUtils.getProductNameOrAlias("fee", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()));
            PaymentBarcodeFragment paymentBarcodeFragment;
            paymentBarcodeFragment = (PaymentBarcodeFragment) ClassMapper.getInstance().createFragment(PaymentBarcodeFragment.class, null);
            // The next screen replaces the payment_pager content and is added to the back stack
            // under its class name, so Back returns to this form.
            getFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                    .addToBackStack(paymentBarcodeFragment.getClass().getCanonicalName())
                    .replace(R.id.payment_pager, paymentBarcodeFragment, PaymentBarcodeFragment.TAG)
                    .commit();
        }
    }
}
