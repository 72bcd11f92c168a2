/*
 * Runs the screen where a user enrolls, updates, deactivates or deletes the phone-number alias
 * tied to one of their RON accounts. Creating the view starts an alias lookup for the formatted
 * session phone number. onLookupResult then fills the form, sets the registration state, builds
 * the account picker and sets up the buttons. The fields isRegistered, currentIban,
 * registeredIban, selectedIndex and selectedAccount hold that state, and updateButtons re-derives
 * which buttons are enabled each time the switch or the picked account changes. Enroll, update and
 * delete requests run through executors started on the child fragment manager; their results come
 * back to the listener methods here and are shown in dialogs.
 */
package hr.telleza.android.payment.ro_pay.P2P;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOperation;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AgreementStatusExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AliasLookupExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AliasStatusExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DeleteAliasExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.EnrollAliasExecutor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is the result and error listener for every executor it starts, so each response
 * handler below runs against the state fields of this same instance.
 */
public class AliasPaySettingsFragment extends Fragment implements AliasLookupExecutor.ResultListener, AliasLookupExecutor.ErrorListener, EnrollAliasExecutor.ResultListener, EnrollAliasExecutor.ErrorListener, DeleteAliasExecutor.ResultListener, BackPressHandler, AgreementStatusExecutor.ResultListener, AgreementStatusExecutor.ErrorListener, AliasStatusExecutor.ResultListener, AliasStatusExecutor.ErrorListener {
    /**
     * Set by lookupAlias from the session phone number. It is reused as the "MobNb" identifier in
     * enrollment and delete requests, so the lookup has to run before either of them.
     */
    private String mobileNumber;
    String proxyType = "1"; // "1" = Collect, "2" = Payment, "3" = Collect + Payment

    /**
     * Serves as both the enroll and the update button; updateActionButtons sets its label and
     * click action.
     */
    private FontButton updateButton;
    private FontButton deleteButton;
    /**
     * Enabled under the same condition as deleteButton. Its visibility is set only in
     * updateActionButtons.
     */
    private FontButton eraseButton;
    private SwitchCompat agreeSwitch;

    /**
     * Holds the root view weakly; every method that looks it up returns without doing anything
     * once the reference has been cleared.
     */
    private WeakReference viewRef = null;
    /**
     * updateButtons reads updateButton back from this reference and stops early if it has been
     * cleared.
     */
    private WeakReference buttonRef = null;

    /**
     * "--" means no registration. onAccountSelected also overwrites it with the picker entry, so
     * it can hold a "label\nIBAN" string rather than a bare IBAN.
     */
    private String registeredIban = ""; // Track the registered IBAN
    /**
     * Holds the picker entry that is shown: the "--" placeholder or a "product label\ndisplay
     * number" string.
     */
    private String selectedAccount = "";
    /**
     * Set to true only when the lookup returns an IBAN that matches one of the session's accounts,
     * or after an enrollment succeeds.
     */
    private boolean isRegistered = false; // Track registration status
    /**
     * Holds the IBAN returned by the lookup; "--" means none. updateButtons compares selections
     * against it.
     */
    private String currentIban = "--"; // Store current IBAN from lookup

    private ImageView topImage;

    private TextView agreeText;

    /**
     * Holds the operation string passed to showDeleteConfirmation. deleteAlias sends it as the
     * operation, and onDeleteResult uses it to choose between the deactivate and delete messages.
     */
    private String pendingAction;

    /**
     * Assigned only in fillForm. submitEnrollment reads the enrollment name from it.
     */
    FontEditText nameText;


    /*  onCreateView */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned view itself.
        View aliasPayFragment = inflater.inflate(R.layout.fragment_ropay_alias_pay_settings, container, false);

        viewRef = new WeakReference(aliasPayFragment);

        // Find views
        iban = aliasPayFragment.findViewById(R.id.iban_picker);
        updateButton = aliasPayFragment.findViewById(R.id.button_update);
        deleteButton = aliasPayFragment.findViewById(R.id.button_delete);
        eraseButton = aliasPayFragment.findViewById(R.id.button_erase);
        agreeText = aliasPayFragment.findViewById(R.id.agreeText);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        buttonRef = new WeakReference(updateButton);

        // Starts the lookup as soon as the views have been found. The form is filled later, when
        // onLookupResult receives the result.
        lookupAlias(proxyType);

