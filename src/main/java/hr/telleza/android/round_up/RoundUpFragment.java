/*
 * Drives a screen where the user sets up, changes or cancels a round-up rule that links a current
 * account, passed in the fragment arguments, to a savings account and a multiplier of x1, x2, x3
 * or x5. onCreateView reads the arguments, builds the two account lists and the multiplier list,
 * and wires the listeners. For a subscribed account it then starts a loading dialog, and the
 * AccountStatus callback fills in the saved destination and multiplier. The activated* fields hold
 * what the server last confirmed, and updateChangedState compares the user's picks against them to
 * decide whether Continue or Deactivate may be pressed. Continue sends an activation or an update
 * depending on isActive, while Deactivate asks for confirmation first. Each outcome arrives
 * through one of the implemented result or error callbacks, which show a dialog; several of them
 * go to the home activity when that dialog is dismissed, and the others leave the user on the
 * screen.
 */
package hr.telleza.android.round_up;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.adapters.TransactionListAdapter2;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IbanLoaderFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RoundUpSubscriptionFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RoundupTask;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Implements the result and error callbacks of four task types. The boolean error handlers each
 * show their own dialog and then return true.
 */
public class RoundUpFragment extends Fragment implements RoundupTask.ResultHandler, RoundupTask.ErrorHandler
        , IbanFragment.IbanResultHandler, IbanFragment.IbanErrorHandler
        , IbanLoaderFragment.ResultHandler, IbanLoaderFragment.ErrorHandler
        , RoundUpSubscriptionFragment.ResultHandler, RoundUpSubscriptionFragment.ErrorHandler {
    View rootView;
    TextView sourceAccountText,destinationAccountText,multiplierText,agreeText;
    ImageView sourceImage,multiplierImage;
    Button closeButton,continueButton,deactivateButton;
    SwitchCompat agreeSwitch, editableAmountSwitch;
    Account destinationAccount,sourceAccount;
    String destinationAccountLabel, sourceAccountLabel;
    /**
     * Indexes into the matching lists. Index 0 of destinationAccounts and sourceAccounts is a
     * placeholder, so 0 means nothing has been picked, and validateForm rejects that for the
     * destination.
     */
    int destinationIndex = 0;
    int sourceIndex = 0;
    int multiplierIndex = 0;
    /**
     * These are raw lists: the account lists hold Account objects and multiplierOptions holds
     * strings, so every get is followed by a cast.
     */
    ArrayList destinationAccounts = new ArrayList();
    ArrayList sourceAccounts = new ArrayList();
    ArrayList multiplierOptions = new ArrayList();
    /**
     * The multiplier as it is shown, with an x prefix. The submit methods strip the x and parse
     * the rest, so x3 becomes 3.
     */
    String multiplierValue = "x1";

    /**
     * Set from the fragment arguments. selectedAccountId is what the loading, activation, update
     * and deactivation tasks receive, not the id of sourceAccount.
     */
    private String selectedAccountId;
    private String selectedAccountName;
    private String selectedAccountNumber;
    private boolean isSubscribed;
    /**
     * Snapshot of the settings the server last confirmed. updateChangedState compares the
     * destination and the multiplier against it, and resetState clears it.
     */
    private String activatedSourceId = "";
    private String activatedDestinationId = "";
    private String activatedMultiplier = "x1";
    /**
     * isActive selects update mode (update label, Deactivate shown) over activation mode.
     * hasChanges gates Continue and Deactivate while active. isLoading stops refreshControls from
     * writing the source label while the subscription is being fetched.
     */
    private boolean isActive = false;
    private boolean hasChanges = false;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_roundup, container, false);
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.roundup), false, getParentFragmentManager());

        // Without arguments there is no fixed account, and loadSubscription falls through to the
        // inactive state.
        Bundle args = getArguments();
        if (args != null) {
            selectedAccountId     = args.getString("selectedAccountId", "");
            selectedAccountName   = args.getString("selectedAccountName", "");
            selectedAccountNumber = args.getString("selectedAccountNumber", "");
            isSubscribed          = args.getBoolean("isSubscribed", false);
            Log.d("FragmentRoundUp_Step2", "Received account: " + selectedAccountNumber
                    + ", subscribed: " + isSubscribed);

            // A minimal Account carrying only id and number becomes the source; refreshControls
            // and showSourcePicker later compare it with selectedAccountId.
            if (selectedAccountId != null && !selectedAccountId.isEmpty()) {
                sourceAccount = new Account();
                sourceAccount.setId(selectedAccountId);
                sourceAccount.setNumber(selectedAccountNumber);
            }
        }

        agreeText = rootView.findViewById(R.id.agreeText);
        multiplierImage = rootView.findViewById(R.id.imgSourceMultilpier);
        sourceImage = rootView.findViewById(R.id.imgSource);
        sourceAccountText = rootView.findViewById(R.id.tvSourceAccount);
        deactivateButton  = rootView.findViewById(R.id.button_deactivate);
        destinationAccountText = rootView.findViewById(R.id.tvDestinationAccount);
        multiplierText = rootView.findViewById(R.id.tvMultiplier);
        agreeSwitch = rootView.findViewById(R.id.agreeSwitch);
        editableAmountSwitch = rootView.findViewById(R.id.editableAmountSwitch);
        closeButton = rootView.findViewById(R.id.button_close);
        continueButton = rootView.findViewById(R.id.button_continue);

        // The screen starts in activation mode. refreshControls or showInactiveState replaces this
        // once the subscription state is known.
        deactivateButton.setVisibility(View.GONE);
        continueButton.setText(getString(R.string.common_confirm));
        continueButton.setEnabled(false);

        // Lets links inside the agreement text respond to taps.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        agreeSwitch.setOnCheckedChangeListener(this::onAgreeChanged);
        closeButton.setOnClickListener(this::onCloseClicked);
        // The lists and their listeners must exist before loadSubscription runs, because the later
        // AccountStatus callback searches destinationAccounts and multiplierOptions.
        setupDestinationAccounts();
        setupSourceAccounts();
        setupMultiplierSelector();
        continueButton.setOnClickListener(this::onContinueClicked);
        deactivateButton.setOnClickListener(this::onDeactivateClicked);

        showFixedSourceAccount();
        loadSubscription();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the destination label only when a real destination is set, since index 0 is the
        // placeholder.
        if (destinationIndex != 0 && destinationAccountLabel != null) {
            destinationAccountText.setText(destinationAccountLabel);
        }
        // Pans the window instead of resizing it when the soft keyboard opens.
        requireActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );
    }

    /**
     * Shows the fixed account as its name above its id and locks the field. With no name in the
     * arguments, the field keeps its layout text and its click listener still works.
     */
    private void showFixedSourceAccount() {
        if (selectedAccountName != null && !selectedAccountName.isEmpty()) {
            sourceAccountText.setText(selectedAccountName + "\n" + selectedAccountId);
            sourceAccountText.setEnabled(false);
            sourceAccountText.setClickable(false);
            sourceAccountText.setFocusable(false);
            sourceAccountText.setAlpha(1.0f);
        }
    }
    private void loadSubscription() {
        // Unsubscribed, or no account passed in: nothing is fetched and the screen stays in
        // activation mode.
        if (!isSubscribed || selectedAccountId == null || selectedAccountId.isEmpty()) {
            showInactiveState();
            return;
        }

        // Update mode is switched on before the request so that Deactivate is shown. isLoading
        // keeps refreshControls from overwriting the fixed account text.
        isActive = true;
        isLoading = true;
        refreshControls();

        IbanFragment task = new IbanFragment();
        task.configure(selectedAccountId);
        // The loading dialog cannot be cancelled, so the screen waits for one of the callbacks.
        task.setCancelable(false);
        task.showDialog(getChildFragmentManager());
    }
    @Override
    public void onResult(AccountStatus result) {
        Log.e("roundup_subscription_result", new Gson().toJson(result));
        isLoading = false;

        // The service reports a cancelled subscription with the "Inactiva" flag
        if (result == null || "Inactiva".equals(result.getSubscriptionFlag())) {
            isActive = false;
            showInactiveState();
            return;
        }

        // Any status other than null or the cancelled flag is treated as a live subscription.
        applySubscription(result);
    }

    /**
     * isActive stays true here, so the screen remains in update mode even though no settings were
     * loaded. The user is told, and dismissing leaves the user on this screen.
     */
    @Override
    public boolean onError(Storage.ClientException ex) {
        // Clearing isLoading first lets refreshControls write sourceAccountLabel if one has
        // already been picked.
        isLoading = false;
        refreshControls();
        AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.info2),
                getString(R.string.technical_error_1),
                RoundUpFragment::dismissNoOp
        );
        return true;
    }


    /**
     * Matches the saved account id against the destination list. If nothing matches,
     * destinationIndex stays 0 and activatedDestinationId keeps its old value, so validateForm
     * blocks Continue until a destination is picked.
     */
    private void applySubscription(AccountStatus status) {
        String savingAccountId = status.getSavingAccount();
        for (int i = 0; i < destinationAccounts.size(); i++) {
            Account acc = (Account) destinationAccounts.get(i);
            if (acc.getAccountId().equals(savingAccountId)) {
                destinationIndex = i;
                destinationAccount = acc;
                destinationAccountLabel = formatAccountLabel(acc);
                destinationAccountText.setText(destinationAccountLabel);
                activatedDestinationId = savingAccountId;
                break;
            }
        }

        // Converts the number into picker text: 2 gives x2, which matches index 1. A value with no
        // option, such as 4, leaves multiplierValue and activatedMultiplier unchanged.
        String multiplier = "x" + status.getRoundUpMultiplier().intValue();
        for (int i = 0; i < multiplierOptions.size(); i++) {
            String option = (String) multiplierOptions.get(i);
            if (option.equals(multiplier)) {
                multiplierIndex = i;
                multiplierValue = multiplier;
                multiplierText.setText(multiplier);
                activatedMultiplier = multiplier;
                break;
            }
        }

        // Continue ends up disabled, so the user must change something before an update can be
        // sent.
        refreshControls();
    }

    /**
     * Puts the screen into update mode: Deactivate is shown and enabled, and Continue gets the
     * update label and stays disabled until a change is found. It does not read isActive.
     */
    private void refreshControls() {
        deactivateButton.setVisibility(View.VISIBLE);
        deactivateButton.setEnabled(true);
        continueButton.setText(getString(R.string.force_update_update));
        continueButton.setEnabled(false);
        deactivateButton.setAlpha(1f);
        continueButton.setAlpha(0.5f);
        // The source stays locked and dimmed while it is the subscribed account passed in;
        // otherwise it can be picked.
        if (isSubscribed && sourceAccount != null && sourceAccount.getAccountId().equals(selectedAccountId)) {

            sourceAccountText.setEnabled(false);
            sourceAccountText.setClickable(false);
            sourceAccountText.setFocusable(false);
            sourceAccountText.setAlpha(0.5f);

        } else {

            sourceAccountText.setEnabled(true);
            sourceAccountText.setClickable(true);
            sourceAccountText.setFocusable(true);
            sourceAccountText.setAlpha(1.0f);
        }

        // While loading, the label is held back so the fixed account text from
        // showFixedSourceAccount stays visible.
        if (sourceAccountLabel != null && !isLoading) {
            sourceAccountText.setText(sourceAccountLabel);
        }
    }

    /**
     * Activation mode: Deactivate is hidden and Continue is disabled. The source field is unlocked
     * only when no account was passed in, so a fixed account stays locked.
     */
    private void showInactiveState() {
        deactivateButton.setVisibility(View.GONE);
        continueButton.setText(getString(R.string.common_confirm));
        continueButton.setEnabled(false);
        continueButton.setAlpha(0.5f);

        if (selectedAccountId == null || selectedAccountId.isEmpty()) {
            sourceAccountText.setEnabled(true);
            sourceAccountText.setClickable(true);
            sourceAccountText.setFocusable(true);
        }

        destinationAccountText.setEnabled(true);
        multiplierText.setEnabled(true);
    }

    /**
     * Runs as the confirmation dialog's callback, and the view argument is unused. The
     * deactivation request carries selectedAccountId.
     */
    private void openDeactivateDialog(View v) {
        IbanLoaderFragment task = new IbanLoaderFragment();
        task.setIban(selectedAccountId);
        task.setCancelable(false);
        task.showDialog(getChildFragmentManager());
    }

    @Override
    public void onActivateRoundUpResult(StatusResponse4 response) {
        Log.e("roundup_activate_result", new Gson().toJson(response));
        // Only code 1 counts as success. The snapshot is taken from the current picks so that
        // later edits are compared against them.
        if (response != null && "1".equals(response.getCode())) {
            isActive = true;
            activatedSourceId = sourceAccount.getAccountId();
            activatedDestinationId = destinationAccount.getAccountId();
            activatedMultiplier = multiplierValue;
            refreshControls();

            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    getString(R.string.roundup_enroll_success),
                    this::onEnrollSuccessDismissed
            );
        } else {
            // The server's message is shown, or a generic error for a null response, and the user
            // stays on the screen to try again.
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    response != null ? response.getMsg() : getString(R.string.technical_error_1),
                    RoundUpFragment::dismissNoOp
            );
        }
    }
    private void onEnrollSuccessDismissed(DialogInterface dialog) {
        goToHome();
    }

    /**
     * Shows the exception's message, or a generic error when it is null, and keeps the user on the
     * screen.
     */
    @Override
    public boolean handleDeactivateRoundUpError(Storage.ClientException ex) {
        AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.info2),
                ex != null ? ex.getMessage() : getString(R.string.technical_error_1),
                RoundUpFragment::dismissNoOp
        );
        return true;
    }
    @Override
    public boolean handleActivateRoundUpError(Storage.ClientException ex) {
        // Unlike handleDeactivateRoundUpError, dismissing this error leaves the screen and goes home.
        AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.info2),
                getString(R.string.technical_error_1),
                this::onActivateErrorDismissed
        );
        return true;
    }
    private void onActivateErrorDismissed(DialogInterface dialog) {
        goToHome();
    }

    @Override
    public void onDeactivateRoundUpResult(StatusResponse4 response) {
        Log.e("roundup_deactivate_result", new Gson().toJson(response));

        // On success the local state is wiped and the screen returns to activation mode before the
        // confirmation appears. Both success and failure go home once their dialog is dismissed.
        if (response != null && "1".equals(response.getCode())) {
            isActive = false;
            hasChanges = false;
            resetState();
            showInactiveState();
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    getString(R.string.roundup_deactivate_success),
                    this::onDeactivateSuccessDismissed
            );
        } else {
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    response != null ? response.getMsg() : getString(R.string.technical_error_1),
                    this::onDeactivateFailedDismissed
            );
        }
    }
    private void onDeactivateSuccessDismissed(DialogInterface dialog) {
        goToHome();
    }
    private void onDeactivateFailedDismissed(DialogInterface dialog) {
        goToHome();
    }
    /**
     * Clears the picks, the labels and the snapshot, and shows -- in all three fields.
     * multiplierValue becomes empty while activatedMultiplier goes back to x1.
     */
    private void resetState() {
        destinationIndex = 0;
        sourceIndex = 0;
        multiplierIndex = 0;
        destinationAccount = null;
        sourceAccount = null;
        destinationAccountLabel= "";
        sourceAccountLabel = "";
        multiplierValue  = "";
        destinationAccountText.setText("--");
        sourceAccountText.setText("--");
        multiplierText.setText("--");
        activatedSourceId = "";
        activatedDestinationId = "";
        activatedMultiplier = "x1";
    }

    @Override
    public void onResult(StatusResponse4 response) {
        Log.e("roundup_update_result", new Gson().toJson(response));

        // Stores the submitted picks as the new snapshot and puts the buttons into the no-change
        // state, the same result updateChangedState would produce.
        if (response != null && "1".equals(response.getCode())) {
            activatedSourceId = sourceAccount.getAccountId();
            activatedDestinationId = destinationAccount.getAccountId();
            activatedMultiplier = multiplierValue;
            hasChanges = false;
            continueButton.setEnabled(false);
            deactivateButton.setEnabled(true);
            continueButton.setAlpha(0.5f);
            deactivateButton.setAlpha(1f);
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    getString(R.string.roundup_update_success),
                    this::onUpdateSuccessDismissed
            );
        } else {
            // The message is shown as in the activation case, but here dismissing it also goes
            // home.
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    response != null ? response.getMsg() : getString(R.string.technical_error_1),
                    this::onUpdateFailedDismissed
            );
        }
    }

    private void onUpdateSuccessDismissed(DialogInterface dialog) {
        goToHome();
    }

    private void onUpdateFailedDismissed(DialogInterface dialog) {
        goToHome();
    }

    @Override
    public boolean handleError(Storage.ClientException ex) {
        AppConstants.showConfirmationActivity(
                getActivity(),
                getString(R.string.info2),
                getString(R.string.technical_error_1),
                this::onUpdateErrorDismissed
        );
        return true;
    }


    private void onUpdateErrorDismissed(DialogInterface dialog) {
        goToHome();
    }

    private void onDeactivateClicked(View view) {
        confirmDeactivate();
    }

    /**
     * Asks for confirmation with OK and Cancel labels, passing openDeactivateDialog as the
     * dialog's callback.
     */
    private void confirmDeactivate() {
        AppConstants.showTwoButtonDialog(
                getActivity(),
                getString(R.string.info2),
                getString(R.string.alias_pay_are_you_sure_deactivate),
                getString(R.string.common_alert_ok),
                getString(R.string.common_cancel),
                this::openDeactivateDialog
        );
    }

    /**
     * When inactive, any pick counts as a change. When active, only the destination and multiplier
     * are compared, never the source. With no destination set (none loaded or picked yet), only the
     * multiplier can count as a change.
     */
    private void updateChangedState() {
        if (!isActive) {
            hasChanges = true;
            return;
        }

        // Example: active with x2 saved. Picking x3 makes multiplierChanged true, so Continue then
        // needs the agree switch and Deactivate is disabled; picking x2 again clears the change.
        boolean destinationChanged = destinationAccount != null && !destinationAccount.getAccountId().equals(activatedDestinationId);
        boolean multiplierChanged = !multiplierValue.equals(activatedMultiplier);
        hasChanges = destinationChanged || multiplierChanged;
        continueButton.setEnabled(hasChanges && agreeSwitch.isChecked());
        deactivateButton.setEnabled(!hasChanges);
        continueButton.setAlpha(continueButton.isEnabled() ? 1f : 0.5f);
        deactivateButton.setAlpha(deactivateButton.isEnabled() ? 1f : 0.5f);
    }
    /**
     * Applies hasChanges to the buttons in active mode. In activation mode it ignores hasChanges
     * and requires a real destination (index above 0) plus the agree switch; Deactivate is hidden
     * there and is not touched.
     */
    private void updateContinueState() {
        if (isActive) {
            boolean enableContinue  = hasChanges && agreeSwitch.isChecked();
            boolean enableDeactivate = !hasChanges;

            continueButton.setEnabled(enableContinue);
            deactivateButton.setEnabled(enableDeactivate);
            continueButton.setAlpha(continueButton.isEnabled() ? 1f : 0.5f);
            deactivateButton.setAlpha(deactivateButton.isEnabled() ? 1f : 0.5f);

        } else {
            boolean enabled = destinationIndex > 0 && multiplierIndex >= 0 && agreeSwitch.isChecked();
            continueButton.setEnabled(enabled);
            continueButton.setAlpha(continueButton.isEnabled() ? 1f : 0.5f);
        }
    }

    /**
     * Checked again at click time. It reports only the first missing item and stops. It does not
     * look at hasChanges.
     */
    private boolean validateForm() {
        if (destinationIndex == 0) {
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    getString(R.string.common_alert_please_fill_all_fields),
                    RoundUpFragment::dismissNoOp
            );
            return false;
        }

        if (!agreeSwitch.isChecked()) {
            AppConstants.showConfirmationActivity(
                    getActivity(),
                    getString(R.string.info2),
                    getString(R.string.deposit_accept_terms),
                    RoundUpFragment::dismissNoOp
            );
            return false;
        }

        return true;
    }

    private void onContinueClicked(View view) {
        if (!validateForm()) return;

        // The mode decides which task receives the same request shape.
        if (isActive) {
            submitUpdate();
        } else {
            submitActivation();
        }
    }

    /**
     * The current account comes from selectedAccountId, not from the source picker. For example,
     * multiplierValue x5 is sent as 5.
     */
    private void submitActivation() {
        AccountSettings request = new AccountSettings();
        request.setCurrentAccount(selectedAccountId);
        request.setSavingAccount(destinationAccount.getAccountId());
        request.setRoundUpMultiplier(Integer.parseInt(multiplierValue.replace("x", "")));
        RoundupTask task = new RoundupTask();
        task.setRequest(request);
        task.setCancelable(false);
        task.showDialog(getChildFragmentManager());
    }

    /**
     * Builds the same request as submitActivation but sends it through the update task.
     */
    private void submitUpdate() {
        AccountSettings request = new AccountSettings();
        request.setCurrentAccount(selectedAccountId);
        request.setSavingAccount(destinationAccount.getAccountId());
        request.setRoundUpMultiplier(Integer.parseInt(multiplierValue.replace("x", "")));

        RoundUpSubscriptionFragment task = new RoundUpSubscriptionFragment();
        task.configure(request);
        task.setCancelable(false);
        task.showDialog(getChildFragmentManager());
    }
    private void onCloseClicked(View view) {
        goToHome();
    }

    /**
     * updateChangedState and updateContinueState have already set the buttons; in active mode the
     * last block sets the same states again from isChecked. In activation mode any toggle marks
     * hasChanges as true.
     */
    private void onAgreeChanged(CompoundButton buttonView, boolean isChecked) {
        updateChangedState();
        updateContinueState();
        if (isActive) {
            boolean enableContinue  = hasChanges && isChecked;
            boolean enableDeactivate = !hasChanges;
            continueButton.setEnabled(enableContinue);
            deactivateButton.setEnabled(enableDeactivate);
            continueButton.setAlpha(continueButton.isEnabled() ? 1f : 0.5f);
            deactivateButton.setAlpha(deactivateButton.isEnabled() ? 1f : 0.5f);
        }
    }

    /**
     * Dismiss callback that does nothing, so the dialog just closes and the user stays on the
     * screen.
     */
    private static void dismissNoOp(DialogInterface dialog) {}



    /**
     * Builds a three-line label: the product type name from AppUtils, the account name, and the
     * first balance formatted from cents with its currency, in brackets. A missing balance shows
     * (--), and a null account or name gives just --.
     */
    private String formatAccountLabel(Account account) {
        if (account == null || account.getName() == null)
            return "--";

        String accountType = AppUtils.getProductNameOrAlias("productType", account.getProductType());
        String accountId   = account.getName();

        String balanceText = "--";
        if (account.getBalances() != null && !account.getBalances().isEmpty()) {
            Amount balance = ((AccountBalance) account.getBalances().get(0)).getValue();
            if (balance != null) {
                balanceText = AppUtils.formatCents(balance.getAmount()) + " " + balance.getCurrencyCode();
            }
        }

        return accountType + "\n" + accountId + "\n(" + balanceText + ")";
    }

    /**
     * Positions 0 to 3 map to x1, x2, x3 and x5, with no x4. applySubscription matches on this
     * exact text.
     */
    private void setupMultiplierSelector() {
        multiplierOptions.add("x1");
        multiplierOptions.add("x2");
        multiplierOptions.add("x3");
        multiplierOptions.add("x5");

        multiplierText.setOnClickListener(v -> openMultiplierPicker(v));
        // The icon forwards to the text's click, so both open the same picker.
        multiplierImage.setOnClickListener(v -> onMultiplierIconClicked(v));
    }

    /**
     * Passes the current index so the list knows the present choice; the selection comes back in
     * onMultiplierSelected.
     */
    private void openMultiplierPicker(View view) {
        ListDialogs.showSpinnerList(
                requireActivity(),
                getClass().getCanonicalName(),
                multiplierIndex,
                multiplierOptions,
                this::onMultiplierSelected
        );
    }
    private void onMultiplierIconClicked(View view) {
        multiplierText.callOnClick();
    }

    /**
     * position and value come from the picker and stay in step with multiplierOptions.
     */
    private void onMultiplierSelected(int position, String value) {
        multiplierIndex = position;
        multiplierValue = value;
        multiplierText.setText(value);
        updateChangedState();
        updateContinueState();
    }

    /**
     * Index 0 is a placeholder with id and number -- and a zero balance, so list positions line up
     * with destinationIndex and 0 means no choice.
     */
    private void setupDestinationAccounts() {
        // Placeholder entry shown first in the picker ("--")
        Account dummy = new Account();
        Amount dummyBalance = new Amount();
        dummyBalance.setAmount(0L);
        dummyBalance.setCurrencyCode("");

        AccountBalance balance = new AccountBalance();
        ArrayList balances = new ArrayList();
        balance.setId("");
        balance.setName("");
        balance.setBalance(dummyBalance);
        balances.add(balance);

        dummy.setId("--");
        dummy.setNumber("--");
        dummy.setBalances(balances);
        destinationAccounts = new ArrayList();
        destinationAccounts.add(dummy);
        // The real choices are the savings accounts filtered from the session's account list,
        // rebuilt each time the view is created.
        destinationAccounts.addAll(AppUtils.getSavingsAccounts(RecurringSession.getInstance().getAccounts()));

        destinationAccountText.setOnClickListener(v -> showDestinationPicker(v));
        // A tap on sourceImage opens the destination picker, not the source picker.
        sourceImage.setOnClickListener(v -> onDestinationIconClicked(v));
    }

    /**
     * Opens a full-screen, transparent, dimmed dialog that lists destinationAccounts; a tap
     * outside closes it without a choice.
     */
    private void showDestinationPicker(View view) {
        final Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Dialog);
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        dialog.setContentView(R.layout.spinner_layout_ropay);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        TransactionListAdapter2 adapter = new TransactionListAdapter2(
                getActivity(),
                destinationAccounts,
                (position, item, result) -> onDestinationSelected(dialog, position, item, result)
        );
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2f);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        );

        dialog.show();
        // The layout is set again after show, using the screen width measured above.
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);

        // Keep the list above the navigation bar
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(requireActivity());
        LinearLayout layout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        layoutParams.bottomMargin = navBarHeight;
        layout.setLayoutParams(layoutParams);
    }


    private void onDestinationIconClicked(View view) {
        destinationAccountText.callOnClick();
    }

    /**
     * The label is the adapter's formatted text. Picking the placeholder puts destinationIndex
     * back to 0, which validateForm rejects.
     */
    private void onDestinationSelected(Dialog dialog, int position, Account item, String formattedText) {
        destinationAccount = item;
        destinationAccountLabel = formattedText;
        Log.e("account_selected_destination_saving", new Gson().toJson(destinationAccount));
        destinationIndex = position;
        destinationAccountText.setText(destinationAccountLabel);
        updateChangedState();
        updateContinueState();
        dialog.dismiss();
    }

    /**
     * Uses the same placeholder layout as the destination list, followed by the Visa accounts from
     * the session. No icon is wired to this picker.
     */
    private void setupSourceAccounts() {
        // Placeholder entry shown first in the picker ("--")
        Account dummy = new Account();
        Amount dummyBalance = new Amount();
        dummyBalance.setAmount(0L);
        dummyBalance.setCurrencyCode("");

        AccountBalance balance = new AccountBalance();
        ArrayList balances = new ArrayList();
        balance.setId("");
        balance.setName("");
        balance.setBalance(dummyBalance);
        balances.add(balance);

        dummy.setId("--");
        dummy.setNumber("--");
        dummy.setBalances(balances);

        sourceAccounts = new ArrayList();
        sourceAccounts.add(dummy);
        sourceAccounts.addAll(AppUtils.getVisaAccounts(RecurringSession.getInstance().getAccounts()));

        sourceAccountText.setOnClickListener(v -> showSourcePicker(v));
    }

    private void showSourcePicker(View view) {
        // No picker opens for the fixed subscribed account, or while the field is disabled.
        if (isSubscribed && sourceAccount != null
                && sourceAccount.getAccountId().equals(selectedAccountId)) {
            return;
        }
        if (!sourceAccountText.isEnabled()) return;
        final Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Dialog);
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        dialog.setContentView(R.layout.spinner_layout_ropay);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);

        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        TransactionListAdapter2 adapter = new TransactionListAdapter2(getActivity(),sourceAccounts,
                (position, item, result) -> onSourceSelected(dialog, position, item, result));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        Window window = dialog.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(0.2f);
        window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        dialog.show();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
        // Keep the list above the navigation bar
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(requireActivity());
        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        params.bottomMargin = navigationBarHeight;
        linearLayout.setLayoutParams(params);
    }

    /**
     * Unlike the destination, the label is rebuilt with formatAccountLabel instead of taken from
     * the adapter. Requests still send selectedAccountId; the source pick only feeds
     * activatedSourceId after a success.
     */
    private void onSourceSelected(Dialog dialog, int position, Account item, String formattedText) {
        sourceAccount = item;
        sourceAccountLabel = formatAccountLabel(item);
        Log.e("account_selected_source", new Gson().toJson(sourceAccount));
        sourceIndex = position;
        sourceAccountText.setText(sourceAccountLabel);
        updateChangedState();
        updateContinueState();
        dialog.dismiss();
    }

    /**
     * Starts the home activity through the class ClassMapper resolves, then finishes the current
     * activity so it is removed from the back stack.
     */
    private void goToHome() {
        Intent i = new Intent(requireActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        startActivity(i);
        requireActivity().finish();
    }
}
