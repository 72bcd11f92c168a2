/*
 * Collects the beneficiary and bank details of a foreign (SWIFT) payment as a child of
 * PaymentFragment, whose PaymentTemplate is the shared state: the form is filled from it and
 * written back to it. onCreateView builds the form, fills the parallel country arrays from the
 * "countryCodes" list in RecurringSession, and prefills from the arguments and then from the
 * template. The country spinners open a picker activity, whose answers come back through
 * onActivityResult. Continue checks the input, saves it, and sends a ValidatedPayment through
 * PaymentValidateDialog. onValidatePaymentResult then opens either the OTP screen or the
 * confirmation screen.
 */
package hr.telleza.android.payment.foreign;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.PaymentOtpFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.IbanValidator;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.constants.AppConstants;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment handles its own button clicks, spinner callbacks and the validation dialog's result
 * and error callbacks, so every interaction in this class runs through the methods below.
 */
public class ForeignPaymentFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler {

    public static final String className = "hr.telleza.android.payment.foreign.n";

    /**
     * These views are bound in onCreateView and stay null before that, so saveToTemplate,
     * fillFromTemplate and onClick need the view to exist.
     */
    private FontEditText recipientNameField;
    private FontEditText recipientAccountField;
    private FontEditText recipientAddressField;
    private Spinner recipientCountrySpinner;
    private FontEditText swiftCodeField;
    private FontEditText bankNameField;
    private FontEditText bankAddressField;
    private Spinner bankCountrySpinner;
    private FontEditText abaCodeField;
    private Spinner commissionSpinner;
    private ImageView swiftSearchButton;
    /**
     * countryNames and countryCodes are parallel arrays: index j in both refers to the same entry
     * of the "countryCodes" list, and the country spinners' positions index into them. Both stay
     * null if that list is not present.
     */
    private String[] countryNames;
    private String[] countryCodes;
    /**
     * Holds the parsed "otpRequired" value of the latest validation. A value above zero routes to
     * the OTP screen and is passed on as "timer".
     */
    int otpTimer = 0;
    /**
     * This is static, so it is shared by every instance. It is cleared before the beneficiary list
     * opens.
     */
    public static String beneficiarySearchKeyword = "";

    /**
     * Copies the form into the parent's template under properties whose names differ from the
     * fields. Recipient name goes to payerReference, account to bankCode, address to payeeAccount,
     * recipient country name to bic, SWIFT to paymentType, bank name to payerName, bank address to
     * recipientName, bank country code to payerIban, ABA to payerAccount, and the commission label
     * to externalId. onClick and fillFromTemplate read them back under the same properties.
     */
    private PaymentTemplate saveToTemplate() {
        PaymentTemplate template = ((PaymentFragment) getParentFragment()).getTemplate();

        template.setPayerReference(recipientNameField.getText().toString());
        template.setBankCode(recipientAccountField.getText().toString());
        template.setPayeeAccount(recipientAddressField.getText().toString());
        // The recipient country is stored as its display name, but the bank country below is
        // stored as its trimmed code. Both need a selected spinner item so that the position is a
        // valid index.
        template.setBic(countryNames[recipientCountrySpinner.getSelectedItemPosition()]);
        template.setPaymentType(swiftCodeField.getText().toString());
        template.setPayerName(bankNameField.getText().toString());
        template.setRecipientName(bankAddressField.getText().toString());
        template.setPayerIban(countryCodes[bankCountrySpinner.getSelectedItemPosition()].trim());
        template.setPayerAccount(abaCodeField.getText().toString());
        // The commission spinner's adapter is built from this same resource array, so the spinner
        // position picks the matching label.
        String[] commissions = getResources().getStringArray(R.array.payment_foreign_commissions);
        template.setExternalId(commissions[commissionSpinner.getSelectedItemPosition()]);

        ((PaymentFragment) getParentFragment()).setTemplate(template);

        return template;
    }


    /**
     * Opens the home activity resolved through ClassMapper and finishes the host activity, so Back
     * does not return to this form.
     */
    private void openHome() {
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(intent);

        getActivity().finish();
    }