        // The remaining setup runs only while the host activity is alive and this fragment is
        // attached.
        if (!requireActivity().isFinishing() && isAdded()) {
            FragmentActivity parentActivity = requireActivity();
            AppUtils.setupToolbar((BaseSlidingMenuActivity) parentActivity, getString(R.string.alias_ropay), false, getParentFragmentManager());

            // Builds the info bottom sheet. Only the info link opens it, and since touches outside
            // do not cancel it, only its dismiss button closes it.
            BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
            dialog.setContentView(R.layout.bottom_dialog);

            TextView aliasPayInfoLink = aliasPayFragment.findViewById(R.id.aliasPayInfo);
            Button dialogButton = dialog.findViewById(R.id.buttonDismiss);
            TextView activationInfoText = dialog.findViewById(R.id.activationInfoText);

            activationInfoText.setMovementMethod(LinkMovementMethod.getInstance());

            activationInfoText.setText(getString(R.string.alias_pay_settings_info));
            aliasPayInfoLink.setOnClickListener(v -> dialog.show());
            dialog.setCanceledOnTouchOutside(false);
            dialogButton.setOnClickListener(v -> dialog.dismiss());
            enableLinks(aliasPayFragment);
            // The update button starts disabled and dimmed to half opacity until updateButtons
            // decides otherwise.
            updateButton.setEnabled(false);
            updateButton.setAlpha(0.5f);

            agreeSwitch = aliasPayFragment.findViewById(R.id.agreeSwitch);
            // The switch starts unchecked. Every later change re-runs updateButtons through
            // onAgreeChanged.
            agreeSwitch.setChecked(false);

            agreeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAgreeChanged(buttonView, isChecked));

