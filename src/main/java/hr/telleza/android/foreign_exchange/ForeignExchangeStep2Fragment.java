/*
 * Shows the exchange that step 1 validated, submits it, and after success offers a PDF receipt.
 * All payment data is read from the parent ForeignExchangeFragment's getters, which step 1 filled.
 * A pay tap calls submitPayment, which opens an ExchangePaymentExecutor, and the outcome returns
 * through onResult or onPaymentError. onPinSuccess submits again through enterPinHelper's
 * callback. On success preparePdfDocument builds a TransactionInfo and binds it to the PDF button,
 * and a tap on that button requests the file through TransactionPdfFragment, whose result opens a
 * viewer activity.
 */
package hr.telleza.android.foreign_exchange;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ExchangePaymentExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ForeignExchangeStep2Fragment extends Fragment implements View.OnClickListener, ExchangePaymentExecutor.ResultListener,
        ExchangePaymentExecutor.ErrorListener, TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler, EnterPinCallback {

    /**
     * Used by step 1 as the fragment tag when this step replaces the pager content.
     */
    public static final String CLASS_NAME = "hr.telleza.android.foreign_exchange.j";
    private Button payFingerButton;
    private Button payButton;
    private Button pdfDownloadButton;
    private FontTextView sourceAccountNumberText;
    private FontTextView destAccountNumberText;
    private FontTextView sellAmountText;
    private FontTextView buyAmountText;
    private FontTextView exchangeRateText;
    private ImageView statusImage;
    private EnterPinController enterPinHelper;
    /**
     * Both start as empty strings and are filled by preparePdfDocument. They are passed as extras
     * to the PDF viewer.
     */
    String transactionId = "";
    String transactionDate = "";

    /**
     * Blocks repeated pay taps. onClick clears it and enablePayClick sets it back after the delay.
     */
    boolean canPay = true;

    /**
     * Runs after the error codes 100000002 or 9 in onPaymentError: it keeps the user logged in
     * when the prompt is dismissed and starts the biometric prompt again.
     */
    private void resetPinState() {
        enterPinHelper.setLogoutOnDismiss(false);
        enterPinHelper.startBiometric();
    }

    private void bindViews(View view) {
        payFingerButton = view.findViewById(R.id.button_pay_finger);
        payFingerButton.setOnClickListener(this);
        payButton = view.findViewById(R.id.button_pay);
        payButton.setOnClickListener(this);
        pdfDownloadButton = view.findViewById(R.id.button_pdf_download);
        sourceAccountNumberText = view.findViewById(R.id.text_source_account_number);
        destAccountNumberText = view.findViewById(R.id.text_destination_account_number);
        sellAmountText = view.findViewById(R.id.text_sell_amount);
        buyAmountText = view.findViewById(R.id.text_buy_amount);
        exchangeRateText = view.findViewById(R.id.text_exchange_rate);
        statusImage = view.findViewById(R.id.img_status);

        // Creates enterPinHelper with this fragment as its callback, so it requires the hosting
        // activity to be an AppCompatActivity.
        enterPinHelper = new EnterPinController((AppCompatActivity) requireActivity(), this);
    }

    private void enablePayClick() {
        canPay = true;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foreign_exchange_2, container, false);
        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.foreign_exchange_title), false);
        bindViews(view);
        // Only the plain pay button is shown at first. The fingerprint and PDF buttons stay hidden
        // until onResult changes them.
        payButton.setVisibility(View.VISIBLE);
        payFingerButton.setVisibility(View.GONE);
        pdfDownloadButton.setVisibility(View.GONE);
        sourceAccountNumberText.setText(((ForeignExchangeFragment) getParentFragment()).getSourceCurrency().getAccountNumber());
        destAccountNumberText.setText(((ForeignExchangeFragment) getParentFragment()).getTargetCurrency().getAccountNumber());
        // Amounts are formatted from minor units and followed by the currency stored by step 1.
        // That currency is the sell currency under getCurrencyCode and the buy currency under
        // getRate.
        String sourceAmountText = AppUtils.formatCents(((ForeignExchangeFragment) getParentFragment()).getTimestamp()) + " " + ((ForeignExchangeFragment) getParentFragment()).getCurrencyCode();
        sellAmountText.setText(sourceAmountText);
        String targetAmountText = AppUtils.formatCents(((ForeignExchangeFragment) getParentFragment()).getAmount()) + " " + ((ForeignExchangeFragment) getParentFragment()).getRate();
        buyAmountText.setText(targetAmountText);
        exchangeRateText.setText(String.format(getString(R.string.foreign_exchange_exchange_rate), ((ForeignExchangeFragment) getParentFragment()).getDescription()));
        return view;
    }

    /**
     * Rebuilds the payment from the parent state, this time with the paymentId returned by
     * validation, and hands it to ExchangePaymentExecutor, which reports back through onResult or
     * onPaymentError.
     */
    private void submitPayment() {
        ArrayList list = new ArrayList();
        list.add(new KeyValuePair2("paymentType", null, Integer.toString(7)));
        ValidatedPayment payment = new ValidatedPayment
                (((ForeignExchangeFragment) getParentFragment()).getPaymentId(), ((ForeignExchangeFragment) getParentFragment()).getSourceCurrency().getAccountNumber(),
                        ((ForeignExchangeFragment) getParentFragment()).getTargetCurrency().getAccountNumber(),
                        new Amount(((ForeignExchangeFragment) getParentFragment()).getCurrencyCode(), ((ForeignExchangeFragment) getParentFragment()).getTimestamp()),
                        new Amount(((ForeignExchangeFragment) getParentFragment()).getRate(), ((ForeignExchangeFragment) getParentFragment()).getAmount()),
                        ((ForeignExchangeFragment) getParentFragment()).getDueDate(), null, null, list);

        ExchangePaymentExecutor exchangePayment = new ExchangePaymentExecutor();
        exchangePayment.withPayment(payment);
        exchangePayment.showDialog(getChildFragmentManager());

    }

    private void onPdfDownloadClick(TransactionInfo pdf, View v) {
        getTransactionDetailsPdf(pdf);
    }

    /**
     * After showing the download dialog, overwrites the "PDF_FILE" preference with an empty set.
     * onGetTransactionPdfResult later replaces it with the returned file names.
     */
    private void getTransactionDetailsPdf(TransactionInfo pdf) {

        TransactionPdfFragment transactionPdfProcess = new TransactionPdfFragment();
        transactionPdfProcess
                .setPdfData(pdf);

        transactionPdfProcess.showDialog(getChildFragmentManager());

        Set<String> downloadedPdfFileListInMemory = new HashSet<>();
        JimbaApplication.from(getContext()).getPreferences()
                .edit()
                .putStringSet("PDF_FILE", downloadedPdfFileListInMemory)
                .commit();
    }

    /**
     * Builds the receipt data from the executed payment and binds it to the PDF button. As a side
     * effect it records transactionId and transactionDate for the viewer intent.
     */
    private void preparePdfDocument(ValidatedPaymentResponse response) {
        TransactionInfo pdf = new TransactionInfo();
        pdf.setTransactionId(response.getValidatedPayment().getPaymentId());
        pdf.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());

        transactionId = response.getValidatedPayment().getPaymentId();

        // Only a client type equal to "J" puts the session CNP on the receipt, and any other type
        // gets "-".
        boolean isPF = "J".equals(RecurringSession.getInstance().getClientType());
        String cnp = RecurringSession.getInstance().getCnp();
        if (isPF) {
            pdf.setCnpcui(cnp);
        } else {
            pdf.setCnpcui("-");
        }

        Calendar pdfDate = Calendar.getInstance();
        pdfDate.setTime(response.getValidatedPayment().getDate().getTime());
        pdf.setDate(pdfDate);

        // Formats the date as month-day-year using the default locale.
        SimpleDateFormat formats = new SimpleDateFormat("MM-dd-yyyy");
        transactionDate = formats.format(pdfDate.getTime());

        // The details line combines the "description" and "recipientName" properties with the
        // destination account number.
        String details = String.format(("%s, Beneficiar %s, Iban Beneficiar %s"), AppUtils.getProductNameOrAlias("description",
                response.getValidatedPayment().getAdditionalProperties()),
                AppUtils.getProductNameOrAlias("recipientName", response.getValidatedPayment().getAdditionalProperties()),
                response.getValidatedPayment().getDestinationAccountNumber());
        pdf.setDetails(details);
        // The amount is the absolute source amount divided by 100 as a double. For example, -12345
        // gives "123.45" and 150 gives "1.5" with no trailing zero.
        String pdfFileAmount = Double.valueOf(Math.abs(response.getValidatedPayment().getSourceAmount().getAmount().doubleValue()) / 100).toString();
        pdf.setAmount(pdfFileAmount + " " + response.getValidatedPayment().getSourceAmount().getCurrencyCode());
        pdf.setAccountPdf(response.getValidatedPayment().getSourceAccountNumber());

        // "Succes" is used only when the server status reads "success" or "succes" (ignoring case)
        // and the app language is "ro". Every other case, including a different server status,
        // gets "Success".
        if ("success".equalsIgnoreCase(response.getValidatedPayment().getStatusDescription()) &&
                "ro".equalsIgnoreCase(new SessionPreferences(getContext()).getLanguage())) {
            pdf.setStatusDescription("Succes");
        } else if ("succes".equalsIgnoreCase(response.getValidatedPayment().getStatusDescription()) &&
                "ro".equalsIgnoreCase(new SessionPreferences(getContext()).getLanguage())) {
            pdf.setStatusDescription("Succes");
        } else {
            pdf.setStatusDescription("Success");
        }

        pdfDownloadButton
                .setOnClickListener(v -> onPdfDownloadClick(pdf, v));

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View v) {
        // Both pay buttons are handled the same way, and the fingerprint button is never made
        // visible in this code.
        boolean isPayButton = v.getId() == payButton.getId() || v.getId() == payFingerButton.getId();
        if (isPayButton && canPay) {
            // ignore further pay taps for one second
            canPay = false;
            // Submits first, then schedules re-enabling on the main thread's message queue.
            submitPayment();
            new Handler().postDelayed(() -> enablePayClick(), 1000);
        }
    }

    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException result) {
        // Shows the exception message with the info title and returns true.
        String message = result.getMessage();
        String okButton = requireActivity().getResources().getString(R.string.common_alert_info_title);
        AppUtils.showAlertDialog(requireActivity(),
                okButton,
                message,
                DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onGetTransactionPdfResult(ContentResponse response) {
        // The items are joined in order, repeated items included.
        StringBuilder downloadedPdfFileListInMemory = new StringBuilder();
        for (Object it : response.getItems()) {
            String fileNameWithExtension = it.toString();
            downloadedPdfFileListInMemory.append(fileNameWithExtension);
        }
        // Stores a single entry made of all item names joined together. For example, items "a.pdf"
        // and "b.pdf" are stored as the one string "a.pdf" + "b.pdf".
        JimbaApplication.from(getContext()).getPreferences()
                .edit()
                .putStringSet("PDF_FILE", Collections.singleton(downloadedPdfFileListInMemory.toString()))
                .commit();

        // The permission check applies only below API 33. There, a missing write permission shows
        // the rationale dialog instead of opening the viewer. On API 33 and later the viewer opens
        // directly.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            PermissionRationaleDialog.showPermissionDialog(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        } else {
            Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
            intent.putExtra("transactionId", transactionId);
            intent.putExtra("transactionDate", transactionDate);
            startActivity(intent);
        }
    }

    @Override
    public boolean onPaymentError(Storage.ClientException result) {
        // The error codes are compared as raw numbers. 100000002 and 9 restart the biometric
        // prompt, and 100000007 stores the message as a service block and logs out. The alert is
        // shown for every error, and the method returns true.
        if (result.getErrorCode() == 100000002 || result.getErrorCode() == 9) {
            resetPinState();
        } else if (result.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(result.getMessage());
            enterPinHelper.logoutAndRestart();
        }
        String message = result.getMessage();
        String okButton = requireActivity().getResources().getString(R.string.common_alert_info_title);
        AppUtils.showAlertDialog(requireActivity(), okButton, message, DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onPinSuccess() {
        submitPayment();
    }

    @Override
    public void onResult(ValidatedPaymentResponse response) {
        // Only the first message is shown, and it is shown even when the status indicates success,
        // in which case the success UI appears as well.
        if (!response.getMessages().isEmpty()) {
            String message = response.getMessages().get(0);
            String okButton = requireActivity().getResources().getString(R.string.common_alert_info_title);
            AppUtils.showAlertDialog(requireActivity(), okButton, message, DialogInterface::dismiss);
            enterPinHelper.setLogoutOnDismiss(false);
        }

        // A status of "0" swaps the pay button for the status image and the PDF button, and it
        // prepares the receipt data.
        if (response.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            statusImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            payFingerButton.setVisibility(View.GONE);
            pdfDownloadButton.setVisibility(View.VISIBLE);

            enterPinHelper.setLogoutOnDismiss(false);

            AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), requireActivity()
                    .getResources()
                    .getString(R.string.foreign_exchange_title), true);

            preparePdfDocument(response);

            ((ActivityHome) requireActivity()).refreshAccountsCards(1000L);
            AppUtils.requestInAppReview(requireActivity(), this);

        } else {
            statusImage.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
            payFingerButton.setVisibility(View.GONE);
            pdfDownloadButton.setVisibility(View.GONE);
            enterPinHelper.setLogoutOnDismiss(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume that happens before bindViews has created the helper.
        if (enterPinHelper != null) {
            enterPinHelper.setLogoutOnDismiss(false);
        }
    }
}
