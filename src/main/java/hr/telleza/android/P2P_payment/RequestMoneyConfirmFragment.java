/*
 * Confirms or declines an incoming money request. The screen is prefilled from the fragment
 * arguments and offers only the source accounts that the special payment configs allow for payment
 * type 3. Continue sends the payment for validation, then goes to an OTP screen or straight to the
 * summary screen; Decline sends a finish step with status -1. A validation response fills fee,
 * reference and paymentId, which fillPaymentData and showConfirmScreen read later. Each request
 * that succeeds is stored as "transactionId;millis" in session preferences, so a second action on
 * the same transactionId only shows a notice and goes home.
 */
package hr.telleza.android.P2P_payment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.PaymentOtpFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FinishStep;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentStatusFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The fragment implements the listener interfaces of the validate dialog and the status fragment
 * it opens, plus the click handler for the source-account picker list.
 */
public class RequestMoneyConfirmFragment extends Fragment implements View.OnClickListener, StringListAdapter.OnItemClickListener, PaymentStatusFragment.PaymentStatusResultHandler, PaymentStatusFragment.PaymentStatusErrorHandler, PaymentValidateDialog.ErrorHandler, PaymentValidateDialog.ResultHandler {

    private View rootView;
    /**
     * The same pattern is used to parse the date field and to write it back, so the field's text
     * must stay in this form for the listener to read it.
     */
    private final String dateFormatPattern = "dd.MM.yyyy";
    private FontEditText     destinationAccount;
    private FontEditText     beneficiaryName;
    private AmountEdit  amountEdit;
    private FontEditText     descriptionEdit;
    private FontEditText     messageEdit;
    private LayoutInflater   inflater;
    private DateEditText     paymentDate;
    private TextView         sourceAccountText;
    private FontTextView       messageLabel;
    /**
     * Holds the parsed "otpRequired" value from the last successful validation; 0 when it is
     * missing or not a number.
     */
    int                      otpTimer = 0;
    private RelativeLayout   sourceSpinnerLayout;
    /**
     * Set to 1 before the account list opens; onItemClick acts only in that mode.
     */
    private int              pickerMode = 0;
    /**
     * Shared by the date listener and updateDateText, and seeds the dialog's starting date when it
     * is built in onCreateView.
     */
    private final Calendar calendar = Calendar.getInstance();
    private DatePickerDialog datePicker;
    private int              selectedIndex = 0;
    private ArrayList        accountNames;
    /**
     * Despite its name, this holds the currency code of the selected account's "availableBalance"
     * entry, which is passed as the currency of each Amount built here.
     */
    private String           availableBalance;
    private String description;
    /**
     * Parallel to accountNames: index i of both lists refers to the same filtered account.
     */
    private ArrayList accounts;
    private Account          selectedAccount;
    private PaymentTemplate  paymentTemplate;
    /**
     * paymentId, reference and fee stay null until a validation response with status "0" fills
     * them.
     */
    private String paymentId;
    private String payeeId;
    private String deviceId;
    /**
     * Comes from the "tranId" argument and is the key used for duplicate detection and for the
     * stored success entries.
     */
    private String transactionId;
    private String       reference;
    private String       fee;
    private SessionPreferences prefs;

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // set selected date into textview
                    try {
                        // Starting from the date already in the field means any fields not
                        // overwritten below come from that date; when parsing fails, the calendar
                        // keeps its previous value.
                        SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.US);
                        Date date = dateFormat.parse(paymentDate.getText().toString());
                        calendar.setTime(date);
                    } catch (ParseException e) {
                    }
                    // The picked year, month and day always override whatever the parse produced.
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateDateText();
                }
            };

    @Override
    public void onClick(View v) {
        hideSoftInput();
        // Read once before the branch, so Continue and Decline apply the same duplicate check.
        Set<String> timestamps = prefs.getTransactionIdsAndTimestamp();
        boolean hasDuplicateAction = hasDuplicateAction(timestamps);
        if (v.getId() == R.id.button_continue) {
            if (hasDuplicateAction) {
                // A duplicate does not send anything; dismissing the notice returns to the home
                // activity.
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.p2p_duplicate_actions), (dialog) -> onContinueDuplicateDismissed(dialog));
            } else {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(paymentDate.getDate());
                // The date comes from the picker, and the seconds field is fixed to 1.
                calendar.set(Calendar.SECOND, 1);
                ArrayList<KeyValuePair2> additionalProperties = new ArrayList<>();
                // The value "3" matches the payment type whose config filters the source accounts.
                additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
                additionalProperties.add(new KeyValuePair2("senderName", null, RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName()));
                additionalProperties.add(new KeyValuePair2("senderAddress", null, RecurringSession.getInstance().getAddress()));
                additionalProperties.add(new KeyValuePair2("recipientName", null, beneficiaryName.getText().toString()));
                additionalProperties.add(new KeyValuePair2("description", null, description));
                additionalProperties.add(new KeyValuePair2("urgency", null, "false"));
                additionalProperties.add(new KeyValuePair2("instant", null, "false"));
                additionalProperties.add(new KeyValuePair2("requestMoney", null, "1"));
                // Builds a reference from the current time. The SS pattern pads milliseconds to at
                // least two digits, so values of 100 or more add a third digit.
                String referenceNumber = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.US).format(new Date());
                additionalProperties.add(new KeyValuePair2("reference", null, referenceNumber));
                // The amount is in minor units with the currency code from availableBalance;
                // selectedAccount must be set, which needs at least one filtered account.
                ValidatedPayment paymentRequest = new ValidatedPayment(null, selectedAccount.getAccountNumber(), destinationAccount.getText().toString(), new Amount(availableBalance, amountEdit.getAmountMinor()), null, calendar, null, null, additionalProperties);
                new PaymentValidateDialog().withPayment(paymentRequest).showDialog(getChildFragmentManager());
            }
        } else if (v.getId() == R.id.button_decline) {
            if (hasDuplicateAction) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.p2p_duplicate_actions), (dialog) -> onDeclineDuplicateDismissed(dialog));
            } else {
                FinishStep request = new FinishStep();
                request.setAmount(new Amount(availableBalance, amountEdit.getAmountMinor()));
                request.setDeviceId(deviceId);
                request.setMessage(messageEdit.getText().toString());
                // Status -1 marks the request as declined; the payee's id goes in userIdA and the
                // current user's name in userNameB.
                request.setStatus(Integer.toString(-1));
                request.setUserIdA(payeeId);
                request.setUserNameB(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
                new PaymentStatusFragment()
                        .setPaymentStatus(request)
                        .showDialog(getChildFragmentManager());
            }
        } else if (v.getId() == sourceSpinnerLayout.getId()) {
            // The picker is opened with this fragment as its item listener, so the chosen row
            // comes back through onItemClick.
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), getClass().getCanonicalName(), pickerMode, accountNames, this);
        }
    }

    /**
     * Oncreate of the fragment.
     *
     * @param inflater           Layout inflater
     * @param container          Holder for views in system
     * @param savedInstanceState Instance saved state of fragment
     *
     * @return Returns root view of fragment xml
     */

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Prefs must exist before any click, because onClick reads the stored transaction entries.
        prefs = new SessionPreferences(getContext());
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_p2p_payment_confirm, container, false);
        bindViews(rootView);
        // Dates before the current moment cannot be chosen.
        paymentDate.setMinDate(Calendar.getInstance().getTime());
        paymentTemplate = new PaymentTemplate();
        // Without arguments the fields stay empty and transactionId stays null, so the duplicate
        // check compares stored ids against null.
        if (getArguments() != null) {
            destinationAccount.setText(getArguments().getString("destinationAccount"));
            amountEdit.setText(getArguments().getString("amount"));
            beneficiaryName.setText(getArguments().getString("userNameA"));
            payeeId = getArguments().getString("userIdA");
            transactionId = getArguments().getString("tranId");
            descriptionEdit.setText(getArguments().getString("tranDescription"));
            description = getArguments().getString("tranDescription");
            deviceId = getArguments().getString("deviceId");
            // The label's format string receives the requester's name from "userNameA".
            String message = String.format(getString(R.string.p2p_message_for), getArguments().getString("userNameA"));
            messageLabel.setText(message);
        }
        // filterAccounts must run first, because setUpPickerAccount builds the names from the
        // filtered list and selects index 0.
        filterAccounts();
        setUpPickerAccount();
        // Built once with the calendar's current date; updateDateText dismisses it after each
        // pick.
        datePicker = new DatePickerDialog(requireContext(), dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.side_menu_title_send_request_money), false, false);
        // Any result posted under "requestKey" on the parent fragment manager opens the summary
        // screen, whatever the bundle contains.
        getParentFragmentManager().setFragmentResultListener("requestKey", this, (requestKey, result) -> onFragmentResult(requestKey, result));
        return rootView;
    }

    /**
     * Method for binding views.
     *
     * @param view This parameter passes root view of fragment xml
     */

    private void bindViews(View view) {
        sourceAccountText = view.findViewById(R.id.tvSourceAccount);
        messageLabel = view.findViewById(R.id.tvMessageFor);
        sourceSpinnerLayout = view.findViewById(R.id.rlSpinnerPickerSource);
        sourceSpinnerLayout.setOnClickListener(this);
        amountEdit = view.findViewById(R.id.edit_amount);
        // The amount field is always shown in RON.
        amountEdit.setCurrency("RON");
        destinationAccount = view.findViewById(R.id.destination_account);
        beneficiaryName = view.findViewById(R.id.beneficiary_name);
        descriptionEdit = view.findViewById(R.id.transaction_description);
        paymentDate = view.findViewById(R.id.payment_date);
        view.findViewById(R.id.button_decline).setOnClickListener(this);
        view.findViewById(R.id.button_continue).setOnClickListener(this);
        messageEdit = view.findViewById(R.id.optional_message);
    }

    /**
     * Both the key and the bundle are ignored.
     */
    private void onFragmentResult(String requestKey, Bundle bundle) {
        showConfirmScreen();
    }

    @Override
    public void onItemClick(int position, String value) {
        if (pickerMode == 1) {
            selectAccount(position);
        }
    }

    /**
     * Keeps selectedIndex, the shown name, selectedAccount and availableBalance in step; index
     * must be valid for both parallel lists.
     */
    public void selectAccount(int index) {
        selectedIndex = index;
        sourceAccountText.setText((CharSequence) accountNames.get(index));
        selectedAccount = (Account) accounts.get(index);
        // Looks up the "availableBalance" entry among the account's balances and keeps only its
        // currency code.
        availableBalance = AppUtils.getAmountByKey("availableBalance", selectedAccount.getBalances()).getCurrencyCode();
    }

    private void refreshSelectedAccount() {
        selectAccount(selectedIndex);
    }

    private void updateDateText() {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern, Locale.US);
        paymentDate.setText(sdf.format(calendar.getTime()));
        paymentDate.setDate(calendar.getTime());
        // Dismissing here closes the dialog as soon as the field has been updated.
        datePicker.dismiss();
    }
    
    /**
     * Scans every config and keeps the source account ids of the last one with payment type 3. If
     * none matches, the list is empty and no account is offered.
     */
    private List getAccountIdsFromConfig() {
        List<PaymentForm> cfgs = getSpecPayCfgs();
        List accountIds = new ArrayList();
        for (PaymentForm cfg : cfgs) {
            if (cfg.getPaymentType() == 3L) {
                accountIds = cfg.getFrmSrcAccIds();
            }
        }
        return accountIds;
    }

    /**
     * An account is kept when its account number appears in the configured id list; the original
     * order of the summary is preserved.
     */
    private void filterAccounts() {
        accounts = new ArrayList();
        AccountsSummary fullAccounts = RecurringSession.getInstance().getAccountsSummary();
        List accountIds = getAccountIdsFromConfig();
        for (Account account : (ArrayList<Account>) fullAccounts.getAccounts()) {
            if (accountIds.contains(account.getAccountNumber())) {
                accounts.add(account);
            }
        }
    }

    /**
     * Each name has three lines: product name or alias, account id, and the available balance
     * formatted from cents with a RON suffix.
     */
    private void fillNamesAndIds(ArrayList accountNames, ArrayList accountIds) {
        for (Account account : (ArrayList<Account>) accounts) {
            String amount = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount());
            accountNames.add(AppUtils.getProductNameOrAlias("productType", account.getAdditionalProperties()) + "\n" + account.getAccountId() + "\n(" + amount + " RON)");
            accountIds.add(account.getAccountId());
        }
    }

    private void setUpPickerAccount() {
        accountNames = new ArrayList<>();
        ArrayList accountIds = new ArrayList<>();
        fillNamesAndIds(accountNames, accountIds);
        // With selectedIndex still 0, this selects the first filtered account when the view is
        // created.
        refreshSelectedAccount();
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecialPaymentConfigs().getSpecPayCfgs();
    }

    /**
     * Rebuilds the template from the current field values and the last validation results, so it
     * is called again right before each summary screen is shown.
     */
    private void fillPaymentData() {
        paymentTemplate = new PaymentTemplate();
        long amountMinorUnits = amountEdit.getAmountMinor();
        paymentTemplate.setAmount(amountMinorUnits);
        // The currency is taken from the first balance entry of the account, which must therefore
        // exist.
        paymentTemplate.setCurrency(((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getCurrencyCode());


        for (int i = 0; i < selectedAccount.getAdditionalProperties().size(); i++) {
            if (((KeyValuePair2) selectedAccount.getAdditionalProperties().get(i)).getKey().equals("accHolderName")) {
                paymentTemplate.setSenderName(((KeyValuePair2) selectedAccount.getAdditionalProperties().get(i)).getValue());
            }
        }
        paymentTemplate.setSenderName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        paymentTemplate.setAccountNumber(selectedAccount.getAccountNumber());
        paymentTemplate.setCurrency(((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getCurrencyCode());
        paymentTemplate.setCategory("normalpayment");
        paymentTemplate.setBankCode(destinationAccount.getText().toString());
        paymentTemplate.setPayerReference(beneficiaryName.getText().toString());
        paymentTemplate.setPayee(beneficiaryName.getText().toString());
        paymentTemplate.setDescription(((TextView) rootView.findViewById(R.id.transaction_description)).getText().toString());
        // Reference is the value returned by validation, not the time-based one sent with the
        // request.
        paymentTemplate.setReference(reference);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paymentDate.getDate());
        paymentTemplate.setDate(calendar);
    }

    /**
     * Passes the template, the fee, the selected account, the date field and the stored ids to the
     * summary fragment. It replaces the menu container and adds a back stack entry, so Back
     * returns to this screen.
     */
    private void showConfirmScreen() {
        fillPaymentData();
        P2pPaymentSummaryFragment f = new P2pPaymentSummaryFragment();
        f.setPaymentData(paymentTemplate);
        f.setFee(fee);
        f.setAccount(selectedAccount);
        f.setDateProvider(paymentDate);
        f.setPaymentId(paymentId);
        f.setRecipientIban(payeeId);
        f.setRecipientName(messageEdit.getText().toString());
        f.setReferenceNumber(transactionId);
        f.setSenderAccount(deviceId);
        requireActivity().getSupportFragmentManager().beginTransaction().addToBackStack(P2pPaymentSummaryFragment.class.getCanonicalName()).replace(R.id.container_menu, f).commit();
    }

    /**
     * Finishing the activity after starting home keeps Back from returning to this flow.
     */
    private void navigateToHome() {
        startActivity(new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }
    
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getView is null before the view exists or after it is destroyed, and in that case
        // nothing is hidden.
        if (imm != null && getView() != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException clientException) {
        return false;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {
        // Only status "0" counts as success; any other status shows the first server message, so
        // the messages list must not be empty.
        if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            // Fee and reference are looked up by key in the validated payment's additional
            // properties.
            fee = AppUtils.getProductNameOrAlias("fee", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties());
            reference = AppUtils.getProductNameOrAlias("reference", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties());
            paymentId = validatedPaymentResponse.getValidatedPayment().getPaymentId();
            fillPaymentData();
            otpTimer = 0;
            String otpRequired = AppUtils.getValueByKey("otpRequired", validatedPaymentResponse.getValidatedPayment().getAdditionalProperties());
            if (otpRequired != null && !otpRequired.isEmpty()) {
                try {
                    // For example, "120" gives a timer of 120 and the OTP screen, while "abc"
                    // leaves 0 and goes straight to the summary.
                    int otpTimerFromResponse = Integer.parseInt(otpRequired);
                    otpTimer = otpTimerFromResponse;
                } catch (NumberFormatException ignored) {
                }
            }
            // otpTimer is reset for each validation, so only a response that sets it above 0
            // takes the OTP path.
            if (otpTimer > 0) {
                Bundle newExtras = new Bundle();
                newExtras.putString("paymentType", getString(R.string.side_menu_title_send_request_money));
                newExtras.putString("paymentID", validatedPaymentResponse.getValidatedPayment().getPaymentId());
                newExtras.putInt("timer", otpTimer);
                newExtras.putString("accountID", selectedAccount.getAccountId());
                // The OTP fragment gets the payment id, the timer and the source account id
                // through its arguments, and ClassMapper creates it.
                PaymentOtpFragment paymentOtpFragment = (PaymentOtpFragment) ClassMapper.getInstance().createFragment(PaymentOtpFragment.class, newExtras);
                getParentFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                        .replace(R.id.container_menu, paymentOtpFragment, "FragmentPaymentOTP")
                        .addToBackStack("FragmentPaymentOTP")
                        .commit();
            } else {
                showConfirmScreen();
            }
        } else {
            AppUtils.showInfoDialog(requireActivity(), (String) validatedPaymentResponse.getMessages().get(0));
        }
    }

    @Override
    public void onPaymentStatusResult(StatusResponse4 statusResponse) {
        // The entry has the form "transactionId;millis", for example "T42;123456"; it is built now
        // but stored only when the success notice is dismissed.
        long currentTimeMillis = System.currentTimeMillis();
        String timestampNew = transactionId + ";" + currentTimeMillis;
        Set<String> timestamps = prefs.getTransactionIdsAndTimestamp();
        if (statusResponse.getCode().equals("200")) {
            // Code "200" is the only success; after the user dismisses the notice, the entry is
            // saved and the app goes home.
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.p2p_beneficiary_notified, beneficiaryName.getText().toString()), (dialog) -> saveActionAndExit(timestamps, timestampNew, dialog));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialog) -> onPaymentErrorDismissed(dialog));
        }
    }

    private void onPaymentErrorDismissed(DialogInterface dialog) {
        navigateToHome();
    }

    private void saveActionAndExit(Set<String> timestamps, String timestampNew, DialogInterface dialog) {
        saveAction(timestamps, timestampNew);
        navigateToHome();
    }

    /**
     * When no set is stored yet, a new set holding only this entry is saved; otherwise the entry
     * is added to the set that was read and the set is written back.
     */
    private void saveAction(Set<String> timestamps, String timestampNew) {
        if (timestamps != null) {
            timestamps.add(timestampNew);
            prefs.setTransactionIdsAndTimestamp(timestamps);
        } else {
            List<String> list = new ArrayList<String>();
            list.add(0, timestampNew);
            Set<String> set = new HashSet<String>(list);
            prefs.setTransactionIdsAndTimestamp(set);
        }
    }

    private void onValidationErrorDismissed(DialogInterface dialog) {
        navigateToHome();
    }

    /**
     * Splits each stored entry at ";" and compares the part before it with transactionId. For
     * example, "T42;123456" matches when transactionId is "T42". A null set means no duplicate.
     */
    private boolean hasDuplicateAction(Set<String> timestamps) {
        boolean hasDuplicateAction = false;
        if (timestamps != null) {
            for (String timestamp : timestamps) {
                List<String> list = Arrays.asList(timestamp.split(";"));
                if (list.get(0).equals(transactionId)) {
                    hasDuplicateAction = true;
                }
            }
        }
        return hasDuplicateAction;
    }

    private void onDeclineDuplicateDismissed(DialogInterface dialog) {
        navigateToHome();
    }

    private void onContinueDuplicateDismissed(DialogInterface dialog) {
        navigateToHome();
    }

    /**
     * Shows a generic error, goes home once it is dismissed, and returns true.
     */
    @Override
    public boolean onPaymentStatusError(Storage.ClientException clientException) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialog) -> onValidationErrorDismissed(dialog));
        return true;
    }
}