    /**
     * Shows the bottom sheet built in onCreateView. The view argument is the tapped icon, and the
     * three helpers below follow the same pattern.
     */
    private static void showCommissionInfo(BottomSheetDialog dialog, View view) {
        dialog.show();
    }

    private static void dismissCommissionInfo(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    private static void showAbaInfo(BottomSheetDialog dialog, View view) {
        dialog.show();
    }

    private static void dismissAbaInfo(BottomSheetDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Reverses saveToTemplate. A null template property leaves its field as it is, and text is
     * filtered through keepAllowedChars before display. For the two countries, the stored value is
     * trimmed and compared with both the code and the name at each index, and the first match
     * wins. For example, a value equal to countryNames[3] selects position 3. With no match, the
     * selection made in onCreateView stays.
     */
    public void fillFromTemplate() {
        PaymentTemplate template = ((PaymentFragment) getParentFragment()).getTemplate();

        if (template.getPayerReference() != null)
            recipientNameField.setText(AppUtils.keepAllowedChars(template.getPayerReference()));
        if (template.getBankCode() != null)
            recipientAccountField.setText(AppUtils.keepAllowedChars(template.getBankCode()));
        if (template.getPayeeAccount() != null)
            recipientAddressField.setText(AppUtils.keepAllowedChars(template.getPayeeAccount()));
        if (template.getBic() != null) {
            for (int i = 0; i < countryCodes.length; i++) {
                if (countryCodes[i].equals(template.getBic().trim()) || countryNames[i].equals(template.getBic().trim())) {
                    recipientCountrySpinner.setSelection(i);
                    break;
                }
            }
        }
        if (template.getPaymentType() != null)
            swiftCodeField.setText(AppUtils.keepAllowedChars(template.getPaymentType()));
        if (template.getPayerName() != null)
            bankNameField.setText(AppUtils.keepAllowedChars(template.getPayerName()));
        if (template.getRecipientName() != null)
            bankAddressField.setText(AppUtils.keepAllowedChars(template.getRecipientName()));
        if (template.getPayerIban() != null) {
            for (int i = 0; i < countryCodes.length; i++) {
                if (countryCodes[i].equals(template.getPayerIban().trim()) || countryNames[i].equals(template.getPayerIban().trim())) {
                    bankCountrySpinner.setSelection(i);
                    break;
                }
            }
        }
        // The commission label is compared exactly, without trimming, because saveToTemplate
        // stores the array element unchanged.
        if (template.getExternalId() != null) {
            String[] commissions = getResources().getStringArray(R.array.payment_foreign_commissions);
            for (int j = 0; j < commissions.length; j++) {
                if (commissions[j].equals(template.getExternalId())) {
                    commissionSpinner.setSelection(j, true);
                    break;
                }
            }
        }
        if (template.getPayerAccount() != null)
            abaCodeField.setText(AppUtils.keepAllowedChars(template.getPayerAccount()));
    }

    /**
     * Receives the country picker's answer. Code 1 is the recipient country and 126 is the bank
     * country. The template is read first and written back at the end whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        PaymentTemplate template = ((PaymentFragment) getParentFragment()).getTemplate();
        // request code 1: recipient country picked
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

            // The picker was given the list of display names, so the extra holds a name rather
            // than a code.
            String countryCode = data.getStringExtra("selectedCountry");

            int i = 0;
            // The loop stops at the first name equal to the picked value, leaving i at its
            // position. The inner assignment sets countryCode to an equal string, so the value
            // stored in the template is the picked name.
            for (i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(countryCode)) {
                    if (countryNames[i].equals(countryCode))
                        countryCode = countryNames[i];
                    break;
                }
            }
            // With no match, the loop leaves i at countryNames.length. For example, with 5 names i
            // becomes 5 and is reset to 0, so the spinner shows the first entry while the template
            // still keeps the unmatched value.
            if (i >= countryNames.length) {
                i = 0;
            }

            template.setBic(countryCode);

            // A fresh adapter is set before selecting. Rebuilding the commission spinner below
            // resets it to the first option, so picking a recipient country drops an earlier
            // commission choice.
            ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_center, countryNames, null);
            recipientCountrySpinner.setAdapter(adapter);
            recipientCountrySpinner.setSelection(i, true);

            adapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_center, getResources().getStringArray(R.array.payment_foreign_commissions), null);
            commissionSpinner.setAdapter(adapter);
            commissionSpinner.setSelection(0, true);
        }

        // request code 126: bank country picked
        if (requestCode == 126 && resultCode == Activity.RESULT_OK) {
            String countryCode = data.getStringExtra("selectedCountry");
            int selected = 0;
            // This loop has no break, so the last matching name sets selected. With no match,
            // selected stays 0 and the template gets the raw picked value.
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(countryCode)) {
                    countryCode = countryNames[i];
                    selected = i;
                }
            }

            // The name is stored here, but saveToTemplate later overwrites payerIban with the code
            // at the spinner's position.
            template.setPayerIban(countryCode);

            ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_center, countryNames, null);
            bankCountrySpinner.setAdapter(adapter);
            bankCountrySpinner.setSelection(selected, true);

        }

        ((PaymentFragment) getParentFragment()).setTemplate(template);
    }

    /**
     * The soft keyboard is hidden for every click, which needs getView() to be non-null. Continue
     * checks four required fields, then the ABA length, then the IBAN, and only then saves the
     * form and sends it for validation.
     */
    @Override
    public void onClick(View v) {

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        if (v.getId() == R.id.button_continue) {

            if (!recipientNameField.getText().toString().equals("") && !recipientAddressField.getText().toString().equals("")
                    && !bankNameField.getText().toString().equals("") && !bankAddressField.getText().toString().equals("") ) {
                // Only an ABA of 1 to 8 characters is rejected. For example, "12345" shows the
                // length toast, while an empty value or "123456789" passes.
                if (abaCodeField.getText().toString().length() >= 1 && abaCodeField.getText().toString().length() < 9) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.payment_foreign_toast_aba_code_length), Toast.LENGTH_LONG).show();
                } else {
                    // The account field is checked with IbanValidator, which also formats this
                    // field (attached in onCreateView).
                    boolean ibanValid = IbanValidator.isValid(recipientAccountField.getText().toString());
                    if (!ibanValid){
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.account_number_iban_check), Toast.LENGTH_LONG).show();
                    }else {
                        PaymentTemplate template = saveToTemplate();

                        // The request carries the form as key/value pairs read back from the
                        // template just saved. The sender, reference, description, urgency and
                        // currency values are not set by this form. paymentType is the constant
                        // "4".
                        ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
                        additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(4)));
                        additionalProperties.add(new KeyValuePair2("senderName", null, template.getSenderName()));
                        additionalProperties.add(new KeyValuePair2("senderAddress", null, template.getSenderAddress()));
                        additionalProperties.add(new KeyValuePair2("reference", null, template.getReference()));
                        additionalProperties.add(new KeyValuePair2("description", null, template.getDescription()));
                        // isUrgent is sent as the text "true" or "false".
                        additionalProperties.add(new KeyValuePair2("urgency", null, String.valueOf(template.isUrgent())));
                        additionalProperties.add(new KeyValuePair2("recipientName", null, template.getPayerReference()));
                        additionalProperties.add(new KeyValuePair2("recipientAddress", null, template.getPayeeAccount()));
                        additionalProperties.add(new KeyValuePair2("recipientCountry", null, template.getBic()));
                        additionalProperties.add(new KeyValuePair2("recipientBankSwift", null, template.getPaymentType()));
                        additionalProperties.add(new KeyValuePair2("recipientBankName", null, template.getPayerName()));
                        additionalProperties.add(new KeyValuePair2("recipientBankAddress", null, template.getRecipientName()));
                        additionalProperties.add(new KeyValuePair2("recipientBankCountry", null, template.getPayerIban()));
                        // getPayerAccount comes from the field's toString in saveToTemplate, so it
                        // is non-null here. The resource prefix is added only to a non-empty code,
                        // and an empty ABA is sent as "".
                        String aba = "";
                        if (!template.getPayerAccount().equals("")){
                            aba = getString(R.string.payment_foreign_lbl_aba_code_prefix) + template.getPayerAccount();
                        }
                        additionalProperties.add(new KeyValuePair2("abaCode", null, aba));
                        // The response's additional properties are searched for this same key in
                        // onValidatePaymentResult, to read back the commission.
                        additionalProperties.add(new KeyValuePair2("commision", null, template.getExternalId()));

