/*
 * Runs the insurance premium payment form: on view creation it keeps only the session accounts
 * allowed by the payment type 3 form, reads the recipient's predefined fields from entry 127 of
 * the type 2 form, prefills the fields from the contract in the activity-scoped DataViewModel, and
 * builds the account picker. The picker list holds "--" at index 0, so picker index i > 0 maps to
 * filteredAccounts[i - 1]; selectedIndex and selectedAccount follow that rule. Continue checks the
 * selection and balance, builds a ValidatedPayment and hands it to DialogViewModel. A successful
 * validation result stores the response and replaces the container with Step3PaymentFragment,
 * passing account and recipient data as arguments.
 */
package hr.telleza.android.groupama.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.CreateInsuranceFragment;
import hr.telleza.android.groupama.utiles.ViewModels.DataViewModel;
import hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentValidateDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class InsurancePaymentFragment extends Fragment implements View.OnClickListener, BackPressHandler, StringListAdapter.OnItemClickListener, PaymentValidateDialog.ResultHandler, PaymentValidateDialog.ErrorHandler {
    private FontEditText benfNameEdit;
    private FontTextView benfAddressView;
    private FontEditText benfAccountEdit;
    private FontEditText cnpEdit;
    private FontEditText policyNumberEdit;
    private TextView insuranceInfoView;
    private AmountEdit amountEdit;
    private TextView accountView;
    private RelativeLayout accountLayout;
    /**
     * Accounts from the session summary that pass filterAccounts, in summary order; picker index i
     * > 0 reads element i - 1.
     */
    private ArrayList filteredAccounts;
    private Account selectedAccount;
    /**
     * Picker labels, with "--" at index 0 and one three-line label per filtered account after it.
     */
    private ArrayList accountNames;
    /**
     * Set to 1 just before the account list dialog opens; onItemClick ignores picks unless it is
     * 1.
     */
    private int pickerState = 0;
    /**
     * Current picker index; 0 means only "--" is chosen, and Continue then refuses to proceed.
     */
    private int selectedIndex = 0;

    private FragmentManager fragmentManager;

    private FontButton closeButton;
    private FontButton continueButton;

    private String selectedAccountName;
    private List payCfgList;
    private DebtorAccount recipientCfg;
    private String recipientName;
    private String recipientAccount;
    private String recipientAddress;
    private String insuranceCode;
    private String policyNumber;
    /**
     * Contract amount with every non-digit removed, compared against the first balance amount and
     * shown through setAmountMinor.
     */
    private long amountValue;
    private String amountText;
    private String currency;
    private String selectedAccountAlias;
    private String selectedAccountIban;

    /**
     * Both view models come from the activity's ViewModelProvider, so other fragments of the same
     * activity see the same contract data and dialog state.
     */
    private DataViewModel paymentViewModel;
    private DialogViewModel dialogViewModel;

    /**
     * The first form with getPaymentType() == 2 supplies the list, and the first item in it with getId() == 127
     * becomes recipientCfg. If none matches, payCfgList stays empty and recipientCfg keeps its
     * previous value.
     */
    private void loadRecipientConfig() {
        payCfgList = new ArrayList();
        //get items for specPayCfg 2
        for (PaymentForm paymentForm : (List<PaymentForm>) getSpecPayCfgs()) {
            // The type is compared as a long literal, so getPaymentType() must be numerically 2
            // for the form to count.
            if (paymentForm.getPaymentType() == 2L) {
                payCfgList = paymentForm.getFrmCfg();
                break;
            }
        }
        //get items for benefCfg 127 - the recipient
        for (DebtorAccount item : (List<DebtorAccount>) payCfgList) {
            if (item.getId() == 127L) {
                recipientCfg = item;
                break;
            }
        }
    }

    /**
     * The loop does not break, so the last form with getPaymentType() == 3 wins. If none matches, the list is
     * empty and no account passes filterAccounts.
     */
    private List getAllowedAccountIds() {
        //get allowed accounts
        List argList = new ArrayList();
        List specPayCfgs = getSpecPayCfgs();
        //items for specPayCfg 3 - the debtors
        for (PaymentForm paymentForm : (List<PaymentForm>) specPayCfgs) {
            // Without a break, a later type 3 form overwrites the list taken from an earlier one.
            if (paymentForm.getPaymentType() == 3L) {
                argList = paymentForm.getFrmSrcAccIds();
            }
        }
        return argList;
    }

    /**
     * Builds the cancel prompt from string resources and hands fragmentManager and a new
     * CreateInsuranceFragment to AppConstants.showConfirmationDialog, which decides what happens
     * on confirm.
     */
    private void showCancelDialog(final boolean locked, boolean allCancelable) {
        AppConstants.showConfirmationDialog(locked, allCancelable, (BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.info),
                requireActivity().getResources().getString(R.string.groupama_cancel),
                requireActivity().getResources().getString(R.string.common_submit),
                requireActivity().getResources().getString(R.string.common_cancel),
                fragmentManager, new CreateInsuranceFragment());
    }

    /**
     * Looks up every form view and points the four clickable ones at this fragment, so onClick
     * must tell them apart by view id; it must run before onCreateView writes any text.
     */
    private void bindViews(View view) {
        accountView = view.findViewById(R.id.tvAccount);
        accountLayout = view.findViewById(R.id.layoutAccount);
        benfNameEdit = view.findViewById(R.id.etBenfName);
        benfAccountEdit = view.findViewById(R.id.etBenfAccount);
        benfAddressView = view.findViewById(R.id.etBenfAddress);
        cnpEdit = view.findViewById(R.id.etCNP);
        amountEdit = view.findViewById(R.id.etAmount);
        policyNumberEdit = view.findViewById(R.id.etPolicyNumber);
        insuranceInfoView = view.findViewById(R.id.tvInsuranceInfo);

        closeButton = view.findViewById(R.id.btnClose);
        continueButton = view.findViewById(R.id.btnContinue);

        insuranceInfoView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
    }

    /**
     * Shows label i and, for i > 0, caches the account and its display name and number for the
     * Step3 arguments; for example i = 2 selects filteredAccounts[1]. With i = 0 only the label
     * changes and the previous selectedAccount stays.
     */
    private void accountSelected(int i) {
        selectedAccountName = (String) accountNames.get(i);
        accountView.setText(selectedAccountName);
        if (i > 0) {
            selectedAccount = (Account) filteredAccounts.get(i - 1);

            // The alias is used when it is non-empty;
            // otherwise the product name is used.
            selectedAccountAlias = (AppUtils.getProductNameOrAlias("accountAlias", selectedAccount.getAdditionalProperties()).isEmpty())
                    ? AppUtils.getProductNameOrAlias("nameOfProduct", selectedAccount.getAdditionalProperties())
                    : AppUtils.getProductNameOrAlias("accountAlias", selectedAccount.getAdditionalProperties());
            selectedAccountIban = selectedAccount.getAccountNumber();
        }
    }

    /**
     * True when some earlier screen left a source account in the session.
     */
    private boolean existSourceAccountInSingleton() {
        return (RecurringSession.getInstance().getSourceAccount() != null);
    }

    /**
     * Keeps the summary's order and only accounts whose getAccountNumber() appears in the allowed list.
     */
    private void filterAccounts() {
        filteredAccounts = new ArrayList();
        AccountsSummary summaryData = RecurringSession.getInstance().getAccountsSummary();
        List argList = getAllowedAccountIds();
        // The allowed list holds account numbers, so matching uses getAccountNumber(), while the
        // picker ids use getAccountId().
        for (Account item : summaryData.getAccounts()) {
            if (argList.contains(item.getAccountNumber())) {
                filteredAccounts.add(item);
            }
        }
    }

    private List getSpecPayCfgs() {
        return RecurringSession.getInstance().getPaymentConfig().getSpecPayCfgs();
    }

    private void removeSourceAccountInSingleton() {
        RecurringSession.getInstance().setSourceAccount(null);
    }

    /**
     * ids[k] belongs to picker index k + 1; for ids ["A", "B"] and a session account id "B", the
     * match at i = 1 selects index 2. If nothing matches, selectedIndex keeps its value and no
     * label is set.
     */
    private void selectItemWithAccountIdFromSingleton(ArrayList ids) {
        int i = 0;
        for (String item : (ArrayList<String>) ids) {
            if (item != null && item.equals(RecurringSession.getInstance().getSourceAccount().getAccountId())) {
                selectedIndex = i + 1;
                accountSelected(selectedIndex);
                break;
            }
            i++;
        }
    }

    /**
     * A preset session account takes priority; otherwise the label for the current selectedIndex
     * (0 on first creation, so "--") is shown.
     */
    private void setPickerSelectionAndRemoveSrcAccountIfNeeded(ArrayList ids) {
        if (existSourceAccountInSingleton()) {
            selectItemWithAccountIdFromSingleton(ids);
            //must be removed, so that it can not be used twice
            removeSourceAccountInSingleton();
        } else {
            accountSelected(selectedIndex);
        }
    }

    /**
     * Depends on filteredAccounts, so filterAccounts must have run first.
     */
    private void setUpPickerAccount() {
        accountNames = new ArrayList();
        ArrayList accountIds = new ArrayList();
        //'--' is first option
        accountNames.add("--");

        fillNamesAndIds(accountNames, accountIds);

        setPickerSelectionAndRemoveSrcAccountIfNeeded(accountIds);
    }

    /**
     * names already starts with "--", so names[k + 1] and ids[k] describe the same account. Each
     * label has three lines: name, getAccountNumber(), and the first balance entry with its currency, so getBalances() must
     * not be empty.
     */
    protected void fillNamesAndIds(ArrayList names, ArrayList ids) {
        for (Account item : (ArrayList<Account>) filteredAccounts) {
            names.add(
                    ((AppUtils.getProductNameOrAlias("accountAlias", item.getAdditionalProperties()).isEmpty())
                            ? AppUtils.getProductNameOrAlias("nameOfProduct", item.getAdditionalProperties())
                            : AppUtils.getProductNameOrAlias("accountAlias", item.getAdditionalProperties()))
                            + "\n" + item.getAccountNumber() + "\n(" + AppUtils.formatCents((item.getBalances().get(0).getValue().getAmount())) + " " + item.getBalances().get(0).getValue().getCurrencyCode() + ")");
            // The id is kept in step with the label just added, which is what
            // selectItemWithAccountIdFromSingleton relies on.
            ids.add(item.getAccountId());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity's back stack and reports false to the caller.
        fragmentManager.popBackStack();
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == insuranceInfoView.getId()) {
            AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.transfer_domestic_limit_hours_text));
        } else if (view.getId() == closeButton.getId()) {
            showCancelDialog(false, false);
        } else if (view.getId() == accountLayout.getId()) {
            // Marks the pending pick as coming from the account list before the dialog is shown,
            // so onItemClick accepts the result.
            pickerState = 1;
            ListDialogs.showSpinnerList(requireActivity(), "", pickerState, accountNames, this);
        } else if (view.getId() == continueButton.getId()) {
            // Index 0 is the "--" placeholder, so only a real account lets the payment continue.
            if (selectedIndex > 0) {
                // Both sides are taken as minor units; a first balance of 5000 against an
                // amountValue of 12345 shows the insufficient-funds alert and builds no payment.
                if (selectedAccount.getBalances().get(0).getValue().getAmount() < amountValue) {
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                            requireActivity().getResources().getString(R.string.insufficien_step1_mcash), dialog -> dialog.dismiss());
                } else {

                    ArrayList keyValuePairList = new ArrayList();
                    // requireNonNull makes a missing contract fail here with a
                    // NullPointerException instead of sending a payment without a policy id.
                    String policyId = Objects.requireNonNull(paymentViewModel.contractInfo.getValue()).getPolicyId();

                    String customerId = RecurringSession.getInstance().getCustomerId();

                    // The customer name is the family name, one space, then the given name.
                    String customerName = Objects.requireNonNull(paymentViewModel.clientData.getValue()).getProductData().getClient().getFamily() + " " + paymentViewModel.clientData.getValue().getProductData().getClient().getGiven();

                    KeyValuePair2 camp7 = new KeyValuePair2("camp7", null, policyId);
                    KeyValuePair2 camp6 = new KeyValuePair2("camp6", null, customerId);
                    KeyValuePair2 camp5 = new KeyValuePair2("camp5", null, customerName);
                    // Payment type "2" and recipient id 127 are the same values used to pick the
                    // form and recipient in loadRecipientConfig.
                    KeyValuePair2 paymentType = new KeyValuePair2("paymentType", null, "2");
                    KeyValuePair2 recipientId = new KeyValuePair2("recipientId", null, String.valueOf(127));
                    KeyValuePair2 recipientName = new KeyValuePair2("recipientName", null, this.recipientName);
                    KeyValuePair2 hold = new KeyValuePair2("hold", null, "D");

                    keyValuePairList.add(camp7);
                    keyValuePairList.add(camp6);
                    keyValuePairList.add(camp5);
                    keyValuePairList.add(paymentType);
                    keyValuePairList.add(recipientId);
                    keyValuePairList.add(recipientName);
                    keyValuePairList.add(hold);

                    ValidatedPayment vp = new ValidatedPayment(null,
                            selectedAccount.getAccountNumber(),
                            recipientAccount,
                            new Amount(currency, Long.parseLong(amountText.replace(",", "").replace(".", ""))),
                            null,
                            Calendar.getInstance(),
                            null, null,
                            keyValuePairList);

                    // The payment is stored in the shared view model first, and the dialog is then
                    // given the value read back from it.
                    paymentViewModel.setInsuranceInfo(vp);
                    dialogViewModel.showCustomerDialog(paymentViewModel.insuranceInfo.getValue(), getChildFragmentManager());
                }
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.foreign_exchange_toast_select_source_account), dialog -> dialog.dismiss());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_insurance_payment, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.groupama_insurance_payment),
                false,
                requireActivity(), fragmentManager);

        // Scoping by requireActivity() shares these instances across fragments of the activity
        // rather than tying them to this fragment.
        paymentViewModel = new ViewModelProvider(requireActivity()).get(DataViewModel.class);
        dialogViewModel = new ViewModelProvider(requireActivity()).get(DialogViewModel.class);
        bindViews(view);

        // Accounts are filtered and the recipient loaded before any field or picker is filled,
        // because both steps below read their results.
        filterAccounts();
        loadRecipientConfig();

        // recipientCfg is null if no entry with getId() == 127 was found, and this line then throws.
        recipientName = AppUtils.getProductNameOrAlias("recipientName", recipientCfg.getPredefinedFields());
        recipientAccount = AppUtils.getProductNameOrAlias("recipientAccount", recipientCfg.getPredefinedFields());
        recipientAddress = AppUtils.getProductNameOrAlias("recipientAddress", recipientCfg.getPredefinedFields());
        insuranceCode = AppUtils.getProductNameOrAlias("code", recipientCfg.getPredefinedFields());
        // Policy number, amount and currency all come from the contract info already placed in
        // DataViewModel.
        policyNumber = paymentViewModel.contractInfo.getValue().getPolicyId();
        amountText = Objects.requireNonNull(paymentViewModel.contractInfo.getValue()).getAmount();
        currency = paymentViewModel.contractInfo.getValue().getCurrency();

        benfNameEdit.setText(recipientName);
        benfAccountEdit.setText(recipientAccount);
        benfAddressView.setText(recipientAddress);
        cnpEdit.setText(insuranceCode);
        policyNumberEdit.setText(policyNumber);

        // replaceAll("\\D", "") keeps only digits, so "1.234,56" gives 123456, the same figure the
        // Continue branch parses.
        amountValue = Long.parseLong(paymentViewModel.contractInfo.getValue().getAmount().replaceAll("\\D", ""));
        amountEdit.setAmountMinor(amountValue);
        amountEdit.setCurrency(currency);

        // Runs last, once filteredAccounts is ready, and may consume the session source account.
        setUpPickerAccount();

        return view;
    }

    @Override
    public void onItemClick(int selectedIndex, String selectedItem) {
        if (pickerState == 1) {
            // Stores the picked index before accountSelected so Continue sees the same selection.
            this.selectedIndex = selectedIndex;
            accountSelected(selectedIndex);
        }
    }

    @Override
    public boolean onValidatePaymentError(Storage.ClientException e) {
        // Any client error from validation shows a generic error dialog, and the method returns
        // true to PaymentValidateDialog.
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                dialog -> dialog.dismiss());
        return true;
    }

    @Override
    public void onValidatePaymentResult(ValidatedPaymentResponse validatedPaymentResponse) {
        // Success needs a response with a validated payment whose status is "0" and whose
        // paymentId is set; anything else is reported to the user.
        if (validatedPaymentResponse == null || validatedPaymentResponse.getValidatedPayment() == null || !validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0)) || validatedPaymentResponse.getValidatedPayment().getPaymentId() == null) {
            StringBuilder stringBuilder = new StringBuilder();
            if (validatedPaymentResponse != null && validatedPaymentResponse.getMessages() != null) {
                // Server messages are joined with newlines, so ["a", "b"] is shown as "a\nb"; with
                // no messages list a generic error text is shown.
                for (String message : validatedPaymentResponse.getMessages()) {
                    if (stringBuilder.length() == 0)
                        stringBuilder.append(message);
                    else
                        stringBuilder.append("\n").append(message);
                }
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                        stringBuilder.toString(), dialog -> dialog.dismiss());
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_info_title),
                        requireActivity().getResources().getString(R.string.something_went_wrong),
                        dialog -> dialog.dismiss());
            }
        } else {
            // The response is kept in the shared view model for the next step to read.
            paymentViewModel.setCoverageInfo(validatedPaymentResponse);

            Fragment paymentFragment = new Step3PaymentFragment();
            Bundle bundle = new Bundle();
            // These four argument keys carry the chosen account and the recipient to
            // Step3PaymentFragment.
            bundle.putString("accName", selectedAccountAlias);
            bundle.putString("accIBAN", selectedAccountIban);
            bundle.putString("benfName", recipientName);
            bundle.putString("benfAccount", recipientAccount);
            paymentFragment.setArguments(bundle);

            // The step is added to the back stack, so going back returns to this form.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, paymentFragment).addToBackStack(null).commit();
        }
    }
}
