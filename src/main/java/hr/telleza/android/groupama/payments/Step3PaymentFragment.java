/*
 * Runs the last step of an insurance payment. It shows the source and beneficiary accounts, the
 * amount, the fee and today's date, and lets the user authorise the payment with a PIN or
 * biometrics. Amount, fee and payment ids come from LiveData in an activity-scoped DataViewModel
 * that other steps also use, while DialogViewModel opens the follow-up dialogs whose outcomes
 * arrive in the callbacks here. A successful PIN opens the client dialog. A validated payment with
 * status "0" sends a policy status request to the details dialog, and a valid policy leads to a
 * "set" form. A confirmation with code "1" switches the screen to its paid state, where a
 * transaction PDF can be fetched, cached to a file and opened in a viewer activity.
 */
package hr.telleza.android.groupama.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.groupama.utiles.ViewModels.DataViewModel;
import hr.telleza.android.groupama.utiles.ViewModels.DialogViewModel;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyInfo;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusRequest;
import hr.fenlevik.mobile.smap.services.groupama.client.android.data.PolicyStatusResponse;
import hr.fenlevik.mobile.smap.services.groupama.client.android.executors.ConvertOfferExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConfirmPaymentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Objects;

/**
 * Implements the result and error interfaces of the payment, offer-conversion, confirm-payment and
 * transaction-PDF executors, so their outcomes arrive in the methods below. The fields carry state
 * from one of those callbacks to the next.
 */
