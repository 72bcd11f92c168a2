/*
 * Drives a form that creates a direct debit mandate or edits an existing one, then hands the
 * request to dialogs and executors that report back through the callback methods here.
 * onCreateView wires the views and builds the source account list from the session's accounts,
 * keeping those named by the payment configuration with type 2 that are not credit products. It
 * builds the beneficiary list from the activity-scoped MandateViewModel. The arguments choose the
 * mode: "mandateId" opens edit mode with locked fields filled from a subscription,
 * utilitySourceAccountKey preselects a source and opens a message dialog with an OTP, and no
 * arguments leaves the form empty. Continue runs readFormFields, then validateForm, then
 * buildMandateRequest, then builds the Mandate. In both pickers, position 0 is a placeholder, so a
 * selection s maps to list index s - 1.
 */
package hr.telleza.android.payment.direct_debit;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.direct_debit.utilities.view_models.DialogNavigator;
import hr.telleza.android.payment.direct_debit.utilities.view_models.MandateViewModel;
import hr.telleza.android.payment.recurring.DateEditPickerWithoutDefaultValues;
import hr.telleza.android.payment.utility.PaymentHostFragment;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Address3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BillPresentmentAuthToken;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FieldDescriptor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FieldEntry;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MaximumAmount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AuthTokenQueryFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.OtpPaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ValidateSubscriptionDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements the result and error handler interfaces of the dialogs and executors so that their
 * outcomes return here. Some callbacks fill the beneficiary list or a search alias that a later
 * Continue press needs.
 */
