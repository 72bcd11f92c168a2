/*
 * Builds and submits a recurring standing order for a payment that carries recipient, bank, SWIFT,
 * ABA, country and commission details, either as a new order or as an edit of the order selected
 * in RecurringSession. onCreateView must run setUpViews, loadFrequencyAndStatusLists and
 * restoreFormFromData in that order, because restoring reads the accounts, countries, frequencies
 * and statuses the first two build. The picker dialogs write the chosen entry into a label and a
 * selected index, and buildAndSubmitRecurring later reads those indexes back from the same lists.
 * The continue button validates the form and hands this fragment to the host activity, whose
 * onTokenReady callback starts buildAndSubmitRecurring; the executor outcome is handled in
 * onStandingOrderUpdated or handleStandingOrderError.
 */
package hr.telleza.android.payment.recurring;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.adapters.StringSpinnerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.foreign.SwiftSearch;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.recurring.ui.RecurringListFragment.RecurringItem;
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

public class RecurringFormFragment extends Fragment implements ActivityEditRecurring.TokenLoadListener, StandingOrderExecutor.ResultHandler, StandingOrderExecutor.ErrorHandler, View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    private View rootView;
    /**
     * Plain array copy of accountTitles in the same order, so a position in the account dialog is
     * also a position in accountItems.
     */
    private String[] accountLabels;
    /**
     * Display labels for the source accounts; entry i always describes accountItems entry i,
     * because setUpViews adds both together.
     */
    private ArrayList accountTitles;
    /**
     * Accounts allowed as the payment source; selectedAccountIndex points into this list.
     */
    private ArrayList accountItems;
    private AccountsSummary accountsData;
    /**
     * ValueLabel options of the "standOrderFrequencies" list type, in server order; a position
     * here plus one is the frequency value that is sent.
     */
    private List frequencyItems;
    /**
     * ValueLabel options of the "standOrderStatus" list type; restoreFormFromData matches stored
     * statuses against their values.
     */
    private List statusItems;
    private FontTextView statusText;
    private FontTextView frequencyText;
    private String[] frequencyLabels;
    private String[] statusLabels;
    private String senderName;
    private String senderAddress;
    /**
     * Stays empty for a new order and is replaced by the stored reference when an existing order
     * is restored; it is sent back unchanged.
     */
    private String reference = "";
    /**
     * Null for a new order; restoreFormFromData copies the stored order's id here so the submit
     * carries it in setId.
     */
    private String paymentId = null;
    private FontTextView accountText;
    private FontTextView commissionText;
    private FontEditText recurringNameEdit;
    private DateEditPickerWithoutDefaultValues startDate;
    private DateEditPickerWithoutDefaultValues endDate;
    private FontEditText descriptionEdit;
    private FontEditText recipientNameEdit;
    private FontEditText recipientAccountEdit;
    private FontEditText recipientAddressEdit;
    /**
     * Package-private, like bankCountrySpinner, unlike the other view fields.
     */
    Spinner recipientCountrySpinner;
    /**
     * Country labels and country codes are parallel arrays filled from the "countryCodes" list
     * type; index i of one matches index i of the other.
     */
    private String[] countryNames;
    private String[] countryCodes;
    private FontEditText swiftCodeEdit;
    private FontEditText bankNameEdit;
    private FontEditText bankAddressEdit;
    Spinner bankCountrySpinner;
    private FontEditText abaCodeEdit;
    private SwitchCompat urgentSwitch;
    private AmountEdit amountEdit;
    private LinearLayout availableAmountContainer;
    private FontEditText availableAmountEdit;
    /**
     * Index into accountItems and accountTitles; 0 is used as the default when nothing was
     * restored.
     */
    private int selectedAccountIndex;
    /**
     * Index into the payment_foreign_commissions string array; the string at this index, not the
     * index, is what gets sent.
     */
    private int selectedCommissionIndex;
    /**
     * True once an end date was picked or restored, so a later start date change keeps it instead
     * of clearing it.
     */
    private boolean endDateChanged = false;
    /**
     * Index into statusItems; buildAndSubmitRecurring turns 0 into "active" and any other index
     * into "blocked".
     */
    private int selectedStatusIndex;
    /**
     * Zero-based index into frequencyItems; the order is sent with this value plus one.
     */
    private int selectedFrequencyIndex;
    private ImageButton swiftSearchButton;

    /**
     * builds the recurring object and the payment object and then executes the sending of the entered data over to the server.
     */
    private void buildAndSubmitRecurring() {
        // The same resource array the commission dialog lists, so selectedCommissionIndex points
        // at the label the user saw.
        String[] commissionsChoices = this.getResources().getStringArray(R.array.payment_foreign_commissions);
        // These key/value pairs become the payment's additional properties; restoreFormFromData
        // reads them back by the same keys, so a key renamed here must be renamed there too.
        ArrayList formFrameworkList = new ArrayList();
        // ValidatedPayment type 4 is the same type setUpViews uses to pick the allowed source accounts from
        // the payment forms. The two values have to agree.
        formFrameworkList.add(new KeyValuePair2("paymentType", null, Integer.toString(4)));
        // Sender name and address come from the session in setUpViews, or from the stored order
        // when one was restored.
        formFrameworkList.add(new KeyValuePair2("senderName", null, senderName));
        formFrameworkList.add(new KeyValuePair2("senderAddress", null, senderAddress));
        formFrameworkList.add(new KeyValuePair2("reference", null, reference));
        formFrameworkList.add(new KeyValuePair2("description", null, descriptionEdit.getText().toString()));
        // Stored as the text "true" or "false"; restoreFormFromData turns the switch on only for
        // "true".
        formFrameworkList.add(new KeyValuePair2("urgency", null, String.valueOf(urgentSwitch.isChecked())));
        formFrameworkList.add(new KeyValuePair2("recipientName", null, recipientNameEdit.getText().toString()));
        formFrameworkList.add(new KeyValuePair2("recipientAddress", null, recipientAddressEdit.getText().toString()));
        // The recipient country is added only when the spinner has a real position inside
        // countryCodes; position -1 means no selection, and then the key is left out.
        if ((recipientCountrySpinner.getSelectedItemPosition() != -1) && (recipientCountrySpinner.getSelectedItemPosition() < countryCodes.length)) {
            formFrameworkList.add(new KeyValuePair2("recipientCountry", null, countryCodes[recipientCountrySpinner.getSelectedItemPosition()].trim()));
        }
        // Bank SWIFT, name and address are sent as typed, including empty strings.
        formFrameworkList.add(new KeyValuePair2("recipientBankSwift", null, swiftCodeEdit.getText().toString()));
        formFrameworkList.add(new KeyValuePair2("recipientBankName", null, bankNameEdit.getText().toString()));
        formFrameworkList.add(new KeyValuePair2("recipientBankAddress", null, bankAddressEdit.getText().toString()));
        // Same guard as for the recipient country; with no valid bank country selection the key is
        // omitted.
        if ((bankCountrySpinner.getSelectedItemPosition() != -1) && (bankCountrySpinner.getSelectedItemPosition() < countryCodes.length)) {
            formFrameworkList.add(new KeyValuePair2("recipientBankCountry", null, countryCodes[bankCountrySpinner.getSelectedItemPosition()].trim()));
        }
        // ABA code gets the resource prefix only when the field has text; an empty field sends an
        // empty string rather than a bare prefix.
        String aba = "";
        if (!abaCodeEdit.getText().toString().equals("")) {
            aba = getString(R.string.payment_foreign_lbl_aba_code_prefix) + abaCodeEdit.getText().toString();
        }
        formFrameworkList.add(new KeyValuePair2("abaCode", null, aba));
        // The key is spelled "commision" here and in restoreFormFromData; the two spellings have
        // to stay identical for an edited order to show its commission.
        formFrameworkList.add(new KeyValuePair2("commision", null, commissionsChoices[selectedCommissionIndex]));
        // The start date also serves as the payment date of the ValidatedPayment.
        Calendar startDateCal = Calendar.getInstance();
        startDateCal.setTime(startDate.getDate());

        // Source account and currency come from the account at selectedAccountIndex and its first
        // balance, and the amount is taken in minor units, so accountItems must hold at least one
        // account at that index.
        ValidatedPayment payment = new ValidatedPayment(null, ((Account) accountItems.get(selectedAccountIndex)).getAccountNumber(), recipientAccountEdit.getText().toString(), new Amount(((AccountBalance) ((Account) accountItems.get(selectedAccountIndex)).getBalances().get(0)).getAmount().getCurrencyCode(), amountEdit.getAmountMinor()), null, startDateCal, null, null, formFrameworkList);
        // Separate Calendar objects for the order's own start and end dates, built from the same
        // pickers as the payment date.
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate.getDate());
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(endDate.getDate());

        StandingOrder standingOrder = new StandingOrder();
        standingOrder.setId(paymentId);
        standingOrder.setName(recurringNameEdit.getText().toString());
        standingOrder.setPayment(payment);
        // Frequency is sent one-based: picking the third option (index 2) sends "2" + 1, that is
        // "3"; restoreFormFromData subtracts the one again.
        standingOrder.setFrequency(String.valueOf(selectedFrequencyIndex + 1));
        // Only two status strings are ever sent, whatever labels the status list holds.
        standingOrder.setStatus((selectedStatusIndex == 0) ? "active" : "blocked");
        standingOrder.setStartDate(startCal);
        standingOrder.setEndDate(endCal);
        // Runs on the child fragment manager; this class implements the executor's ResultHandler
        // and ErrorHandler interfaces, whose methods below handle the outcome.
        new StandingOrderExecutor().setStandingOrder(standingOrder).execute(getChildFragmentManager());
    }

    /**
     * loads the lists of frequency and status
     */
    private void loadFrequencyAndStatusLists() {
        // Both lists are recreated on every call, so a repeated call does not append duplicates.
        frequencyItems = new ArrayList();
        statusItems = new ArrayList();

        // Walks every list type from the session and keeps only the frequency and status types;
        // items and labels are filled in the same loop so their positions match.
        for (BenefListType type : (List<BenefListType>) RecurringSession.getInstance().getBenefListTypes()) {
            if (type.getKey().equals("standOrderFrequencies")) {
                frequencyLabels = new String[type.getOptions().size()];

                for (int i = 0; i < type.getOptions().size(); i++) {
                    frequencyItems.add((ValueLabel) type.getOptions().get(i));
                    frequencyLabels[i] = ((ValueLabel) type.getOptions().get(i)).getLabel();
                    ((ValueLabel) type.getOptions().get(i)).getValue().equals(type.getSelectedValue());
                }
            }

            if (type.getKey().equals("standOrderStatus")) {
                statusLabels = new String[type.getOptions().size()];

                for (int i = 0; i < type.getOptions().size(); i++) {
                    statusItems.add((ValueLabel) type.getOptions().get(i));
                    statusLabels[i] = ((ValueLabel) type.getOptions().get(i)).getLabel();
                    ((ValueLabel) type.getOptions().get(i)).getValue().equals(type.getSelectedValue());
                }
            }
        }

        // Click listeners are attached here, so statusText and frequencyText must already be
        // bound, which onCreateView does before calling this.
        statusText.setOnClickListener(this::showStatusDialog);
        frequencyText.setOnClickListener(this::showFrequencyDialog);
    }

    private void showUrgentWarning(String header, String message, CompoundButton compoundButton) {
        // Confirmation dialog in the custom style; the secure window flag is applied to its window
        // before the content is set.
        final Dialog dialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        // Views are looked up after show(), using the ids of the dialog_confirmation_mcash layout.
        TextView text_title = dialog.findViewById(R.id.text_title);
        TextView text_desc = dialog.findViewById(R.id.text_desc);
        TextView btn_confirm = dialog.findViewById(R.id.btn_confirm);
        TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

        btn_confirm.setText(getString(R.string.apply_urgent));
        btn_cancel.setText(getString(R.string.new_common_cancel));
        text_title.setText(header);
        text_desc.setText(message);

        // Confirm only closes the dialog and leaves the switch on; cancel goes through
        // cancelUrgent, which turns it off.
        btn_confirm.setOnClickListener(v -> dialog.dismiss());
        btn_cancel.setOnClickListener(v -> cancelUrgent(dialog, v));
    }

    private void cancelUrgent(Dialog dialog, View v) {
        // Unchecking the switch calls onCheckedChanged with false, which shows no warning, so this
        // cannot reopen the dialog.
        urgentSwitch.setChecked(false);
        dialog.dismiss();
    }

    /**
     * restores all data to the original view of the form
     */
    private void restoreFormFromData() {
        // Commission labels used to find the stored commission text in the same resource array the
        // dialog shows.
        List<String> commissions = Arrays.asList(getResources().getStringArray(R.array.payment_foreign_commissions));
        // A selected recurring item means edit mode; null means a new, empty form.
        RecurringItem recurringItem = RecurringSession.getInstance().getSelectedRecurring();
        if (recurringItem != null) {
            StandingOrder standingOrder = recurringItem.getRecurring();

            paymentId = standingOrder.getId();

            if (standingOrder.getFrequency() != null) {
                // Stored frequency is one-based: "2" becomes index 1; a value outside the list
                // selects nothing here and the first label is applied further down.
                int standingOrderNumber = Integer.parseInt(standingOrder.getFrequency()) - 1;
                for (int i = 0; i < frequencyItems.size(); i++) {
                    if (i == standingOrderNumber) {
                        frequencyText.setText(((ValueLabel) frequencyItems.get(i)).getLabel());
                        selectedFrequencyIndex = i;
                        break;
                    }
                }
            }

            // Status is matched by ValueLabel value, not label, against the stored status string.
            if (standingOrder.getStatus() != null) {
                for (int i = 0; i < statusItems.size(); i++) {
                    if (((ValueLabel) statusItems.get(i)).getValue().equals(standingOrder.getStatus())) {
                        statusText.setText(((ValueLabel) statusItems.get(i)).getLabel());
                        selectedStatusIndex = i;
                        break;
                    }
                }
            }

            // The stored country code is compared with the trimmed codes from setUpViews, and the
            // first match is selected in the spinner.
            if (AppUtils.getProductNameOrAlias("recipientCountry", standingOrder.getPayment().getAdditionalProperties()) != null) {
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryCodes[i].equals(AppUtils.getProductNameOrAlias("recipientCountry", standingOrder.getPayment().getAdditionalProperties()))) {
                        recipientCountrySpinner.setSelection(i, true);
                        break;
                    }
                }
            }

            // Same lookup for the bank country, applied to the bank spinner.
            if (AppUtils.getProductNameOrAlias("recipientBankCountry", standingOrder.getPayment().getAdditionalProperties()) != null) {
                for (int i = 0; i < countryNames.length; i++) {
                    if (countryCodes[i].equals(AppUtils.getProductNameOrAlias("recipientBankCountry", standingOrder.getPayment().getAdditionalProperties()))) {
                        bankCountrySpinner.setSelection(i, true);
                        break;
                    }
                }
            }

            // Commission is matched by its text; without a break the last matching entry sets the
            // index.
            if (AppUtils.getProductNameOrAlias("commision", standingOrder.getPayment().getAdditionalProperties()) != null) {
                for (int i = 0; i < commissions.size(); i++) {
                    if (commissions.get(i).equals(AppUtils.getProductNameOrAlias("commision", standingOrder.getPayment().getAdditionalProperties()))) {
                        commissionText.setText(commissions.get(i));
                        selectedCommissionIndex = i;
                    }
                }
            }

            // The source account is found by account number among the allowed accounts only; if it
            // is not there, the label stays empty and the default below selects index 0.
            if (standingOrder.getPayment().getSourceAccountNumber() != null) {
                for (int i = 0; i < accountItems.size(); i++) {
                    if (((Account) accountItems.get(i)).getAccountNumber().equals(standingOrder.getPayment().getSourceAccountNumber())) {
                        accountText.setText((CharSequence) accountTitles.get(i));

                        selectedAccountIndex = i;
                        // The amount field takes the currency of the matched account's first
                        // balance.
                        amountEdit.setCurrency(((AccountBalance) ((Account) accountItems.get(i)).getBalances().get(0)).getValue().getCurrencyCode());
                    }
                }
            }

            if (standingOrder.getPayment().getDestinationAccountNumber() != null) {
                recipientAccountEdit.setText(standingOrder.getPayment().getDestinationAccountNumber());
            }

            // The amount is written in minor units, matching how buildAndSubmitRecurring reads it
            // with getAmountMinor.
            if (standingOrder.getPayment().getSourceAmount() != null) {
                amountEdit.setAmountMinor(standingOrder.getPayment().getAmount().getAmount());
            }

            // The listener is detached while the switch is set, so restoring an urgent order does
            // not pop the urgent warning; it is attached again right after.
            urgentSwitch.setOnCheckedChangeListener(null);
            if (AppUtils.getProductNameOrAlias("urgency", standingOrder.getPayment().getAdditionalProperties()).equals("true")) {
                urgentSwitch.setChecked(true);
            } else {
                urgentSwitch.setChecked(false);
            }
            urgentSwitch.setOnCheckedChangeListener(this);

            // Stored sender values replace the session values that setUpViews wrote into these
            // fields.
            senderName = AppUtils.getProductNameOrAlias("senderName", standingOrder.getPayment().getAdditionalProperties());
            senderAddress = AppUtils.getProductNameOrAlias("senderAddress", standingOrder.getPayment().getAdditionalProperties());
            reference = AppUtils.getProductNameOrAlias("reference", standingOrder.getPayment().getAdditionalProperties());
            // Restored text is passed through keepAllowedChars before being put into the fields,
            // and the same applies to the order name below.
            descriptionEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("description", standingOrder.getPayment().getAdditionalProperties())));
            recipientNameEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientName", standingOrder.getPayment().getAdditionalProperties())));
            recipientAddressEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientAddress", standingOrder.getPayment().getAdditionalProperties())));
            swiftCodeEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientBankSwift", standingOrder.getPayment().getAdditionalProperties())));
            bankNameEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientBankName", standingOrder.getPayment().getAdditionalProperties())));
            bankAddressEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientBankAddress", standingOrder.getPayment().getAdditionalProperties())));
            abaCodeEdit.setText(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("abaCode", standingOrder.getPayment().getAdditionalProperties())));

            recurringNameEdit.setText(AppUtils.keepAllowedChars(standingOrder.getName()));
            // The minimum start date is lowered to the stored start date before setting it, since
            // setUpViews already set the minimum to tomorrow.
            startDate.setMinDate(standingOrder.getStartDate().getTime());
            startDate.setDate(standingOrder.getStartDate().getTime());
            endDate.setDate(standingOrder.getEndDate().getTime());

            // Marks the restored end date as chosen so a start date change keeps it.
            endDateChanged = true;
        } else {
            // New order: both date fields start blank and the end date will follow the start date
            // until the user picks one.
            startDate.setText("");
            endDate.setText("");
            endDateChanged = false;
        }

        // Fallbacks for anything not restored: first status, first frequency, first account and
        // first commission; the status and frequency fallbacks need those lists to be non-empty.
        if (statusText.getText().equals(""))
            statusText.setText(((ValueLabel) statusItems.get(0)).getLabel());
        if (frequencyText.getText().equals(""))
            frequencyText.setText(((ValueLabel) frequencyItems.get(0)).getLabel());
        // selectedAccountIndex is reset to 0 even when no accounts exist; only the label is
        // skipped in that case.
        if (accountText.getText().equals("")) {
            if (accountTitles != null && !accountTitles.isEmpty()) {
                accountText.setText((CharSequence) accountTitles.get(0));
            }
            selectedAccountIndex = 0;
        }
        if (commissionText.getText().equals(""))
            commissionText.setText(commissions.get(0));
        // The currency is set last, from whichever account index is now selected.
        if (accountItems != null && !accountItems.isEmpty())
            amountEdit.setCurrency(((AccountBalance) ((Account) accountItems.get(selectedAccountIndex)).getBalances().get(0)).getValue().getCurrencyCode());
    }

    /**
     * Dismiss callbacks for the validation dialogs; closing them needs no further action, and the
     * user stays on the form.
     */
    private static void onMissingFieldsDismissed(DialogInterface dialog) {
    }

    private static void onAmountWarningDismissed(DialogInterface dialog) {
    }

    private static void onDateWarningDismissed(DialogInterface dialog) {
    }

    private static void onFillFieldsDismissed(DialogInterface dialog) {
    }

    /**
     * Called when a frequency is chosen from the list shown and updates the UI.
     *
     * @param dialog the dialog containing the list to dismiss.
     * @param index  the 0-based item posiiton in the list.
     */
    private void onFrequencyPicked(Dialog dialog, int index, String value) {
        // The index is the same position in frequencyItems, because frequencyLabels was filled in
        // the same order.
        frequencyText.setText(value);
        selectedFrequencyIndex = index;
        dialog.dismiss();
    }

    /**
     * Called to show a dialog containing the list of possible frequencies in the form of a RecyclerView.
     *
     * @param view the view that triggered this dialog.
     */
    private void showFrequencyDialog(View view) {
        // Frequency picker built from spinner_layout as a full-screen dialog.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);

        // Transparent, full-size window so the mainFrame view acts as the backdrop around the
        // list.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);

        FrameLayout frame = dialog.findViewById(R.id.mainFrame);
        // Tapping the backdrop closes the dialog without changing the selection.
        frame.setOnClickListener(v -> dismissDialogOnClick(dialog, v));

        // The labels are copied into an ArrayList because the adapter takes a list.
        ArrayList<String> list = Arrays.stream(frequencyLabels).collect(Collectors.toCollection(ArrayList::new));
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), list, (index, value) -> onFrequencyPicked(dialog, index, value));
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.setAdapter(adapter);

        dialog.setCancelable(true);
        dialog.show();

        // After show(), the list container gets a bottom margin equal to the navigation bar height
        // so its last rows are not covered.
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        lp.bottomMargin = navBarHeight;
        linearLayout.setLayoutParams(lp);
    }

    /**
     * Called when a commission is chosen from the list shown and updates the UI.
     *
     * @param dialog the dialog containing the list to dismiss.
     * @param index  the 0-based item posiiton in the list.
     */
    private void onCommissionPicked(Dialog dialog, int index, String value) {
        // Only the index is used by buildAndSubmitRecurring, which reads the label from the same
        // resource array.
        commissionText.setText(value);
        selectedCommissionIndex = index;
        dialog.dismiss();
    }

    /**
     * Called to show a dialog containing the list of possible commissions in the form of a RecyclerView.
     *
     * @param view the view that triggered this dialog.
     */
    private void showCommissionDialog(View view) {
        // Same full-screen list dialog as the frequency picker, filled with commission labels.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);

        FrameLayout frame = dialog.findViewById(R.id.mainFrame);
        frame.setOnClickListener(v -> closeDialogOnClick(dialog, v));

        // Listed straight from the payment_foreign_commissions array, so each position matches
        // selectedCommissionIndex.
        ArrayList<String> list = Arrays.stream(getResources().getStringArray(R.array.payment_foreign_commissions)).collect(Collectors.toCollection(ArrayList::new));
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), list, (index, value) -> onCommissionPicked(dialog, index, value));
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.setAdapter(adapter);

        dialog.setCancelable(true);
        dialog.show();

        // Bottom margin for the navigation bar, applied after show() as in the other pickers.
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        lp.bottomMargin = navBarHeight;
        linearLayout.setLayoutParams(lp);
    }


    /**
     * Called when the start date is changed, it updates the range of selectable end dates to always end after the current start date.
     *
     * @param sender the DateEditText who was the source of this event.
     */
    private void onStartDateChanged(DateEditText sender) {
        // The end date minimum follows the new start date; for example, a start on the 10th makes
        // the 10th the earliest end.
        endDate.setMinDate(startDate.getDate());
        // An end date the user never chose is cleared so it cannot stay earlier than the new
        // start.
        if (!endDateChanged)
            endDate.setDate(null);
    }

    /**
     * Called when the end date is changed, it marks the end date as set so that later start date changes keep it.
     *
     * @param sender the DateEditText who was the source of this event.
     */
    private void onEndDateChanged(DateEditText sender) {
        // After this, onStartDateChanged only moves the end date minimum and keeps the chosen
        // date.
        endDateChanged = true;
    }

    // -----------------------------------------------------------------------------------------------------------

    private static void onInfoDismissed(DialogInterface dialog) {
    }

    /**
     * Handler that will be invoked when the user dismisses the dialog that tells them payment execution was a success.
     *
     * @param dialog the dialog shown when the payment has been completed and which was just dismissed.
     */
    private void onSuccessDismissed(DialogInterface dialog) {
        // Closing the success message finishes the host activity, leaving the form.
        getActivity().finish();
    }

    /**
     * Handler that will be invoked when the user dismisses the dialog that tells them payment creation was a success.
     *
     * @param dialog the dialog shown when the payment has been completed and which was just dismissed.
     */
    private void onCreatedDismissed(DialogInterface dialog) {
        // Same as onSuccessDismissed; only the message shown before it differs.
        getActivity().finish();
    }

    /**
     * Error messages only close; the form remains open for correction.
     */
    private static void onErrorDismissed(DialogInterface dialog) {
    }

    /**
     * Called when a status is chosen from the list shown and updates the UI.
     *
     * @param dialog the dialog containing the list to dismiss.
     * @param index  the 0-based item posiiton in the list.
     */
    private void onStatusPicked(Dialog dialog, int index, String value) {
        // The index is later mapped to "active" when it is 0 and "blocked" otherwise.
        statusText.setText(value);
        selectedStatusIndex = index;
        dialog.dismiss();
    }

    /**
     * Backdrop tap handler for the status picker; it closes without a selection.
     */
    private static void dismissStatusDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Called to show a dialog containing the list of possible statuses in the form of a RecyclerView.
     *
     * @param view the view that triggered this dialog.
     */
    private void showStatusDialog(View view) {
        // Status picker built the same way as the frequency and commission pickers.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);
        FrameLayout frame = dialog.findViewById(R.id.mainFrame);
        frame.setOnClickListener(v -> dismissStatusDialog(dialog, v));

        // Labels come from statusLabels, which loadFrequencyAndStatusLists fills.
        ArrayList<String> list = Arrays.stream(statusLabels).collect(Collectors.toCollection(ArrayList::new));
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), list, (index, value) -> onStatusPicked(dialog, index, value));
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.setAdapter(adapter);

        dialog.setCancelable(true);
        dialog.show();

        // Bottom margin for the navigation bar, set after the dialog is shown.
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        lp.bottomMargin = navBarHeight;
        linearLayout.setLayoutParams(lp);
    }

    // -----------------------------------------------------------------------------------------------------------

    /**
     * Sets up all views based on the received data
     */
    private void setUpViews() {
        // The available-amount container and field are bound here and only filled in
        // onItemSelected.
        availableAmountContainer = rootView.findViewById(R.id.payment_internal_available_amount_container);
        availableAmountEdit = rootView.findViewById(R.id.payment_internal_available_amount);
        accountText = rootView.findViewById(R.id.spinner_source_account);
        amountEdit = rootView.findViewById(R.id.edit_amount);
        // The urgent switch warns through onCheckedChanged whenever it is turned on by the user.
        urgentSwitch = rootView.findViewById(R.id.check_urgent);
        urgentSwitch.setOnCheckedChangeListener(this);
        descriptionEdit = rootView.findViewById(R.id.edit_description);
        AppUtils.filterInputText(descriptionEdit);
        // Sender name is the session's first and last name joined by a single space;
        // restoreFormFromData may replace it.
        senderName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
        senderAddress = RecurringSession.getInstance().getAddress();
        // The SWIFT search click is registered here and again below on the same view; onClick
        // handles it by view id.
        rootView.findViewById(R.id.button_swift_search).setOnClickListener(this);

        accountsData = RecurringSession.getInstance().getAccountsSummary();
        accountTitles = new ArrayList();
        accountItems = new ArrayList();

        // Searches the payment forms for type 4; if several match, the last one wins, and if none
        // does, fromAccounts stays empty and no source account is offered.
        List<PaymentForm> paymentTypeList = RecurringSession.getInstance().getPaymentSettings().getSpecPayCfgs();
        List<Long> fromAccounts = new ArrayList<>();

        for (PaymentForm form : paymentTypeList) {
            if (form.getPaymentType() == 4) {
                fromAccounts = form.getFrmSrcAccIds();
            }
        }

        // An account is offered only when its number is in the allowed list and its type id
        // appears in the account types.
        for (int i = 0; i < accountsData.getAccounts().size(); i++) {
            // The account and its title are added together, only when a matching type is found.
            // Both lists are read with the same selectedAccountIndex.
            if (fromAccounts.contains(((Account) accountsData.getAccounts().get(i)).getAccountNumber())) {

                for (int j = 0; j < accountsData.getAccountTypes().size(); j++) {
                    if (((TypeSettings) accountsData.getAccountTypes().get(j)).getTypeId().equals(((Account) accountsData.getAccounts().get(i)).getTypeId())) {
                        // Available balance is formatted from cents and followed by the currency
                        // code.
                        String balance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", ((Account) accountsData.getAccounts().get(i)).getBalances()).getAmount()) + " " + AppUtils.getAmountByKey("availableBalance", ((Account) accountsData.getAccounts().get(i)).getBalances()).getCurrencyCode();
                        // The alias is shown unless the alias is
                        // empty. In that case the product name is used.
                        String type = AppUtils.getProductNameOrAlias("accountAlias", ((Account) accountsData.getAccounts().get(i)).getDetails()).equals("") ? AppUtils.getProductNameOrAlias("nameOfProduct", ((Account) accountsData.getAccounts().get(i)).getDetails()) : AppUtils.getProductNameOrAlias("accountAlias", ((Account) accountsData.getAccounts().get(i)).getDetails());
                        // Three-line label: name, account number, and the available balance in
                        // parentheses.
                        String labelText = type + "\n" + ((Account) accountsData.getAccounts().get(i)).getAccountNumber() + "\n(" + balance + ")";
                        accountItems.add((Account) accountsData.getAccounts().get(i));
                        accountTitles.add(labelText);
                        // Stops at the first matching type so each account is added at most once.
                        break;
                    }
                }
            }
        }

        // Copies the titles into an array in the same order for the account dialog.
        accountLabels = new String[accountTitles.size()];

        for (int i = 0; i < accountTitles.size(); i++) {
            accountLabels[i] = (String) accountTitles.get(i);
        }

        accountText.setOnClickListener(this::showAccountDialog);
        recipientNameEdit = rootView.findViewById(R.id.edit_recipient_name);
        recipientAccountEdit = rootView.findViewById(R.id.edit_recipient_account);
        recipientAddressEdit = rootView.findViewById(R.id.edit_recipient_address);
        recipientCountrySpinner = rootView.findViewById(R.id.spinner_recipient_country);
        swiftCodeEdit = rootView.findViewById(R.id.edit_swift_code);
        bankNameEdit = rootView.findViewById(R.id.edit_bank_name);
        bankAddressEdit = rootView.findViewById(R.id.edit_bank_address);
        bankCountrySpinner = rootView.findViewById(R.id.spinner_bank_country);
        abaCodeEdit = rootView.findViewById(R.id.edit_aba_code);
        commissionText = rootView.findViewById(R.id.spinner_commission);
        swiftSearchButton = rootView.findViewById(R.id.button_swift_search);
        swiftSearchButton.setOnClickListener(this);


        // Defaults to the first country unless the list type's selected value matches a code,
        // compared ignoring case and surrounding spaces.
        int selectedCountry = 0;
        /* Country code */
        for (BenefListType type : (List<BenefListType>) RecurringSession.getInstance().getBenefListTypes()) {
            if (type.getKey().equals("countryCodes")) {
                List<ValueLabel> items = type.getOptions();
                countryNames = new String[items.size()];
                countryCodes = new String[items.size()];

                String str = type.getSelectedValue();

                for (int i = 0; i < items.size(); i++) {
                    countryNames[i] = items.get(i).getLabel();
                    countryCodes[i] = items.get(i).getValue().trim();

                    if (str.equalsIgnoreCase(items.get(i).getValue().trim())) {
                        selectedCountry = i;
                    }
                }
            }
        }

        // One adapter backs both country spinners, so both show the same names in the same order
        // as countryCodes.
        ColorSpinnerAdapter countryAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light_foreign, countryNames, null);
        // Both spinners report selections to onItemSelected, which acts only on the source account
        // id.
        recipientCountrySpinner.setOnItemSelectedListener(this);
        recipientCountrySpinner.setAdapter(countryAdapter);
        // Both spinners start on the default country; restoreFormFromData may change this for an
        // edited order.
        recipientCountrySpinner.setSelection(selectedCountry, true);
        // The listener returns true for every touch, so the spinner's own dropdown never opens;
        // lifting the finger opens the country search screen instead.
        recipientCountrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<String>(Arrays.asList(countryNames)));
                    intent.putExtra("hintText", getResources().getString(R.string.search_country));
                    // Request 666 is handled in onActivityResult to set the recipient country.
                    startActivityForResult(intent, 666);
                }
                return true;
            }
        });
        bankCountrySpinner.setOnItemSelectedListener(this);
        bankCountrySpinner.setAdapter(countryAdapter);
        bankCountrySpinner.setSelection(selectedCountry, true);
        // Same touch handling for the bank country, with its own search hint.
        bankCountrySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(getActivity(), ActivityCountries.class);
                    intent.putStringArrayListExtra("countries", new ArrayList<String>(Arrays.asList(countryNames)));
                    intent.putExtra("hintText", getResources().getString(R.string.search_bank_country));
                    // Request 777 is handled in onActivityResult to set the bank country.
                    startActivityForResult(intent, 777);
                }
                return true;
            }
        });

        // Commission picker, continue and close are all wired here; continue and close are
        // dispatched in onClick.
        commissionText.setOnClickListener(this::showCommissionDialog);
        rootView.findViewById(R.id.button_continue).setOnClickListener(this);
        rootView.findViewById(R.id.button_close).setOnClickListener(this);

        startDate = rootView.findViewById(R.id.edit_start_date);
        endDate = rootView.findViewById(R.id.edit_end_date);

        // Each text field gets the same input filter; restored values are cleaned separately with
        // keepAllowedChars.
        recurringNameEdit = rootView.findViewById(R.id.edit_recurring_name);
        AppUtils.filterInputText(recurringNameEdit);
        AppUtils.filterInputText(recipientNameEdit);
        AppUtils.filterInputText(recipientAccountEdit);
        AppUtils.filterInputText(recipientAddressEdit);
        AppUtils.filterInputText(swiftCodeEdit);
        AppUtils.filterInputText(bankNameEdit);
        AppUtils.filterInputText(bankAddressEdit);
        AppUtils.filterInputText(abaCodeEdit);

        // The earliest start date is tomorrow; an edited order lowers this to its stored start
        // date in restoreFormFromData.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        startDate.setMinDate(cal.getTime());
        // The end picker is linked to the start picker before the date listeners are set.
        endDate.setLinkedPicker(startDate);

        // Start changes move the end date minimum; end changes set endDateChanged.
        startDate.setOnDateSelectionListener(this::onStartDateChanged);
        endDate.setOnDateSelectionListener(this::onEndDateChanged);
    }

    /**
     * Called when an account is chosen from the list shown and updates the UI.
     *
     * @param dialog the dialog containing the list to dismiss.
     * @param index  the 0-based item posiiton in the list.
     */
    private void onAccountPicked(Dialog dialog, int index, String value) {
        // The position maps straight into accountTitles and accountItems, since accountLabels was
        // copied in the same order.
        accountText.setText((CharSequence) accountTitles.get(index));
        selectedAccountIndex = index;
        // Currency follows the first balance of the picked account.
        amountEdit.setCurrency(((AccountBalance) (((Account) accountItems.get(index)).getBalances()).get(0)).getValue().getCurrencyCode());
        dialog.dismiss();
    }

    /**
     * These three helpers each only dismiss the given dialog; they are used as backdrop and card
     * tap handlers.
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissDialogOnClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void closeDialogOnClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Called to show a dialog containing the list of possible accounts in the form of a RecyclerView.
     *
     * @param view the view that triggered this dialog.
     */
    private void showAccountDialog(View view) {
        // Account picker using the same full-screen layout as the other pickers.
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.spinner_layout);
        // Minimum height for the card holding the list, read from dimension resources and applied
        // after show().
        int _dialogHeight = getResources().getDimensionPixelSize(R.dimen.min_height_dialog);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);

        FrameLayout frame = dialog.findViewById(R.id.mainFrame);
        frame.setOnClickListener(v -> dismissDialog(dialog, v));

        // Labels come from accountLabels, which matches accountItems position by position.
        ArrayList<String> list = Arrays.stream(accountLabels).collect(Collectors.toCollection(ArrayList::new));
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), list,  (index, value) -> onAccountPicked(dialog, index, value));
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.setAdapter(adapter);

        dialog.setCancelable(true);
        dialog.show();

        // Bottom margin for the navigation bar, as in the other pickers.
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(getActivity());

        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        CardView layout = dialog.findViewById(R.id.cardView);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        lp.bottomMargin = navBarHeight;
        linearLayout.setLayoutParams(lp);
        layout.setMinimumHeight(_dialogHeight);
        // Tapping the card area also closes the dialog, not only the backdrop.
        layout.setOnClickListener(v -> dismissDialogOnClick(dialog, v));
    }

    /**
     * Show and dismiss helpers for the commission and ABA bottom sheets built in onCreateView.
     */
    private static void showCommissionInfo(BottomSheetDialog dialog, View v) {
        dialog.show();
    }

    private static void dismissCommissionInfo(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    private static void showAbaInfo(BottomSheetDialog dialog, View v) {
        dialog.show();
    }

    private static void dismissAbaInfo(BottomSheetDialog dialog, View v) {
        dialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as contributing to the options menu.
        setHasOptionsMenu(true);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the form layout; all other views are found from rootView.
        rootView = inflater.inflate(R.layout.fragment_recurring_foreign, container, false);
        // Status and frequency labels are bound before setUpViews because
        // loadFrequencyAndStatusLists sets their click listeners.
        statusText = rootView.findViewById(R.id.spinner_recurring_status);
        frequencyText = rootView.findViewById(R.id.spinner_recurring_frequency);

        // The urgent info icon shows a fixed info text in a payment info screen.
        rootView.findViewById(R.id.urgent_info).setOnClickListener(v -> AppConstants.showPaymentInfo(requireActivity(), requireContext().getString(R.string.transfer_domestic_urgent_info)));

        TextView commissionInfoIcon = rootView.findViewById(R.id.commissionInfoIcon);
        // The commission info sheet is built once and reused for every tap; a secure window flag
        // is applied to it.
        BottomSheetDialog commissionActivationInfoBottomSheetDialogFragment = new BottomSheetDialog(getActivity());
        AppUtils.applySecureWindow(commissionActivationInfoBottomSheetDialogFragment.getWindow());
        commissionActivationInfoBottomSheetDialogFragment.setContentView(R.layout.bottom_dialog);
        Button buttonDismiss = commissionActivationInfoBottomSheetDialogFragment.findViewById(R.id.buttonDismiss);
        TextView info = commissionActivationInfoBottomSheetDialogFragment.findViewById(R.id.activationInfoText);
        // Link movement lets links in the info text be tapped.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        info.setText(getString(R.string.foreign_payment_commissions_info));
        commissionInfoIcon.setOnClickListener(v -> showCommissionInfo(commissionActivationInfoBottomSheetDialogFragment, v));
        // Tapping outside the sheet does not close it; the dismiss button does.
        commissionActivationInfoBottomSheetDialogFragment.setCanceledOnTouchOutside(false);
        buttonDismiss.setOnClickListener(v -> dismissCommissionInfo(commissionActivationInfoBottomSheetDialogFragment, v));

        // The ABA info sheet uses the same layout and setup as the commission sheet, with its own
        // text.
        BottomSheetDialog abaActivationInfoBottomSheetDialogFragment = new BottomSheetDialog(getActivity());
        AppUtils.applySecureWindow(abaActivationInfoBottomSheetDialogFragment.getWindow());
        abaActivationInfoBottomSheetDialogFragment.setContentView(R.layout.bottom_dialog);
        TextView abaInfoIcon = rootView.findViewById(R.id.abaInfoIcon);
        Button buttonDismiss1 = abaActivationInfoBottomSheetDialogFragment.findViewById(R.id.buttonDismiss);
        TextView info1 = abaActivationInfoBottomSheetDialogFragment.findViewById(R.id.activationInfoText);
        info1.setMovementMethod(LinkMovementMethod.getInstance());
        info1.setText(getString(R.string.foreign_payment_aba_info));
        abaInfoIcon.setOnClickListener(v -> showAbaInfo(abaActivationInfoBottomSheetDialogFragment, v));
        abaActivationInfoBottomSheetDialogFragment.setCanceledOnTouchOutside(false);
        buttonDismiss1.setOnClickListener(v -> dismissAbaInfo(abaActivationInfoBottomSheetDialogFragment, v));


        // This order is required: restoreFormFromData reads accounts, countries, frequencies and
        // statuses that the two calls before it prepare.
        setUpViews();
        loadFrequencyAndStatusLists();
        restoreFormFromData();

        return rootView;
    }

    @Override
    public void onStandingOrderUpdated(StatusResponse4 statusResponse) {
        // Code "0" means success; RecurringsFragment.initialized selects which success message is
        // shown, and both finish the activity when closed.
        if (statusResponse.getCode().equals(Integer.toString(0))) {
            if (RecurringsFragment.initialized)
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.recurring_payment_success_title), di -> onSuccessDismissed(di));
            else
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.recurring_payment_success_title_created), di -> onCreatedDismissed(di));
        } else {
            // A failing response shows its message only when the message is not empty; otherwise
            // nothing is shown.
            if (!statusResponse.getMsg().equals("")) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), statusResponse.getMsg(), di -> onErrorDismissed(di));
            }
        }
    }

    @Override
    public boolean handleStandingOrderError(Storage.ClientException clientException) {
        // For the two listed codes, the host activity is asked to set up input again with this
        // fragment, the same call the continue button makes, so submission can be retried.
        if (clientException.getErrorCode() == 100000002 || clientException.getErrorCode() == 9) {
            ((ActivityEditRecurring)getActivity()).setupInput(this);
        } else if (clientException.getErrorCode() == 100000007) {
            // For this code the block message is stored, session data is cleared and the token
            // released, then the stored user data is reset before going to login.
            SessionPreferences sPrefs = new SessionPreferences(getActivity());
            sPrefs.setServiceWasBlocked(clientException.getMessage());

            JimbaApplication jimbaApplication = (JimbaApplication) getActivity().getApplication();
            jimbaApplication.setSessionData(null);

            try {
                // A token release failure is only printed, and logout continues.
                jimbaApplication.getToken().getManager().releaseToken();
            } catch (TokenBaseException token) {
                token.printStackTrace();
            }

            // Current user set to -1, deactivated flag set, and the current download id's login
            // user removed, before the login activity starts.
            sPrefs.setCurrentUser(-1);
            sPrefs.setDeactivated(true);
            sPrefs.removeLoginUser(sPrefs.getCurrentDownloadId());
            // The login activity class is resolved through ClassMapper, then the current activity
            // finishes.
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            getActivity().finish();
        } else {
            // Any other error code shows the exception message in an info dialog.
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), clientException.getMessage(), di -> onInfoDismissed(di));
        }
        // True is returned for every error code.
        return true;
    }

    @Override
    public void onTokenReady() {
        // Submission runs only from this callback, after the host activity reports the token
        // ready.
        buildAndSubmitRecurring();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the SWIFT search (request 999): fills bank SWIFT, name and address, then
        // selects the bank country by code.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 999)) {
            swiftCodeEdit.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankSwiftCode")));
            bankNameEdit.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankName")));
            bankAddressEdit.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankAddress")));

            String country = data.getStringExtra("bankCountry");
            // Starts from the current selection, so an unknown country code leaves the bank
            // country unchanged.
            int selected = bankCountrySpinner.getSelectedItemPosition();
            for (int i = 0; i < countryCodes.length; i++) {
                if (countryCodes[i].equals(country)) {
                    selected = i;
                    break;
                }
            }

            bankCountrySpinner.setSelection(selected, true);
        }
        // Result of the recipient country search (request 666): the name is matched with no break,
        // so the last match wins, and an unmatched name falls back to index 0.
        if ((requestCode == 666) && (resultCode == Activity.RESULT_OK)) {
            String countryName = data.getStringExtra("selectedCountry");
            int selected = 0;
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(countryName)) {
                    selected = i;
                }
            }
            // A fresh adapter is set before selecting, then the recipient spinner moves to the
            // chosen country.
            final ColorSpinnerAdapter countryAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light_foreign, countryNames, null);
            recipientCountrySpinner.setAdapter(countryAdapter);
            recipientCountrySpinner.setSelection(selected, true);
        }
        // Same handling for the bank country search (request 777), applied to the bank spinner.
        if ((requestCode == 777) && (resultCode == Activity.RESULT_OK)) {
            String countryName = data.getStringExtra("selectedCountry");
            int selected = 0;
            for (int i = 0; i < countryNames.length; i++) {
                if (countryNames[i].equals(countryName)) {
                    selected = i;
                }
            }
            final ColorSpinnerAdapter countryAdapter = new ColorSpinnerAdapter(getActivity(), R.layout.item_spinner_light_foreign, countryNames, null);
            bankCountrySpinner.setAdapter(countryAdapter);
            bankCountrySpinner.setSelection(selected, true);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Acts only for a view with the source account id; it reads the account at
        // selectedAccountIndex, not the reported position.
        if (parent.getId() == R.id.spinner_source_account) {
            Amount amount = AppUtils.getAmountByKey("availableBalance", ((Account) accountItems.get(selectedAccountIndex)).getBalances());
            // Shows the available balance with its currency and makes the container visible.
            availableAmountEdit.setText(AppUtils.formatCents(amount.getAmount()) + ' ' + amount.getCurrencyCode());
            availableAmountContainer.setVisibility(View.VISIBLE);
            amountEdit.setCurrency(amount.getCurrencyCode());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
        // Only turning the switch on shows the warning; turning it off is silent.
        if (isChecked) {
            showUrgentWarning(getString(R.string.warning), getString(R.string.check_warning_message), btn);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Continue runs the checks in order, and the first failing check shows its message and
        // returns without submitting.
        if (id == R.id.button_continue) {
            // Calendars for the two dates are built before checking whether the fields are blank.
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(startDate.getDate());

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(endDate.getDate());

            Calendar currentCal = Calendar.getInstance();

            // Missing name, blank date text or a zero epoch time all count as missing fields.
            if (recurringNameEdit.length() == 0 || startDate.getText().toString().equals("") || endDate.getText().toString().equals("") || startCal.getTimeInMillis() == 0 || endCal.getTimeInMillis() == 0) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields), di -> onMissingFieldsDismissed(di));
                return;
            }

            // A zero amount is rejected before the date checks.
            if (amountEdit.getAmount() == 0) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.payment_domestic_amount_warning), di -> onAmountWarningDismissed(di));
                return;
            }

            // Either date before the current moment, time of day included, is rejected.
            if (startCal.before(currentCal) || endCal.before(currentCal)) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.date_warning), di -> onDateWarningDismissed(di));
                return;
            }

            // An empty source account label means there is no account to pay from.
            if (accountText.getText().length() == 0) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), getString(R.string.common_alert_please_fill_all_fields), di -> onFillFieldsDismissed(di));
                return;
            }

            ((ActivityEditRecurring)getActivity()).setupInput(this);
        } else if (id == R.id.button_close) {
            // Close finishes the host activity without saving.
            getActivity().finish();
        } else if (id == R.id.button_swift_search) {
            // Opens the SWIFT search; its result comes back as request 999 in onActivityResult.
            startActivityForResult(new Intent(getActivity(), SwiftSearch.class), 999);
        }
    }
}
