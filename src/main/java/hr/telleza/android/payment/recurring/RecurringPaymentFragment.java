/*
 * Edits a standing order (recurring payment) form and submits it through StandingOrderExecutor.
 * The form starts from the order selected in RecurringSession or from defaults. onCreateView wires
 * the views in a fixed order: loadSpinnerData fills the frequency and status lists, setUpViews
 * builds the source account list, fields and date pickers, and restoreFormState fills values that
 * depend on both. Tapping continue validates the form and calls ActivityEditRecurring.setupInput;
 * the onTokenReady callback then builds the StandingOrder and submits it. Results come back
 * through onStandingOrderUpdated or handleStandingOrderError, which finish the activity, show a
 * message or repeat the input step.
 */
package hr.telleza.android.payment.recurring;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.adapters.StringSpinnerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.recurring.ui.RecurringListFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Registers itself as the listener for its buttons, the urgency switch, executor results and
 * errors, and token readiness.
 */
public class RecurringPaymentFragment extends Fragment implements ActivityEditRecurring.TokenLoadListener,
        StandingOrderExecutor.ResultHandler, StandingOrderExecutor.ErrorHandler, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private View rootView;

    private EditText recipientNameEdit;
    private EditText destinationAccountEdit;
    private SwitchCompat urgentSwitch;
    private EditText descriptionEdit;
    private EditText beneficiaryFiscalCodeEdit;
    private EditText recurringNameEdit;

    private FontTextView statusText;
    private FontTextView frequencyText;
    private FontTextView sourceAccountText;
    /**
     * sourceAccountNames, sourceAccounts and sourceAccountLabels are parallel, so index i refers
     * to the same account in each, and selectedSourceIndex indexes all three.
     */
    private ArrayList sourceAccountNames;
    private String[] sourceAccountLabels;
    private ArrayList sourceAccounts;
    /**
     * Zero-based positions into standOrderFrequencies, standOrderStatuses and sourceAccounts. They
     * stay 0 until a value is restored or picked, so the first entry of each list is the default.
     */
    private int selectedFrequencyIndex;
    private int selectedStatusIndex;
    private int selectedSourceIndex;
    private DateEditPickerWithoutDefaultValues startDatePicker;
    private DateEditPickerWithoutDefaultValues endDatePicker;
    private AmountEdit amountEdit;

    /**
     * setUpViews sets these from the session user, and restoreFormState replaces them with the
     * stored values of an edited order. They are sent as additional properties but are never shown
     * in the form.
     */
    private String senderName;
    private String senderAddress;
    /**
     * Cannot be edited on this screen: it stays empty for a new order and carries the stored
     * reference through an edit.
     */
    private String reference = "";

    /**
     * loadSpinnerData fills each option list and its label array in the same order, so a row
     * position in a picker dialog is also an index into the list.
     */
    private List standOrderFrequencies;
    private List standOrderStatuses;
    private String[] frequencyLabels;
    private String[] statusLabels;

    private AccountsSummary accountsData;

    /**
     * Null for a new order; restoreFormState sets it from the edited order so that the submitted
     * StandingOrder keeps its id.
     */
    private String recurringId = null;

    /**
     * Becomes true when the end date comes from a restored order or the user picks it. While it is
     * false, each change of the start date clears the end date.
     */
    private boolean endDateChosen = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recurring_budget, container, false);

        statusText = rootView.findViewById(R.id.spinner_recurring_status);
        frequencyText = rootView.findViewById(R.id.spinner_recurring_frequency);
        // The info icon next to the urgency switch shows the text explaining urgent transfers.
        rootView.findViewById(R.id.urgent_info).setOnClickListener((view) ->
                AppConstants.showPaymentInfo(requireActivity(), this.requireContext().getString(R.string.transfer_domestic_urgent_info))
        );
        // Must run before setUpViews and restoreFormState: it needs statusText and frequencyText,
        // which are looked up just above, and it builds the option lists that restoreFormState
        // reads.
        loadSpinnerData();

        setUpViews();

        // Must run last, because it writes into the fields, pickers and account lists that
        // setUpViews creates.
        restoreFormState();

        return rootView;
    }

    /*
     * Fills the form from the selected standing order if there is one, or with defaults otherwise.
     */
    private void restoreFormState() {
        // A non-null selection means an existing order is being edited rather than a new one
        // created.
        RecurringListFragment.RecurringItem recFromList = RecurringSession.getInstance().getSelectedRecurring();

        if (recFromList != null) {
            StandingOrder restoredStandingOrder = recFromList.getRecurring();
            recurringId = restoredStandingOrder.getId();

            //Set frequency selected
            if (restoredStandingOrder.getFrequency() != null) {
                // The stored frequency is a one-based position in the frequency list, and
                // submitRecurringPayment writes it back as index + 1. For example, a stored "3"
                // selects index 2, the third option, and saving without a change sends "3" again.
                // A value outside 1..size matches nothing, which leaves the label empty for the
                // fallback below.
                int selectedFrequencyIndex = Integer.parseInt(restoredStandingOrder.getFrequency());
                for (int i = 0; i < standOrderFrequencies.size(); i++) {
                    if (i == selectedFrequencyIndex - 1) {
                        frequencyText.setText(((ValueLabel) standOrderFrequencies.get(i)).getLabel());
                        this.selectedFrequencyIndex = i;
                        break;
                    }
                }
            }

            //Set status selected
            if (restoredStandingOrder.getStatus() != null) {
                // Unlike frequencies, statuses are matched by their option value, not by their
                // position.
                for (int i = 0; i < standOrderStatuses.size(); i++) {
                    if (((ValueLabel) standOrderStatuses.get(i)).getValue().equals(restoredStandingOrder.getStatus())) {
                        statusText.setText(((ValueLabel) standOrderStatuses.get(i)).getLabel());
                        selectedStatusIndex = i;
                        break;
                    }
                }
            }

            //Set destination account
            if (restoredStandingOrder.getPayment().getDestinationAccountNumber() != null) {
                destinationAccountEdit.setText(restoredStandingOrder.getPayment().getDestinationAccountNumber());
            }

            //Set amount
            if (restoredStandingOrder.getPayment().getSourceAmount() != null) {
                // The amount is stored in minor units, the same unit that getAmountMinor returns
                // on submit.
                amountEdit.setAmountMinor(restoredStandingOrder.getPayment().getSourceAmount().getAmount());
            }

            //Set urgency
            urgentSwitch.setOnCheckedChangeListener(null);
            // Only the exact text "true" turns the switch on; this is the text
            // submitRecurringPayment writes for an urgent order.
            if (AppUtils.getProductNameOrAlias("urgency", restoredStandingOrder.getPayment().getAdditionalProperties()).equals("true")) {
                urgentSwitch.setChecked(true);
            } else {
                urgentSwitch.setChecked(false);
            }
            urgentSwitch.setOnCheckedChangeListener(this);

            //Set source account
            if (restoredStandingOrder.getPayment().getSourceAccountNumber() != null) {
                // Looks up the stored source account number among the eligible source accounts. If
                // the number is not among them, the earlier selection stays. The amount currency
                // follows the matched account's first balance.
                for (int i = 0; i < sourceAccounts.size(); i++) {
                    if (((Account) sourceAccounts.get(i)).getAccountNumber().equals(restoredStandingOrder.getPayment().getSourceAccountNumber())) {
                        sourceAccountText.setText((CharSequence) sourceAccountNames.get(i));
                        selectedSourceIndex = i;
                        amountEdit.setCurrency(((Account) sourceAccounts.get(i)).getBalances().get(0).getAmount().getCurrency());
                    }
                }
            }

            //Set sender name
            senderName = AppUtils.getProductNameOrAlias("senderName", restoredStandingOrder.getPayment().getAdditionalProperties());

            //Set sender address
            senderAddress = AppUtils.getProductNameOrAlias("senderAddress", restoredStandingOrder.getPayment().getAdditionalProperties());

            //Set recipient name
            recipientNameEdit.setText(AppUtils.getProductNameOrAlias("recipientName", restoredStandingOrder.getPayment().getAdditionalProperties()));

            //Set reference
            reference = AppUtils.getProductNameOrAlias("reference", restoredStandingOrder.getPayment().getAdditionalProperties());

            //Set description
            descriptionEdit.setText(AppUtils.getProductNameOrAlias("description", restoredStandingOrder.getPayment().getAdditionalProperties()));

            //Set fiscal code of the beneficiary
            beneficiaryFiscalCodeEdit.setText(AppUtils.getProductNameOrAlias("code", restoredStandingOrder.getPayment().getAdditionalProperties()));

            //Set recurring name
            recurringNameEdit.setText(restoredStandingOrder.getName());

            //Set start date
            startDatePicker.setMinDate(restoredStandingOrder.getStartDate().getTime());
            // The picker's minimum was just lowered to the stored start date, replacing the
            // tomorrow limit set in setUpViews.
            startDatePicker.setDate(restoredStandingOrder.getStartDate().getTime());

            //Set end date
            endDatePicker.setDate(restoredStandingOrder.getEndDate().getTime());
            // Marks the end date as chosen so that a later change of the start date does not clear
            // it.
            endDateChosen = true;

        } else {    //No standing order selected, set defaults instead
            // With no order to restore, the first eligible source account is shown, or "--" when
            // there are none.
            if (!sourceAccountNames.isEmpty()) {
                sourceAccountText.setText((CharSequence) sourceAccountNames.get(0));
                selectedSourceIndex = 0;
            } else {
                sourceAccountText.setText("--");
            }

            // Both dates start empty, and with endDateChosen false the first choice of a start
            // date also clears the end date.
            startDatePicker.setDate(null);
            endDatePicker.setDate(null);
            endDateChosen = false;

            // Shows the first status option, index 0, which submitRecurringPayment sends as
            // "active".
            statusText.setText(((ValueLabel) standOrderStatuses.get(0)).getLabel());
        }

        //Fall back to the first value of each list if none is set
        if (statusText.getText().equals("")) {
            statusText.setText(((ValueLabel) standOrderStatuses.get(0)).getLabel());
        }
        // A restored frequency that matched no option ends up showing the first option here, which
        // agrees with selectedFrequencyIndex keeping its value of 0.
        if (frequencyText.getText().equals("")) {
            frequencyText.setText(((ValueLabel) standOrderFrequencies.get(0)).getLabel());
        }
        if (sourceAccountText.getText().equals("") && !sourceAccountNames.isEmpty()) {
            sourceAccountText.setText((CharSequence) sourceAccountNames.get(0));
            selectedSourceIndex = 0;
        }

        // Sets the amount currency from the first balance of the selected account; index 0 is used
        // when nothing else was chosen.
        if (!sourceAccounts.isEmpty()) {
            amountEdit.setCurrency(((Account) sourceAccounts.get(selectedSourceIndex)).getBalances().get(0).getAmount().getCurrency());
        }
    }

    /**
     * Populates the form with account details, beneficiary info and default values
     */
    private void setUpViews() {
        // The payment forms in the session decide which accounts can act as the source.
        List<PaymentForm> payments = RecurringSession.getInstance().getPaymentForms().getSpecPayCfgs();

        //Description
        descriptionEdit = rootView.findViewById(R.id.edit_description);

        //Beneficiary fiscal code
        beneficiaryFiscalCodeEdit = rootView.findViewById(R.id.edit_beneficiary_fiscal_code);

        //Set sender name
        senderName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();

        //Set sender address
        senderAddress = RecurringSession.getInstance().getAddress();

        //Set destination account field
        destinationAccountEdit = rootView.findViewById(R.id.edit_destination_account);

        //Set recipient name field
        recipientNameEdit = rootView.findViewById(R.id.edit_recipient_name);

        //Load source accounts

        accountsData = RecurringSession.getInstance().getAccountsSummary();
        // Both lists are rebuilt on each view creation and filled in step, one entry per eligible
        // account.
        sourceAccountNames = new ArrayList();
        sourceAccounts = new ArrayList();

        // Only a form with payment type 8 supplies the allowed source account numbers. If several
        // forms have that type, the last one wins. If none has it, the list stays empty and no
        // source account is offered.
        List paymentAccounts = new ArrayList();
        for (PaymentForm payment : payments) {
            if (payment.getPaymentType().longValue() == 8L) {
                paymentAccounts = payment.getFrmSrcAccIds();
            }
        }

        // An account is listed only when its number is in the allowed list and its type id matches
        // one of the summary's account types.
        for (int i = 0; i < accountsData.getAccounts().size(); i++) {
            if (paymentAccounts.contains(accountsData.getAccounts().get(i).getAccountNumber())) {

                for (int j = 0; j < accountsData.getAccountTypes().size(); j++) {
                    if (accountsData.getAccountTypes().get(j).getTypeId().equals(accountsData.getAccounts().get(i).getAccountTypeId())) {

                        // The balance shown is the one keyed "availableBalance", formatted from
                        // cents and followed by its currency.
                        String sourceAmount = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", accountsData.getAccounts().get(i).getBalances()).getAmount());
                        sourceAmount += " " + AppUtils.getAmountByKey("availableBalance", accountsData.getAccounts().get(i).getBalances()).getCurrency();

                        String productName;
                        // The alias is used when it is non-empty.
                        // Otherwise the product name is shown.
                        if (AppUtils.getProductNameOrAlias("accountAlias", accountsData.getAccounts().get(i).getProperties()).equals("")) {
                            productName = AppUtils.getProductNameOrAlias("nameOfProduct", accountsData.getAccounts().get(i).getProperties());
                        } else {
                            productName = AppUtils.getProductNameOrAlias("accountAlias", accountsData.getAccounts().get(i).getProperties());
                        }

                        // Each label has three lines: the product name or alias, the account
                        // number, and the balance in parentheses.
                        String account = productName
                                + "\n"
                                + accountsData.getAccounts().get(i).getAccountNumber()
                                + "\n(" + sourceAmount + ")";

                        sourceAccounts.add(accountsData.getAccounts().get(i));
                        sourceAccountNames.add(account);
                        // Stops after the first matching account type, so an account is never
                        // added twice.
                        break;
                    }
                }
            }
        }

        // Copies the labels, in the same order, for the source account dialog.
        sourceAccountLabels = new String[sourceAccountNames.size()];

        for (int i = 0; i < sourceAccountNames.size(); i++) {
            sourceAccountLabels[i] = (String) sourceAccountNames.get(i);
        }

        sourceAccountText = rootView.findViewById(R.id.spinner_source_account);
        ColorSpinnerAdapter accountSpinnerAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light, sourceAccountLabels, null);
        // Tapping the source account field opens a list dialog instead of a native spinner.
        sourceAccountText.setOnClickListener(v -> showSourceAccountDialog(v));

        //Preselect the default account if one is set, then clear it
        amountEdit = rootView.findViewById(R.id.edit_amount);
        // Preselects the session's default account if it is among the eligible accounts, and sets
        // the amount currency to match.
        if (RecurringSession.getInstance().getDefaultAccount() != null) {
            for (int i = 0; i < sourceAccounts.size(); i++) {
                String accountId = ((Account) sourceAccounts.get(i)).getAccountNumber();
                if (accountId != null && accountId.equals(RecurringSession.getInstance().getDefaultAccount().getAccountNumber())) {
                    sourceAccountText.setText((CharSequence) sourceAccountNames.get(i));
                    selectedSourceIndex = i;
                    amountEdit.setCurrency(((Account) sourceAccounts.get(i)).getBalances().get(0).getAmount().getCurrency());
                    break;
                }
            }

            // Cleared after use, so the default account applies only to this opening of the form.
            RecurringSession.getInstance().setDefaultAccount(null);

        }

        //Set up urgency switch
        urgentSwitch = rootView.findViewById(R.id.check_urgent);
        // Turning the switch on opens a confirmation dialog; restoreFormState detaches this
        // listener while it sets stored values.
        urgentSwitch.setOnCheckedChangeListener(this);

        //Set up button clicks
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        //Set up date pickers and recurring name
        startDatePicker = rootView.findViewById(R.id.edit_start_date);
        endDatePicker = rootView.findViewById(R.id.edit_end_date);
        recurringNameEdit = rootView.findViewById(R.id.edit_recurring_name);

        // Set minimum value for start date picker to next day
        Calendar tomorrow = Calendar.getInstance();
        // The earliest start date is the same time tomorrow, so a new order cannot start today.
        tomorrow.add(Calendar.DATE, 1);
        startDatePicker.setMinDate(tomorrow.getTime());

        endDatePicker.setLinkedPicker(startDatePicker);

        // A start date change raises the end date's minimum and may clear the end date; an end
        // date change only records that an end date was chosen.
        startDatePicker.setOnDateSelectionListener((picker) -> this.onStartDateChanged(picker));

        endDatePicker.setOnDateSelectionListener((picker) -> this.onEndDateChanged(picker));
    }

    /*
     * Shows the source account picker when the source account field is clicked.
     */
    private void showSourceAccountDialog(View v) {
        // Builds a full-screen dialog with a transparent background. Tapping the surrounding frame
        // dismisses it, and picking a row calls onSourceAccountSelected with that row's position.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView rvList = dialog.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = dialog.findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(v1 -> dismissSourceAccountDialog(dialog, v1));

        // The rows come from sourceAccountLabels, so a row position is also an index into
        // sourceAccounts and sourceAccountNames.
        ArrayList<String> accountList = Arrays.stream(sourceAccountLabels).collect(Collectors.toCollection(ArrayList::new));

        StringSpinnerAdapter accountAdapter = new StringSpinnerAdapter(getActivity(), accountList, (i, value) -> {
            onSourceAccountSelected(dialog, i, value);
        });
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(accountAdapter);
        dialog.setCancelable(true);
        dialog.show();

        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout content = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // Adds a bottom margin equal to the navigation bar height to the list container; this is
        // done after show().
        params.bottomMargin = navBarHeight;
        content.setLayoutParams(params);
    }

    /*
     * Should be called when a source account is selected in the dialog.
     */
    private void onSourceAccountSelected(Dialog dialog, int position, String value) {
        // The label, the selected index and the amount currency change together, so the currency
        // that is submitted matches the chosen account.
        sourceAccountText.setText((CharSequence) sourceAccountNames.get(position));
        selectedSourceIndex = position;
        amountEdit.setCurrency(((Account) sourceAccounts.get(position)).getBalances().get(0).getAmount().getCurrency());
        dialog.dismiss();
    }

    /*
     * Should be called when the source account dialog background is clicked.
     */
    private static void dismissSourceAccountDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /*
     * Should be called when the status type is selected in the form.
     */
    private void showStatusDialog(View v) {
        // Uses the same dialog layout and dismissal as the source account picker, filled with the
        // status labels.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView rvList = dialog.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = dialog.findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(v1 -> dismissStatusDialog(dialog, v1));

        ArrayList<String> statusList = Arrays.stream(statusLabels).collect(Collectors.toCollection(ArrayList::new));

        StringSpinnerAdapter statusAdapter = new StringSpinnerAdapter(getActivity(), statusList, (i, value) -> {
            onStatusSelected(dialog, i, value);
        });
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(statusAdapter);
        dialog.setCancelable(true);
        dialog.show();

        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout content = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        params.bottomMargin = navBarHeight;
        content.setLayoutParams(params);
    }

    /*
     * Should be called when a status is selected in the dialog.
     */
    private void onStatusSelected(Dialog dialog, int position, String value) {
        // statusLabels was filled in the same order as standOrderStatuses, so the row position is
        // also a valid status index.
        statusText.setText(value);
        selectedStatusIndex = position;
        dialog.dismiss();
    }

    /*
     * Should be called when the frequency type is selected in the form.
     */
    private void showFrequencyDialog(View v) {
        // Uses the same dialog as the status picker, filled with the frequency labels.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView rvList = dialog.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = dialog.findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(v1 -> {
            dismissFrequencyDialog(dialog, v1);
        });

        ArrayList<String> frequencyList = Arrays.stream(frequencyLabels).collect(Collectors.toCollection(ArrayList::new));

        StringSpinnerAdapter frequencyAdapter = new StringSpinnerAdapter(getActivity(), frequencyList, (i, value) -> {
            onFrequencySelected(dialog, i, value);
        });
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvList.setAdapter(frequencyAdapter);
        dialog.setCancelable(true);
        dialog.show();

        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout content = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        params.bottomMargin = navBarHeight;
        content.setLayoutParams(params);
    }

    /*
     * Should be called when a frequency is selected in the dialog.
     */
    private void onFrequencySelected(Dialog dialog, int position, String value) {
        frequencyText.setText(value);
        // Stored zero-based and sent later as position + 1.
        selectedFrequencyIndex = position;
        dialog.dismiss();
    }

    /**
     * The dismiss helpers below close their dialog when its background or confirm button is
     * tapped.
     */
    private static void dismissFrequencyDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissStatusDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissConfirmationDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Does nothing, so the form stays open after the message closes; the other empty handlers
     * below behave the same way.
     */
    private static void onInfoDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Closes the editing activity once the message about a newly created order is dismissed.
     */
    private void finishAfterCreated(DialogInterface dialogInterface) {
        getActivity().finish();
    }

    /**
     * Closes the editing activity once the message about an updated order is dismissed.
     */
    private void finishAfterSuccess(DialogInterface dialogInterface) {
        getActivity().finish();
    }

    private static void onErrorDismissed(DialogInterface dialogInterface) {
    }

    private static void onDateWarningDismissed(DialogInterface dialogInterface) {
    }

    private static void onZeroAmountDismissed(DialogInterface dialogInterface) {
    }

    private static void onFillFieldsDismissed(DialogInterface dialogInterface) {
    }

    /*
     * Should be called when the user taps the cancel button in the urgency dialog.
     */
    private void onCancelUrgentConfirmation(Dialog dialog, View v) {
        // Unchecking does not open the dialog again, because onCheckedChanged reacts only to
        // checking.
        urgentSwitch.setChecked(false);
        dialog.dismiss();
    }

    /*
     * Updates end date picker and fields on start date change.
     */
    private void onStartDateChanged(DateEditText picker) {
        // The end date may not fall before the newly chosen start date.
        endDatePicker.setMinDate(startDatePicker.getDate());
        // An end date the user has not picked yet is cleared so that it is chosen again after the
        // new start date.
        if (!endDateChosen) {
            endDatePicker.setDate(null);
        }
    }

    /*
     * User chose an end date, so the picker should not be erased on start date change anymore.
     */
    private void onEndDateChanged(DateEditText picker) {
        endDateChosen = true;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Close leaves without saving anything.
            case R.id.button_close:
                getActivity().finish();
                break;

            case R.id.button_continue:

                // The picker dates are copied into Calendars; a time of zero milliseconds is
                // treated below as an empty field.
                Calendar startDate = Calendar.getInstance();
                startDate.setTime(startDatePicker.getDate());
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(endDatePicker.getDate());
                // Holds the current moment, not midnight, so any date earlier than now counts as
                // past.
                Calendar today = Calendar.getInstance();

                // The checks run in order and only the first failure is shown: a missing name,
                // source account or date, then a zero amount, then a past date. For example, a
                // filled form with an amount of 0 shows only the amount warning. When every check
                // passes, ActivityEditRecurring.setupInput is called with this fragment, whose
                // onTokenReady callback submits the order.
                if (recurringNameEdit.length() == 0 || sourceAccounts.isEmpty() || startDate.getTimeInMillis() == 0 || endDate.getTimeInMillis() == 0) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields),
                            RecurringPaymentFragment::onFillFieldsDismissed);
                } else if (amountEdit.getAmountMinor() == 0) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.payment_domestic_amount_warning),
                            RecurringPaymentFragment::onZeroAmountDismissed);
                } else if (startDate.before(today) || endDate.before(today)) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.date_warning),
                            RecurringPaymentFragment::onDateWarningDismissed);
                } else {
                    ((ActivityEditRecurring) getActivity()).setupInput(this);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only switching on asks for confirmation; switching off needs none.
        if (isChecked) {
            showUrgentConfirmation(getString(R.string.warning), getString(R.string.check_warning_message), buttonView);
        }
    }

    private void showUrgentConfirmation(String title,
                                        String message,
                                        final CompoundButton buttonView) {
        Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());

        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();
        TextView text_title = dialog.findViewById(R.id.text_title);
        TextView text_desc = dialog.findViewById(R.id.text_desc);
        TextView btn_confirm = dialog.findViewById(R.id.btn_confirm);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_confirm.setText(getString(R.string.apply_urgent));
        btn_cancel.setText(getString(R.string.new_common_cancel));

        text_title.setText(title);
        text_desc.setText(message);

        // Confirm only closes the dialog and leaves urgency on; cancel switches it back off.
        btn_confirm.setOnClickListener(v -> dismissConfirmationDialog(dialog, v));

        btn_cancel.setOnClickListener(v -> onCancelUrgentConfirmation(dialog, v));
    }

    private void loadSpinnerData() {
        // Fills the option lists and label arrays from the session list types with the keys
        // "standOrderFrequencies" and "standOrderStatus"; the labels follow the option order.
        standOrderFrequencies = new ArrayList<>();
        standOrderStatuses = new ArrayList<>();

        for (BenefListType list : RecurringSession.getInstance().getListTypes()) {
            if (list.getKey().equals("standOrderFrequencies")) {
                frequencyLabels = new String[list.getOptions().size()];
                for (int i = 0; i < list.getOptions().size(); i++) {
                    standOrderFrequencies.add(list.getOptions().get(i));
                    frequencyLabels[i] = list.getOptions().get(i).getLabel();
                    if (list.getSelectedValue().equals(list.getOptions().get(i).getValue())) {
                    }
                }
            }
            if (list.getKey().equals("standOrderStatus")) {
                statusLabels = new String[list.getOptions().size()];
                for (int i = 0; i < list.getOptions().size(); i++) {
                    standOrderStatuses.add(list.getOptions().get(i));
                    statusLabels[i] = list.getOptions().get(i).getLabel();
                    if (list.getSelectedValue().equals(list.getOptions().get(i).getValue())) {
                    }
                }
            }
        }
        // The click listeners are attached here, after the label arrays their dialogs show have
        // been filled.
        statusText.setOnClickListener(v -> showStatusDialog(v));
        frequencyText.setOnClickListener(v -> showFrequencyDialog(v));
    }

    @Override
    public void onTokenReady() {
        // TokenLoadListener callback; it builds and submits the order from the form's current
        // state.
        submitRecurringPayment();
    }

    private void submitRecurringPayment() {
        //Preset values along with values from forms on this screen
        Calendar startCal = Calendar.getInstance();
        // The start and end dates are sent as Calendars copied from the pickers.
        startCal.setTime(startDatePicker.getDate());
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDatePicker.getDate());

        // The additional properties carry the values that have no field of their own in
        // ValidatedPayment, starting with payment type 8, the same type whose form supplied the
        // allowed source accounts. restoreFormState reads senderName, senderAddress,
        // recipientName, reference, description, urgency and code back when an order is edited.
        ArrayList<KeyValuePair2> addProperties = new ArrayList<>();

        //Construct additional standingOrder properties
        addProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(8)));
        addProperties.add(new KeyValuePair2("senderName", null, senderName));
        addProperties.add(new KeyValuePair2("senderAddress", null, senderAddress));
        addProperties.add(new KeyValuePair2("recipientName", null, recipientNameEdit.getText().toString()));
        addProperties.add(new KeyValuePair2("reference", null, reference));
        addProperties.add(new KeyValuePair2("description", null, descriptionEdit.getText().toString()));
        // Sent as the text "true" or "false", which is the text restoreFormState compares against.
        addProperties.add(new KeyValuePair2("urgency", null, String.valueOf(urgentSwitch.isChecked())));
        addProperties.add(new KeyValuePair2("instant", null, "false"));
        addProperties.add(new KeyValuePair2("code", null, beneficiaryFiscalCodeEdit.getText().toString()));

        //Construct payment
        Calendar paymentDate = Calendar.getInstance();
        // The payment date is the start date.
        paymentDate.setTime(startDatePicker.getDate());
        // The amount pairs the selected account's first-balance currency with the entered minor
        // units.
        ValidatedPayment payment = new ValidatedPayment(
                null,
                ((Account) (sourceAccounts.get(selectedSourceIndex))).getAccountNumber(),
                destinationAccountEdit.getText().toString(),
                new Amount(((Account) sourceAccounts.get(selectedSourceIndex)).getBalances().get(0).getAmount().getCurrency(), Long.valueOf(amountEdit.getAmountMinor())),
                null,
                paymentDate,
                null,
                null,
                addProperties
        );

        //Construct standingOrder
        StandingOrder newStandingOrder = new StandingOrder();
        // Null for a new order, or the restored id when an order is edited.
        newStandingOrder.setId(recurringId);
        newStandingOrder.setName(recurringNameEdit.getText().toString());
        newStandingOrder.setPayment(payment);
        // Converts the zero-based selection to the one-based frequency value, so index 0 is sent
        // as "1".
        newStandingOrder.setFrequency(String.valueOf(selectedFrequencyIndex + 1));
        // Only the first status option maps to "active"; every other position is sent as
        // "blocked".
        newStandingOrder.setStatus((selectedStatusIndex == 0) ? "active" : "blocked");
        newStandingOrder.setStartDate(startCal);
        newStandingOrder.setEndDate(endCal);

        //Submit
        StandingOrderExecutor executor = new StandingOrderExecutor();
        // The executor is given the order and shown in the child fragment manager. This fragment
        // implements the executor's result and error callbacks below.
        executor.withParams(newStandingOrder).showDialog(getChildFragmentManager());
    }

    @Override
    public boolean handleStandingOrderError(ClientException e) {
        // Error codes 100000002 and 9 repeat the input step through ActivityEditRecurring, as
        // after a successful validation in onClick.
        if (e.getErrorCode() == 100000002 || e.getErrorCode() == 9) {
            ((ActivityEditRecurring) getActivity()).setupInput(this);
        } else if (e.getErrorCode() == 100000007) {
            // For code 100000007, the error message is stored as the blocked-service reason, the
            // user and token are released, the current user is reset and marked deactivated, the
            // stored login for the current download id is removed, and the login screen replaces
            // this activity.
            SessionPreferences sessionPreferences = new SessionPreferences(getActivity());
            sessionPreferences.setServiceWasBlocked(e.getMessage());

            JimbaApplication app = (JimbaApplication) getActivity().getApplication();
            app.setUser(null);
            try {
                // A failure to release the token is only printed, so the rest of the logout steps
                // still run.
                app.getToken().getTokenManager().releaseToken();
            } catch (TokenBaseException te) {
                te.printStackTrace();
            }
            sessionPreferences.setCurrentUser(-1);
            sessionPreferences.setDeactivated(true);
            sessionPreferences.removeLoginUser(sessionPreferences.getCurrentDownloadId());
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(intent);
            getActivity().finish();
        } else {
            // Any other error shows its message and leaves the form open for changes.
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), e.getMessage(),
                    RecurringPaymentFragment::onErrorDismissed);
        }
        // Returns true for every error code.
        return true;
    }

    @Override
    public void onStandingOrderUpdated(StatusResponse4 statusResponse) {
        String code = statusResponse.getCode();
        // A code of "0" means success. The message shown depends on
        // RecurringsFragment.initialized, and either dialog closes the activity when it is
        // dismissed.
        if (code.equals(Integer.toString(0))) {
            if (RecurringsFragment.initialized) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.recurring_payment_success_title),
                        this::finishAfterSuccess);
            } else {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.recurring_payment_success_title_created),
                        this::finishAfterCreated);
            }
        } else {
            // For any other code, the response message is shown only when it is not empty; the
            // form stays open either way.
            if (!statusResponse.getMsg().equals("")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), statusResponse.getMsg(),
                        RecurringPaymentFragment::onInfoDismissed);
            }
        }
    }
}