public class AddMandateFragment extends Fragment implements BackPressHandler, View.OnClickListener, StringListAdapter.OnItemClickListener,
        ValidateSubscriptionDialog.ValidateSubscriptionResultHandler,
        ValidateSubscriptionDialog.ValidateSubscriptionErrorHandler,
        OtpPaymentExecutor.ResultHandler,
        OtpPaymentExecutor.ErrorHandler,
        LoginFragment2.LoginResultHandler,
        LoginFragment2.LoginErrorHandler,
        AuthTokenQueryFragment.ResultHandler,
        AuthTokenQueryFragment.ErrorHandler {

    /**
     * Argument key for the preselected-source mode: its presence selects that branch in
     * onCreateView, and its value is matched against source account numbers.
     */
    public static String utilitySourceAccountKey = "utilitySourceAccount";
    /**
     * Argument key for the beneficiary account number; onResult(PagedResult) selects the
     * beneficiary whose account number equals this value.
     */
    public static String utilityDestinationAccountKey = "utilityDestinationAccount";
    /**
     * Sent as the bill payment kind of every mandate built in onClick.
     */
    private final String standingOrderType = "standing-order";
    /**
     * Sent as the mandate type of every mandate built in onClick.
     */
    private final String intraBankType = "intra-bank";
    private String accountKey;
    private RelativeLayout sourceAccountLayout;
    private RelativeLayout beneficiaryLayout;
    private TextView sourceAccountText;
    private TextView beneficiaryText;
    private FontEditText beneficiaryAccountField;
    private FontEditText beneficiaryAddressField;
    private FontEditText cnpField;
    private FontEditText customerCodeField;
    private FontEditText customerPhoneField;
    private AmountEdit maxAmountEdit;
    private LinearLayout customerPhoneLayout;
    private DateEditPickerWithoutDefaultValues startDatePicker;
    private DateEditPickerWithoutDefaultValues endDatePicker;
    /**
     * Set only when a non-placeholder source is picked; validateForm refuses sourceSelection 0, so
     * onClick reads it only after a real pick.
     */
    private Account selectedAccount;
    private boolean noEndDate;
    private SwitchCompat expireDateSwitch;
    private SwitchCompat termsSwitch;
    private FontTextView termsText;
    private Button cancelButton;
    private Button continueButton;
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;
    private String beneficiaryLabel;
    private String selectedSourceLabel;
    /**
     * Holds minor units, such as 1250 for 12.50, after readFormFields or buildMandateRequest; it
     * is divided by 100 wherever a major-unit value is sent.
     */
    private double amount;
    private String beneficiaryAccountNumber;
    private String beneficiaryAddress;
    private String firstName;
    private String cnp;
    private String customerCode;
    private String customerPhone;
    private String startDate;
    private String endDate;
    private String availableBalance;
    private String sourceAccountIban;
    private String beneficiaryName;
    private String otpValue;
    private String currentTimestamp;
    /**
     * Beneficiary records in the same order as beneficiaryLabels after its placeholder, so label
     * position p refers to element p - 1.
     */
    private ArrayList beneficiaries;
    private ArrayList sourceAccounts;
    /**
     * Picker labels with a "--" placeholder at index 0, followed by one label per element of
     * sourceAccounts.
     */
    private ArrayList sourceAccountLabels;
    private ArrayList beneficiaryLabels;
    private ArrayList beneficiaryAccounts;
    private DirectDebitSubscription billSubscription;
    /**
     * Set to 1 for the source list or 2 for the beneficiary list just before a list dialog opens,
     * so onItemClick knows which list the clicked position belongs to.
     */
    private int pickerMode = 0;
    /**
     * Label position of the chosen source; 0 is the placeholder and means nothing is chosen.
     */
    private int sourceSelection = 0;
    private int beneficiarySelection = 0;
    /**
     * Index into sourceAccounts, always one less than a non-zero sourceSelection.
     */
    private int sourceAccountIndex;
    private int beneficiaryIndex;
    private Mandate mandateRequest;
    private SessionPreferences loginUserStore;
    private String destinationAccountId;
    private MandateViewModel accountsViewModel;
    private DialogNavigator mandateViewModel;
    private String campaignId;
    /**
     * Minor-unit amount placed in the amount field in the preselected-source mode.
     */
    private long amountCents;
    private String issuerId;
    private String mandateId;
    private Address3 payer;
    private String mandateAlias;
    private MaximumAmount mandateAmount;
    /**
     * Keep the last dates picked in the dialogs; until a pick, they hold the time the fragment was
     * created, which is also the dialogs' first shown date.
     */
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    /**
     * Format of the dates shown in the date fields.
     */
    private final String datePattern = "dd.MM.yyyy";
    /**
     * Format of the dates sent in the mandate request, built in buildMandateRequest.
     */
    private final String timestampPattern = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Returns a fresh calendar on each call, so each caller gets the current moment.
     */
    private Calendar getNowCalendar() {
        return Calendar.getInstance();
    }

    /**
     * Locks the form for edit mode: the pickers can no longer be opened, the dates and end-date
     * switch stop responding, and the code and phone fields become disabled. The terms switch is
     * reset, so validateForm makes the user accept the terms again. The maximum amount, account,
     * address and CNP fields are not touched here.
     */
    private void disableAccountFields() {
        termsSwitch.setChecked(false);
        sourceAccountLayout.setClickable(false);
        sourceAccountLayout.setBackground(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.rounded_edittext_states_disabled, null));
        sourceAccountText.setClickable(false);
        beneficiaryLayout.setClickable(false);
        beneficiaryLayout.setBackground(ResourcesCompat.getDrawable(requireContext().getResources(), R.drawable.rounded_edittext_states_disabled, null));
        beneficiaryText.setClickable(false);
        startDatePicker.setClickable(false);
        endDatePicker.setClickable(false);
        expireDateSwitch.setClickable(false);
        customerCodeField.setEnabled(false);
        sourceAccountText.setEnabled(false);
        beneficiaryText.setEnabled(false);
        startDatePicker.setEnabled(false);
        endDatePicker.setEnabled(false);
        customerPhoneField.setEnabled(false);
    }

    /**
     * Fills the edit form from an existing subscription: the start date, the end date or its
     * absence, the maximum amount, and the customer phone and code. The subscription and its start
     * date and issuer fields must be non-null.
     */
    private void populateFromSubscription(DirectDebitSubscription billpresentmentSubscription) {
        DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        startDate = dateFormat.format(billpresentmentSubscription.getStartDate().getTime());
        startDatePicker.setDate(billpresentmentSubscription.getStartDate().getTime());
        // A missing end date turns the no-end-date switch on and shows "--" instead of a date.
        if (billpresentmentSubscription.getEndDate() == null) {
            expireDateSwitch.setChecked(true);
            endDatePicker.setDate(null);
            endDatePicker.setText("--");
        } else {
            endDatePicker.setDate(billpresentmentSubscription.getEndDate().getTime());
            endDate = dateFormat.format(billpresentmentSubscription.getEndDate().getTime());
            expireDateSwitch.setChecked(false);
            endDatePicker.setText(endDate);
        }
        startDatePicker.setText(startDate);
        // Converts the major-unit amount to minor units, with a missing amount or value giving 0.
        // For example, 12.50 becomes 1250.0. The value is then rounded to the nearest minor unit.
        amount = (billpresentmentSubscription.getAmount() != null ? (billpresentmentSubscription.getAmount().getValue() != null ? billpresentmentSubscription.getAmount().getValue() : 0.00D) * 100.00D : 0.00D);
        maxAmountEdit.setAmountMinor(Math.round(amount));
        // Each issuer field whose key contains "camp7" fills the phone and each whose key contains
        // "camp14" fills the customer code. Because later matches overwrite earlier ones, the last
        // matching entry wins.
        ArrayList fields = billpresentmentSubscription.getIssuerFields().getEntries();

        for (int i = 0; i < fields.size(); i++) {
            if (((FieldEntry) fields.get(i)).getKey().contains("camp7")) {
                customerPhoneField.setText(((FieldEntry) fields.get(i)).getValue());
            } else if (((FieldEntry) fields.get(i)).getKey().contains("camp14")) {
                customerCodeField.setText(((FieldEntry) fields.get(i)).getValue());
            }
        }

    }

    /**
     * Pairs the beneficiary's first field descriptor with the customer code and the second with
     * the customer phone. For example, descriptors [A, B] give [{A, code}, {B, phone}], one
     * descriptor gives [{A, code}], and a null or empty list gives an empty list. A null
     * descriptor still adds an entry, with an empty key and value.
     */
    private ArrayList buildRequestAccounts() {
        ArrayList list = new ArrayList();
        FieldEntry fieldEntry = new FieldEntry();
        if (beneficiaryAccounts != null && !beneficiaryAccounts.isEmpty()) {
            fieldEntry.setKey(beneficiaryAccounts.get(0) != null ? ((FieldDescriptor) beneficiaryAccounts.get(0)).getKey() : "");
            fieldEntry.setValue(beneficiaryAccounts.get(0) != null ? customerCode : "");
            list.add(fieldEntry);
        }
        FieldEntry fieldEntry1 = new FieldEntry();
        // The phone entry needs a second descriptor, which is the same condition under which
        // selectBeneficiary shows the phone field.
        if (beneficiaryAccounts != null && beneficiaryAccounts.size() > 1) {
            fieldEntry1.setKey(beneficiaryAccounts.get(1) != null ? ((FieldDescriptor) beneficiaryAccounts.get(1)).getKey() : "");
            fieldEntry1.setValue(beneficiaryAccounts.get(1) != null ? customerPhone : "");
            list.add(fieldEntry1);
        }
        return list;
    }

    /**
     * Reads the values that validateForm checks, so it must run before validateForm. The dates
     * read here are the display texts; buildMandateRequest later replaces them with request
     * timestamps.
     */
    private void readFormFields() {
        customerCode = customerCodeField.getText().toString().trim();
        customerPhone = customerPhoneField.getText().toString().trim();
        startDate = startDatePicker.getText().toString().trim();
        endDate = endDatePicker.getText().toString().trim();
        noEndDate = expireDateSwitch.isChecked();
        amount = maxAmountEdit.getAmountMinor();
    }

    /**
     * Computes a one-time password through the application's token facade. A TokenBaseException is
     * rethrown unchecked, so it leaves onClick rather than being shown to the user.
     */
    private void calculateOtp() {
        TokenFacade tokenService = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenFacade();
        try {
            otpValue = String.valueOf(tokenService.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
        } catch (TokenBaseException ex) {
            throw new RuntimeException(ex);
        }

    }

    /**
     * Gathers everything the mandate needs after validation has passed. The payer name comes from
     * the stored login user whose download ID matches the current one; if no user matches,
     * firstName keeps its earlier value. Dates switch to the request timestamp format, and
     * effective date is the current moment.
     */
    private void buildMandateRequest() {
        List loginUsers = loginUserStore.getLoginUsers();
        for (int i = 0; i < loginUsers.size(); i++) {
            if (((LoginUser) loginUsers.get(i)).downloadId.equals(loginUserStore.getCurrentDownloadId())) {
                firstName = ((LoginUser) loginUsers.get(i)).firstName;
                break;
            }
        }
        beneficiaryLabel = beneficiaryText.getText().toString().trim();
        beneficiaryAccountNumber = beneficiaryAccountField.getText().toString().trim();
        beneficiaryAddress = beneficiaryAddressField.getText().toString().trim();
        payer = new Address3();
        payer.setName(firstName);
        payer.setAddress("");
        payer.setCity("");
        cnp = cnpField.getText().toString().trim();
        customerCode = customerCodeField.getText().toString().trim();
        customerPhone = customerPhoneField.getText().toString().trim();
        DateFormat dateFormat = new SimpleDateFormat(timestampPattern, Locale.US);
        // Requires a start date to be set; validateForm has already read it in the same way.
        startDate = dateFormat.format(startDatePicker.getDate());
        // Formatted whenever a date is set; with no end date the request uses an empty end date
        // instead.
        endDate = endDatePicker.getDate() != null ? dateFormat.format(endDatePicker.getDate()) : "";
        currentTimestamp = dateFormat.format(getNowCalendar().getTime());
        noEndDate = expireDateSwitch.isChecked();
        amount = maxAmountEdit.getAmountMinor();
        // Reuses availableBalance to hold the amount field's currency code, as selectSourceAccount
        // does.
        availableBalance = maxAmountEdit.getCurrency();
        // Converts back to major units for the request, so 1250 minor units become 12.5 in the
        // field's currency.
        mandateAmount = new MaximumAmount(amount / 100, availableBalance);
    }

    /**
     * Must run before any other method that touches the views or dialogs. Both view models are
     * scoped to the activity, so other fragments of that activity share their state. Every
     * interactive view sends its clicks to onClick, which dispatches by view ID.
     */
    private void initViews(View v) {
        accountsViewModel = new ViewModelProvider(requireActivity()).get(MandateViewModel.class);
        mandateViewModel = new ViewModelProvider(requireActivity()).get(DialogNavigator.class);
        sourceAccountLayout = v.findViewById(R.id.layoutSourceAccount);
        beneficiaryLayout = v.findViewById(R.id.layoutBeneficiaries);
        sourceAccountText = v.findViewById(R.id.tvSourceAccount);
        beneficiaryText = v.findViewById(R.id.tvBeneficiaries);
        beneficiaryAccountField = v.findViewById(R.id.etBenfAccount);
        beneficiaryAddressField = v.findViewById(R.id.etBenfAddress);
        cnpField = v.findViewById(R.id.etCNP);
        customerCodeField = v.findViewById(R.id.etCustomerCode);
        customerPhoneField = v.findViewById(R.id.etCustomerPhone);
        startDatePicker = v.findViewById(R.id.deStartDate);
        endDatePicker = v.findViewById(R.id.deEndDate);
        expireDateSwitch = v.findViewById(R.id.scExpireDate);
        termsSwitch = v.findViewById(R.id.scTerms);
        maxAmountEdit = v.findViewById(R.id.etMaxAmount);
        customerPhoneLayout = v.findViewById(R.id.layoutCustomerPhone);
        termsText = v.findViewById(R.id.tvTerms);
        cancelButton = v.findViewById(R.id.btnCancel);
        continueButton = v.findViewById(R.id.btnContinue);
        sourceAccountLayout.setOnClickListener(this);
        beneficiaryLayout.setOnClickListener(this);
        startDatePicker.setOnClickListener(this);
        endDatePicker.setOnClickListener(this);
        expireDateSwitch.setOnClickListener(this);
        termsSwitch.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        // Each dialog opens on its calendar's date and reports picks to its own listener; the
        // secure window setting is applied to both dialogs.
        startDatePickerDialog = new DatePickerDialog(requireContext(), startDateListener, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH), startCalendar.get(Calendar.DAY_OF_MONTH));
        AppUtils.applySecureWindow(startDatePickerDialog.getWindow());
        endDatePickerDialog = new DatePickerDialog(requireContext(), endDateListener, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH));
        AppUtils.applySecureWindow(endDatePickerDialog.getWindow());
        loginUserStore = new SessionPreferences(requireContext());
    }

    /**
     * Treats an account as credit when the product found by its account ID has the type "credit",
     * in any letter case. An account with no matching product, or a product with no type, is not
     * credit and is kept by filterAccounts.
     */
    private boolean isCreditAccount(Account account) {
        CardData product = AppUtils.findProductByName(account.getAccountId());
        return product != null && product.getProductType() != null && product.getProductType().equalsIgnoreCase("credit");
    }

    private void onEditBack(View view) {
        goBack();
    }

    /**
     * Runs when the "mandate modified" message is dismissed and goes to the home screen instead of
     * back to the form.
     */
    private void onModifiedDismissed(DialogInterface dialog) {
        AppConstants.openHome(requireActivity());
    }

    private void onResumeBack(View view) {
        goBack();
    }

    /**
     * Shows the chosen label and, for a real account, takes the currency of its "availableBalance"
     * entry into the amount field. For example, selection 3 reads sourceAccounts[2]. Choosing the
     * placeholder clears the currency but keeps the earlier selectedAccount; validateForm still
     * blocks because sourceSelection is 0.
     */
    private void selectSourceAccount(int sourceSelection) {
        this.sourceSelection = sourceSelection;
        selectedSourceLabel = (String) sourceAccountLabels.get(sourceSelection);
        sourceAccountText.setText(selectedSourceLabel);
        if (sourceSelection < 1) {
            maxAmountEdit.setCurrency("");
            return;
        } else {
            sourceAccountIndex = sourceSelection - 1;
            selectedAccount = ((Account) sourceAccounts.get(sourceAccountIndex));
            availableBalance = AppUtils.getAmountByKey("availableBalance", selectedAccount.getBalances()).getCurrencyCode();
            maxAmountEdit.setCurrency(availableBalance);
        }
    }

    /**
     * Fills the beneficiary fields from the chosen record, trimming each value and turning a
     * missing value into an empty string. The issuer ID is stored as beneficiaryName, which
     * onClick sends as the mandate's issuer ID. The record's field list must be non-null; when it
     * has two or more entries, the phone field is shown. Choosing the placeholder clears the
     * visible fields but keeps the earlier field list.
     */
    private void selectBeneficiary(int beneficiarySelection) {
        this.beneficiarySelection = beneficiarySelection;
        beneficiaryLabel = (String) beneficiaryLabels.get(beneficiarySelection);
        beneficiaryText.setText(beneficiaryLabel);

        if (this.beneficiarySelection < 1) {
            beneficiaryAccountField.setText("");
            beneficiaryAddressField.setText("");
            cnpField.setText("");
            return;
        } else {
            this.beneficiaryIndex = beneficiarySelection - 1;
            beneficiaryName = ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getIssuerId() != null ? ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getIssuerId().trim() : "";
            beneficiaryAccountNumber = ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getAccountNumber() != null ? ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getAccountNumber().trim() : "";
            beneficiaryAddress = ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getAddress() != null ? ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getAddress().trim() : "";
            cnp = ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getCnp() != null ? ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getCnp().toString().trim() : "";
            beneficiaryAccounts = ((AccountInfo) beneficiaries.get(beneficiaryIndex)).getFields();
            if (beneficiaryAccounts.size() > 1) {
                customerPhoneLayout.setVisibility(View.VISIBLE);
            } else {
                customerPhoneLayout.setVisibility(View.GONE);
            }
            beneficiaryAccountField.setText(beneficiaryAccountNumber);
            beneficiaryAddressField.setText(beneficiaryAddress);
            cnpField.setText(cnp);
        }
    }

    /**
     * Gives both dialogs and both date fields the same lower bound; onCreateView passes the
     * current moment, so earlier days cannot be picked.
     */
    private void setDatePickerMinDate(Date date) {
        startDatePickerDialog.getDatePicker().setMinDate(date.getTime());
        endDatePickerDialog.getDatePicker().setMinDate(date.getTime());
        startDatePicker.setMinDate(date);
        endDatePicker.setMinDate(date);
    }

    /**
     * Builds the source picker with the placeholder first, then one label and one account number
     * per account in matching order. It then applies either the session's pending source account
     * or the current selection.
     */
    private void setupSourceSpinner(ArrayList sourceAccountLabels) {
        ArrayList sourceAccountIds = new ArrayList();
        sourceAccountLabels.add("--");
        fillNamesAndIds(sourceAccountLabels, sourceAccountIds);
        setPickerSelectionAndRemoveSrcAccountIfNeeded(sourceAccountIds);
    }

    /**
     * Reads the beneficiary list from the shared view model, replacing the beneficiaries field. A
     * null value leaves only the placeholder label; otherwise each record's name is added in list
     * order.
     */
    private void fillBeneficiaries(ArrayList beneficiaryLabels) {
        beneficiaryLabels.add(requireActivity().getResources().getString(R.string.initial_add_to_spinner));
        beneficiaries = (ArrayList) accountsViewModel.accounts.getValue();
        for (int i = 0; i < (beneficiaries != null ? beneficiaries.size() : 0); i++) {
            beneficiaryLabels.add(((AccountInfo) beneficiaries.get(i)).getName());
        }
    }

    /**
     * Updates both the shown text (dd.MM.yyyy) and the stored Date of one field from its calendar,
     * then closes that field's dialog.
     */
    private void updateDateField(boolean forStartDate) {
        DateFormat dateFormat = new SimpleDateFormat(datePattern, Locale.US);
        if (forStartDate) {
            startDatePicker.setText(dateFormat.format(startCalendar.getTime()));
            startDatePicker.setDate(startCalendar.getTime());
            startDatePickerDialog.dismiss();
        } else {
            endDatePicker.setText(dateFormat.format(endCalendar.getTime()));
            endDatePicker.setDate(endCalendar.getTime());
            endDatePickerDialog.dismiss();
        }
    }


    private boolean existSourceAccountInSingleton() {
        return RecurringSession.getInstance().getSourceAccount() != null;
    }

    /**
     * Checks the form in a fixed order and shows only the first failure: dates, then terms, then
     * required fields and picks, then a zero amount. Before this runs, readFormFields must have
     * set customerCode, customerPhone, noEndDate and amount. Both dates get their seconds set to
     * 1, while hours and minutes are kept, so the time of day still takes part in the comparison.
     */
    private boolean validateForm() {
        boolean result = true;
        Calendar currentStartDate = Calendar.getInstance();
        currentStartDate.setTime(startDatePicker.getDate());
        currentStartDate.set(Calendar.SECOND, 1);
        Calendar endStartDate = Calendar.getInstance();
        // With no stored end date, the end calendar stays at the current moment.
        if (endDatePicker.getDate() != null) {
            endStartDate.setTime(endDatePicker.getDate());
        }
        endStartDate.set(Calendar.SECOND, 1);

        // Fails when the end is earlier than the start, for example when the start is day D and
        // the end is day D - 1. Equal moments pass, and the check is skipped when the no-end-date
        // switch is on.
        if (!noEndDate && ((endStartDate.before(currentStartDate)) || currentStartDate.after(endStartDate))) {
            result = false;
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.invalid_date), DialogInterface::dismiss);
        } else if (!termsSwitch.isChecked()) {
            result = false;
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.deposit_accept_terms), DialogInterface::dismiss);
        } else if (customerCode.trim().isEmpty() || ((customerPhone.trim().isEmpty()) && (customerPhoneLayout.getVisibility() == View.VISIBLE)) || sourceSelection == 0 || beneficiarySelection == 0) {
            result = false;
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.common_alert_please_fill_all_fields), DialogInterface::dismiss);
        } else if (amount == 0) {
            result = false;
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.payment_domestic_amount_warning), DialogInterface::dismiss);
        }
        return result;
    }

    /**
     * Rebuilds sourceAccounts from the session summary, keeping the summary's order. An account is
     * kept only if its number appears in the configured source list and it is not a credit
     * product.
     */
    private void filterAccounts() {
        sourceAccounts = new ArrayList();
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();
        List srcAccountIbansAndInitPaymentFromCfgs = getSrcAccountIbansAndInitPaymentFromCfgs();

        for (Account account : (ArrayList<Account>) accountsSummary.getAccounts()) {
            if (!srcAccountIbansAndInitPaymentFromCfgs.contains(account.getAccountNumber())) continue;
            if (!isCreditAccount(account)) sourceAccounts.add(account);
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getSpecialPaymentConfig().getSpecPayCfgs();
    }

    /**
     * Takes the source account list from the first payment configuration with type 2 and ignores
     * later ones. With no such configuration, the list is empty, so no source accounts are
     * offered.
     */
    private List getSrcAccountIbansAndInitPaymentFromCfgs() {
        List payCfgs = getSpecPayCfgs();
        ArrayList accountIbans = new ArrayList();

        for (PaymentForm frmCfg : (List<PaymentForm>) payCfgs) {
            if (frmCfg.getPaymentType() == 2L) {
                accountIbans = (ArrayList) frmCfg.getFrmSrcAccIds();
                break;
            }
        }

        return accountIbans;
    }

    /**
     * In campaign mode (campaignId non-null), it posts a "myKey" result with "menuBtn" set to true
     * to the activity's fragment manager and pops that manager's stack immediately. Otherwise it
     * pops the parent manager's stack.
     */
    private void goBack() {
        if (campaignId != null) {
            Bundle result = new Bundle();
            result.putBoolean("menuBtn", true);
            requireActivity().getSupportFragmentManager().setFragmentResult("myKey", result);
            requireActivity().getSupportFragmentManager().popBackStackImmediate();
        } else {
            getParentFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Parses the field's current text into the calendar first; a parsed date starts at midnight,
     * so the stored start date is midnight of the chosen day. If the text cannot be parsed, for
     * example when it is empty, the calendar keeps its earlier time of day. Then only the year,
     * month and day are replaced.
     */
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override

        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                Date currentSelectedDate = new SimpleDateFormat(datePattern, Locale.US).parse(startDatePicker.getText().toString());
                if (currentSelectedDate != null) {
                    startCalendar.setTime(currentSelectedDate);
                }
            } catch (ParseException ignored) {
            }
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateDateField(true);
        }
    };
    /**
     * Works like startDateListener for the end date. The text is "--" or empty when there is no
     * end date, so parsing fails and the calendar keeps its earlier time.
     */
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override

        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                Date currentSelectedDate = new SimpleDateFormat(datePattern, Locale.US).parse(endDatePicker.getText().toString());
                if (currentSelectedDate != null) {
                    endCalendar.setTime(currentSelectedDate);
                }
            } catch (ParseException ignored) {
            }

            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, day);
            updateDateField(false);
        }

    };

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * Counts from 1 to skip the placeholder, so account numbers [x, y] with the session account y
     * select position 2. With no match, the selection is left unchanged. The session source
     * account must be non-null, which the caller checks.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList sourceAccountIds) {
        int selectedItem = 1;
        for (String accountId : (ArrayList<String>) sourceAccountIds) {
            if (accountId != null && accountId.equals(RecurringSession.getInstance().getSourceAccount().getAccountNumber())) {
                selectSourceAccount(selectedItem);
                break;
            }
            selectedItem++;
        }
    }

    /**
     * A source account passed through the session is used once and then cleared, so a later view
     * creation falls back to the current sourceSelection.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList sourceAccountIds) {
        if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(sourceAccountIds);
            removeSourceAccountInSingleton();
        } else {
            selectSourceAccount(sourceSelection);
        }
    }

    /**
     * This handler and the other three error callbacks below each show the same generic error
     * dialog and return true.
     */
    @Override
    public boolean handleError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    /**
     * A case-insensitive code "200" counts as success. The built mandate is stored in the shared
     * view model before DirectDebitSubscriptionFragment opens, inside the PaymentHostFragment's
     * pager when this fragment is hosted there, otherwise in the activity's menu container. Both
     * paths add the step to the back stack. On failure, the first server message is shown, or a
     * generic one if there is none.
     */
    @Override
    public void onResult(StatusResponse3 result) {
        if (result != null && result.getCode() != null && result.getCode().equalsIgnoreCase("200")) {
            accountsViewModel.setSelectedMandate(mandateRequest);
            DirectDebitSubscriptionFragment fragment = new DirectDebitSubscriptionFragment();
            if (getParentFragment() != null && getParentFragment() instanceof PaymentHostFragment) {
                ((PaymentHostFragment) getParentFragment()).getChildFragmentManager().beginTransaction().replace(R.id.payment_pager, fragment).addToBackStack(null).commit();
            } else {
                requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).addToBackStack(null).commit();
            }
        } else {
            String message = (result != null && result.getMessages() != null && !result.getMessages().isEmpty() ? (String) result.getMessages().get(0) : requireActivity().getResources().getString(R.string.something_went_wrong));
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), message, DialogInterface::dismiss);
        }
    }

    @Override
    public boolean handleValidateBillPresentmentError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    /**
     * Handles the outcome of the edit path: on code "200", the "modified" message leads to the
     * home screen when dismissed; any other outcome shows a generic message and keeps the form.
     */
    @Override
    public void handleResult(StatusResponse3 response) {
        if (response != null && response.getCode() != null && response.getCode().equalsIgnoreCase("200")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.direct_debit_mandate_modified), di -> onModifiedDismissed(di));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    @Override
    public boolean handleBillPresentmentError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean onBillPresentmentAuthTokenError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    /**
     * A null result, or one with no data or no items, shows an error and leaves the lists
     * unchanged.
     */
    @Override
    public void onResult(PagedResult result) {
        if (result == null || result.getData() == null || result.getData().getItems().isEmpty()) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }

        beneficiaries = (ArrayList) result.getData().getItems();
        // Stored in the view model first, because fillBeneficiaries reads the list from there
        // rather than from this field.
        accountsViewModel.setAccounts(beneficiaries);
        beneficiaryLabels = new ArrayList();
        fillBeneficiaries(beneficiaryLabels);
        if (beneficiaries != null) {
            // Preselects the beneficiary whose account number equals destinationAccountId, at
            // label position i + 1; with no match, the picker keeps its current selection.
            for (int i = 0; i < beneficiaries.size(); i++) {
                if (!Objects.equals(destinationAccountId, ((AccountInfo) beneficiaries.get(i)).getAccountNumber())) {
                    continue;
                }
                beneficiarySelection = i + 1;
                selectBeneficiary(i + 1);
                break;
            }
        }
    }

    @Override

    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override

    public void onClick(View view) {
        if (view.getId() == sourceAccountLayout.getId()) {
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, sourceAccountLabels, this);
        } else if (view.getId() == beneficiaryLayout.getId()) {
            pickerMode = 2;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerMode, beneficiaryLabels, this);
        } else if (view.getId() == startDatePicker.getId()) {
            startDatePickerDialog.show();
        } else if (view.getId() == endDatePicker.getId()) {
            endDatePickerDialog.show();
        } else if (view.getId() == expireDateSwitch.getId()) {
            // Turning the switch on disables the end field and clears its text. Turning it off
            // sets the end Date to now but leaves the text unchanged until a date is picked.
            noEndDate = expireDateSwitch.isChecked();
            endDatePicker.setEnabled(!noEndDate);
            if (noEndDate) {
                endDatePicker.setText("");
            } else {
                endDatePicker.setDate(getNowCalendar().getTime());
            }
        } else if (view.getId() == continueButton.getId()) {
            // readFormFields must come first, because validateForm checks the values it reads.
            readFormFields();
            String billPresentmentToken;
            if (validateForm()) {
                // Replaces the display dates with request timestamps and builds the payer and the
                // maximum amount used below.
                buildMandateRequest();
                mandateRequest = new Mandate();
                mandateRequest.setFriendlyName("");
                mandateRequest.setIssuerId(beneficiaryName);
                mandateRequest.setMaximumAmount(mandateAmount);
                mandateRequest.setStartDate(startDate);
                // An empty end date is sent when the no-end-date switch is on, even if the end
                // field still holds a date.
                if (!noEndDate) {
                    mandateRequest.setEndDate(endDate);
                } else {
                    mandateRequest.setEndDate("");
                }
                mandateRequest.setDebtor(payer);
                mandateRequest.setDebtorAccount(selectedAccount.getAccountNumber());
                mandateRequest.setIssuerReference("");
                mandateRequest.setBillPaymentKind(standingOrderType);
                mandateRequest.setEffectiveDate(currentTimestamp);
                mandateRequest.setBillReceivedAlert(null);
                mandateRequest.setBillDueAlert(null);
                mandateRequest.setBillAlmostDueAlert(null);
                mandateRequest.setBillPaidAlert(null);
                mandateRequest.setBillNotPaidAlert(null);
                mandateRequest.setAttachments(new ArrayList<>());
                mandateRequest.setMandateType(intraBankType);
                mandateRequest.setRequestId("");
                ArrayList utilityAccounts = buildRequestAccounts();
                mandateRequest.setUtilityFields(utilityAccounts);

                // In edit mode, the amount dialog gets the session token, a fresh OTP, the mandate
                // ID and the amount in major units, for example 1250 becoming 12.5. In create
                // mode, the status dialog gets the built mandate. Both receive the alias that
                // onResult(BillPresentmentAuthToken) stored as the search query.
                if (getArguments() != null && getArguments().containsKey("mandateId")) {
                    billPresentmentToken = ((JimbaApplication) requireActivity().getApplication()).getToken().getSessionToken();
                    calculateOtp();
                    if (otpValue != null) {
                        mandateViewModel.showAmountDialog((String) accountsViewModel.searchQuery.getValue(), billPresentmentToken, otpValue, mandateId, (amount / 100), getChildFragmentManager());
                    }
                } else {
                    mandateViewModel.showStatusDialog((String) accountsViewModel.searchQuery.getValue(), mandateRequest, getChildFragmentManager());
                }

            }
        } else if (view.getId() == cancelButton.getId()) {
            // A non-empty campaign ID clears the activity's whole back stack and opens a new
            // DirectDebitFragment in the menu container. An empty, non-null campaign ID still
            // takes the campaign branch of goBack, because goBack checks only for null.
            if (campaignId != null && !campaignId.isEmpty()) {
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                DirectDebitFragment fragment = (DirectDebitFragment) ClassMapper.getInstance().createFragment(DirectDebitFragment.class, null);
                fragmentManager.beginTransaction().replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();
            } else {
                goBack();
            }
        }
    }

    @Override

    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        boolean hasMandateId = false;
        View view = inflater.inflate(R.layout.fragment_add_mandate, container, false);
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.add_mandate), false, v -> goBack());
        initViews(view);
        AppConstants.setDatePickerOnShowListener(startDatePickerDialog, requireContext());
        AppConstants.setDatePickerOnShowListener(endDatePickerDialog, requireContext());
        setDatePickerMinDate(getNowCalendar().getTime());

        customerCodeField = view.findViewById(R.id.etCustomerCode);
        filterAccounts();
        sourceAccountLabels = new ArrayList();
        setupSourceSpinner(sourceAccountLabels);
        beneficiaryLabels = new ArrayList();
        fillBeneficiaries(beneficiaryLabels);

        // Any argument bundle without either known key leaves the form with its default selections
        // and skips the beneficiary reset at the end.
        if (getArguments() != null) {
            if (getArguments().containsKey("mandateId")) hasMandateId = true;
            //Edit Mandate scenario
            if (hasMandateId) {
                AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.add_mandate), false, v -> onEditBack(v));
                issuerId = getArguments().getString("issuerId");
                mandateId = getArguments().getString("mandateId");
                accountKey = getArguments().getString("accountKey");
                billSubscription = getArguments().getParcelable("billPresentmentSubscription");
                // Matches the beneficiary by issuer ID; if none matches, beneficiarySelection
                // stays at its current value, 0 on first creation, which is the placeholder. The
                // beneficiaries list must be non-null here.
                for (int i = 0; i < beneficiaries.size(); i++) {
                    if (!Objects.equals(issuerId, ((AccountInfo) beneficiaries.get(i)).getIssuerId())) {
                        continue;
                    }
                    beneficiarySelection = i + 1;
                    break;
                }
                // Pickers are locked first; the beneficiary and source are then applied in code,
                // since the user can no longer change them.
                disableAccountFields();
                selectBeneficiary(beneficiarySelection);
                // Matches the source by account number; accountKey must be non-null, and with no
                // match, sourceSelection keeps its current value.
                for (int i = 0; i < sourceAccounts.size(); i++) {
                    if (!accountKey.equals(((Account) sourceAccounts.get(i)).getAccountNumber())) {
                        continue;
                    }
                    sourceSelection = i + 1;
                    break;
                }
                selectSourceAccount(sourceSelection);

                // Applied after the source selection, so the subscription's amount lands in a
                // field whose currency is already set.
                populateFromSubscription(billSubscription);
            } else if (getArguments().containsKey(utilitySourceAccountKey)) {

                sourceAccountIban = getArguments().getString(utilitySourceAccountKey);
                destinationAccountId = getArguments().getString(utilityDestinationAccountKey);
                // The "camp5" argument, when present, both sets campaign mode for goBack and
                // cancel and prefills the customer code.
                campaignId = getArguments().getString("camp5");
                if (campaignId != null) {
                    customerCodeField.setText(campaignId);
                }
                maxAmountEdit.setAmountMinor(amountCents);

                for (int i = 0; i < sourceAccounts.size(); i++) {
                    if (!Objects.equals(sourceAccountIban, ((Account) sourceAccounts.get(i)).getAccountNumber())) {
                        continue;
                    }
                    sourceSelection = i + 1;
                    selectSourceAccount(sourceSelection);
                    break;
                }

                // The stored session token and a fresh OTP go to the message dialog. If the OTP
                // cannot be computed, the error text is shown and the dialog is skipped.
                final String password = loginUserStore.getToken();
                TokenFacade tokenService = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenFacade();
                try {
                    otpValue = String.valueOf(tokenService.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
                } catch (TokenBaseException e) {
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), e.getMessage(), DialogInterface::dismiss);
                    return view;
                }

                mandateViewModel.showMessageDialog(password, otpValue, getChildFragmentManager());
            }
        } else {
            //fill beneficiary purposes
            selectBeneficiary(beneficiarySelection);
        }
        return view;
    }

    //click on list picker item
    @Override

    public void onItemClick(int position, String value) {
        if (pickerMode == 1) {
            //click on source account picker
            selectSourceAccount(position);
        }
        if (pickerMode == 2) {
            //click on beneficiary picker
            customerPhoneLayout.setVisibility(View.GONE);
            selectBeneficiary(position);
        }
    }

    @Override

    public void onResume() {
        // On each resume, the end field's enabled state follows the switch, and the toolbar back
        // action is set again; both this action and the edit-mode one call goBack.
        super.onResume();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.add_mandate), false, v -> onResumeBack(v));
        noEndDate = expireDateSwitch.isChecked();
        endDatePicker.setEnabled(!noEndDate);
    }

    /**
     * Builds the alias as the token type, a space and the access token, so type T and token X give
     * "T X". It is stored as the search query that onClick later passes to the dialogs. A missing
     * access token shows a generic message and opens no dialog.
     */
    @Override
    public void onResult(BillPresentmentAuthToken result) {
        if (result != null && result.getAccessToken() != null) {
            mandateAlias = result.getTokenType() + " " + result.getAccessToken();
            accountsViewModel.setSearchQuery(mandateAlias);
            mandateViewModel.showConfirmDialog(mandateAlias, new AccountFilter(), getChildFragmentManager());
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    /**
     * For each source account, the account number is added in the loop's update step, after its
     * label, so labels and numbers stay in the same order. Each label has three lines: the alias
     * if non-empty, otherwise the product name; the account number; and the first balance in
     * parentheses.
     */
    protected void fillNamesAndIds(ArrayList labels, ArrayList ids) {
        Account account;

        for (Iterator iterator = sourceAccounts.iterator(); iterator.hasNext(); ids.add(account.getAccountNumber())) {
            account = (Account) iterator.next();
            // The alias is used when it is non-empty; otherwise the
            // product name is shown.
            String name = AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()).isEmpty() ? AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()) : AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties());

            // Uses the first balance entry, which must exist with a value, whereas
            // selectSourceAccount takes its currency from the "availableBalance" entry.
            labels.add(name + '\n' + account.getAccountNumber() + "\n(" + AppUtils.formatCents(((AccountBalance) account.getBalances().get(0)).getAmount().getValue().longValue()) + " " + ((AccountBalance) account.getBalances().get(0)).getAmount().getCurrency() + ')');
        }

    }

}