            topImage = aliasPayFragment.findViewById(R.id.topImage);
            AppUtils.loadTopImage(requireActivity(), topImage, "AliasPaySettingsFragment");

        }
        return aliasPayFragment;
    }

    /**
     * Builds the picker entries: index 0 is always the "--" placeholder, followed by the filtered
     * and sorted accounts as "localized product type\ndisplay number". This is why selectedIndex 0
     * means nothing has been picked.
     */
    private void loadAccounts() {

        // Does nothing if the view is gone or the session has no accounts summary, which leaves
        // the picker without a click listener.
        View fragment = (View) this.viewRef.get();
        Context context = requireContext();
        if (fragment != null) {
            AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
            if (summary != null && summary.getAccounts() != null) {

                ArrayList<String> accounts = new ArrayList<>();

                accounts.add("--");
                List<Account> l1 = new ArrayList<>();

                // Only RON accounts of type 1 or 2 can be linked to the alias
                for (Account account : (ArrayList<Account>) summary.getAccounts()) {
                    // Reads the currency from each account's first balance only.
                    if (Objects.equals(((AccountBalance) account.getBalances().get(0)).getCurrency().getCode(), "RON"))
                        if (1 == account.getType() || 2 == account.getType())
                            l1.add(account);
                }
                l1 = (List<Account>) AppUtils.sortAccounts(l1);
                for (Account account : l1)
                    accounts.add(AppUtils.getLocalizedValue("productType", account.getProductType()) + "\n" + account.getDisplayNumber());

                // Defaults to the placeholder before trying to preselect the registered account.
                iban.setText(accounts.get(0));
                selectedIndex = 0;
                selectedAccount = accounts.get(0);

                // Find and select user's registered IBAN (only if from current bank)
                if (isRegistered && currentIban != null && !currentIban.equals("--")) {
                    if (isCurrentBankIban(currentIban)) {
                        for (int i = 0; i < accounts.size(); i++) {
                            String account = accounts.get(i);
                            // Removes the label line so only the display number is compared. For
                            // example, "Savings\nABC" gives "ABC", compared with currentIban
                            // ignoring case.
                            String ibanFromAccount = extractIban(account);
                            if (currentIban.equalsIgnoreCase(ibanFromAccount)) {
                                selectedIndex = i;
                                selectedAccount = account;
                                iban.setText(account);
                                Log.d("AliasPaySettingsFragment", "Auto-selected IBAN in spinner: " + account);
                                break;
                            }
                        }
                    } else {
                        // If the alias points to an account that is not among the session's
                        // accounts, the placeholder stays selected.
                        selectedIndex = 0;
                        selectedAccount = accounts.get(0);
                        iban.setText(accounts.get(0));
                        Log.d("AliasPaySettingsFragment", "IBAN from another bank, not auto-selecting in spinner");
                    }
                }

                // The listener captures this list, so each reload replaces the list the picker
                // offers.
                this.iban.setOnClickListener(view -> showAccountPicker(context, accounts, view));
            }
        }
    }

    /**
     * Shows the chosen picker entry and opens the account picker when tapped.
     */
    TextView iban;


    /* fillForm */
    private void fillForm(BeneficiaryResult response) {
        View fragment = (View) this.viewRef.get();
        if (fragment != null) {

            FontEditText phone = fragment.findViewById(R.id.phone_number_text);
            // The phone and name fields are filled only here, so the lookup fallback paths that
            // skip fillForm leave them empty.
            phone.setText(this.mobileNumber);
            nameText = fragment.findViewById(R.id.name_text);
            nameText.setText(String.format("%1$s %2$s", RecurringSession.getInstance().getFirstName(), RecurringSession.getInstance().getLastName()));
            // Resets agreement on every fill, so the user has to confirm again before the update
            // button can be enabled.
            this.agreeSwitch.setChecked(false);


            if (response != null && response.getResultStatus() != null) {
                String code = response.getResultStatus().getCode();
                // Code "1" with a real IBAN goes to the bank check. Code "1" with an empty or "--"
                // IBAN counts as no registration. Any other code that reaches here, such as "-1",
                // is treated as a new user.
                if ("1".equalsIgnoreCase(code)) {
                    if (response.getIban() != null && !response.getIban().isEmpty() && !response.getIban().equals("--")) {
                        handleRegisteredIban(response.getIban());
                    } else {
                        handleNoIban();
                    }
                } else
                    handleNewUser();
            } else {
                handleNewUser();
            }

            // Order matters: the registration state must be set before loadAccounts, which uses
            // isRegistered and currentIban to preselect an entry. updateActionButtons already ends
            // with updateButtons, so the next line runs it a second time.
            loadAccounts();
            updateActionButtons(registeredIban);
            this.updateButtons(registeredIban);
        }

    }

    /**
     * Makes the links in both text views clickable; agreeText was already set the same way in
     * onCreateView.
     */
    private void enableLinks(View fragment) {
        TextView participantsLink = fragment.findViewById(R.id.participants_link);
        participantsLink.setMovementMethod(LinkMovementMethod.getInstance());

        TextView agreeLink = fragment.findViewById(R.id.agreeText);
        agreeLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * "delete" shows the deactivate question and any other action shows the delete question. The
     * action is stored before the dialog so that deleteAlias and onDeleteResult both see it.
     */
    private void showDeleteConfirmation(String action) {
        Activity activity = requireActivity();
        if (!activity.isFinishing() && isAdded()) {
            // Store the action for later use
            this.pendingAction = action;


            final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
            dialog.setContentView(R.layout.dialog_confirmation_mcash);
            dialog.show();

            TextView title = dialog.findViewById(R.id.text_title);
            TextView desc = dialog.findViewById(R.id.text_desc);
            TextView ok = dialog.findViewById(R.id.btn_confirm);
            TextView cancel = dialog.findViewById(R.id.btn_cancel);
            title.setText(R.string.common_alert_info_title);
            desc.setText(action.equalsIgnoreCase("delete") ? getString(R.string.alias_pay_are_you_sure_deactivate) : getString(R.string.alias_pay_are_you_sure_delete));
            ok.setText(getResources().getString(R.string.common_alert_ok));
            cancel.setText(getResources().getString(R.string.messages_confirm_delete_cancel));
            // The delete request is sent before the dialog closes; its result arrives in
            // onDeleteResult.
            ok.setOnClickListener(v -> {
                deleteAlias();
                dialog.dismiss();

            });
            cancel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }

    }

    /**
     * Returns without sending anything unless the switch is on and the selection is a real change.
     */
    private void submitEnrollment() {
        if (!agreeSwitch.isChecked()) return; // Safety check

        // Compares the full picker entry with the looked-up IBAN.
        boolean ibanIsCurrent = selectedAccount.equalsIgnoreCase(currentIban);

        // Check conditions
        if (!isRegistered) {
            // User is not registered - allow enrollment if valid account and not "--"
            if (selectedIndex == 0) {
                return; // Invalid selection
            }
        } else {
            // User is registered - allow update only if IBAN is changing
            if (ibanIsCurrent) {
                return; // Same IBAN - no change
            }
            // Different IBAN - allow update
        }

        EnrollAliasExecutor addBeneficiaryFragment = new EnrollAliasExecutor();
        // The alias is always identified by type "MobNb" and the formatted session phone number.
        Beneficiary2 identifier = new Beneficiary2("MobNb", this.mobileNumber);

        // Sends only the part after the first newline. For example, "Current\nXYZ" becomes "XYZ";
        // an entry without a newline is sent unchanged.
        String cleanedIban = selectedAccount;
        if (selectedAccount.contains("\n")) {
            int newlineIndex = selectedAccount.indexOf("\n");
            cleanedIban = selectedAccount.substring(newlineIndex + 1);
        }

        // Enrollment and update both request proxy type "3"
        String selectedProxyType = "3";

        // Takes whatever the name field holds at the moment of the click.
        String name = nameText.getText().toString();

        addBeneficiaryFragment.setRequest(new Beneficiary(identifier, cleanedIban,
                name, selectedProxyType));
        addBeneficiaryFragment.start(getChildFragmentManager());
    }

    /**
     * Unregistered users, or users whose alias IBAN is not one of their accounts, need a real
     * selection and the switch on. A registered user with an own-bank IBAN also needs the
     * selection to differ from it. For example, registered on X and picking Y with the switch on
     * enables update; picking X again disables update and enables delete and erase whatever the
     * switch says.
     */
    private void updateButtons(String newSelectedIban) {
        updateButton = (FontButton) buttonRef.get();
        // Stops early when the button reference has been cleared or currentIban is null.
        if (updateButton == null || currentIban == null) return;

        boolean switchOn = agreeSwitch.isChecked();
        // Removes the label so a "label\nIBAN" entry can be compared with the bare currentIban.
        String cleaned = extractIban(newSelectedIban);
        boolean sameAsRegistered = cleaned.equalsIgnoreCase(currentIban);
        boolean selectionDone = selectedIndex != 0; // single source of truth

        boolean registeredBank = isCurrentBankIban(currentIban);

        boolean enable = !isRegistered
                ? (selectionDone && switchOn)
                : (!registeredBank
                ? (selectionDone && switchOn)
                : (!sameAsRegistered && switchOn && selectionDone));

        updateButton.setEnabled(enable);
        updateButton.setAlpha(enable ? 1f : 0.5f);

        // Delete and erase need the exact registered own-bank account to be selected; the
        // agreement switch plays no part.
        boolean deleteEnabled = isRegistered && registeredBank && sameAsRegistered && selectionDone;
        deleteButton.setEnabled(deleteEnabled);
        deleteButton.setAlpha(deleteEnabled ? 1f : 0.5f);

        eraseButton.setEnabled(deleteEnabled);
        eraseButton.setAlpha(deleteEnabled ? 1f : 0.5f);
    }


    /**
     * Position in the picker list, where 0 is the "--" placeholder. It is set by loadAccounts and
     * onAccountSelected.
     */
    private int selectedIndex;

    /**
     * Maps proxy types "1", "2" and "3" to labels; any other value gives an empty string.
     * handleResult shows the "3" label as the success message for a new enrollment.
     */
    private String getProxyTypeLabel(String type) {
        switch (type) {
            case "1":
                return getString(R.string.enroll_alias_ropay_collect);
            case "2":
                return getString(R.string.enroll_alias_ropay_payment);
            case "3":
                return getString(R.string.enroll_alias_ropay_collect_payment);
            default:
                return "";
        }
    }

    /**
     * Returns "--" for null or "--". For "label\nIBAN" it returns the text after the first
     * newline, and any other string comes back unchanged.
     */
    private String extractIban(String account) {
        if (account == null || account.equals("--")) {
            return "--";
        }

        if (account.contains("\n")) {
            int newlineIndex = account.indexOf("\n");
            return account.substring(newlineIndex + 1);
        }

        return account;
    }

    /**
     * selectedAccount starts as "" and is only ever assigned strings here, so this falls back to
     * registeredIban only if it is null.
     */
    private String getSelectedOrRegistered() {
        return selectedAccount != null ? selectedAccount : registeredIban;
    }

    private void lookupAlias(String proxyType) {
        // Stores the formatted phone number so the enrollment and delete requests reuse the same
        // identifier.
        this.mobileNumber = AppUtils.formatPhoneNumber(RecurringSession.getInstance().getPhoneNumber());
        AliasLookupExecutor lookupExecutor = new AliasLookupExecutor();
        lookupExecutor.setRequest(new AliasBeneficiary(new Beneficiary2("MobNb", this.mobileNumber), proxyType));
        lookupExecutor.start(getChildFragmentManager());
    }

    /**
     * Finishes the current activity after starting home, so going back does not return to this
     * screen.
     */
    private void goHome() {
        startActivity(new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
    }


    /**
     * Sends pendingAction as the operation, together with the same phone identifier used for
     * enrollment.
     */
    private void deleteAlias() {

        DeleteAliasExecutor deleteAliasFragment = new DeleteAliasExecutor();

        Beneficiary2 identifier = new Beneficiary2("MobNb", this.mobileNumber);

        deleteAliasFragment.setRequest(new PaymentOperation(identifier, pendingAction));
        deleteAliasFragment.start(getChildFragmentManager());

    }


    /*  handleNewUser */
    private void handleNewUser() {

        Log.d("AliasPaySettingsFragment", "Handling new user scenario - no previous registration found");

        currentIban = "--";
        registeredIban = "--";
        isRegistered = false;
    }

    /* handleRegisteredIban */
    private void handleRegisteredIban(String resultIban) {
        Log.d("AliasPaySettingsFragment", "Handling successful lookup with IBAN: " + resultIban);

        currentIban = resultIban;
        if (isCurrentBankIban(resultIban)) {
            isRegistered = true;
            registeredIban = currentIban;
            Log.d("AliasPaySettingsFragment", "User is registered with current bank IBAN");
        } else {
            isRegistered = false;
            registeredIban = "--";
            Log.w("AliasPaySettingsFragment", "IBAN from another bank - treating as new enrollment");
        }
    }

    /**
     * Sets exactly the same state as handleNewUser; only the log message differs.
     */
    private void handleNoIban() {
        Log.d("AliasPaySettingsFragment", "Handling successful lookup but no IBAN returned (old case)");

        currentIban = "--";
        registeredIban = "--";
        isRegistered = false;
    }

    /* Check if IBAN belongs to current bank */
    private boolean isCurrentBankIban(String iban) {
        if (iban == null || iban.equals("--")) return false;

        AccountsSummary sum = RecurringSession.getInstance().getAccountsSummary();
        if (sum == null || sum.getAccounts() == null) return false;

        for (Account account : (ArrayList<Account>) sum.getAccounts()) {
            if (iban.equalsIgnoreCase(account.getAccountNumber())) {
                return true;
            }

            String cleanedAccountIban = extractIban(
                    AppUtils.getLocalizedValue("productType", account.getProductType()) + "\n" + account.getDisplayNumber());
            if (iban.equalsIgnoreCase(cleanedAccountIban)) {
                return true;
            }
        }

        return false;
    }

    /* Listener callbacks */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        updateButtons(selectedAccount);
    }
    /**
     * Closes the result dialog, and leaves the screen only if the delete succeeded with code "1".
     */
    private void onDeleteDialogDone(Dialog dialog, StatusResponse4 response, View v) {
        dialog.dismiss();
        if (response != null && "1".equalsIgnoreCase(response.getCode())) onBackPressed();
    }
    private void onErrorBackDismissed(DialogInterface dialog) { onBackPressed(); }
    /**
     * Closes the result dialog, and leaves the screen only if the enrollment or update succeeded
     * with code "1".
     */
    private void onEnrollDialogDone(Dialog dialog, StatusResponse4 response, View v) {
        dialog.dismiss();
        if ("1".equalsIgnoreCase(response.getCode())) onBackPressed();
    }
    private void onLookupErrorDismissed(DialogInterface dialog) { goHome(); }
    private void onStatusErrorDismissed(DialogInterface dialog) { goHome(); }
    /**
     * Does the same as goHome, but through getActivity.
     */
    private void onRegistrationInfoDismissed(DialogInterface dialog) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }
    private void onDeleteErrorDismissed(DialogInterface dialog) { goHome(); }
    private void onStatusLoadErrorDismissed(DialogInterface dialog) { goHome(); }
    /**
     * The enroll and update click actions both go through submitEnrollment, which decides from
     * isRegistered whether the request is allowed.
     */
    private void onEnrollClicked(View v) { submitEnrollment(); }
    private void onUpdateClicked(View v) { submitEnrollment(); }
    private void onDeleteClicked(View v) { showDeleteConfirmation("delete"); }

    /**
     * Also copies the choice into registeredIban, so getSelectedOrRegistered and later button
     * checks see the picked entry.
     */
    private void onAccountSelected(ArrayList accounts, Dialog spinnerDialog, int position, String item) {
        selectedIndex = position;
        selectedAccount = (String) accounts.get(position);
        registeredIban = selectedAccount;
        iban.setText(selectedAccount);

        // For an own-bank registration, picking an account clears the switch, so the user must
        // agree again before the update button is enabled.
        if (isRegistered && isCurrentBankIban(currentIban)) {
            agreeSwitch.setChecked(false);
        }

        updateButtons(selectedAccount);
        spinnerDialog.dismiss();
    }

    /**
     * Opens the account list as a full-width, content-height dialog with a transparent background
     * that closes on outside touch.
     */
    private void showAccountPicker(Context context, ArrayList accounts, View v) {
        Dialog spinnerDialog = new Dialog(context);
        spinnerDialog.setContentView(R.layout.spinner_layout);
        spinnerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        spinnerDialog.getWindow().setLayout(-1, -2);
        spinnerDialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerList = spinnerDialog.findViewById(R.id.recyclerList);
        DisabledItemListAdapter adapter = new DisabledItemListAdapter(requireActivity(), accounts,
                new ArrayList(),
                (pos, item) -> onAccountSelected(accounts, spinnerDialog, pos, item));
        recyclerList.setLayoutManager(new LinearLayoutManager(context));
        recyclerList.setAdapter(adapter);
        spinnerDialog.show();
    }

    /**
     * When registered and the alias IBAN is not one of the session's accounts, shows the enroll
     * label and hides the button holder. Otherwise the label, the holder and the erase button
     * follow isRegistered. It always ends by re-checking enablement.
     */
    private void updateActionButtons(String newSelectedIban) {
        View fragment = (View) this.viewRef.get();
        if (fragment != null) {

            if (isRegistered && !isCurrentBankIban(currentIban)) {
                updateButton.setText(R.string.alias_pay_enroll);
                updateButton.setOnClickListener(v -> onEnrollClicked(v));
                fragment.findViewById(R.id.button_holder).setVisibility(View.GONE);
            } else {
                updateButton.setText(isRegistered ? R.string.alias_pay_update : R.string.alias_pay_enroll);
                updateButton.setOnClickListener(v -> onUpdateClicked(v));
                fragment.findViewById(R.id.button_holder).setVisibility(isRegistered ? View.VISIBLE : View.GONE);
                eraseButton.setVisibility(isRegistered ? View.VISIBLE : View.GONE);
                eraseButton.setOnClickListener(v -> onDeleteClicked(v));
            }

            updateButtons(newSelectedIban);
        }
    }

    /**
     * Status "A" checks the switch and any other status unchecks it, which also runs updateButtons
     * through the switch listener. A missing status shows an error whose dismissal goes home.
     */
    @Override
    public void onResult(StatusResponse2 response) {
        if (response != null && response.getStatus() != null) {
            this.agreeSwitch.setChecked(response.getStatus().equalsIgnoreCase("A"));

            String currentSelected = getSelectedOrRegistered();
            this.updateButtons(currentSelected);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), dialog -> onStatusErrorDismissed(dialog));

        }
    }

    @Override
    public boolean onSilentError(Storage.ClientException error) {
        return true;
    }

    /**
     * Shows a generic error whose dismissal goes home, and clears agreement.
     */
    @Override
    public boolean onError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                dialog -> onLookupErrorDismissed(dialog));

        this.agreeSwitch.setChecked(false);

        return false;
    }

    /**
     * A null response is ignored. On code "1" a new enrollment marks the user registered and takes
     * the bare IBAN from the picked entry. Success also clears the switch, and the result dialog's
     * button leaves the screen only on success.
     */
    @Override
    public void handleResult(StatusResponse4 response) {
        if (response == null) return;

        Activity activity = requireActivity();
        String message = "";

        // The message depends on isRegistered before this result changes it, so a first enrollment
        // shows the enroll texts rather than the update texts.
        if (isRegistered)
            message = "1".equalsIgnoreCase(response.getCode()) ?
                    getString(R.string.alias_proxy_updated_ropay) :
                    getString(R.string.alias_proxy_update_fail_ropay);
        else
            message = "1".equalsIgnoreCase(response.getCode()) ?
                    getProxyTypeLabel("3") :
                    getString(R.string.alias_proxy_enroll_fail_ropay);

        if ("1".equalsIgnoreCase(response.getCode())) {
            if (!isRegistered) {
                isRegistered = true;
                currentIban = extractIban(selectedAccount);
            }
            this.agreeSwitch.setChecked(false);
        }

        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDescription = dialog.findViewById(R.id.text_desc);
        TextView buttonConfirm = dialog.findViewById(R.id.btn_confirm);

        textTitle.setText(getString(R.string.info));
        textDescription.setText(message);

        buttonConfirm.setOnClickListener(v -> onEnrollDialogDone(dialog, response, v));

        dialog.show();
    }

    /**
     * Chooses between the update and enroll failure messages by registration state; dismissing the
     * error pops the back stack.
     */
    @Override
    public boolean handleError(Storage.ClientException error) {
        String errorMessage = isRegistered ?
                getString(R.string.alias_proxy_update_fail_ropay) :
                getString(R.string.alias_proxy_enroll_fail_ropay);

        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                errorMessage,
                dialog -> onErrorBackDismissed(dialog));
        return true;


    }


    /**
     * Shows a generic error, clears agreement, and goes home when dismissed.
     */
    @Override
    public boolean onRequestError(Storage.ClientException error) {
        AppConstants.showConfirmationActivity(requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong),
                dialog -> onDeleteErrorDismissed(dialog));
        this.agreeSwitch.setChecked(false);
        return true;
    }


    @Override
    public void onLookupResult(BeneficiaryResult response) {

        try {
            if (response != null && response.getResultStatus() != null) {
                // A null code throws here and ends up in the catch block's fallback.
                if (response.getResultStatus().getCode().equals("-2")) {
                    AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), response.getResultStatus().getMsg(), dialog -> onRegistrationInfoDismissed(dialog));
                }
                else if ("1".equalsIgnoreCase(response.getResultStatus().getCode()) || "-1".equals(response.getResultStatus().getCode())) {
                    fillForm(response);
                } else {
                    Log.e("AliasPaySettingsFragment", "Lookup failed with code: " + response.getResultStatus().getCode());
                    handleNewUser();
                    loadAccounts();
                    updateActionButtons(registeredIban);
                    updateButtons(registeredIban);
                }
            } else {
                handleNewUser();
                loadAccounts();
                updateActionButtons(registeredIban);
                updateButtons(registeredIban);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleNewUser();
            loadAccounts();
            updateActionButtons(registeredIban);
            updateButtons(registeredIban);
        }
    }

    @Override
    public void onDeleteResult(StatusResponse4 response) { // Delete
        Activity activity = requireActivity();
        if (activity.isFinishing() || !isAdded()) return;

        String message;
        if (response != null && "1".equalsIgnoreCase(response.getCode())) {
            if ("delete".equalsIgnoreCase(this.pendingAction)) {
                message = getString(R.string.alias_pay_deactivated_ropay);
            } else {
                message = getString(R.string.alias_pay_deleted);
            }
            this.agreeSwitch.setChecked(false);
        } else {
            if ("delete".equalsIgnoreCase(this.pendingAction)) {
                message = getString(R.string.alias_pay_deactivate_fail_ropay);
            } else {
                message = getString(R.string.alias_pay_delete_fail);
            }
        }

        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);

        TextView textTitle = dialog.findViewById(R.id.text_title);
        TextView textDescription = dialog.findViewById(R.id.text_desc);
        TextView buttonConfirm = dialog.findViewById(R.id.btn_confirm);

        textTitle.setText(getString(R.string.info));
        textDescription.setText(message);

        buttonConfirm.setOnClickListener(v -> onDeleteDialogDone(dialog, response, v));

        dialog.show();
    }

    @Override
    public void onStatusResult(StatusResponse2 response) {
        if (response != null && response.getStatus() != null) {

            agreeSwitch.setChecked(response.getStatus().equalsIgnoreCase("A"));

            String currentSelected = getSelectedOrRegistered();
            updateButtons(currentSelected);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    dialog -> onStatusLoadErrorDismissed(dialog));
        }
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }


}