public class Step3PaymentFragment extends Fragment implements View.OnClickListener, BackPressHandler, EnterPinCallback,
        PaymentExecutor.PaymentResultHandler, PaymentExecutor.PaymentErrorHandler, ConvertOfferExecutor.ResultHandler,
        ConvertOfferExecutor.ErrorHandler, ConfirmPaymentFragment.ResultHandler, ConfirmPaymentFragment.ErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler, TransactionPdfFragment.TransactionPdfErrorHandler {
    private FontTextView domesticAccountText, accountNumberText;
    private AppCompatButton payButton, payFingerButton;
    private FontButton statusImage;
    private FontTextView payAmountText, destinationNameText, destinationNumberText, referenceNumberText, paymentDateText, feeText;
    private FontButton pdfDownloadButton;
    /**
     * Filled in onCreateView with today's date, not with the date the payment is made.
     */
    private String paymentDate = "";
    private String amount;
    private String currency;
    private double amountValue;
    /**
     * Built by applyPaymentAmount and reused as the amount printed on the transaction PDF.
     */
    private String formattedAmount;
    private EnterPinController pinController;
    private DialogViewModel paymentActions;
    private String accountName = "";
    private String accountIban = "";
    private String beneficiaryName = "";
    private String beneficiaryAccount = "";
    /**
     * Holds the payment id from the last successful onResult and is empty until then; the form
     * dialogs parse it with Integer.valueOf, so it must be numeric when they open.
     */
    private String offerCode = "";
    /**
     * Initial value only; applyFee overwrites it with the fully formatted fee text before it is
     * shown.
     */
    private String feeAmount = "0.00 RON";
    private String policyNumber = "";
    /**
     * Set by applyFee from the coverage payment and again by buildTransactionPdfData from the
     * payment data. onPinSuccess writes it into the payment, and the PDF cache file is named after
     * it.
     */
    private String transactionId = "";
    /**
     * The activity's manager, not the child manager, so popping its back stack leaves this step.
     */
    private FragmentManager supportFragmentManager;
    private DataViewModel paymentViewModel;
    private SessionPreferences prefs;
    /**
     * Set to true whenever a cancel form is requested, which sends a later confirm result to the
     * failure branch; that branch clears the flag again.
     */
    private boolean paymentConfirmed;

    /**
     * Bundle.getString returns null for a missing key, so an absent argument leaves the matching
     * field null and showPolicyDetails displays it as such.
     */
    private void readArguments(Bundle arguments) {
        accountName = arguments.getString("accName");
        accountIban = arguments.getString("accIBAN");
        beneficiaryName = arguments.getString("benfName");
        beneficiaryAccount = arguments.getString("benfAccount");
    }

    /**
     * onBackPressed passes true while unpaid, which pops the activity's back stack to the previous
     * step. False starts ActivityHome and finishes the current activity, so back cannot return to
     * the paid screen.
     */
    private void navigateBackOrHome(boolean isDialogOpen) {
        if (isDialogOpen) {
            supportFragmentManager.popBackStack();
        } else {
            Intent i = new Intent(requireActivity(), ActivityHome.class);
            requireActivity().startActivity(i);
            requireActivity().finish();
        }
    }

    /**
     * Reopens the PIN or biometric prompt without logging out when it is dismissed; error dialogs
     * call it on dismiss so the user can try again.
     */
    private void resetPin() {
        pinController.setLogoutOnDismiss(false);
        pinController.startBiometric();
    }

    /**
     * Must run before anything reads prefs, pinController or the views. The biometric check shows
     * exactly one of the two pay buttons, and both share this fragment's click handler.
     */
    private void bindViews(View view) {
        domesticAccountText = view.findViewById(R.id.text_domestic_account);
        accountNumberText = view.findViewById(R.id.text_account_number);
        paymentDateText = view.findViewById(R.id.text_date_payment);
        // Created here because setPaymentButtonsVisible reads it later when it restores the pay
        // buttons.
        prefs = new SessionPreferences(requireContext());
        payButton = view.findViewById(R.id.button_pay);
        payFingerButton = view.findViewById(R.id.button_pay_finger);
        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);
        if (AppConstants.isBiometricAvailable(requireActivity(), prefs)) {
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }

        payAmountText = view.findViewById(R.id.text_pay_amount);
        destinationNameText = view.findViewById(R.id.text_destination_account_name);
        destinationNumberText = view.findViewById(R.id.text_destination_account_number);
        referenceNumberText = view.findViewById(R.id.text_model_reference_number);

        statusImage = view.findViewById(R.id.img_status);
        feeText = view.findViewById(R.id.text_fee);
        // Hidden at start; its visibility is the only record of a completed payment that
        // onBackPressed reads.
        statusImage.setVisibility(View.GONE);
        pdfDownloadButton = view.findViewById(R.id.button_pdf_download);
        pdfDownloadButton.setOnClickListener(this);
        // The cast requires the host activity to be an AppCompatActivity. PIN outcomes come back
        // to this fragment through EnterPinCallback.
        pinController = new EnterPinController((androidx.appcompat.app.AppCompatActivity) requireActivity(), this);
    }

    /**
     * Opens the "cancel" form, with offerCode passed both as an integer and as text, plus the
     * client name. requireNonNull throws if clientData has no value yet. The flag is set after the
     * dialog is requested.
     */
    private void cancelPaymentDialog(DialogInterface dialogInterface) {
        paymentActions.showFormDialog(Integer.valueOf(offerCode), "cancel", 127, offerCode, Objects.requireNonNull(paymentViewModel.clientData.getValue()).getName(), getChildFragmentManager());
        paymentConfirmed = true;
    }

    /**
     * Same steps as cancelPaymentDialog; it runs when the dialog about a failed offer conversion
     * is dismissed.
     */
    private void cancelOfferDialog(DialogInterface dialogInterface) {
        paymentActions.showFormDialog(Integer.valueOf(offerCode), "cancel", 127, offerCode, Objects.requireNonNull(paymentViewModel.clientData.getValue()).getName(), getChildFragmentManager());
        paymentConfirmed = true;
    }

    /**
     * Observer of contractInfo that ignores null values. For example, amount "150" and currency
     * "RON" give AppUtils.formatAmount(150.0) followed by " RON". Double.parseDouble throws on a
     * null or non-numeric amount.
     */
    private void applyPaymentAmount(PolicyInfo offer) {
        if (offer != null) {
            amount = offer.getAmount();
            currency = offer.getCurrency();
            amountValue = Double.parseDouble(amount);
            formattedAmount = AppUtils.formatAmount(amountValue) + " " + currency;
            payAmountText.setText(formattedAmount);
        }
    }

    /**
     * Observer of coverageInfo. For example, a "fee" property of "2.50" becomes "2.50 RON", which
     * is then inserted into the payment_fee string resource. Nothing changes unless both the
     * response and its validated payment are present.
     */
    private void applyFee(ValidatedPaymentResponse response) {
        if (response != null && response.getValidatedPayment() != null) {

            // onPinSuccess reads this id, so it must be set before the PIN succeeds.
            transactionId = response.getValidatedPayment().getPaymentId();
            feeAmount = AppUtils.getProductNameOrAlias("fee", response.getValidatedPayment().getAdditionalProperties());
            feeAmount = feeAmount + " RON";
            feeAmount = String.format(requireActivity().getResources().getString(R.string.payment_fee), feeAmount);
            feeText.setText(feeAmount);
        }
    }

    /**
     * Runs when the congratulations dialog is closed, so the paid state appears only after the
     * user dismisses it.
     */
    private void showPaymentSuccess(DialogInterface dialogInterface) {
        setPaymentButtonsVisible(true);
    }

    /**
     * Dismiss listener for the error dialog shown for error codes 100000002 and 9.
     */
    private void onPinErrorDismiss(DialogInterface dialogInterface) {
        resetPin();
    }

    /**
     * Dismiss listener for the error dialog shown for any error code not handled elsewhere.
     */
    private void onTransactionErrorDismiss(DialogInterface dialogInterface) {
        resetPin();
    }

    /**
     * Reads paymentData, which onResult sets, and dereferences its value with no null check. It
     * also reads coverageInfo for the date.
     */
    private TransactionInfo buildTransactionPdfData() {
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setTransactionId(paymentViewModel.paymentData.getValue().getValidatedPayment().getPaymentId());
        transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        // Refreshed here so onGetTransactionPdfResult names the cache file after the same payment
        // id that appears in the PDF.
        transactionId = paymentViewModel.paymentData.getValue().getValidatedPayment().getPaymentId();
        // "J" marks a legal entity client
        boolean legalEntity = Objects.equals("J", RecurringSession.getInstance().getClientType());
        String usernameClient = RecurringSession.getInstance().getClientIdentifier();

        // Only legal-entity clients get their identifier on the PDF; every other client type gets
        // "-".
        if (legalEntity) {
            transactionInfo.setCnpcui(usernameClient);

        } else {
            transactionInfo.setCnpcui("-");
        }

        // Any exception while reading the coverage date skips setDate and is only logged at debug
        // level.
        try {

            Calendar calendarPdf = Calendar.getInstance();
            calendarPdf.setTime(paymentViewModel.coverageInfo.getValue().getValidatedPayment().getDate().getTime());
            transactionInfo.setDate(calendarPdf);
        } catch (Exception error) {
            Log.d("FragmentPaymentStep_3", "prepareTransactionPdfData: Exception");
        }

        transactionInfo.setAmount(formattedAmount);
        transactionInfo.setAccountPdf(paymentViewModel.paymentData.getValue().getValidatedPayment().getSourceAccountNumber());

        // For example, description "D", recipientName "N" and destination account "A" give "D,
        // Beneficiar N, Iban Beneficiar A".
        transactionInfo.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s", AppUtils.getProductNameOrAlias("description", paymentViewModel.paymentData.getValue().getValidatedPayment().getAdditionalProperties()), AppUtils.getProductNameOrAlias("recipientName", paymentViewModel.paymentData.getValue().getValidatedPayment().getAdditionalProperties()), paymentViewModel.paymentData.getValue().getValidatedPayment().getDestinationAccountNumber()));

        String language = new SessionPreferences(getContext()).getLanguage();
        // "success" or "succes", in any case, gives "Succes" when the language is "ro". Every
        // other combination, including a non-ro language, gives "Success".
        if ("success".equalsIgnoreCase(paymentViewModel.paymentData.getValue().getValidatedPayment().getStatusDescription()) && "ro".equals(language)) {
            transactionInfo.setStatusDescription("Succes");
        } else if ("succes".equalsIgnoreCase(paymentViewModel.paymentData.getValue().getValidatedPayment().getStatusDescription()) && "ro".equals(language)) {
            transactionInfo.setStatusDescription("Succes");
        } else {
            transactionInfo.setStatusDescription("Success");
        }

        return transactionInfo;
    }

    /**
     * Requires contractInfo to hold a value, because the policy line is built as the policy-number
     * label, ": " and the policy id.
     */
    private void showPolicyDetails() {
        domesticAccountText.setText(accountName);
        accountNumberText.setText(accountIban);
        destinationNameText.setText(beneficiaryName);
        destinationNumberText.setText(beneficiaryAccount);
        policyNumber = requireActivity().getResources().getString(R.string.groupama_offer_policy_number) + ": " + paymentViewModel.contractInfo.getValue().getPolicyId();
        referenceNumberText.setText(policyNumber);

    }

    /**
     * True switches to the paid state: the PDF button and status icon are shown and both pay
     * buttons are hidden. False undoes this and picks the pay button by the same biometric check
     * as bindViews. The toolbar flag follows the same boolean.
     */
    private void setPaymentButtonsVisible(boolean showPdf) {
        if (showPdf) {
            pdfDownloadButton.setVisibility(View.VISIBLE);
            statusImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            payFingerButton.setVisibility(View.GONE);
            AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_insurance_payment), true, requireActivity(), supportFragmentManager);

        } else {
            pdfDownloadButton.setVisibility(View.GONE);
            statusImage.setVisibility(View.GONE);
            AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_insurance_payment), false, requireActivity(), supportFragmentManager);
            if (AppConstants.isBiometricAvailable(requireActivity(), prefs)) {
                payFingerButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
            } else {
                payFingerButton.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows the PDF dialog on the child manager, then replaces the "PDF_FILE" string set with an
     * empty one; apply() writes that change asynchronously.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {

        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();

        transactionPdfFragment.setPdfData(transactionInfo);
        transactionPdfFragment.showDialog(getChildFragmentManager());
        JimbaApplication.get(this.requireContext()).getPreferences().
                edit().
                putStringSet("PDF_FILE", new HashSet()).apply();
    }

    /**
     * Returns true after showing a generic error. Dismissing it opens the cancel form through
     * cancelPaymentDialog, which needs a numeric offerCode.
     */
    @Override
    public boolean handleError(Storage.ClientException e) {

        DialogInterface.OnDismissListener transactionCancelledListener = dialogInterface -> this.cancelPaymentDialog(dialogInterface);

        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), transactionCancelledListener);

        return true;
    }

    /**
     * Every message is joined without separators, so ["A", "B"] shows as "AB". The failure branch
     * displays this text.
     */
    @Override
    public void onResult(ValidatedPaymentResponse response) {

        StringBuilder message = new StringBuilder();

        if (response != null && response.getMessages() != null) {
            for (int i = 0; i < response.getMessages().size(); i++) {
                message.append(response.getMessages().get(i));
            }
        }

        // Success means a validated payment whose status string equals "0"; anything else,
        // including a null response, takes the failure branch.
        if (response != null && response.getValidatedPayment() != null && response.getValidatedPayment().getStatus().equals(Integer.toString(0))) {

            // The payment id becomes the offerCode that the form dialogs later parse as an
            // integer.
            offerCode = response.getValidatedPayment().getPaymentId();

            paymentViewModel.setPaymentData(response);

            PolicyStatusRequest productStatusRequest = new PolicyStatusRequest();
            // A null policy id is sent as an empty string. requireNonNull throws if contractInfo
            // has no value.
            productStatusRequest.setPolicyId(Objects.requireNonNull(paymentViewModel.contractInfo.getValue()).getPolicyId() != null ?
                    paymentViewModel.contractInfo.getValue().getPolicyId() : "");
            productStatusRequest.setState(0);

            paymentActions.showDetailsDialog(productStatusRequest, getChildFragmentManager());

        } else {

            DialogInterface.OnDismissListener failListener = DialogInterface::dismiss;
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), message.toString(), failListener);

        }
        // Runs after both branches, so dismissing the PIN controller no longer logs the user out.
        pinController.setLogoutOnDismiss(false);

    }

    @Override
    public void onPinSuccess() {

        // The ValidatedPayment held by insuranceInfo is changed in place, so other observers of that
        // LiveData see the new id and date.
        ValidatedPayment paymentInfo = paymentViewModel.insuranceInfo.getValue();
        // transactionId comes from applyFee; if the coverage response has not arrived yet, it is
        // still the initial empty string. getValue() must not be null here.
        paymentInfo.setPaymentId(transactionId);
        paymentInfo.setDate(Calendar.getInstance());
        paymentActions.showClientDialog(paymentInfo, getChildFragmentManager());
    }

    /**
     * Success needs a non-null response with no error and with both a policy id and a policy
     * number. It stores the product info and opens the "set" form with the policy number. A
     * reported error is shown as-is; any other failure shows the convert-offer message, and
     * dismissing it opens the cancel form.
     */
    @Override
    public void handleResult(PolicyStatusResponse productStatusResponse) {

        if (productStatusResponse != null && productStatusResponse.getError() == null && productStatusResponse.getPolicyId() != null && productStatusResponse.getPolicyNo() != null) {
            paymentViewModel.setProductInfo(productStatusResponse);
            paymentActions.showFormDialog(Integer.valueOf(offerCode), "set", 127, productStatusResponse.getPolicyNo()
                    , Objects.requireNonNull(paymentViewModel.clientData.getValue()).getName(), getChildFragmentManager());
        } else {

            // This local shadows the offerCode field and holds the policy id shown in the failure
            // message.
            String offerCode = Objects.requireNonNull(paymentViewModel.contractInfo.getValue()).getPolicyId() != null ? paymentViewModel.contractInfo.getValue().getPolicyId() : "";

            if (productStatusResponse != null && productStatusResponse.getError() != null) {

                DialogInterface.OnDismissListener failConvert = DialogInterface::dismiss;
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), productStatusResponse.getError(), failConvert);

            } else {
                DialogInterface.OnDismissListener failConvert = dialogInterface -> this.cancelOfferDialog(dialogInterface);
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_insurance_convert_offer_fail, offerCode), failConvert);

            }
        }

    }

    /**
     * Codes 100000002 and 9, and any code not listed, show the same generic error and reopen the
     * PIN prompt on dismiss. Code 100000007 stores the error message as the blocked-service note
     * and logs out and restarts with no dialog. Always returns true.
     */
    @Override
    public boolean onError(Storage.ClientException e) {

        DialogInterface.OnDismissListener cancelPaymentListener;

        if (e.getErrorCode().intValue() == 100000002 || e.getErrorCode().intValue() == 9) {

            cancelPaymentListener = dialogInterface -> this.onPinErrorDismiss(dialogInterface);
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), cancelPaymentListener);

        } else if (e.getErrorCode().intValue() == 100000007) {

            new SessionPreferences(getContext()).setServiceWasBlocked(e.getMessage());
            pinController.logoutAndRestart();

        } else {

            cancelPaymentListener = dialogInterface -> this.onTransactionErrorDismiss(dialogInterface);
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), cancelPaymentListener);

        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        // Once the payment is done, back leads to the home screen instead of the previous step
        boolean isAlreadyPaid = statusImage.getVisibility() == View.VISIBLE;
        // Always returns false after navigating.
        navigateBackOrHome(!isAlreadyPaid);
        return false;
    }

    /**
     * Both pay buttons start the same PIN or biometric flow. The PDF button builds its data from
     * the view-model state when it is clicked.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == payButton.getId() || view.getId() == payFingerButton.getId()) {
            pinController.startBiometric();
        } else if (view.getId() == pdfDownloadButton.getId()) {

            getTransactionDetailsPdf(buildTransactionPdfData());

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        AppUtils.applyStoredLocale(getContext());
        View rootView = inflater.inflate(R.layout.fragment_payment_groupama_step3, container, false);

        supportFragmentManager = requireActivity().getSupportFragmentManager();
        // Both view models are scoped to the activity, so values set by earlier steps are visible
        // here and values set here reach later dialogs.
        paymentViewModel = new ViewModelProvider(requireActivity()).get(DataViewModel.class);
        paymentActions = new ViewModelProvider(requireActivity()).get(DialogViewModel.class);
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.groupama_insurance_payment), false, requireActivity(), supportFragmentManager);


        // Views must be bound before the observers below are registered, because their callbacks
        // write to these views.
        bindViews(rootView);

        paymentViewModel.contractInfo.observe(getViewLifecycleOwner(), this::applyPaymentAmount);
        paymentViewModel.coverageInfo.observe(getViewLifecycleOwner(), this::applyFee);

        paymentDate = AppUtils.formatDateDots(Calendar.getInstance());
        paymentDateText.setText(requireActivity().getResources().getString(R.string.payment_on, paymentDate));

        // Without arguments, the account texts keep their layout defaults and the policy line
        // stays unset.
        if (getArguments() != null) {
            readArguments(getArguments());
            showPolicyDetails();

        }

        return rootView;
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Shows a generic error and returns true; no file is written.
     */
    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);

        return true;
    }

    /**
     * Writes the response body to the cache directory under the transactionId file name, then
     * opens ActivityBase64PDF with that name. A null response or a write failure shows a generic
     * error instead.
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse response) {

        if (response != null) {

            StringBuilder message = new StringBuilder();

            // Items are joined without separators into one string that becomes the file body.
            for (int i = 0; i < response.getItems().size(); i++) {
                message.append(response.getItems().get(i));
            }

            File outputDir = requireContext().getCacheDir();
            File outputFileOld = new File(outputDir + "/" + transactionId);

            // The old file is deleted first because the stream below opens in append mode; without
            // this, the new body would be added to the previous content.
            if (outputFileOld.exists()) {
                outputFileOld.delete();
            }

            File outputFile = new File(outputDir, transactionId);
            String sBody = message.toString();

            try {

                // try-with-resources closes the stream on both success and failure. An IOException
                // shows an error and returns before the viewer starts.
                try (FileOutputStream fos = new FileOutputStream(outputFile, true)) {

                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    fos.write(sBody.getBytes());
                }

            } catch (IOException ex) {
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
                return;
            }

            Intent intent = new Intent(this.requireContext(), ActivityBase64PDF.class);

            // Both extras carry transactionId, since the cached file is named after it.
            intent.putExtra("fileName", transactionId);
            intent.putExtra("stringCached", outputFile.getName());
            intent.putExtra("actionBarTitle", requireActivity().getResources().getString(R.string.groupama_travel_insurance));

            this.startActivity(intent);

        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title), requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);

        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // pinController is only created in bindViews, so the null check covers a resume before the
        // view exists. Each resume turns off logout-on-dismiss again.
        if (pinController != null) {
            pinController.setLogoutOnDismiss(false);
        }

    }

    /**
     * Shows the confirm-payment failure message and returns true; the screen state is left
     * unchanged.
     */
    @Override
    public boolean onSetConfirmPaymentError(Storage.ClientException e) {

        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_insurance_set_confirm_payment_fail), DialogInterface::dismiss);

        return true;
    }

    /**
     * Code "1", with no cancel form requested, shows the congratulations dialog, stores the result
     * as rating info and switches to the paid state when that dialog is dismissed. For example, if
     * a cancel form was opened earlier, even code "1" takes the failure branch, which clears the
     * flag and restores the pay buttons.
     */
    @Override
    public void onSetConfirmPaymentResult(StatusResponse4 result) {

        if (result.getCode().equalsIgnoreCase("1") && !paymentConfirmed) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_congratulations), this::showPaymentSuccess);
            paymentViewModel.setRatingInfo(result);
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.groupama_insurance_set_confirm_payment_fail), DialogInterface::dismiss);
            paymentConfirmed = false;
            setPaymentButtonsVisible(false);
        }

    }

}
