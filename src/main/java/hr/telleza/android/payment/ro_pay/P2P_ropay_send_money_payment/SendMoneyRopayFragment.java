/*
 * Runs a screen that sends RON from one of the user's accounts to a phone number. The user picks a
 * source account, enters or picks a number, an amount and a description, and turns on a consent
 * switch. The number is rewritten into a "+" form while typing. Leaving the field or pressing Done
 * with at least ten digits starts a proxy lookup that fills the beneficiary name. Pressing pay
 * checks the form and the balance, then runs a second lookup with awaitingLookup set, so its reply
 * takes the send path: it builds a ValidatedPayment to the returned IBAN and validates it. A valid
 * payment is handed to RoPayPaymentFragment through static fields, and the confirmation fragment
 * replaces this screen.
 */
package hr.telleza.android.payment.ro_pay.P2P_ropay_send_money_payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.ro_pay.NameFormatter;
import hr.telleza.android.payment.ro_pay.RopayPaymentFragment;
import hr.telleza.android.payment.ro_pay.RoPayPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProxyLookupFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implements the click, text, list, lookup, validation and consent callbacks itself, so every
 * reply lands on this one instance and reads or changes the same fields.
 */
public class SendMoneyRopayFragment extends Fragment implements View.OnClickListener, BackPressHandler,
        DismissListener, TextWatcher,PaymentValidateDialog.ResultHandler,  PaymentValidateDialog.ErrorHandler,
        CompoundButton.OnCheckedChangeListener, StringListAdapter.OnItemClickListener, TypeFragment2.ResultHandler, TypeFragment2.ErrorHandler,
        StatusTypeFragment.ActivationListener , StatusTypeFragment.ActivationResultListener,
        ProxyLookupFragment.ResultHandler,ProxyLookupFragment.ErrorHandler {

    /**
     * Used as the log tag when reading a picked contact fails.
     */
    public static final String TAG = "hr.telleza.android.payment.ro_pay.P2P_ropay_send_money_payment.p";

    private TextView sourceAccountView;
    /**
     * Display labels for the account picker: index 0 is the "--" placeholder and index i + 1
     * belongs to accounts.get(i).
     */
    private ArrayList sourceAccountOptions;
    private AmountEdit amountEdit;
    private FontEditText beneficiaryNumberEdit;
    private FontEditText beneficiaryNameEdit;
    private FontEditText descriptionEdit;
    /**
     * Accounts the user may send from, rebuilt by filterAccounts.
     */
    private ArrayList accounts;
    private Account selectedAccount;
    /**
     * Holds the currency code of the chosen account's availableBalance entry, not an amount;
     * submitSendMoney uses it as the currency of the payment Amount.
     */
    private String availableBalance;
    /**
     * Set to true in onCreateView and sent as the "instant" property of the payment.
     */
    private boolean instantTransfer;
    private ImageView topImageView, sourceImageView;
    private RelativeLayout sourceAccountLayout;
    private TextView agreeTextView;
    SwitchCompat agreeSwitch;
    /**
     * The last payment built by submitSendMoney, copied into
     * RoPayPaymentFragment.currentPaymentRequest once validation succeeds.
     */
    public static ValidatedPayment paymentRequest;

    private hr.telleza.android.antifraud_geolocation.utils.ViewModels.GeolocationDialogViewModel antifraudViewModel;
    /**
     * True only from a pay press until its lookup reply is handled; onProxyLookupResult uses it to
     * pick the send path over the name path.
     */
    private boolean awaitingLookup = false;
    /**
     * Set to 1 while the source account list is open; onItemClick acts only on that value.
     */
    private int pickerMode = 0;
    /**
     * Position in sourceAccountOptions; 0 is the placeholder, and isFormValid needs a value above
     * 0.
     */
    private int selectedAccountIndex = 0;
    /**
     * Number used by the latest name lookup; handleLookupResponse puts it back into an emptied
     * number field.
     */
    private String lastPhone = "";
    private String lastName = "";
    /**
     * -1 while no name lookup is running and 0 once one has started; onTextChanged reads it to
     * decide whether to forget lastPhone.
     */
    private int lookupState = -1;

    /**
     * IBAN returned by the send lookup, passed on as "bfyIban" to the confirmation screen.
     */
    String beneficiaryIban = "";

    /**
     * Turns a leading "00" into "+", so "0040712345678" becomes "+40712345678", then wraps the
     * number as a "MobNb" alias and runs a ProxyLookupFragment on the child fragment manager; the
     * reply comes back through onProxyLookupResult or onProxyLookupError. Because startsWith has
     * matched, replaceFirst hits the leading pair.
     */
    private void lookupPhone(String phone) {
        if (phone.startsWith("00"))
            phone = phone.replaceFirst("00", "+");
        Log.e("formated phone 1", phone);
        ProxyLookupFragment lookupFragment = new ProxyLookupFragment();
        AliasBeneficiary aliasBeneficiary = new AliasBeneficiary(
                new Beneficiary2("MobNb", phone), "1");
        lookupFragment.withRequest(aliasBeneficiary);
        lookupFragment.execute(getChildFragmentManager());
    }

    /**
     * Returns all lookup bookkeeping to its idle values: no remembered phone or name, state -1 and
     * no pending send.
     */
    private void resetLookup() {
        lastPhone = "";
        lastName = "";
        lookupState = -1;
        awaitingLookup = false;
    }



    /**
     * Runs three checks in order, and the first that fails shows its alert and stops: a filled
     * form, then a balance, then consent. The balance check uses the first balance entry and fails
     * when it is zero or less, or when it is below the amount in minor units; a balance value of
     * 5000 against an amount of 5001 shows the insufficient funds alert.
     */
    private void submitPayment() {
        if (!isFormValid()) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.common_alert_please_fill_all_fields));
            return;
        } else if (((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getValue() <= 0
                || ((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getValue() < amountEdit.getAmountMinor()) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.insufficien_step1_mcash));
            return;
        } else if (!agreeSwitch.isChecked()) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.deposit_accept_terms));
            return;
        }

        // Resetting first and then raising awaitingLookup makes the next lookup reply go to
        // handleSendLookupResponse rather than to the name path.
        resetLookup();
        awaitingLookup = true;

        ProxyLookupFragment lookupFragment = new ProxyLookupFragment();
        // Unlike lookupPhone, this sends the field text as it stands, with no "00" rewrite here.
        AliasBeneficiary aliasBeneficiary = new AliasBeneficiary(
                new Beneficiary2("MobNb",
                        beneficiaryNumberEdit.getText().toString()), "1");
        lookupFragment.withRequest(aliasBeneficiary);
        lookupFragment.execute(getChildFragmentManager());
    }

    /**
     * Goes through every payment config and takes the source account ids of those with type id 3.
     * Each match replaces the list, so the last match wins, and with no match the result is an
     * empty list, which leaves no accounts to pick.
     */
    private List getAllowedAccountIds() {
        List allowedAccountIds = new ArrayList();
        List specPayCfgs = getSpecPayCfgs();
        for (Iterator it = specPayCfgs.iterator(); it.hasNext();) {
            PaymentForm paymentConfig = (PaymentForm) it
                    .next();
            if (paymentConfig.getTypeId().longValue() == 3) {
                allowedAccountIds = paymentConfig.getFrmSrcAccIds();
            }
        }
        return allowedAccountIds;
    }


    /**
     * Starts the home activity resolved through ClassMapper and finishes the current activity, so
     * back does not return here.
     */
    private void goToHome() {
        startActivity(new Intent(requireActivity(),
                ClassMapper.getInstance().resolve(
                        ActivityHome.class)));
        requireActivity().finish();
    }

    /**
     * Handles a name lookup reply. A null reply or code "-1" shows the not registered alert,
     * clears both fields and resets. Code "-2" shows the server message and goes home when the
     * dialog is dismissed, without a reset. Any other code fills the name field from the reply.
     */
    private void handleLookupResponse(BeneficiaryResult result) {
        if (result == null) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.ropaynumber_not_registered));
            beneficiaryNumberEdit.setText("");
            beneficiaryNameEdit.setText("");
            resetLookup();
            return;
        }
        if (result.getResultStatus().getCode().equals("-1")) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.ropaynumber_not_registered));
            beneficiaryNumberEdit.setText("");
            beneficiaryNameEdit.setText("");
            resetLookup();
            return;
        } else if (result.getResultStatus().getCode().equals("-2")) {
            AppConstants.showConfirmationActivity(getActivity(),
                    getString(R.string.Information),
                    result.getResultStatus().getMsg(),
                    this::goHomeOnInfoDismiss);
            return;
        }
        String beneficiaryName = result.getBeneficiaryName();
        // A blank name counts as not registered, the same as "-1", but the fields are cleared and
        // resetLookup still runs at the end.
        if (beneficiaryName == null || beneficiaryName.trim().isEmpty()) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.ropaynumber_not_registered));
            beneficiaryNumberEdit.setText("");
            beneficiaryNameEdit.setText("");
        } else {
            beneficiaryNameEdit.setText(NameFormatter
                    .formatName(beneficiaryName));
            // Puts lastPhone back when the number field was emptied while the lookup ran, so the
            // shown name keeps its number.
            if (!TextUtils.isEmpty(lastPhone)
                    && beneficiaryNumberEdit.getText().toString().isEmpty()) {
                beneficiaryNumberEdit.setText(lastPhone);
            }
        }
        resetLookup();
    }

    /**
     * Starts a name lookup for the trimmed number; an empty field only clears the name. It records
     * the number and the current name, sets state 0 and clears awaitingLookup so that the reply
     * takes the name path.
     */
    private void startLookup() {
        String phone = beneficiaryNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            beneficiaryNameEdit.setText("");
            return;
        }
        awaitingLookup = false;
        lastPhone = phone;
        lastName = beneficiaryNameEdit.getText().toString().trim();
        lookupState = 0;
        lookupPhone(phone);
    }

    /**
     * Handles the lookup started by pay. Null or "-1" clears both fields and alerts, "-2" shows
     * the server message and goes home when it is dismissed, and any other code keeps the returned
     * IBAN and builds the payment. It does not reset lookup state; onProxyLookupResult clears
     * awaitingLookup after it returns.
     */
    private void handleSendLookupResponse(BeneficiaryResult result) {
        if (result == null) {
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.ropaynumber_not_registered));
            beneficiaryNumberEdit.setText("");
            beneficiaryNameEdit.setText("");
            return;
        }
        if (result.getResultStatus().getCode().equals("-1")) {
            beneficiaryNumberEdit.setText("");
            beneficiaryNameEdit.setText("");
            AppUtils.showAlert(requireActivity(),
                    getString(R.string.ropaynumber_not_registered));
        } else if (result.getResultStatus().getCode().equals("-2")) {
            AppConstants.showConfirmationActivity(getActivity(),
                    getString(R.string.Information),
                    result.getResultStatus().getMsg(),
                    this::goHomeOnSendInfoDismiss);
        } else {
            beneficiaryIban = result.getIban();
            String iban = result.getIban();
            submitSendMoney(iban);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A send to a phone is no QR payment and has no request's details, whatever an earlier
        // RoPay payment left in these.
        RoPayPaymentFragment.isQrFlow = false;
        RoPayPaymentFragment.currentPaymentDetails = null;
        String title = getString(R.string.send_money_ropay);
        AppUtils.setupTitleBar((BaseSlidingMenuActivity) requireActivity(),
                title, false, getParentFragmentManager());
        View view = inflater.inflate(R.layout.fragment_p2p_payment_ropay,
                container, false);

        // Scoped to the activity, so this fragment and others in the same activity share one
        // antifraud view model.
        antifraudViewModel = new ViewModelProvider(requireActivity()).get(hr.telleza.android.antifraud_geolocation.utils.ViewModels.GeolocationDialogViewModel.class);

        // Bottom sheet with three links whose taps go to onClick; only its dismiss button closes
        // it, since outside taps are turned off below.
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(R.layout.bottom_dialog_with_links);

        TextView infoIcon = view.findViewById(R.id.infoIcon);
        Button dismissButton = dialog.findViewById(R.id.buttonDismiss);

        TextView link1 = dialog.findViewById(R.id.link1);
        Objects.requireNonNull(link1).setMovementMethod(LinkMovementMethod.getInstance());
        link1.setOnClickListener(this);

        TextView link2 = dialog.findViewById(R.id.link2);
        Objects.requireNonNull(link2).setMovementMethod(LinkMovementMethod.getInstance());
        link2.setOnClickListener(this);

        TextView link3 = dialog.findViewById(R.id.link3);
        Objects.requireNonNull(link3).setMovementMethod(LinkMovementMethod.getInstance());
        link3.setOnClickListener(this);

        infoIcon.setOnClickListener(v -> {
            AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.stat2_ropayment_send));
        });

        dialog.setCanceledOnTouchOutside(false);

        Objects.requireNonNull(dismissButton).setOnClickListener(v -> dismissBottomSheet(dialog, v));

        // The switch listener is attached last, so nothing before that sends a consent request.
        agreeSwitch = view.findViewById(R.id.agreeSwitch);
        agreeTextView = view.findViewById(R.id.agreeText);
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        amountEdit = view.findViewById(R.id.edit_amount);
        // Every amount on this screen is in RON.
        amountEdit.setCurrency("RON");
        view.findViewById(R.id.button_close).setOnClickListener(this);
        view.findViewById(R.id.button_pay).setOnClickListener(this);
        view.findViewById(R.id.button_pick_contact).setOnClickListener(this);
        beneficiaryNumberEdit = view.findViewById(R.id.beneficiary_number);
        // The fragment is its own TextWatcher, so all three watcher methods run for every change,
        // including the setText calls they make themselves.
        beneficiaryNumberEdit.addTextChangedListener(this);
        beneficiaryNumberEdit.setOnFocusChangeListener(this::onPhoneFocusChanged);
        beneficiaryNumberEdit.setOnEditorActionListener(this::onPhoneEditorAction);
        beneficiaryNameEdit = view.findViewById(R.id.edit_beneficiary_name);
        descriptionEdit = view.findViewById(R.id.transaction_description);
        // Only letters, digits and spaces can get into the description, through descriptionFilter.
        descriptionEdit.setFilters(new InputFilter[]{descriptionFilter});
        beneficiaryNameEdit = view.findViewById(R.id.edit_beneficiary_name);
        descriptionEdit = view.findViewById(R.id.transaction_description);
        descriptionEdit.setFilters(new InputFilter[]{descriptionFilter});
        sourceAccountView = view.findViewById(R.id.tvSourceAccount);
        sourceAccountLayout = view.findViewById(R.id.rlSourceAccount);
        sourceImageView = view.findViewById(R.id.imgSource);
        sourceAccountView.setOnClickListener(this);
        sourceImageView.setOnClickListener(this::onSourceImageClicked);

        sourceAccountLayout.setOnClickListener(this::onSourceLayoutClicked);


        instantTransfer = true;
        FontTextView instantTranserInfoView = view
                .findViewById(R.id.text_instant);
        instantTranserInfoView.setMovementMethod(LinkMovementMethod
                .getInstance());
        // Order matters: filterAccounts fills accounts, populateAccountOptions builds labels that
        // match it by index, and preselectSourceAccount reads both.
        filterAccounts();
        sourceAccountOptions = new ArrayList();
        populateAccountOptions(sourceAccountOptions);
        preselectSourceAccount();

        topImageView = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImageView, "FragmentP2PPayment");

        // Asks the antifraud view model to show its message for tcrtpCode through the child
        // fragment manager.
        antifraudViewModel.showMessage(AppConstants.tcrtpCode, getChildFragmentManager());

        // From here on, every change of the switch state sends "A" or "R", including changes made
        // by onResult and onStatusResult when they flip the state.
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);

        return view;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Rebuilds the typed or pasted text from its allowed characters only. When nothing is dropped
     * it returns null, which tells the framework to keep the input as it is. Pasting "Rent #5!"
     * keeps "Rent 5".
     */
    InputFilter descriptionFilter = new InputFilter() {
        private boolean isAllowed(char c) {
            // Allow letters, digits and spaces
            return Character.isLetterOrDigit(c)
                    || Character.isSpaceChar(c);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder(end - start);
            boolean foundInvalid = false;

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // 960 is the character π, which counts as a letter but is rejected
                if (isAllowed(c) && c != 960) {
                    builder.append(c);
                } else {
                    foundInvalid = true;
                }
            }

            if (foundInvalid) {
                // Styled input keeps its spans on the shortened text; plain input gets the builder
                // back.
                if (source instanceof android.text.Spanned) {
                    android.text.SpannableString sp = new android.text.SpannableString(builder);
                    TextUtils.copySpansFrom((android.text.Spanned) source, start, builder.length(), null, sp, 0);
                    return sp;
                } else {
                    return builder;
                }
            } else {
                return null;
            }
        }
    };

    /**
     * Position indexes sourceAccountOptions, so 0 picks the placeholder.
     */
    @Override
    public void onItemClick(int position, String item) {
        if (pickerMode == 1) {
            selectSourceAccount(position);
        }
    }


    /**
     * Writes the chosen account's label back on return; at index 0 the view text is left as it is.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selectedAccountIndex != 0) {
            sourceAccountView.setText((CharSequence) sourceAccountOptions.get(selectedAccountIndex));
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    /**
     * Closes the whole screen when the arguments carry "dashboard_ropay_send_money" as true;
     * otherwise it pops this fragment off the back stack. Any failure while reading the arguments
     * counts as false.
     */
    private void goBack() {
        boolean openedFromDashboard;
        try {
            openedFromDashboard = getArguments() != null && getArguments().getBoolean("dashboard_ropay_send_money");
        } catch (Exception ignore) {
            openedFromDashboard = false;
        }
        if (openedFromDashboard) {
            AppUtils.closeScreen(requireActivity());
            return;
        }
        getParentFragmentManager().popBackStackImmediate();
    }

    /**
     * Runs only for buttons that register this fragment as their listener; the agree switch uses
     * onAgreeSwitchChanged instead. Checking shows a warning dialog and unchecking does nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showCheckWarning(getString(R.string.warning),
                    getString(R.string.check_warning_message), buttonView);
        }
    }

    @Override
    public void onClick(View view) {
        // Hiding the keyboard clears focus from the number field first, which can start a name
        // lookup through onPhoneFocusChanged before the tapped action runs.
        hideSoftInput();
        if (view.getId() == R.id.button_close) {
            AppUtils.closeScreen(requireActivity());
        } else if (view.getId() == R.id.button_pick_contact) {
            pickContact();
        } else if (view.getId() == R.id.button_pay) {
            submitPayment();
        } else if (view.getId() == R.id.information_link) {
            openLink(getString(R.string.p2p_information_link));
        } else if (view.getId() == R.id.contact_link) {
            openLink(getString(R.string.p2p_contact_link));
        } else if (view.getId() == R.id.terms_link) {
            openFeesTerms();
        } else if (view.getId() == sourceAccountView.getId()) {
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, sourceAccountOptions, this);
        }
    }

    /**
     * On losing focus, looks up numbers with at least ten digits and ignores other characters;
     * "+40 712 345 678" has eleven and is looked up. Shorter input only clears the name. lastPhone
     * is cleared first so that a stale number is not put back.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (!hasFocus) {
            String originalPhone = beneficiaryNumberEdit.getText().toString().trim();
            String digitsOnlyPhone = originalPhone.replaceAll("\\D", "");

            if (!TextUtils.isEmpty(originalPhone) && digitsOnlyPhone.length() >= 10) {
                lastPhone = "";
                startLookup();
            } else {
                beneficiaryNameEdit.setText("");
            }
        }
    }

    /**
     * Done hides the keyboard and uses the same ten digit rule as losing focus. It returns true to
     * consume Done and false for any other action, which keeps its default handling.
     */
    private boolean onPhoneEditorAction( TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideSoftInput();
            beneficiaryNumberEdit.clearFocus();
            String originalPhone = beneficiaryNumberEdit.getText().toString().trim();
            String digitsOnlyPhone = originalPhone.replaceAll("\\D", "");
            if (!TextUtils.isEmpty(originalPhone) && digitsOnlyPhone.length() >= 10) {
                startLookup();
            } else {
                beneficiaryNameEdit.setText("");
            }
            return true;
        }
        return false;
    }

    // Rewrites a leading "00", a leading "0" or a bare number into the "+" prefixed form
        @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each setText below runs this method again with the new text. A value that starts with
        // "+" matches no rule, so the rewriting stops after one pass.
        String value = s.toString();

        // Characters added while no lookup is running make the remembered number stale.
        if (count > 0 && lookupState == -1) {
            lastPhone = "";
        }

        // "0040712" becomes "+40712", and a bare "00" becomes "+". After the first case value
        // still holds the old text, but both later rules need a first character that is not "0",
        // so neither fires.
        if (value.startsWith("0") && value.startsWith("0", 1)) {
            if (value.length() > 2) {
                String edited1 = value.substring(2);
                beneficiaryNumberEdit.setText("+" + edited1);
                beneficiaryNumberEdit.setSelection(beneficiaryNumberEdit.getText().length());
            } else {
                beneficiaryNumberEdit.setText("+");
                beneficiaryNumberEdit.setSelection(beneficiaryNumberEdit.getText().length());
                value = "+";
            }
        }

        // A single leading zero becomes "+4" plus the text, so "0712" becomes "+40712". A lone "0"
        // is left as it is until the next character arrives.
        if (value.length() > 1 &&
                value.startsWith("0") &&
                value.charAt(1) != '0') {
            beneficiaryNumberEdit.setText("+4" + value);
            beneficiaryNumberEdit
                    .setSelection(beneficiaryNumberEdit.getText().length());
        }

        // Any other first character gets a "+", so "40712" becomes "+40712".
        if (value.length() > 0 && value.charAt(0) != '0' &&
                value.charAt(0) != '+') {
            beneficiaryNumberEdit.setText("+" + value);
            beneficiaryNumberEdit
                    .setSelection(beneficiaryNumberEdit.getText().length());
        }
    }

    /**
     * Needs a chosen account (index above 0), an amount above 0, a non-empty number, and a name
     * and description that are neither empty nor whitespace only; the trim().matches("") checks
     * reject "   ".
     */
    private boolean isFormValid() {
        return selectedAccountIndex > 0 && amountEdit.getAmount() > 0
                && !(beneficiaryNumberEdit.getText().length() <= 0)
                && !("").equalsIgnoreCase(beneficiaryNameEdit.getText()
                .toString())
                && !beneficiaryNameEdit.getText().toString().trim()
                .matches("")
                && !("").equalsIgnoreCase(descriptionEdit.getText().toString())
                && !descriptionEdit.getText().toString().trim().matches("");
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Se imm = null retorna
        if (imm == null) {
            return;
        }
        // The window token comes from the view, so with no view the keyboard is left alone.
        if (getView() != null) {
            // Limpa o foco do telefone antes de fechar o teclado
            if (beneficiaryNumberEdit.hasFocus()) {
                beneficiaryNumberEdit.clearFocus();
            }

            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Stores the digit count before the edit for afterTextChanged to compare against.
        String digitsOnly = s.toString().replaceAll("\\D", "");
        lastDigitCount = digitsOnly.length();
    }

    private int lastDigitCount = 0;

    @Override
    public void afterTextChanged(Editable editable) {
        // Acts only when a name is shown: a change in the digit count, or fewer than ten digits,
        // clears the name, and fewer than ten also clears the number. With a name shown for a ten
        // digit number, deleting one digit leaves nine, so both fields are emptied; a second
        // deletion finds no name and changes nothing.
        String digitsOnly = editable.toString().replaceAll("\\D", "");
        int currentDigitCount = digitsOnly.length();

        if ((currentDigitCount != lastDigitCount || currentDigitCount < 10)
                && !TextUtils.isEmpty(beneficiaryNameEdit.getText().toString())) {
            beneficiaryNameEdit.setText("");
            if (currentDigitCount < 10) {
                beneficiaryNumberEdit.setText("");
            }
        }

        // Saved here as well as in beforeTextChanged, because the setText calls above run the
        // watchers again.
        lastDigitCount = currentDigitCount;
    }

    /**
     * Dismiss handler for the "-2" message on the name path; it goes home.
     */
    private void goHomeOnInfoDismiss(DialogInterface dialog) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Dismiss handler for the "-2" message on the send path; it also goes home.
     */
    private void goHomeOnSendInfoDismiss(DialogInterface dialog) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        Objects.requireNonNull(getActivity()).finish();
    }

    private static void dismissBottomSheet(BottomSheetDialog bottomSheetDialog, View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Forwards to the account label's click, so the icon opens the same picker.
     */
    private void onSourceImageClicked(View view) {
        sourceAccountView.callOnClick();
    }

    /**
     * Forwards to the account label's click, so the whole row opens the same picker.
     */
    private void onSourceLayoutClicked(View view) {
        sourceAccountView.callOnClick();
    }

    /**
     * Sends consent status "A" for tcrtpCode when checked and "R" when unchecked.
     */
    private void onAgreeSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            antifraudViewModel.showMessageWithTitle(AppConstants.tcrtpCode, "A", getChildFragmentManager());
        } else {
            antifraudViewModel.showMessageWithTitle(AppConstants.tcrtpCode, "R", getChildFragmentManager());
        }
    }

    /**
     * Keeps the accounts whose account number is among the allowed ids from the type 3 config,
     * then drops kids products from what remains.
     */
    private void filterAccounts() {
        accounts = new ArrayList();
        AccountsSummary accountSummary = RecurringSession.getInstance().getAccountsSummary();
        List allowedAccountIds = getAllowedAccountIds();
        for (Account account : (ArrayList<Account>) accountSummary.getAccounts()) {
            if (allowedAccountIds.contains(account.getAccountNumber())) {
                accounts.add(account);
            }
        }

        accounts = (ArrayList) AppUtils.filterOutKidsProducts(accounts);
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecialPaymentConfig().getSpecPayCfgs();
    }

    private void openLink(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Client type "J" selects one fee document and "F" the other, and the chosen one is opened
     * with ACTION_VIEW.
     */
    private void openFeesTerms() {

        boolean isPJ = "J".equals(RecurringSession.getInstance().getClientType());
        boolean isPF = "F".equals(RecurringSession.getInstance().getClientType());

        String url = null;

        if (isPJ) {
            url = "https://bank.example/sites/default/files/public_folder/comisioane_operatiuni_pj.pdf";
        } else if (isPF) {
            url = "https://bank.example/sites/default/files/public_folder/comisioane_operatiuni_pf.pdf";
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Only the labels are kept; the id list built alongside them is a local.
     */
    private void populateAccountOptions(ArrayList options) {
        fillNamesAndIds(options, new ArrayList());
    }

    /**
     * Puts the "--" placeholder with a null id at index 0, then adds one three line label per
     * account: product name, account id, and available balance in RON.
     */
    private void fillNamesAndIds(ArrayList names,  ArrayList ids) {
        names.add("--");
        ids.add(null);
        for (Account account : (ArrayList<Account>) accounts) {
            String amountStr = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount());
            names.add(AppUtils.getProductNameOrAlias("productType", account.getProductType()) + "\n" + account.getAccountId() + "\n(" + amountStr + " RON)");
            ids.add(account.getAccountId());
        }

        // With exactly one account, it fills selectedAccount and the currency, but it leaves
        // selectedAccountIndex and the label untouched.
        if (accounts.size() == 1) {
            selectedAccount = (Account) accounts.get(0);
            availableBalance = AppUtils.getAmountByKey("availableBalance", selectedAccount.getBalances()).getCurrencyCode();
        }
    }

    /**
     * Selects the first account whose id equals "source_account_id" or whose number equals
     * "source_account_number" from the arguments, passing i + 1 to skip the placeholder. Without
     * arguments or accounts, nothing is selected.
     */
    private void preselectSourceAccount() {
        Bundle args = getArguments();
        if (args == null || accounts == null || accounts.isEmpty())
            return;
        String presetAccountId = args.getString("source_account_id");
        String presetAccountNumber = args.getString("source_account_number");
        for (int i = 0; i < accounts.size(); i++) {
            Account acc = (Account) accounts.get(i);
            boolean matchById = !TextUtils.isEmpty(presetAccountId) && TextUtils.equals(presetAccountId, acc.getAccountId());
            boolean matchByNumber = !TextUtils.isEmpty(presetAccountNumber)
                    && TextUtils.equals(presetAccountNumber, acc.getAccountNumber());
            if (matchById || matchByNumber) {
                selectSourceAccount(i + 1);
                return;
            }
        }
    }

    /**
     * Position 0 shows the placeholder and returns before the account fields, so the earlier
     * selectedAccount and currency stay as they were.
     */
    private void selectSourceAccount(int position) {
        selectedAccountIndex = position;
        sourceAccountView.setText((CharSequence) sourceAccountOptions.get(selectedAccountIndex));

        if (position < 1)
            return;

        selectedAccount = (Account) accounts.get(position - 1);
        availableBalance = AppUtils.getAmountByKey("availableBalance", selectedAccount.getBalances()).getCurrencyCode();
    }

    private void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reads the number and display name of the first row of the picked contact. Spaces are
        // removed from the number, and only letters, digits and whitespace are kept in the name.
        // Any failure is only logged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Uri contactUri = data.getData();
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
            };
            try {
                // Use try-with-resources for the cursor.
                try (Cursor cursor = this.requireContext().getContentResolver().query(Objects.requireNonNull(contactUri), projection, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        String selectedNumber = cursor.getString(phoneIndex).replace(" ", "").trim();
                        String selectedName = cursor.getString(nameIndex).replaceAll("[^\\p{L}\\p{N}\\s]", "").trim();
                        // setText runs onTextChanged at once, so the number read back on the next
                        // line is already in its "+" form.
                        beneficiaryNumberEdit.setText(selectedNumber);
                        String phone = beneficiaryNumberEdit.getText().toString();
                        beneficiaryNumberEdit.clearFocus();
                        // Marks a name lookup in progress, as startLookup does. The contact's name
                        // goes to lastName, not into the name field.
                        awaitingLookup = false;
                        lastPhone = phone;
                        lastName = selectedName;
                        lookupState = 0;
                        lookupPhone(phone);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading contact: " + e.getMessage());
            }
        }
    }

    /**
     * Both buttons only dismiss the dialog, so the state of the button that raised it stays as the
     * user set it.
     */
    private void showCheckWarning(String title, String msg, CompoundButton buttonView) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.setupDialogWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView title_tv = dialog.findViewById(R.id.text_title);
        TextView desc_tv = dialog.findViewById(R.id.text_desc);
        TextView ok_btn = dialog.findViewById(R.id.btn_confirm);
        TextView close_btn = dialog.findViewById(R.id.btn_cancel);
        ok_btn.setText(getString(R.string.apply_urgent));
        close_btn.setText(getString(R.string.new_common_cancel));
        title_tv.setText(title);
        desc_tv.setText(msg);
        ok_btn.setOnClickListener(v -> dismissDialogOnConfirm(dialog, v));
        close_btn.setOnClickListener(v -> dismissDialogOnCancel(dialog, v));
    }

    private static void dismissDialogOnCancel(Dialog dialog,  View view) {
        dialog.dismiss();
    }

    private static void dismissDialogOnConfirm(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Builds the payment from the form and the looked-up IBAN. paymentType 3 is the same type id
     * whose config gives the allowed accounts. The reference is the current time as
     * "yyyyMMddHHmmssSS". SS prints the milliseconds with at least two digits, so the reference is
     * 16 or 17 characters long.
     */
    private void submitSendMoney(String beneficiaryIban) {
        ArrayList additionalProperties = new ArrayList();
        additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        additionalProperties.add(new KeyValuePair2("recipientName", null, beneficiaryNameEdit.getText().toString()));
        additionalProperties.add(new KeyValuePair2("instant", null, Boolean.toString(instantTransfer)));
        additionalProperties.add(new KeyValuePair2("description", null, descriptionEdit.getText().toString()));
        String reference = new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date());
        additionalProperties.add(new KeyValuePair2("reference", null, reference));
        additionalProperties.add(new KeyValuePair2("RoPaySPLScope", null, "1"));
        // The amount uses the stored currency code and the amount in minor units, and the payment
        // is dated now. It is kept in the static paymentRequest before validation starts.
        paymentRequest = new ValidatedPayment(null,
                selectedAccount.getAccountNumber(),
                beneficiaryIban,
                new Amount(availableBalance, Long.valueOf(amountEdit.getAmountMinor())),
                null,
                Calendar.getInstance(),
                null,
                null,
                additionalProperties);

        // The outcome comes back through onValidatePaymentResult or onValidatePaymentError.
        new PaymentValidateDialog()
                .withPayment(paymentRequest)
                .execute(getChildFragmentManager());
    }

    @Override
    public void onResult(StatusResponse2 convenienceServiceResponse) {
        // Status "A", in any case, checks the switch, and any other status unchecks it. A missing
        // response or status shows an error and goes home on dismiss.
        if (convenienceServiceResponse != null && convenienceServiceResponse.getStatus() != null) {
            agreeSwitch.setChecked(convenienceServiceResponse.getStatus().equalsIgnoreCase("A"));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), this::goHomeOnFetchFail);
        }
    }

    @Override
    public void onProxyLookupResult(BeneficiaryResult result) {

        // Logs the result status as JSON, or "null" when there is no result.
        Log.e("look_proxy", result == null ? "null" : new Gson().toJson(result.getResultStatus()));

        // A reply that arrives while awaitingLookup is true takes the send path and clears the
        // flag afterwards; every other reply fills the name.
        if (awaitingLookup) {
            handleSendLookupResponse(result);
            awaitingLookup = false;
        } else {
            handleLookupResponse(result);
        }

    }

    private void goHomeOnFetchFail(DialogInterface dialog) {
        goToHome();
    }

    @Override
    public boolean onProxyLookupError(Storage.ClientException exception) {
        // A failed lookup empties both fields and shows a technical error, whichever path started
        // it.
        beneficiaryNumberEdit.setText("");
        beneficiaryNameEdit.setText("");
        AppUtils.showAlert(requireActivity(), getString(R.string.technical_error));
        return true;
    }

    @Override
    public boolean onError(Storage.ClientException clientException) {
        // The error dialog leads home once it is dismissed.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), this::goHomeOnVerifyFail);
        // The switch is unchecked with its listener detached, so no "R" request is sent.
        agreeSwitch.setOnCheckedChangeListener(null);
        agreeSwitch.setChecked(false);
        agreeSwitch.setOnCheckedChangeListener(this::onAgreeSwitchChanged);
        return false;
    }

    private void goHomeOnVerifyFail(DialogInterface dialog) {
        goToHome();
    }


    /**
     * Same rule as onResult: "A" checks the switch, anything else unchecks it, and a missing
     * status leads home through the error dialog.
     */
    public void onStatusResult(StatusResponse2 convenienceServiceResponse) {
        if (convenienceServiceResponse != null && convenienceServiceResponse.getStatus() != null) {
            agreeSwitch.setChecked(convenienceServiceResponse.getStatus().equalsIgnoreCase("A"));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), this::goHomeOnValidateFail);
        }
    }


    private void goHomeOnValidateFail(DialogInterface dialog) {
        goToHome();
    }



    private void goHomeOnSwitchFail(DialogInterface dialog) {
        goToHome();
    }

    @Override
    public boolean onConsentError(Storage.ClientException exception) {
        // Shows the error dialog, which leads home once it is dismissed.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), this::goHomeOnSwitchFail);
        // Unchecking here fires onAgreeSwitchChanged.
        agreeSwitch.setChecked(false);
        return true;
    }



    @Override
    public boolean onValidatePaymentError(Storage.ClientException exception) {
        // Shows the exception message as it is.
        AppUtils.showAlert(requireActivity(), exception.getMessage());
        return false;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse response) {

        // Drops the reply when the fragment is detached or its activity is finishing, since both
        // the alert and the transaction need a live activity.
        if (!isAdded() || requireActivity().isFinishing())
            return;
        // Status "0" moves on to confirmation. Any other status shows the first message, or does
        // nothing when there are none.
        if (response.getValidatedPayment().getStatus().equals(Integer.toString(0))) {

            // The confirmation fragment reads the request and the account from these static
            // fields.
            RoPayPaymentFragment.currentPaymentRequest = paymentRequest;
            RoPayPaymentFragment.selectedAccount = selectedAccount;

            // Created with this screen's arguments, but setArguments below replaces them with the
            // payment details bundle.
            Fragment fragment = (RopayPaymentFragment) ClassMapper.getInstance().createFragment(
                    RopayPaymentFragment.class, this.getArguments());
            Bundle bundle = new Bundle();
            bundle.putString("paymentID", response.getValidatedPayment().getPaymentId());
            bundle.putString("desc", descriptionEdit.getText().toString());
            bundle.putString("bfyName", beneficiaryNameEdit.getText().toString());
            bundle.putString("bfyIban", beneficiaryIban);
            bundle.putString("QRType", "p");
            // The fee is taken from the validated payment's additional properties under the key
            // "fee".
            bundle.putString("fee", AppUtils.getProductNameOrAlias("fee", response.getValidatedPayment().getAdditionalProperties()));
            bundle.putBoolean("isSendMoney", true);
            fragment.setArguments(bundle);
            // Added to the back stack under the fragment's class name, so back returns to this
            // form.
            getParentFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getCanonicalName())
                    .replace(R.id.container_menu, fragment).commit();
        } else if (!response.getMessages().isEmpty()) {
            String errorMessage = (String) response.getMessages().get(0);
            AppUtils.showAlert(requireActivity(), errorMessage);
        }
    }
}
