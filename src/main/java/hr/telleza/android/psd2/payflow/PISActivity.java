/*
 * Screen that shows a pending payment and lets the user permit it or quit. onCreate reads
 * resourceType and resourceId from the launching Intent and, when an id is present, opens a
 * PaymentFragment whose transaction result fills the on-screen details. The permit button starts
 * biometric or PIN entry, and its success opens an AisAccessApprovalFragment with confirmMode 1.
 * Confirming the quit dialog opens the same fragment with confirmMode 0. onResult reads that
 * shared confirmMode to choose between a success message and going straight home.
 */
package hr.telleza.android.psd2.payflow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsReport;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AisAccessApprovalFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentFragment;

public class PISActivity extends BaseJimbaActivity implements PaymentFragment.ResultHandler, PaymentFragment.ErrorHandler, EnterPinCallback,
        AisAccessApprovalFragment.ResultHandler, AisAccessApprovalFragment.ErrorHandler {

    private String resourceType;
    private String resourceId;
    /**
     * Display values filled in onPsd2TransactionResult and pushed to the views by updateTexts.
     */
    private String amount, amountLabel, beneficiaryName, accountIban, reference,  purpose, flowIdentifier;

    private AppCompatTextView currencyText;
    private AppCompatTextView ibanText;
    private AppCompatTextView beneficiaryText;
    private AppCompatTextView beneficiaryIbanText;
    private AppCompatTextView detailsText;
    private AppCompatTextView identifierText;

    private FontButton cancelButton;
    private FontButton permitButton;
    /**
     * 1 when approval follows a successful PIN check, 0 when it follows confirming the quit
     * dialog. It is null until one of those runs, and onResult reads it for status code "1".
     */
    private Integer confirmMode;

    /**
     * Latest transaction result, assigned only in onPsd2TransactionResult.
     */
    private TransactionResult response;

    private PaymentFragment challengeStarter;
    private EnterPinController pinHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pis);

        AppUtils.applySecureFlag(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Must run before the check below, because it creates challengeStarter and reads
        // resourceId from the Intent extras.
        initViews();

        // Without a resourceId no payment is loaded, and the detail views keep whatever the layout
        // gives them.
        if (resourceId != null) {
            challengeStarter.withPaymentId(resourceId);
            challengeStarter.showDialog(getSupportFragmentManager());
        }

        cancelButton.setOnClickListener(this::showCancelDialog);
        permitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success EnterPinController calls back onPinSuccess, because initViews
                // registered this activity as its callback.
                pinHelper.startBiometric();
            }
        });
    }

    @Override
    public boolean handleError(ClientException error) {
        // Shows the generic error screen, and its dismiss handler only closes that screen, leaving
        // this activity open.
        AppConstants.showConfirmationActivity(this,
                getString(R.string.psd2_alert_info_title),
                getString(R.string.psd2_something_went_wrong),
                dialogInterface -> {
                    dialogInterface.dismiss();
                });
        return false;
    }

    @Override
    public void onPinSuccess() {
        // Set before the fragment is shown so that onResult, which receives the fragment's status,
        // knows this approval came from the permit button.
        confirmMode = 1;
        AccountsReport accountsReport = new AccountsReport();
        AisAccessApprovalFragment accessApprovalFragment = new AisAccessApprovalFragment();
        // An empty AccountsReport and an empty string are passed; only the resource type, id and
        // mode come from this screen.
        accessApprovalFragment.configure(resourceType, resourceId, confirmMode, accountsReport, "");
        accessApprovalFragment.showDialog(getSupportFragmentManager());
    }

    @Override
    public boolean onPsd2TransactionError(ClientException error) {
        AppConstants.showConfirmationActivity(this,
                getString(R.string.psd2_alert_info_title),
                getString(R.string.psd2_something_went_wrong),
                dialogInterface -> {
                    dialogInterface.dismiss();
                });
        return false;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onPsd2TransactionResult(TransactionResult transactionResult) {
        this.response = transactionResult;
        // Code "-1" shows the generic error screen and leaves the displayed fields unchanged. Any
        // other code is read as carrying transaction data.
        if (this.response.getResult().getCode().equals("-1")) {
            AppConstants.showConfirmationActivity(this,
                    getString(R.string.psd2_alert_info_title),
                    getString(R.string.psd2_something_went_wrong),
                    dialogInterface -> {
                        dialogInterface.dismiss();
                    });
        } else {
            // Only the first account in the list is used, and List.get(0) throws if the list is
            // empty.
            String currency = this.response.getTransactionData().getAccounts().get(0).getCurrency();
            amount = AppUtils.formatCents(this.response.getTransactionData().getAmount().getValue());
            // The formatted amount and the currency are joined by one space, so "12,50" and "EUR"
            // give "12,50 EUR".
            amountLabel = amount + " " + currency;
            // The first account's IBAN goes into beneficiaryName, the beneficiary name into
            // accountIban and the beneficiary IBAN into reference. updateTexts then shows them in
            // ibanText, beneficiaryText and beneficiaryIbanText.
            beneficiaryName = this.response.getTransactionData().getAccounts().get(0).getIban();
            accountIban = this.response.getTransactionData().getBeneficiaryName();
            reference = this.response.getTransactionData().getBeneficiaryIban();
            purpose = this.response.getTransactionData().getDetails();
            flowIdentifier = this.response.getTransactionData().getIdentifier();
            updateTexts();
        }
    }

    @Override
    public void onResult(StatusResponse4 statusResponse) {
        // Codes other than "-1" and "1" match no case, so nothing happens.
        switch (statusResponse.getCode()) {
            case "-1":
                AppConstants.showConfirmationActivity(this,
                        getString(R.string.psd2_alert_info_title),
                        getString(R.string.psd2_something_went_wrong),
                        dialogInterface -> {
                            dialogInterface.dismiss();
                        });
                break;

            case "1":
                // Mode 1 (permit path) shows a success message whose dismissal goes home.
                // Otherwise (quit path, mode 0) this screen finishes and home opens at once, with
                // no message.
                if (confirmMode.equals(1)) {
                    AppConstants.showConfirmationActivity(this,
                            getString(R.string.psd2_alert_info_title),
                            getString(R.string.psd2_success_operation),
                            dialogInterface -> {
                                dismissAndGoHome(dialogInterface);
                            });
                } else {
                    this.finish();
                    Intent activityHome = new Intent(this, ActivityHome.class);
                    startActivity(activityHome);
                }
                break;
        }
    }

    private void showCancelDialog(final View view) {
        // The dialog has its own window, so the secure-window helper is applied to it separately
        // from the activity's window handled in onCreate.
        final Dialog dialogue = new Dialog(view.getContext(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialogue.getWindow());
        dialogue.setContentView(R.layout.dialog_confirmation_mcash);
        dialogue.show();
        TextView title = dialogue.findViewById(R.id.text_title);
        TextView message = dialogue.findViewById(R.id.text_desc);
        TextView confirm = dialogue.findViewById(R.id.btn_confirm);
        TextView cancel = dialogue.findViewById(R.id.btn_cancel);
        cancel.setText(getResources().getString(R.string.psd2_cancel));
        title.setText(R.string.psd2_alert_info_title);
        message.setText(getResources().getString(R.string.psd2_confirm_to_quit));
        // Confirming quit runs confirmPayment, while the cancel button only closes this dialog.
        confirm.setOnClickListener(v1 -> confirmPayment(dialogue, v1));
        cancel.setOnClickListener(v1 -> dismissDialog(dialogue, v1));
    }

    private void confirmPayment(Dialog dialog, View v1) {
        // Opens the approval fragment with confirmMode 0 and then closes the quit dialog. onResult
        // later sends the user home without a success message.
        confirmMode = 0;
        AccountsReport accountsReport = new AccountsReport();
        AisAccessApprovalFragment accessApprovalFragment = new AisAccessApprovalFragment();
        accessApprovalFragment.configure(resourceType, resourceId, confirmMode, accountsReport, "");
        accessApprovalFragment.showDialog(getSupportFragmentManager());
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v1) {
        dialog.dismiss();
    }

    private void dismissAndGoHome(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        // Finishing before starting home removes this screen from the back stack, so Back from
        // home does not return here.
        this.finish();
        Intent activityHome = new Intent(this, ActivityHome.class);
        startActivity(activityHome);
    }

    private void updateTexts() {
        currencyText.setText(amountLabel);
        ibanText.setText(beneficiaryName);
        beneficiaryText.setText(accountIban);
        beneficiaryIbanText.setText(reference);
        detailsText.setText(purpose);
        identifierText.setText(flowIdentifier);
    }

    private void initViews() {
        // This activity is both the context and the callback, so a successful check lands in
        // onPinSuccess.
        pinHelper = new EnterPinController(this, this);
        challengeStarter = new PaymentFragment();

        currencyText = findViewById(R.id.tvFlowCurrency);
        ibanText = findViewById(R.id.tvFlowIBAN);
        beneficiaryText = findViewById(R.id.tvFlowBen);
        beneficiaryIbanText = findViewById(R.id.tvFlowBenIBAN);
        detailsText = findViewById(R.id.tvFlowDetails);
        identifierText = findViewById(R.id.tvFlowIdentifier);
        cancelButton = findViewById(R.id.btnFlowCancel);
        permitButton = findViewById(R.id.btnFlowPermitAccess);

        // With no extras both fields stay null, and onCreate then skips loading the payment.
        if (getIntent().getExtras() != null) {
            resourceType = getIntent().getExtras().getString("resourceType");
            resourceId = getIntent().getExtras().getString("resourceId");
        }
    }
}
