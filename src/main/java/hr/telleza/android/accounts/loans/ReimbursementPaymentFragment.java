/*
 * Shows an early loan repayment for confirmation and submits it. onCreateView binds the views,
 * reads the arguments into fields and only then writes the texts. A click on the payment button
 * starts EnterPinController. onPinSuccess then builds a ValidatedPayment carrying refundType and,
 * for partial repayment, the due date, and hands it to a PaymentExecutor dialog. onResult and
 * onError take the outcome and switch the success layout, footer and status views. A status of "0"
 * leads, once its dialog is dismissed, to onDialogDismissed, which shows the follow-up state for
 * the chosen refund type.
 */
package hr.telleza.android.accounts.loans;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.accounts.CreditAddressFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation screen for early loan repayment. refundType picks the variant: 1 is partial and 2
 * is full, as the comments in onResult mark them. Submission runs a biometric or PIN check,
 * then PaymentExecutor, then a status-driven result.
 */
public class ReimbursementPaymentFragment extends Fragment implements View.OnClickListener, PaymentExecutor.PaymentResultHandler, PaymentExecutor.PaymentErrorHandler, EnterPinCallback, BackPressHandler {
    /**
     * Built in bindViews with this fragment as its EnterPinCallback, so its outcome comes back
     * through onPinSuccess and onDismiss.
     */
    private EnterPinController presenter;
    private FontTextView productName, ibanText, amountText, secondaryProductName, soldText, taxText, commissionText, footerText, loanDescText, attentionText, availableSoonText;
    private FontButton statusButton, navigateCreditAddressButton;
    private AppCompatButton paymentButton;
    /**
     * Texts read from the arguments or built for display; taxSec and commissionSec hold amounts as
     * strings that fillTexts turns into cents by dropping separators.
     */
    private String sourceAccountName, iban, sourceIban, balanceText, currency, formattedBalance, amountCentsText, destinationAccountName, paymentAmountText, balanceSec, taxSec, commissionSec, commissionLabel;
    private String taxLabel, loanId, dueDate;
    /**
     * Amounts in cents. Both come from the sourceAmountKey argument, so they hold the same value
     * once refundType is 1 or 2; getLong gives 0 when the key is missing.
     */
    private Long balance, paymentAmount;
    /**
     * Extra key-value pairs of the last payment built; startRefundFlow replaces the list on each
     * call.
     */
    private ArrayList params;
    /**
     * 1 selects partial and 2 full repayment; it decides which views readArguments shows, what
     * onPinSuccess sends and what onDialogDismissed reveals.
     */
    private int refundType;
    private LinearLayout successLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The false flag here differs from the true passed after a successful submission in
        // onResult.
        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.early_repayment), false);

        View v = inflater.inflate(R.layout.reimbursement_payment_overview_fragment, container, false);

        ((BottomNavigationView) requireActivity().findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_payments).setChecked(true);
        // Order matters: readArguments sets visibility on views that bindViews looks up, and
        // fillTexts reads the strings readArguments stores.
        bindViews(v);
        readArguments();
        fillTexts();

        return v;
    }

    private void readArguments() {
        // With no arguments none of these fields is set; fillTexts then falls back to "0.00" for
        // balance, tax and commission.
        if (getArguments() != null) {
            sourceAccountName = getArguments().getString(AppConstants.srcAccountNameKey);
            destinationAccountName = getArguments().getString(AppConstants.destAccountNameKey);
            iban = getArguments().getString(AppConstants.ibanKey);
            sourceIban = getArguments().getString(AppConstants.destinationAccountKey);
            taxSec = getArguments().getString(AppConstants.rnpmTaxKey);
            // amountCentsText is the same long as balance in string form; it is parsed back into
            // paymentAmount below.
            amountCentsText = String.valueOf(getArguments().getLong(AppConstants.sourceAmountKey));
            balance = getArguments().getLong(AppConstants.sourceAmountKey);
            currency = getArguments().getString(AppConstants.currencyCodeKey);
            formattedBalance = AppUtils.formatCents(balance);
            loanId = getArguments().getString(AppConstants.paymentIdKey);
            dueDate = getArguments().getString(AppConstants.paymentDueDateKey);
            refundType = getArguments().getInt(AppConstants.paymentTypeKey);
            // Reading with a default gives "0" when the key is absent; an empty string stored
            // under the key is replaced by the check below.
            taxSec = getArguments().getString(AppConstants.rnpmTaxKey, "0");
            commissionSec = getArguments().getString(AppConstants.earlyPayFeeAltKey, "0");

            if (TextUtils.isEmpty(taxSec))
                taxSec = "0";

            if (TextUtils.isEmpty(commissionSec))
                commissionSec = "0";

            // formattedBalance followed by a space and the currency code; fillTexts puts it after
            // the loan-balance label.
            balanceSec = formattedBalance + " " + currency;

            // The requested amount (the validated total under sourceAmountKey, in cents) is
            // parsed only for refundType 1 or 2.
            if (refundType == 2)
                paymentAmount = Long.parseLong(amountCentsText);

            if (refundType == 1)
                paymentAmount = Long.parseLong(amountCentsText);

            // Precondition: refundType is 1 or 2, since only those cases set paymentAmount before
            // it is formatted here.
            paymentAmountText = AppUtils.formatCents(paymentAmount) + " " + currency;

            // Full repayment shows the tax line and hides the attention and loan description
            // texts; partial does the reverse. Any other value leaves the layout's own visibility.
            if (refundType == 2) {
                taxText.setVisibility(View.VISIBLE);
                attentionText.setVisibility(View.GONE);
                loanDescText.setVisibility(View.GONE);
            }else if (refundType == 1) {
                attentionText.setVisibility(View.VISIBLE);
                loanDescText.setVisibility(View.VISIBLE);
                taxText.setVisibility(View.GONE);
            }
        }
    }

    private void bindViews(View view) {
        // getActivity is cast to AppCompatActivity, so the host must be one.
        presenter = new EnterPinController((AppCompatActivity) getActivity(), this);
        productName = view.findViewById(R.id.tvReiProductName);
        ibanText = view.findViewById(R.id.tvReiIBAN);
        amountText = view.findViewById(R.id.tvReiAmount);
        statusButton = view.findViewById(R.id.imgReiStatus);
        navigateCreditAddressButton = view.findViewById(R.id.btnNavigateCrediAdress);
        // The status button, success layout and footer start hidden; onResult and
        // onDialogDismissed reveal them after submission.
        statusButton.setVisibility(View.GONE);
        secondaryProductName = view.findViewById(R.id.tvReiProductNameSec);
        soldText = view.findViewById(R.id.tvReiSold);
        taxText = view.findViewById(R.id.tvReiTax);
        commissionText = view.findViewById(R.id.tvReiCommission);
        attentionText = view.findViewById(R.id.attentionTxt);
        loanDescText = view.findViewById(R.id.tvReiLoanDesc);
        availableSoonText = view.findViewById(R.id.tvAvailableSoon);
        // AppConstants.fingerprintPaymentOn picks which of two payment buttons in the layout is used. Only the
        // chosen one is made visible and gets this click listener.
        paymentButton = view.findViewById(AppConstants.fingerprintPaymentOn ? R.id.btnReimPaymentFingerprint : R.id.btnReimPayment);
        paymentButton.setVisibility(View.VISIBLE);
        paymentButton.setOnClickListener(ReimbursementPaymentFragment.this);
        successLayout = view.findViewById(R.id.layoutOnSuccess);
        successLayout.setVisibility(View.GONE);
        footerText = view.findViewById(R.id.tvReiFooter);
        footerText.setVisibility(View.GONE);
    }

    /**
     * Opens CreditAddressFragment with FROM_PAYMENT set to true, replacing this screen in
     * container_menu; the transaction is not added to the back stack.
     */
    private void openPaymentMenu(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_PAYMENT", true);
        Fragment frag = ClassMapper.getInstance().createFragment(CreditAddressFragment.class, null);
        frag.setArguments(bundle);
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, frag, frag.getClass().getCanonicalName()).commit();
    }

    /**
     * Routes a click on the navigate button to the success layout's listener, which
     * onDialogDismissed sets to openPaymentMenu.
     */
    private void triggerSuccessClick(View v) {
        successLayout.callOnClick();
    }

    /**
     * The payment carries a refundType property equal to refundType as a string. installmentType is
     * added only when requested, and partial repayment uses it to send the due date. The amount
     * sent is paymentAmount in cents.
     */
    private void startRefundFlow(boolean useInstallment, String installment, int refundType) {
        List<KeyValuePair2> additional;
        ValidatedPayment payment = null;

        params = new ArrayList<>();

        // Example: refundType 1 with a due date gives two pairs, refundType "1" and
        // installmentType set to the due date; refundType 2 gives only refundType "2".
        params.add(new KeyValuePair2("refundType", null, Integer.toString(refundType)));

        if (useInstallment)
            params.add(new KeyValuePair2("installmentType", null, installment));

        additional = params;
        payment = new ValidatedPayment(loanId, iban, sourceIban, new Amount(currency, paymentAmount), null, null, null, null, additional);

        PaymentExecutor paymentExecutor = new PaymentExecutor();
        paymentExecutor.setPayment(payment);
        // The executor runs as a dialog on the child fragment manager; this fragment implements
        // its result and error handler interfaces through onResult and onError.
        paymentExecutor.showDialog(getChildFragmentManager());
    }

    /**
     * Runs when the success dialog from onResult is dismissed. The payment button is hidden so no
     * second submission can start from it.
     */
    private void onDialogDismissed(DialogInterface dialog) {
        paymentButton.setVisibility(View.GONE);

        // Full repayment reveals the success layout and wires both it and the navigate button to
        // open CreditAddressFragment.
        if (refundType == 2) {
            loanDescText.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.VISIBLE);
            successLayout.setOnClickListener(this::openPaymentMenu);
            navigateCreditAddressButton.setOnClickListener(this::triggerSuccessClick);
        }

        // Partial repayment keeps the footer's space in the layout with INVISIBLE instead of
        // removing it.
        if (refundType == 1) {
            loanDescText.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.INVISIBLE);
        }
    }

    private void fillTexts() {
        productName.setText(sourceAccountName);
        ibanText.setText(iban);
        amountText.setText(paymentAmountText);
        // balanceSec is still null here when no arguments were given, so it falls back to "0.00".
        if (TextUtils.isEmpty(balanceSec))
            balanceSec = "0.00";

        balanceText = getString(R.string.rei_loan_balance) + " " + balanceSec;
        soldText.setText(balanceText);
        secondaryProductName.setText(destinationAccountName);

        // Tax strings become cents by stripping dots and commas: "12,50" becomes "1250" and is
        // formatted from 1250 cents; "0" and empty become "0.00", which parses to 0. Any other
        // non-digit, such as a letter, makes Long.parseLong throw NumberFormatException.
        if (TextUtils.isEmpty(taxSec) || taxSec.equals("0"))
            taxSec = "0.00";

        taxLabel = getString(R.string.rnpm_tax) + " " + (AppUtils.formatCents(Long.parseLong(taxSec.replace(".", "").replace(",", "").trim()))) + " " + currency;
        taxText.setText(taxLabel);

        if (TextUtils.isEmpty(commissionSec) || commissionSec.equals("0"))
            commissionSec = "0.00";

        // Commission follows the same stripping and parsing as the tax above.
        commissionLabel = getString(R.string.rei_commission) + " " + (AppUtils.formatCents(Long.parseLong(commissionSec.replace(".", "").replace(",", "").trim()))) + " " + currency;
        commissionText.setText(commissionLabel);

    }

    @Override
    public boolean onBackPressed() {
        // Pops the top entry of the activity's back stack and reports false to the
        // BackPressHandler caller.
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        // Only the payment button is registered with this listener; it starts the biometric check,
        // whose outcome reaches this fragment through the EnterPinCallback methods.
        if (v.equals(paymentButton))
            presenter.startBiometric();
    }

    @Override
    public void onResult(ValidatedPaymentResponse response) {
        // The status string of the validated payment picks the branch: "0" for success, "-1" for a
        // dialog with the response messages, and anything else for a toast with them.
        switch (response.getValidatedPayment().getStatus()) {
            case "0":
                availableSoonText.setVisibility(View.GONE);
                statusButton.setVisibility(View.VISIBLE);
                // The true flag is passed only after a successful submission; onCreateView passes
                // false.
                AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.early_repayment), true);
                String message = "";
                if (refundType == 1) // PARTIAL FLAG
                    message = getString(R.string.rei_we_have_received_the_request_part);
                if (refundType == 2) // COMPLETED FLAG
                    message = getString(R.string.rei_we_have_received_the_request_full);
                // Dismissing this dialog calls onDialogDismissed, which switches the screen to its
                // post-submission state.
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), message, this::onDialogDismissed);
                break;
            case "-1":
                // Both "-1" and other statuses hide every result view, so no success state stays
                // visible after a rejected payment.
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), String.valueOf(response.getMessages()), DialogInterface::dismiss);
                statusButton.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                loanDescText.setVisibility(View.GONE);
                availableSoonText.setVisibility(View.GONE);
                break;
            default:
                AppConstants.showToastMessage(requireContext(), String.valueOf(response.getMessages()));
                statusButton.setVisibility(View.GONE);
                successLayout.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                loanDescText.setVisibility(View.GONE);
                availableSoonText.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPinSuccess() {
        // Refund type 1 sends the due date as the installment type. Any other refund type than 1 or 2
        // starts nothing.
        if (refundType == 2)
            startRefundFlow(false, null, refundType);
        if (refundType == 1)
            startRefundFlow(true, dueDate, refundType);
    }

    @Override
    public boolean onError(Storage.ClientException error) {
        // Client errors show their message in a dialog and hide the result views; true is returned
        // to the executor's error handling.
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), error.getMessage(), DialogInterface::dismiss);
        statusButton.setVisibility(View.GONE);
        successLayout.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        return true;
    }
}
