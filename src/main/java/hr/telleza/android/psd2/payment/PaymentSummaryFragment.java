/*
 * Shows the outcome of one payment. The two constructor values are kept in the fragment arguments
 * and read back in onCreate. Each new view starts a TokenDialogFragment with them, and its result
 * arrives in handleResult. handleResult checks the result status, shows a success or failure
 * dialog, and fills the summary from the first payment info and its first credit transfer.
 */
package hr.telleza.android.psd2.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hr.telleza.android.AppFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CreditTransfer;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TokenDialogFragment;

import java.lang.ref.WeakReference;

public class PaymentSummaryFragment extends AppFragment implements TokenDialogFragment.ResultHandler {
    /**
     * Set only in onCreate from the arguments; requireArguments throws there if the screen was
     * built without arguments.
     */
    private String clientId ;
    /**
     * Holds the view from the latest onCreateView; handleResult does nothing once it is cleared.
     */
    private WeakReference viewRef;
    private String transactionId;

    /** The system re-creates the screen through this constructor and the arguments the other one sets. */
    public PaymentSummaryFragment() {
    }

    /**
     * clientId receives the payment context id, and tempToken receives the temp token from the
     * payment response, used as the transaction id. Both are kept in the arguments.
     */
    public PaymentSummaryFragment(String clientId, String tempToken) {
        Bundle args = new Bundle();
        args.putString("clientId", clientId);
        args.putString("transactionId", tempToken);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Reading from the arguments lets the values survive the screen being re-created through
        // the empty constructor.
        this.clientId = requireArguments().getString("clientId");
        this.transactionId = requireArguments().getString("transactionId");
    }

    private void startStatusCheck() {
        TokenDialogFragment tokenDialogFragment = new TokenDialogFragment();
        // The dialog receives the context id and the temp token, and reports back through
        // handleResult.
        tokenDialogFragment.setParams(this.clientId, this.transactionId);
        tokenDialogFragment.showDialog(getChildFragmentManager());
    }

    /**
     * Trims only for matching, and matches case-sensitively. Received, completed and in-process
     * all show the same completed text. Unmatched input is returned untrimmed, so " pending "
     * stays " pending ", and "PAYMENT_FAILED" is shown as it is, even though handleResult treats
     * it as failed.
     */
    private String mapStatusText(String status) {
        String trimmedStatus = status.trim();
        switch (trimmedStatus) {
            case "payment_received":
            case "payment_completed":
            case "payment_in_process":
                return requireActivity().getResources().getString(R.string.psd2_payment_completed);
            case "payment_failed":
                return requireActivity().getResources().getString(R.string.psd2_payment_failed_description);
            default:
                return status;
        }
    }

    /**
     * Does nothing when the view is gone, the activity is finishing, the fragment is not added or
     * the result is null. A missing payment, status or status code shows a generic error dialog. A
     * non-200 code shows the server message and leaves the fields empty.
     */
    @Override
    public void handleResult(PaymentResult paymentResult) {
        View view = (View) this.viewRef.get();
        Activity activity = this.getActivity();
        if (view != null && activity != null && !activity.isFinishing() && this.isAdded() && paymentResult != null) {
            if (paymentResult.getPayment() != null && paymentResult.getResultStatus() != null && paymentResult.getResultStatus().getCode() != null) {
                if (!"200".equalsIgnoreCase(paymentResult.getResultStatus().getCode())) {
                    AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), paymentResult.getResultStatus().getMsg(), DialogInterface::dismiss);
                    return;
                }
                FontTextView payerNameView = view.findViewById(R.id.payer_name_text_view);
                FontTextView payerAccountView = view.findViewById(R.id.payer_account_text_view);
                FontTextView amountView = view.findViewById(R.id.payment_amount_text_view);
                FontTextView statusView = view.findViewById(R.id.payment_status_text_view);
                ImageView statusImage = view.findViewById(R.id.img_status);
                // Failure is matched ignoring case and hides the status image. Every other status
                // counts as success here, including in-process.
                if ("payment_failed".equalsIgnoreCase(paymentResult.getPayment().getStatus())) {
                    AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.psd2_payment_failed), DialogInterface::dismiss);
                    statusImage.setVisibility(View.GONE);
                } else {
                    statusImage.setVisibility(View.VISIBLE);
                    AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.psd2_payment_completed_description), DialogInterface::dismiss);
                }
                FontTextView beneficiaryNameView = view.findViewById(R.id.beneficiary_name_text_view);
                FontTextView beneficiaryAccountView = view.findViewById(R.id.beneficiary_account_number);
                FontTextView descriptionView = view.findViewById(R.id.description_text_view);
                PaymentInfo paymentInfo = (PaymentInfo) paymentResult.getPayment().getInfo().getPaymentInfo().get(0);
                // The payer name row is hidden when the debtor has no name.
                if (paymentInfo.getDebtor().getName() == null) {
                    payerNameView.setVisibility(View.GONE);
                }
                CreditTransfer creditTransfer = (CreditTransfer) paymentInfo.getTransactions().get(0);
                payerNameView.setText(AppUtils.keepAllowedChars(paymentInfo.getDebtor().getName()));
                payerAccountView.setText(paymentInfo.getDebtorAccount().getIdentifier());
                // Value first, then currency, e.g. "150.00 RON".
                amountView.setText(String.format("%1$s %2$s", creditTransfer.getAmount().getValue(), creditTransfer.getAmount().getCurrency()));
                statusView.setText(mapStatusText(paymentResult.getPayment().getStatus()));
                beneficiaryNameView.setText(AppUtils.keepAllowedChars(creditTransfer.getCreditor().getName()));
                beneficiaryAccountView.setText(AppUtils.keepAllowedChars(creditTransfer.getCreditorAccount().getIban()));
                descriptionView.setText(AppUtils.keepAllowedChars(creditTransfer.getRemittanceInformation().getUnstructured()));
                return;
            }
            AppConstants.showConfirmationActivity(this.requireActivity(), this.requireActivity().getResources().getString(R.string.common_alert_info_title), this.requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A new view is inflated, the toolbar configured and the weak reference replaced on every
        // call.
        View rootView = layoutInflater.inflate(R.layout.fragment_psd2_external_payment_summary, viewGroup, false);
        AppUtils.configureToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.payment_psd2_accounts), true, requireActivity());
        this.viewRef = new WeakReference(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The status check starts on every view creation, before the reference is checked; if the
        // reference is already cleared, the screen goes back.
        startStatusCheck();
        if (this.viewRef.get() == null) {
            this.requireActivity().onBackPressed();
        }
    }
}
