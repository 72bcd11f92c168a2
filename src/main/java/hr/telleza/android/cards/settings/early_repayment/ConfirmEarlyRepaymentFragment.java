/*
 * Shows the card account and amount of one installment chosen for early repayment, and submits
 * that repayment once the user confirms. onCreateView fills the screen from the arguments the
 * details screen passes. The confirm button opens a yes/no dialog, and Yes calls
 * restoreState(null) on the PIN controller. onPinSuccess then runs InstallmentFragment with the
 * stored installment and loan ids, and onResult shows a success or error message. Dismissing the
 * success message sets the list screen's shouldReload flag and goes home. The PIN controller's
 * logout-on-dismiss flag is turned on by goBack and handleError and off by onResult and onResume.
 */
package hr.telleza.android.cards.settings.early_repayment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.InstallmentFragment;

/**
 * Confirm early repayment fragment
 */
public class ConfirmEarlyRepaymentFragment
        extends Fragment
        implements BackPressHandler, InstallmentFragment.ResultHandler, InstallmentFragment.ErrorHandler, EnterPinCallback {

    /**
     * Activity-level manager, not the child manager; goBack pops the top entry of the activity's
     * back stack from it.
     */
    private FragmentManager fragmentManager;
    private EnterPinController pinDialog;
    private TextView sourceAccountName, sourceAccountId, accountNumber, payAmount;
    private Button confirmButton;
    /**
     * Read from the arguments in onCreateView and passed unchanged to InstallmentFragment; they
     * stay null if the arguments lack them.
     */
    private String installmentId, loanUniqueId;

    private void bindViews(View view) {
        // The host activity must be castable to androidx.appcompat.app.AppCompatActivity, or a ClassCastException
        // is thrown here.
        pinDialog = new EnterPinController((androidx.appcompat.app.AppCompatActivity) requireActivity(), this);
        sourceAccountName = view.findViewById(R.id.text_source_account_name);
        sourceAccountId = view.findViewById(R.id.source_account_id);
        payAmount = view.findViewById(R.id.text_pay_amount);
        accountNumber = view.findViewById(R.id.text_account_number);
        confirmButton = view.findViewById(R.id.button_confirm);
    }

    private void onConfirmClicked(View v) {
        showConfirmationDialog();
    }

    private void onSuccessDismissed(DialogInterface dialog) {
        // Raises the list screen's shared static flag before leaving the early repayment screens
        // for home.
        RepaymentTransactionsListFragment.shouldReload = true;
        AppUtils.openHome(requireActivity());
    }

    private void onYesClicked(Dialog d, View view) {
        // Hands control to the PIN controller; the repayment request itself starts later, from
        // onPinSuccess, not here.
        pinDialog.restoreState(null);
        d.dismiss();
    }

    private void onNoClicked(Dialog d, View view) {
        d.dismiss();
        // Return to the transactions list, or to home if that fails
        try {
            // The named entry is the one the transactions list adds when it opens the details
            // screen. Popping it inclusively removes both the details screen and this one, which
            // shows the list again. If popping throws, home is opened instead.
            requireActivity().getSupportFragmentManager().popBackStack("REPAYMENT_TRANSACTION_LIST", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            AppUtils.openHome(requireActivity());
        }
    }


    private void showPinPrompt() {
        // Starts the repayment request: InstallmentFragment gets the two ids and is shown through
        // the child manager, and this fragment implements its result and error handler interfaces.
        new InstallmentFragment().withArguments(installmentId, loanUniqueId).showDialog(getChildFragmentManager());
    }

    private void showConfirmationDialog() {
        final Dialog d = new Dialog(requireContext(), R.style.Custom_Dialog);
        // The secure window setting is applied before the dialog is shown.
        AppUtils.applySecureWindow(d.getWindow());
        d.setContentView(R.layout.dialog_confirmation_mcash);
        d.show();
        // These lookups must follow setContentView, because the title, text and buttons live in
        // that dialog layout.
        TextView title = d.findViewById(R.id.text_title);
        TextView desc = d.findViewById(R.id.text_desc);
        TextView btnYes = d.findViewById(R.id.btn_confirm);
        TextView btnNo = d.findViewById(R.id.btn_cancel);

        title.setText(R.string.common_alert_info_title);
        desc.setText(getResources().getString(R.string.advanced_repayment_are_you_sure));
        btnYes.setOnClickListener(v -> onYesClicked(d, v));
        btnNo.setOnClickListener(v -> onNoClicked(d, v));
    }

    // region Back press & dialogs handlers

    private void goBack() {
        // Marks the PIN controller to log out when it is dismissed, then pops the top entry of the
        // activity's back stack.
        pinDialog.setLogoutOnDismiss(true);
        fragmentManager.popBackStack();
    }

    // endregion

    // region Result & error handlers

    @Override
    public boolean handleError(Storage.ClientException e) {
        // On a failed request the controller is set to log out on dismiss and restoreState(null)
        // is called on it again; false is what this handler hands back to InstallmentFragment.
        pinDialog.setLogoutOnDismiss(true);
        pinDialog.restoreState(null);

        return false;
    }

    // endregion

    @Override
    public void onResult(StatusResponse4 status) {

        pinDialog.setLogoutOnDismiss(false);

        // Only a status code of exactly "0" counts as success. Any other code shows the generic
        // error, whose dismissal just closes the dialog and stays on this screen. A null code
        // throws here.
        if (status.getCode().equals("0")) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.advanced_repayment_success), this::onSuccessDismissed);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    @Override
    public void onPinSuccess() {
        showPinPrompt();
    }

    @Override
    public void onDismiss() { }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_confirm_early_repayment, container, false);
        // Stored before setupToolbar, so that the toolbar's back action, which calls goBack, has a
        // manager to pop.
        fragmentManager = requireActivity().getSupportFragmentManager();

        // The host activity must be a BaseSlidingMenuActivity, or this cast throws.
        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(), getString(R.string.early_repayment), false, view -> goBack());

        // Runs before the arguments are read, because the views it finds are filled below and
        // confirmButton is wired next.
        bindViews(v);

        confirmButton.setOnClickListener(this::onConfirmClicked);

        if (getArguments() != null) {

            // The details screen passes these four keys; transactionAmount arrives already
            // formatted as text.
            CardData card = getArguments().getParcelable("card");
            installmentId = getArguments().getString("installment_id");
            loanUniqueId = getArguments().getString("loan_unique_id");
            String transactionAmount = getArguments().getString("transactionAmount");

            if (card != null) {
                sourceAccountName.setText(AppUtils.getProductNameOrAlias("nameOfProduct", card.getProductName()));

                // The card's first account id fills both id fields, so the card must carry at
                // least one account id.
                sourceAccountId.setText(card.getAccountIds().get(0));
                accountNumber.setText(card.getAccountIds().get(0));
                // Any session account whose number equals that id replaces the shown name and id.
                // The loop has no break, so the last match wins, and with no match the card's
                // values stay. accountNumber keeps the card id either way.
                for (Account accountData : RecurringSession.getInstance().getUserData().getAccounts()) {
                    if (accountData.getAccountNumber().equals(card.getAccountIds().get(0))) {
                        final String productName = AppUtils.getProductNameOrAlias("nameOfProduct", accountData.getProductName());
                        final String accountNumberHealth = accountData.getAccountNumber();
                        sourceAccountName.setText(productName);
                        sourceAccountId.setText(accountNumberHealth);
                    }
                }
                payAmount.setText(transactionAmount);
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pinDialog != null) {
            // Clears the logout-on-dismiss flag that goBack or handleError may have set; pinDialog
            // is null only if the view was never created.
            pinDialog.setLogoutOnDismiss(false);
        }
    }
}
