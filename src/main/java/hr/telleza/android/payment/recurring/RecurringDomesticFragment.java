/*
 * Lets the user edit an existing recurring domestic payment (a StandingOrder), or create a new
 * one, and then sends it through StandingOrderExecutor. onCreateView reads the lists, payment
 * forms and accounts held by the RecurringSession singleton. It fills the frequency and status
 * options and builds the list of allowed source accounts. Last, it copies the selected recurring
 * item, if there is one, into the fields. Pressing continue checks the form and hands the fragment
 * to the hosting ActivityEditRecurring; onTokenReady then builds the StandingOrder and starts the
 * executor, whose result or error callbacks show a message, finish the activity or log the user
 * out. Parallel lists, with index fields that point into them, tie each label on screen to its
 * option or account.
 */
package hr.telleza.android.payment.recurring;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import hr.telleza.android.payment.recurring.ui.RecurringPaymentsFragment2;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * The host activity must be an ActivityEditRecurring, because onClick and handleStandingOrderError
 * cast getActivity() to it. The fragment is its own listener for the continue and close buttons,
 * the urgent switch, the token-ready callback and the executor's result and error callbacks.
 */
public class RecurringDomesticFragment extends Fragment implements ActivityEditRecurring
        .TokenLoadListener, StandingOrderExecutor.ResultHandler, StandingOrderExecutor.ErrorHandler, View
        .OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Holds the amount in minor units. Its currency is always set from the first balance entry of
     * the chosen source account.
     */
    AmountEdit amountEdit;
    private FontTextView statusView;
    private FontTextView frequencyView;
    private FontTextView sourceAccountView;
    private EditText destinationAccountEdit, recipientNameEdit, descriptionEdit, recurringNameEdit;
    /**
     * For a new order the start picker's earliest date is tomorrow. The end picker's minimum
     * follows whatever start date is chosen.
     */
    private DateEditPickerWithoutDefaultValues startDatePicker, endDatePicker;
    private SwitchCompat urgentSwitch;
    private View rootView;
    private LinearLayout availableAmountContainer;
    private FontEditText availableAmountEdit;

    /**
     * Read once from RecurringSession in onCreateView, before setUpViews, which builds the source
     * account lists from it.
     */
    private AccountsSummary accountsData;

    /**
     * These default to the session user's name and address in setUpViews.
     * populateFromExistingPayment replaces them with the values stored on an existing order. The
     * form never edits them; they are only sent back on submit.
     */
    private String senderName, senderAddress;

    /**
     * The ValueLabel options and the label arrays run in the same order, so frequencyIndex and
     * statusIndex point into both.
     */
    private List frequencyOptions, statusOptions;
    private String frequencyLabels[];
    private String statusLabels[];
    /**
     * Both start at 0, which matches the first option label that populateFromExistingPayment shows
     * when nothing else was matched.
     */
    private int frequencyIndex, statusIndex;
    /**
     * The same position in sourceAccounts, sourceAccountLabelList, sourceAccountIdList and the
     * label and id arrays always refers to the same account. sourceAccountIndex indexes all of
     * them.
     */
    private ArrayList sourceAccounts, sourceAccountLabelList, sourceAccountIdList;
    private String[] sourceAccountLabels, sourceAccountIds;
    private int sourceAccountIndex;

    /**
     * Stays null unless an existing recurring item was selected, and is copied into the
     * StandingOrder id on submit.
     */
    private String recurringId = null;

    /**
     * No field on the form edits this. It keeps the reference stored on an existing order;
     * otherwise an empty string is sent.
     */
    private String reference = "";

    /**
     * True once the end date has been picked by the user or loaded from an existing order. While
     * it is true, onStartDateChanged leaves the end date in place.
     */
    private boolean endDateChosen = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // statusView and frequencyView are looked up before loadSpinnerOptions because that method
        // attaches their click listeners.
        rootView = inflater.inflate(R.layout.fragment_recurring_domestic, container, false);
        statusView = rootView.findViewById(R.id.spinner_recurring_status);
        frequencyView = rootView.findViewById(R.id.spinner_recurring_frequency);

        TextView info  = rootView.findViewById(R.id.urgent_info);
        info.setOnClickListener(v -> AppConstants.showPaymentInfo(requireActivity(),
                requireContext().getString(R.string.transfer_domestic_urgent_info)));

        accountsData = RecurringSession.getInstance().getAccountsSummary();

        // The order of these calls matters. loadSpinnerOptions fills the option lists, and
        // setUpViews finds the other views and builds the account lists.
        // populateFromExistingPayment reads all of these, so calling it earlier would hit null
        // views and lists.
        loadSpinnerOptions();
        setUpViews();

        populateFromExistingPayment();

        return rootView;
    }

    /**
     * If RecurringSession holds a selected recurring item, its stored values are copied into the
     * fields and selections; otherwise both dates are cleared. Afterwards any selector still
     * showing empty text falls back to its first option, and the amount currency follows the
     * selected account.
     */
    private void populateFromExistingPayment() {
        RecurringPaymentsFragment2.RecurringItem recItem = RecurringSession.getInstance().getSelectedRecurringItem();

        if (recItem != null) {
            StandingOrder standingOrder = recItem.getPayment();
            recurringId = standingOrder.getId();

            if (standingOrder.getFrequency() != null) {
                // The stored frequency is a number counted from 1, and it maps to option position
                // freq-1. For example, "3" selects the option at index 2, and submit writes
                // frequencyIndex + 1, giving "3" again. Integer.parseInt throws on text that is
                // not a number.
                int freq = Integer.parseInt(standingOrder.getFrequency());

                // This loop matches only when freq-1 is a valid position. An out-of-range value
                // selects nothing, and the first option is shown later instead.
                for (int i = 0; i < frequencyOptions.size(); i++) {
                    if (i == freq-1) {
                        frequencyView.setText(((ValueLabel) frequencyOptions.get(i)).getLabel());
                        frequencyIndex = i;
                        break;
                    }
                }
            }

            // Unlike frequency, status is matched by the option's value rather than by its
            // position.
            if (standingOrder.getStatus() != null) {
                for (int i = 0; i < statusOptions.size(); i++) {
                    if (((ValueLabel) statusOptions.get(i)).getValue().equals(standingOrder.getStatus())) {
                        statusView.setText(((ValueLabel) statusOptions.get(i)).getLabel());
                        statusIndex = i;
                        break;
                    }
                }
            }

            if(standingOrder.getPayment().getDestinationAccountNumber() != null)
                destinationAccountEdit.setText(standingOrder.getPayment().getDestinationAccountNumber());
            if(standingOrder.getPayment().getSourceAmount() != null)
                amountEdit.setAmountMinor(standingOrder.getPayment().getSourceAmount().getAmount());
            // The listener is detached so that setting the switch from stored data does not show
            // the urgent warning dialog. It is attached again right after.
            urgentSwitch.setOnCheckedChangeListener(null);
            // Only the exact string "true" under the urgency key turns the switch on. This is the
            // same key and format that submit writes.
            if(AppUtils.getProductNameOrAlias("urgency", standingOrder.getPayment().getAdditionalProperties()).equals("true")) {
                    urgentSwitch.setChecked(true);
            }
            else
                urgentSwitch.setChecked(false);
            urgentSwitch.setOnCheckedChangeListener(this);

            // The loop has no break, so if several accounts share the number, the last one stays
            // selected. The currency comes from that account's first balance entry.
            if(standingOrder.getPayment().getSourceAccountNumber() != null) {
                for (int i = 0; i < sourceAccounts.size(); i++) {
                    if (((Account) sourceAccounts.get(i)).getAccountNumber().equals(standingOrder.getPayment().getSourceAccountNumber())) {
                        sourceAccountView.setText((String) sourceAccountLabelList.get(i));
                        sourceAccountIndex = i;
                        amountEdit.setCurrency(((AccountBalance) ((Account) sourceAccounts.get(i)).getBalances().get(0))
                                .getValue().getCurrencyCode());
                    }
                }
            }

            // These stored values replace the session-user defaults that setUpViews put into
            // senderName and senderAddress.
            senderName = AppUtils.getProductNameOrAlias("senderName", standingOrder.getPayment().getAdditionalProperties());
            senderAddress = AppUtils.getProductNameOrAlias("senderAddress", standingOrder.getPayment().getAdditionalProperties());
            recipientNameEdit.setText(AppUtils.getProductNameOrAlias("recipientName", standingOrder.getPayment().getAdditionalProperties()));
            reference = AppUtils.getProductNameOrAlias("reference", standingOrder.getPayment().getAdditionalProperties());
            descriptionEdit.setText(AppUtils.getProductNameOrAlias("description", standingOrder.getPayment().getAdditionalProperties()));

            recurringNameEdit.setText(standingOrder.getName());

            // The minimum is lowered from tomorrow to the stored start date, so the saved date can
            // stay selected.
            startDatePicker.setMinDate(standingOrder.getStartDate().getTime());
            startDatePicker.setDate(standingOrder.getStartDate().getTime());

            // Marking the end date as chosen keeps it from being cleared when the start date
            // changes later.
            endDatePicker.setDate(standingOrder.getEndDate().getTime());
            endDateChosen = true;

        } else {
            // A new order starts with no dates. updateText refreshes the start picker's visible
            // text after it is cleared.
            startDatePicker.setDate(null);
            startDatePicker.updateText();

            endDatePicker.setDate(null);
            endDateChosen = false;
        }

        // These fallbacks show the first option's label, which matches the default index of 0 that
        // submit will use.
        if (statusView.getText().equals("")) {
            statusView.setText(((ValueLabel) statusOptions.get(0)).getLabel());
        }
        if (frequencyView.getText().equals("")) {
            frequencyView.setText(((ValueLabel) frequencyOptions.get(0)).getLabel());
        }

        // With no allowed accounts, "--" is shown. The continue button then rejects the form
        // because sourceAccounts is empty.
        if (sourceAccountView.getText().equals("")) {
            if (!sourceAccountLabelList.isEmpty()) {
                sourceAccountView.setText((String) sourceAccountLabelList.get(0));
                sourceAccountIndex = 0;
            } else
                sourceAccountView.setText("--");
        }
        // The amount currency is set again here from the account at sourceAccountIndex. This
        // covers the default first account, which no earlier step set a currency for.
        if (!sourceAccounts.isEmpty())
            amountEdit.setCurrency(((AccountBalance) ((Account) sourceAccounts.get(sourceAccountIndex)).getBalances().get(0))
                    .getValue().getCurrencyCode());
    }

    /**
     * Finds the form views and sets the default sender. It builds the allowed source accounts with
     * their labels and ids, applies any account preselected in the session, and sets up the
     * switch, buttons and date pickers.
     */
    private void setUpViews() {
        List paymentFormList = RecurringSession.getInstance().getPaymentFormsResponse().getSpecPayCfgs();

        availableAmountContainer = rootView.findViewById(R.id.payment_internal_available_amount_container);
        availableAmountEdit = rootView.findViewById(R.id.payment_internal_available_amount);

        senderName = RecurringSession.getInstance().getUserFirstName() + " " + RecurringSession.getInstance().getUserLastName();
        senderAddress = RecurringSession.getInstance().getUserAddress();
        destinationAccountEdit = rootView.findViewById(R.id.edit_destination_account);
        recipientNameEdit = rootView.findViewById(R.id.edit_recipient_name);

        sourceAccountLabelList = new ArrayList();
        sourceAccountIdList = new ArrayList();


        sourceAccounts = new ArrayList<>();

        List sourceAccountPaymentFrmIDs = new ArrayList<>();

        // The payment form of type 3 lists which account numbers may be used as the source. If
        // several forms have type 3, the last one wins. If none does, the list stays empty and no
        // account is offered.
        for (int i = 0; i < paymentFormList.size(); i++) {
            if (((PaymentForm) paymentFormList.get(i)).getPaymentType().longValue() == 3L) {
                sourceAccountPaymentFrmIDs = ((PaymentForm) paymentFormList.get(i)).getFrmSrcAccIds();
            }
        }


        // An account is offered only if its number is in the form's list and its type id appears
        // among accountTypes. The inner loop stops at the first matching type, so each account is
        // added at most once.
        for (int i = 0; i < accountsData.getAccounts().size(); i++) {
                if (sourceAccountPaymentFrmIDs.contains(((Account) accountsData.getAccounts().get(i)).getAccountNumber())) {

                    for (int j = 0; j < accountsData.getAccountTypes().size(); j++) {
                        if (((TypeSettings) accountsData.getAccountTypes().get(j)).getTypeId().equals(((Account) accountsData.getAccounts().get(i)).getAccountTypeId())) {
                            // The balance shown in the label is the entry under the
                            // availableBalance key, formatted by AppUtils.formatCents and followed
                            // by its currency code.
                            String availableBalance = AppUtils.formatCents(AppUtils.
                                    getAmountByKey("availableBalance", ((Account) accountsData.getAccounts().get(i)).getBalances()).getAmount()) +
                                    " " + AppUtils.
                                    getAmountByKey("availableBalance", ((Account) accountsData.getAccounts().get(i)).getBalances()).getCurrencyCode();

                            // The alias is used when it is
                            // non-empty. Otherwise the product name is shown, even if that is
                            // empty.
                            String accountAlias = !AppUtils.getProductNameOrAlias("accountAlias",
                                    ((Account) accountsData.getAccounts().get(i)).getAdditionalProperties()).equals("") ?
                                    AppUtils.getProductNameOrAlias("accountAlias",
                                            ((Account) accountsData.getAccounts().get(i)).getAdditionalProperties()) :
                                    AppUtils.getProductNameOrAlias("nameOfProduct",
                                            ((Account) accountsData.getAccounts().get(i)).getAdditionalProperties());

                            // The label has three lines: name, account number, and the balance in
                            // parentheses. For example, an alias Savings and number 1234 give
                            // "Savings", "1234" and "(<balance> <currency>)".
                            String sourceAccountLabel = accountAlias + "\n"
                                    + ((Account) accountsData.getAccounts().get(i)).getAccountNumber() +
                                    "\n(" + availableBalance + ")";
                            sourceAccounts.add(accountsData.getAccounts().get(i));
                            sourceAccountLabelList.add(sourceAccountLabel);
                            sourceAccountIdList.add(((Account) accountsData.getAccounts().get(i)).getAccountId());

                            // The account, its label and its id are added together, only when the
                            // account's type appears in the account types, so their positions line up.
                            break;
                        }
                    }
                }
        }

        // The labels are copied into arrays because the account dialog builds its list from
        // sourceAccountLabels.
        sourceAccountLabels = new String[sourceAccountLabelList.size()];
        sourceAccountIds = new String[sourceAccountIdList.size()];



        for (int i = 0; i < sourceAccountLabelList.size(); i++) {
            sourceAccountLabels[i] = (String) sourceAccountLabelList.get(i);
            sourceAccountIds[i] = (String) sourceAccountIdList.get(i);
        }

        sourceAccountView = rootView.findViewById(R.id.spinner_source_account);
        ColorSpinnerAdapter sourceAccountAdapter = new ColorSpinnerAdapter(getActivity(), R.layout
                .item_spinner_light, sourceAccountLabels, null);


        sourceAccountView.setOnClickListener(v -> {
                    showSourceAccountDialog(v);
                }
        );

        amountEdit = rootView.findViewById(R.id.edit_amount);

        // preselect the stored source account, then clear it
        if (RecurringSession.getInstance().getSelectedAccount() != null) {
            int i = 0;

            for (Object sourceAccount : sourceAccounts) {
                Object sourceId = ((Account) sourceAccount).getAccountNumber();
                if (sourceId != null && sourceId.equals(RecurringSession.getInstance().getSelectedAccount().getAccountNumber())) {
                    sourceAccountView.setText((String) sourceAccountLabelList.get(i));
                    sourceAccountIndex = i;
                    amountEdit.setCurrency(((AccountBalance) ((Account) sourceAccounts.get(i)).getBalances().get(0)).getValue().getCurrencyCode());
                    break;
                }

                i++;
            }

            RecurringSession.getInstance().setSelectedAccount(null);
        }

        descriptionEdit = rootView.findViewById(R.id.edit_description);


        // The listener is attached here. populateFromExistingPayment removes it only while it sets
        // the stored urgency.
        urgentSwitch = rootView.findViewById(R.id.check_urgent);
        urgentSwitch.setOnCheckedChangeListener(this);

        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        startDatePicker = rootView.findViewById(R.id.edit_start_date);
        endDatePicker = rootView.findViewById(R.id.edit_end_date);

        recurringNameEdit = rootView.findViewById(R.id.edit_recurring_name);

        // the start date can be tomorrow at the earliest
        Calendar minimumCalendar = Calendar.getInstance();
        minimumCalendar.add(Calendar.DAY_OF_MONTH, 1);

        startDatePicker.setMinDate(minimumCalendar.getTime());
        // The link to the start picker is set here. onStartDateChanged also moves the end picker's
        // minimum date whenever the start date changes.
        endDatePicker.setLinkedPicker(startDatePicker);

        startDatePicker.setOnDateSelectionListener(this::onStartDateChanged);
        endDatePicker.setOnDateSelectionListener(this::onEndDateChanged);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking shows nothing. Cancelling the warning unchecks the switch, which calls back
        // here with false, so no second dialog appears.
        if (isChecked)
            showUrgentWarning(getString(R.string.warning), getString(R.string.check_warning_message));
    }

    /**
     * Opens a full-screen dialog listing sourceAccountLabels. Tapping the outer frame or outside
     * the dialog closes it, and choosing a row goes to onSourceAccountSelected.
     */
    private void showSourceAccountDialog(View view) {
        final Dialog acc = new Dialog(getActivity());
        acc.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(acc.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        acc.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        acc.setCanceledOnTouchOutside(true);

        RecyclerView rv = acc.findViewById(R.id.recyclerList);

        FrameLayout frameLayout = acc.findViewById(R.id.mainFrame);
        frameLayout.setOnClickListener(v -> acc.dismiss());

        // The adapter receives a fresh ArrayList copy of the labels. The position it reports
        // therefore matches the same position in sourceAccounts.
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(getActivity(),
                (ArrayList<String>) Arrays.stream(sourceAccountLabels)
                        .collect(Collectors.toCollection(ArrayList::new)), (int position, String dialogValue) -> onSourceAccountSelected(acc, position, dialogValue));

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(spinnerAdapter);
        acc.setCancelable(true);
        acc.show();
        // The list's bottom margin is set to the navigation bar height, as reported by
        // CashWithdrawalFragment.
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout mainView = acc.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
        params.bottomMargin = navigationBarHeight;
        mainView.setLayoutParams(params);
    }

    private void onSourceAccountSelected(Dialog acc, int position, String dialogValue) {
        // The selection, the index used on submit and the amount currency all change together, so
        // the amount is always shown in the source account's currency.
        sourceAccountView.setText((String) sourceAccountLabelList.get(position));

        sourceAccountIndex = position;
        amountEdit.setCurrency(((AccountBalance) ((Account) sourceAccounts.get(position)).getBalances().get(0)).getValue().getCurrencyCode());
        acc.dismiss();
    }

    /**
     * This dialog is built the same way as the account dialog, but it lists statusLabels.
     */
    private void showStatusDialog(View view) {
        final Dialog status = new Dialog(getActivity());
        status.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(status.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        status.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        status.setCanceledOnTouchOutside(true);

        RecyclerView rv = status.findViewById(R.id.recyclerList);

        FrameLayout frameLayout = status.findViewById(R.id.mainFrame);
        frameLayout.setOnClickListener(v -> status.dismiss());

        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(getActivity(),
                (ArrayList<String>) Arrays.stream(statusLabels)
                        .collect(Collectors.toCollection(ArrayList::new)), (int position, String dialogValue) -> onStatusSelected(status, position, dialogValue));

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(spinnerAdapter);
        status.setCancelable(true);
        status.show();
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout mainView = status.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
        params.bottomMargin = navigationBarHeight;
        mainView.setLayoutParams(params);
    }

    private void onStatusSelected(Dialog status, int position, String dialogValue) {
        // Only the position matters on submit: index 0 is sent as "active" and any other index as
        // "blocked".
        statusView.setText(dialogValue);
        statusIndex = position;
        status.dismiss();
    }


    private void showFrequencyDialog(View view) {
        final Dialog freq = new Dialog(getActivity());
        freq.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(freq.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
        freq.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        freq.setCanceledOnTouchOutside(true);

        RecyclerView rv = freq.findViewById(R.id.recyclerList);

        FrameLayout frameLayout = freq.findViewById(R.id.mainFrame);
        frameLayout.setOnClickListener(v -> freq.dismiss());

        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(getActivity(),
                (ArrayList<String>) Arrays.stream(frequencyLabels)
                        .collect(Collectors.toCollection(ArrayList::new)), (int position, String dialogValue) -> onFrequencySelected(freq, position, dialogValue));

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(spinnerAdapter);
        freq.setCancelable(true);
        freq.show();
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout mainView = freq.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
        params.bottomMargin = navigationBarHeight;
        mainView.setLayoutParams(params);

    }

    private void onFrequencySelected(Dialog freq, int position, String dialogValue) {
        // The position is stored; on submit it is turned into the frequency value position + 1.
        frequencyView.setText(dialogValue);
        frequencyIndex = position;
        freq.dismiss();
    }

    /**
     * The end date may not come before the start date. An end date the user has not chosen yet is
     * cleared whenever the start date changes.
     */
    private void onStartDateChanged(DateEditText picker) {
        endDatePicker.setMinDate(startDatePicker.getDate());
        if (!endDateChosen) {
            endDatePicker.setDate(null);
        }

    }

    /**
     * Once set, this flag is never reset by the shown code.
     */
    private void onEndDateChanged(DateEditText picker) {
        endDateChosen = true;
    }

    /**
     * Reads the session lists named standOrderFrequencies and standOrderStatus into parallel
     * option lists and label arrays, then wires the two selector views to their dialogs. The
     * frequency options must be in value order, and the active status must come first, because
     * other methods map positions to values.
     */
    private void loadSpinnerOptions() {
        frequencyOptions = new ArrayList<>();
        statusOptions = new ArrayList<>();

        List<BenefListType> benefLists = RecurringSession.getInstance().getBenefLists();

        for (BenefListType item : benefLists) {
            if (item.getListName().equals("standOrderFrequencies")) {
                frequencyLabels = new String[item.getOptions().size()];

                for (int i = 0; i < item.getOptions().size(); i++) {
                    frequencyOptions.add(item.getOptions().get(i));
                    frequencyLabels[i] = ((ValueLabel) item.getOptions().get(i)).getLabel();

                    if (((ValueLabel) item.getOptions().get(i)).getValue().equals(item.getSelectedValue())) {
                        ;
                    }
                }
            }

            if (item.getListName().equals("standOrderStatus")) {
                statusLabels = new String[item.getOptions().size()];

                for (int i = 0; i < item.getOptions().size(); i++) {
                    statusOptions.add(item.getOptions().get(i));
                    statusLabels[i] = ((ValueLabel) item.getOptions().get(i)).getLabel();

                    if (((ValueLabel) item.getOptions().get(i)).getValue().equals(item.getSelectedValue())) {
                        ;
                    }
                }
            }
        }

        // The listeners are attached here rather than in setUpViews. The dialogs they open read
        // the label arrays that this method fills.
        statusView.setOnClickListener(view -> {
            showStatusDialog(view);
        });
        frequencyView.setOnClickListener(view -> {
            showFrequencyDialog(view);
        });
    }

    /**
     * Shows a two-button confirmation dialog. The views are looked up after show(). Confirming
     * only closes the dialog and keeps the switch on; cancelling turns urgency off again.
     */
    private void showUrgentWarning(String title, String description) {
        Dialog confirmAlert = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(confirmAlert.getWindow());
        confirmAlert.setContentView(R.layout.dialog_confirmation_mcash);

        confirmAlert.show();

        TextView titleView = confirmAlert.findViewById(R.id.text_title);
        TextView descriptionView = confirmAlert.findViewById(R.id.text_desc);

        TextView confirmButton = confirmAlert.findViewById(R.id.btn_confirm);
        TextView cancelButton = confirmAlert.findViewById(R.id.btn_cancel);

        confirmButton.setText(getString(R.string.apply_urgent));
        cancelButton.setText(getString(R.string.new_common_cancel));

        titleView.setText(title);
        descriptionView.setText(description);
        confirmButton.setOnClickListener(view -> dismissConfirmDialog(confirmAlert, view));
        cancelButton.setOnClickListener(view -> onUrgentWarningCancelled(confirmAlert, view));
    }

    private static void dismissConfirmDialog(Dialog confirmAlert, View view) {
        confirmAlert.dismiss();
    }

    /**
     * Turning the switch off here calls onCheckedChanged with false, which shows nothing.
     */
    private void onUrgentWarningCancelled(Dialog confirmAlert, View view) {
        urgentSwitch.setChecked(false);

        confirmAlert.dismiss();
    }

    /**
     * Builds the payment's additional properties, then the ValidatedPayment, and wraps it in a
     * StandingOrder with name, frequency, status and dates. It hands the result to a new
     * StandingOrderExecutor.
     */
    private void submitRecurringPayment() {
        ArrayList<KeyValuePair2> paymentParams = new ArrayList<>();

        // Payment type 3 matches the payment form used in setUpViews to pick the allowed source
        // accounts.
        paymentParams.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        paymentParams.add(new KeyValuePair2("senderName", null, senderName));
        paymentParams.add(new KeyValuePair2("senderAddress", null, senderAddress));

        paymentParams.add(new KeyValuePair2("recipientName", null, recipientNameEdit.getText().toString()));
        paymentParams.add(new KeyValuePair2("reference", null, reference));
        paymentParams.add(new KeyValuePair2("description", null, descriptionEdit.getText().toString()));
        // The property keys written here are the same ones that populateFromExistingPayment reads
        // back from a stored order.
        paymentParams.add(new KeyValuePair2("urgency", null, String.valueOf(urgentSwitch.isChecked())));
        paymentParams.add(new KeyValuePair2("instant", null, "false"));

        // The payment's own date is the order's start date.
        Calendar Ca = Calendar.getInstance();
        Ca.setTime(startDatePicker.getDate());

        ValidatedPayment payment = new ValidatedPayment(
                null,
                ((Account) sourceAccounts.get(sourceAccountIndex)).getAccountNumber(),
                destinationAccountEdit.getText().toString(),
                new Amount(((AccountBalance) ((Account) sourceAccounts.get(sourceAccountIndex)).getBalances().get(0)).getValue().getCurrencyCode(),
                        Long.valueOf(amountEdit.getAmountMinor())),
                null,
                Ca,
                null,
                null,
                paymentParams
        );

        // The start and end dates each get their own Calendar instead of sharing the payment's.
        Calendar Cb = Calendar.getInstance();
        Cb.setTime(startDatePicker.getDate());

        Calendar Cc = Calendar.getInstance();
        Cc.setTime(endDatePicker.getDate());

        StandingOrder standingOrder = new StandingOrder();

        standingOrder.setId(recurringId);

        standingOrder.setName(recurringNameEdit.getText().toString());
        standingOrder.setPayment(payment);
        // For example, frequencyIndex 0 is sent as "1" and index 2 as "3". This mirrors the
        // mapping in populateFromExistingPayment.
        standingOrder.setFrequency(String.valueOf(frequencyIndex + 1));

        // Any status other than the first option is sent as "blocked".
        standingOrder.setStatus(statusIndex == 0 ? "active" : "blocked");

        standingOrder.setStartDate(Cb);
        standingOrder.setEndDate(Cc);

        StandingOrderExecutor executor = new StandingOrderExecutor();
        // The executor is shown in the child fragment manager. This fragment implements both the
        // executor's result and error handler interfaces.
        executor.withParams(standingOrder).showDialog(getChildFragmentManager());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_close:
                // Close finishes the activity without sending anything.
                getActivity().finish();
                break;
            case R.id.button_continue:
                // The checks run in order: missing fields, a zero amount, dates earlier than now,
                // and only then the token step. The first check that fails shows its message and
                // stops.
                Calendar Ca = Calendar.getInstance();
                Ca.setTime(startDatePicker.getDate());

                Calendar Cb = Calendar.getInstance();
                Cb.setTime(endDatePicker.getDate());

                Calendar today = Calendar.getInstance();

                // A date whose time equals the epoch (0 ms) counts as not filled in.
                if (recurringNameEdit.length() == 0 || sourceAccounts.isEmpty() ||
                        Ca.getTimeInMillis() == 0 ||
                        Cb.getTimeInMillis() == 0) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string
                            .common_alert_please_fill_all_fields), RecurringDomesticFragment::onFieldsMissingDismissed);

                } else if (amountEdit.getAmountMinor() == 0) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string
                            .payment_domestic_amount_warning), RecurringDomesticFragment::onAmountWarningDismissed);

                } else if (Ca.before(today) || Cb.before(today)) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.date_warning),
                            RecurringDomesticFragment::onDateWarningDismissed);

                } else {
                    ((ActivityEditRecurring) getActivity()).setupInput(this);
                }
                break;
        }
    }

    /**
     * These dismiss callbacks do nothing. The dialogs only inform the user, and the form stays
     * open for correction.
     */
    private static void onFieldsMissingDismissed(DialogInterface dialog) {
    }

    private static void onAmountWarningDismissed(DialogInterface dialog) {
    }

    private static void onDateWarningDismissed(DialogInterface dialog) {
    }

    @Override
    public void onTokenReady() {
        // This is the only path that leads to submitRecurringPayment.
        submitRecurringPayment();
    }

    @Override
    public void onStandingOrderUpdated(StatusResponse4 result) {
        // Status "0" means success. Both success branches finish the activity once the dialog is
        // dismissed.
        if (result.getStatus().equals(Integer.toString(0))) {
            // The static RecurringsFragment.initialized flag chooses between the success message
            // for an update and the one for a new order.
            if (RecurringsFragment.initialized) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                        getString(R.string.recurring_payment_success_title), this::finishAfterSuccess);
            } else {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                        getString(R.string.recurring_payment_success_title_created), this::finishAfterCreated);
            }
        } else {
            // A failure with an empty message shows nothing and leaves the form as it is.
            if (!result.getMsg().equals("")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                        result.getMsg(), RecurringDomesticFragment::onSuccessDismissed);
            }
        }
    }

    private void finishAfterSuccess(DialogInterface dialog) {
        getActivity().finish();
    }

    private void finishAfterCreated(DialogInterface dialog) {
        getActivity().finish();
    }

    private static void onErrorDismissed(DialogInterface dialog) {
    }

    private static void onSuccessDismissed(DialogInterface dialog) {
    }

    @Override
    public boolean handleStandingOrderError(Storage.ClientException error) {
        // For error codes 100000002 and 9, the token step is started again through setupInput.
        // That leads back to onTokenReady and submits the same form again.
        if (error.getErrorCode().intValue() == 100000002 || error.getErrorCode().intValue() == 9) {
            ActivityEditRecurring activity = (ActivityEditRecurring) getActivity();
            activity.setupInput(this);
        } else if (error.getErrorCode().intValue() == 100000007) {

            // For code 100000007, the error message is stored as the reason the service was
            // blocked, and the user is logged out before being sent to the login screen.
            SessionPreferences sessionPreferences = new SessionPreferences(getActivity());
            sessionPreferences.setServiceWasBlocked(error.getMessage());

            JimbaApplication jimbaApp = (JimbaApplication) getActivity()
                    .getApplication();

            // The session is cleared before the token is released. A TokenBaseException from the
            // release is only printed, and the logout steps continue.
            jimbaApp.setSession(null);
            try {
                jimbaApp.getToken().getTokenSignature().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }

            // The current user is set to -1, the account is marked deactivated, and the stored
            // login for the current download id is removed.
            sessionPreferences.setCurrentUser(-1);
            sessionPreferences.setDeactivated(true);
            sessionPreferences.removeLoginUser(sessionPreferences.getCurrentDownloadId());

            // The login screen class is resolved through ClassMapper rather than used directly.
            Intent deactivateIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(
                    ActivityLogin.class));
            startActivity(deactivateIntent);

            Activity activity = getActivity();
            activity.finish();
        } else {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info),
                    error.getMessage(), RecurringDomesticFragment::onErrorDismissed);
        }

        // Every error code leads to true.
        return true;
    }
}