                        // The payer account number comes from the parent's selected account, and
                        // the recipient account is the IBAN field, stored in bankCode.
                        ValidatedPayment payment = new ValidatedPayment(
                                null,
                                ((PaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                                template.getBankCode(),
                                new Amount(template.getCurrency(), Long.valueOf(template.getAmount())),
                                null,
                                template.getDate(),
                                null,
                                null,
                                additionalProperties
                        );

                        // The dialog is shown through the child fragment manager. This fragment
                        // implements its ResultHandler and ErrorHandler, whose methods are at the
                        // end of the class.
                        PaymentValidateDialog dialog = new PaymentValidateDialog().withPayment(payment);
                        dialog.showDialog(getChildFragmentManager());
                    }
                }
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_LONG).show();
            }

        } else if (v.getId() == R.id.button_close) {
            // Closing saves the form into the parent's template before leaving, so the draft is
            // kept there.
            saveToTemplate();
            openHome();

        } else if (v.getId() == R.id.button_swift_search) {
            ((PaymentFragment) getParentFragment()).openSwiftSearch();
        } else if (v.getId() == R.id.button_beneficiary_search) {
            // The shared keyword is cleared before the parent opens the beneficiary list.
            beneficiarySearchKeyword = "";
            Log.e("keyword__", "");
            ((PaymentFragment) getParentFragment()).openBeneficiaries();
        }
    }

    /**
     * Selection callbacks do nothing, because country picks arrive through the picker activity and
     * onActivityResult, and the commission is read at save time.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    /**
     * Once the parent reports the payment as paid, the fragment returns a zero-length animation so
     * its transition is instant. Otherwise it uses the default.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            Animation nextAnimation = new Animation() {
            };
            nextAnimation.setDuration(0);
            return nextAnimation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * The order matters. Fields are bound and the country arrays filled before the spinners get
     * adapters. Argument values are set before fillFromTemplate, so any non-null template property
     * overwrites them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle sInstanceState) {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_make_a_payment_foreign_payment), false, getParentFragmentManager());
        View rootView = inflater.inflate(R.layout.fragment_payment_foreign_2, container, false);

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);
        rootView.findViewById(R.id.button_beneficiary_search).setOnClickListener(this);

        // Both info sheets use the bottom_dialog layout and differ only in their text. With cancel
        // on outside touch turned off, a tap outside the sheet does not close it.
        final BottomSheetDialog commissionInfoDialog = new BottomSheetDialog(getActivity());
        AppUtils.styleDialogWindow(commissionInfoDialog.getWindow());

        commissionInfoDialog.setContentView(R.layout.bottom_dialog);
        TextView commissionInfoIcon = rootView.findViewById(R.id.commissionInfoIcon);

        Button commissionDismissButton = commissionInfoDialog.findViewById(R.id.buttonDismiss);
        TextView commissionInfoText = commissionInfoDialog.findViewById(R.id.activationInfoText);
        // LinkMovementMethod makes any links in the info text respond to taps.
        commissionInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        commissionInfoText.setText(getString(R.string.foreign_payment_commissions_info));

        commissionInfoIcon.setOnClickListener(v -> {
            showCommissionInfo(commissionInfoDialog, v);
        });

        commissionInfoDialog.setCanceledOnTouchOutside(false);

        commissionDismissButton.setOnClickListener(v -> {
            dismissCommissionInfo(commissionInfoDialog, v);
        });

        final BottomSheetDialog abaInfoDialog = new BottomSheetDialog(getActivity());
        AppUtils.styleDialogWindow(abaInfoDialog.getWindow());

        abaInfoDialog.setContentView(R.layout.bottom_dialog);
        TextView abaInfoIcon = rootView.findViewById(R.id.abaInfoIcon);

        Button abaDismissButton = abaInfoDialog.findViewById(R.id.buttonDismiss);
        TextView abaInfoText = abaInfoDialog.findViewById(R.id.activationInfoText);
        abaInfoText.setMovementMethod(LinkMovementMethod.getInstance());
        abaInfoText.setText(getString(R.string.foreign_payment_aba_info));

        abaInfoIcon.setOnClickListener(v -> {
            showAbaInfo(abaInfoDialog, v);
        });

        abaInfoDialog.setCanceledOnTouchOutside(false);

        abaDismissButton.setOnClickListener(v -> {
            dismissAbaInfo(abaInfoDialog, v);
        });

        recipientNameField = rootView.findViewById(R.id.edit_recipient_name);
        recipientAccountField = rootView.findViewById(R.id.edit_recipient_account);
        IbanValidator.attachFormatter(recipientAccountField);
        recipientAddressField = rootView.findViewById(R.id.edit_recipient_address);
        recipientCountrySpinner = rootView.findViewById(R.id.spinner_recipient_country);
        swiftCodeField = rootView.findViewById(R.id.edit_swift_code);
        bankNameField = rootView.findViewById(R.id.edit_bank_name);
        bankAddressField = rootView.findViewById(R.id.edit_bank_address);
        bankCountrySpinner = rootView.findViewById(R.id.spinner_bank_country);
        abaCodeField = rootView.findViewById(R.id.edit_aba_code);

        AppUtils.configureEditText(recipientNameField);
        AppUtils.configureEditText(recipientAccountField);
        AppUtils.configureEditText(recipientAddressField);
        AppUtils.configureEditText(swiftCodeField);
        AppUtils.configureEditText(bankNameField);
        AppUtils.configureEditText(bankAddressField);
        AppUtils.configureEditText(abaCodeField);

        commissionSpinner = rootView.findViewById(R.id.spinner_commission);

        swiftSearchButton = rootView.findViewById(R.id.button_swift_search);
        swiftSearchButton.setOnClickListener(this);

        // countryIndex stays 0 unless an entry's trimmed code equals the list's selected value,
        // ignoring case. A later match overrides an earlier one, and a later "countryCodes" entry
        // replaces the arrays built from an earlier one.
        int countryIndex = 0;
        List<BenefListType> fields = RecurringSession.getInstance().getBenefListTypes();

        for (BenefListType benefListType : fields) {
            if (benefListType.getKey().equals("countryCodes")) {
                List<ValueLabel> countries = benefListType.getOptions();
                countryNames = new String[countries.size()];
                countryCodes = new String[countries.size()];
                // The selected value of the "countryCodes" list sets the default position of both
                // country spinners.
                String iban = benefListType.getSelectedValue();

                for (int j = 0; j < countries.size(); j++) {
                    countryNames[j] = countries.get(j).getLabel();
                    countryCodes[j] = countries.get(j).getValue().trim();
                    if (iban.equalsIgnoreCase(countries.get(j).getValue().trim())) {
                        countryIndex = j;
                    }
                }
            }
        }

        // The same adapter instance serves both the recipient and the bank country spinners.
        ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_center, countryNames, null);
        recipientCountrySpinner.setAdapter(adapter);
        recipientCountrySpinner.setSelection(countryIndex, true);
        recipientCountrySpinner.setOnItemSelectedListener(this);
        // Returning true consumes every touch, so the spinner's own dropdown never opens. Lifting
        // the finger instead opens the country picker with the names list, under request code 1.
        recipientCountrySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<String>(Arrays.asList(getCountryNames(ForeignPaymentFragment.this))));
                    intent.putExtra("hintText", getResources().getString(R.string.search_country));
                    startActivityForResult(intent, 1);
                }

                return true;
            }
        });

        bankCountrySpinner.setAdapter(adapter);
        bankCountrySpinner.setSelection(countryIndex, true);
        bankCountrySpinner.setOnItemSelectedListener(this);
        // This works like the recipient spinner, but uses its own hint and request code 126, so
        // onActivityResult updates the bank country.
        bankCountrySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<String>(Arrays.asList(getCountryNames(ForeignPaymentFragment.this))));
                    intent.putExtra("hintText", getResources().getString(R.string.search_bank_country));
                    startActivityForResult(intent, 126);
                }

                return true;
            }
        });

        // The commission spinner starts on the first label in the resource array.
        adapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_center, getResources().getStringArray(R.array.payment_foreign_commissions), null);
        commissionSpinner.setAdapter(adapter);
        commissionSpinner.setSelection(0, true);

        // Beneficiary name and account come from the arguments when present, for example after a
        // beneficiary is chosen.
        if (getArguments() != null) {
            recipientNameField.setText(AppUtils.keepAllowedChars(getArguments().getString("beneficiaryName")));
            recipientAccountField.setText(AppUtils.keepAllowedChars(getArguments().getString("accountNumber")));
        }

        fillFromTemplate();

        return rootView;
    }

    /**
     * Static accessor that returns the current countryNames of the given fragment. The touch
     * listeners call it with the outer instance.
     */
    private static String[] getCountryNames(ForeignPaymentFragment n) {
        return n.countryNames;
    }

    /**
     * A null response or a null message list shows a generic alert and stops. Otherwise the
     * messages are joined with newlines and shown, unless the first one equals "ok" in any case.
     * For example, ["OK", "x"] shows nothing. The status check below runs whether or not an alert
     * was shown.
     */
    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {

        if (validatedPaymentResponse == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong),
                    DialogInterface::dismiss);
            return;
        }

        if (validatedPaymentResponse.getMessages() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.something_went_wrong),
                    DialogInterface::dismiss);
            return;
        }

        if (!validatedPaymentResponse.getMessages().isEmpty()) {
            String messages = "";
            for (String message : (ArrayList<String>) validatedPaymentResponse.getMessages()) {
                if (messages.equals("")) {
                    messages += message;
                } else {
                    messages += "\n" + message;
                }
            }

            if (!((String) validatedPaymentResponse.getMessages().get(0)).equalsIgnoreCase("ok")) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), messages, DialogInterface::dismiss);
            }
        }

        // Only status "0" moves forward. It stores the payment id, replaces the template's
        // commission with the one in the response, and passes the fee to the parent.
        if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            ((PaymentFragment) getParentFragment()).setPaymentId(validatedPaymentResponse.getValidatedPayment().getPaymentId());
            PaymentTemplate template = ((PaymentFragment) getParentFragment()).getTemplate();
            template.setExternalId(AppUtils.getProductNameOrAlias("commision", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()));
            ((PaymentFragment) getParentFragment()).setFee(AppUtils.getProductNameOrAlias("fee", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()));
            // otpTimer is reset for each validation, so an absent or non-numeric "otpRequired"
            // goes to the confirmation screen; a parse failure is ignored.
            otpTimer = 0;
            String otpRequiredEncoded = AppUtils.getValueByKey("otpRequired", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties());
            // An absent or empty value keeps otpTimer at 0. For example, "120" opens the OTP
            // screen with timer 120, while "0" or an unparsable value goes to confirmation.
            if (otpRequiredEncoded != null && !otpRequiredEncoded.isEmpty()) {
                try {
                    otpTimer = Integer.parseInt(otpRequiredEncoded);
                } catch (NumberFormatException e) {

                }
            }
            if (otpTimer > 0) {
                Bundle params = new Bundle();
                params.putString("paymentType", "foreign");
                params.putString("paymentID", validatedPaymentResponse.getValidatedPayment().getPaymentId());
                params.putInt("timer", otpTimer);
                // The OTP fragment gets the payment type, id and timer, and it replaces the
                // content of payment_pager on the back stack, so Back returns here.
                PaymentOtpFragment nextFragment = (PaymentOtpFragment) ClassMapper.getInstance().createFragment(PaymentOtpFragment.class, params);
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.payment_pager, nextFragment, "FragmentPaymentOTP")
                        .addToBackStack("FragmentPaymentOTP").commit();
            } else {
                // The confirmation screen gets no arguments. It is pushed on the back stack under
                // its canonical class name and tagged with its CLASS_NAME.
                ForeignPaymentConfirmFragment nextFragment = (ForeignPaymentConfirmFragment) ClassMapper.getInstance().createFragment(ForeignPaymentConfirmFragment.class, null);
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .addToBackStack(nextFragment.getClass().getCanonicalName())
                        .replace(R.id.payment_pager, nextFragment, ForeignPaymentConfirmFragment.CLASS_NAME).commit();
            }
        }
    }

    /**
     * Returns false for every error without handling it here. What false means is decided by
     * PaymentValidateDialog.
     */
    @Override
    public boolean onValidatePaymentError(Storage.ClientException exception) {
        return false;
    }
}
