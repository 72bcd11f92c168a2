/*
 * Shows a summary of a person-to-person transfer prepared elsewhere, confirms it with a PIN or
 * biometric prompt, submits it, and then offers a receipt PDF and a saved template. The owner
 * fills in the account, payment data, date field, recipient details, fee, reference number and
 * payment id through setters before the view is created, and onCreateView reads several of them at
 * once. Pressing pay starts the PIN controller, and onPinSuccess builds the payment in
 * submitPayment and hands it to PaymentMacDialogFragment. Its result or error callback switches
 * which buttons and images are visible and sets paymentCompleted. That flag later decides whether
 * back goes home or pops the fragment stack.
 */
package hr.telleza.android.P2P_payment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.telleza.android.template.PaymentTemplate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FinishStep;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentStatusFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the result and error handler for the executors it launches on its child fragment
 * manager, and as the back-press and PIN callback; the TextWatcher methods it implements have
 * empty bodies.
 */
public class P2pPaymentSummaryFragment extends Fragment implements View.OnClickListener,
        TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler, TemplateExecutor.ResultHandler, TemplateExecutor.ErrorHandler, DismissListener, TextWatcher, PaymentMacDialogFragment.PaymentMacResultHandler, PaymentMacDialogFragment.PaymentMacErrorHandler, BackPressHandler, EnterPinCallback {

    /**
     * Sender account, set through setAccount; onCreateView passes it to getAccountName and
     * submitPayment reads its number, so it must be set before the view is created.
     */
    private Account account;
    /**
     * Loaded from the session in onCreateView; getAccountName searches its account types.
     */
    private AccountsSummary accountList;
    /**
     * Must be set before onCreateView; supplies the shown fields plus the amount, currency, bank
     * code and date used for submission and templates.
     */
    private PaymentTemplate paymentData ;
    /**
     * Null until onCreateView creates it, which is why onResume checks it.
     */
    private EnterPinController pinHelper;
    private DateEditText dateProvider;
    /**
     * Used only to build the entry stored in preferences after a successful payment.
     */
    private String referenceNumber;
    /**
     * This and the next two fields are only copied into the FinishStep shown after success, as
     * userIdA, message and deviceId.
     */
    private String recipientIban;
    private String recipientName;
    private String senderAccount;
    private SessionPreferences prefs;
    /**
     * Passed as the first argument of the ValidatedPayment built in submitPayment.
     */
    private String paymentId;
    /**
     * Normalized to "0" in onCreateView when null.
     */
    private String fee;
    private ImageView statusImage;
    private Button payButton;
    private Button pdfDownloadButton;
    private Button saveTemplateButton;
    /**
     * Null until the first MAC result arrives; the PDF path reads the last successful result.
     */
    private ValidatedPaymentResponse lastPaymentResult = null;
    /**
     * Both are filled by preparePdfDocument and sent as extras to the PDF viewer activity.
     */
    String transactionId = "";
    String transactionDate = "";
    /**
     * True only after a result with status "0"; reset to false by the error callback.
     */
    private boolean paymentCompleted = false;
    /**
     * Builds the payment inside a template from paymentData only, with a null payment id and just
     * account number, bank code, amount and date set; the caller must call execute, and the
     * outcome returns through onResult or handleError.
     */
    private TemplateExecutor createPaymentConfirmation(String templateName, ArrayList<KeyValuePair2> templateList) {
        ValidatedPayment confirmation = new ValidatedPayment(null, paymentData.getAccountNumber(), paymentData.getBankCode(), new Amount(paymentData.getCurrency(), paymentData.getAmount()), null, paymentData.getDate(), null, null, templateList);
        PaymentTemplate paymentTemplate = new PaymentTemplate(null, templateName, confirmation);
        TemplateExecutor template = new TemplateExecutor();
        template.setTempl(paymentTemplate);
        return template;
    }




    /**
     * Used after specific MAC error codes: dismissing the prompt now logs the user out, and the
     * biometric prompt is started again.
     */
    private void resetPinEntry() {
        pinHelper.setLogoutOnDismiss(true);
        pinHelper.startBiometric();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * An empty name keeps the dialog open and shows a hint; only emptiness is checked, so a name
     * of spaces is accepted. The dialog is closed before the save request starts.
     */
    private void confirmTemplateName(EditText nameEdit, Dialog dialog, View v) {
        if (!nameEdit.getText().toString().isEmpty()) {
            dialog.dismiss();
            saveTemplate(nameEdit.getText().toString());
        } else {
            AppUtils.showInfoDialog(requireActivity(), getString(R.string.templates_toast_enter_name));
        }
    }

    /**
     * Adds the entry to the stored set and writes the set back; when nothing is stored yet, a new
     * set holding only this entry is written. An identical entry already in the set is not added
     * twice.
     */
    private void saveTransactionEntry(Set<String> transactionSet, String transactionEntry) {
        if (transactionSet != null) {
            transactionSet.add(transactionEntry);
            prefs.setTransactionIdsAndTimestamp(transactionSet);
        } else {
            List<String> transactionIdsList = new ArrayList<>();
            transactionIdsList.add(0, transactionEntry);
            transactionSet = new HashSet<>(transactionIdsList);
            prefs.setTransactionIdsAndTimestamp(transactionSet);
        }
    }

    /**
     * Every template is saved with paymentType "3", as in submitPayment, but sender name, address
     * and recipient are taken from paymentData rather than from the session.
     */
    private void saveTemplate(String templateName) {
        ArrayList<KeyValuePair2> templateList = new ArrayList<>();
        templateList.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        templateList.add(new KeyValuePair2("senderName", null, paymentData.getSenderName()));
        templateList.add(new KeyValuePair2("senderAddress", null, paymentData.getSenderAddress()));
        templateList.add(new KeyValuePair2("recipientName", null, paymentData.getPayee()));
        createPaymentConfirmation(templateName, templateList).execute(getChildFragmentManager());
    }



    /**
     * The window is made secure and the dialog cannot be cancelled, so only the two buttons close
     * it.
     */
    private void showSaveTemplateDialog() {
        Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_save_template);
        dialog.setCancelable(false);

        EditText editTemplateName = dialog.findViewById(R.id.edit_template_name);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnCancel.setOnClickListener(v -> dismissDialog(dialog, v));

        btnConfirm.setOnClickListener(v -> confirmTemplateName(editTemplateName, dialog, v));

        editTemplateName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String enteredText = s.toString();
                // Strip everything except letters, digits and whitespace when the name has other characters
                if (!enteredText.matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00c0\u00e0\u00c6\u00e6\u00c7\u00e7\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$")) {
                    // Input that matches the accepted pattern is left alone; otherwise every
                    // character that is not a Unicode letter, number or whitespace is removed, so
                    // "Rent-A!" becomes "RentA".
                    String cleanedText = enteredText.replaceAll("[^\\p{L}\\p{N}\\s]", "");
                    // setText fires afterTextChanged again; the equality check ends that cycle
                    // once nothing more is removed, and letters outside the listed set survive the
                    // replace, so they cause no reset.
                    if (!cleanedText.equals(enteredText)) {
                        editTemplateName.setText(cleanedText);
                        // Moves the cursor to the end, since replacing the text would otherwise
                        // move it.
                        editTemplateName.setSelection(editTemplateName.getText().length());
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts the fetch for the given receipt data and then clears the stored PDF_FILE set with
     * apply; onGetTransactionPdfResult writes the new content when the fetch succeeds.
     */
    private void getTransactionDetailsPdf(TransactionInfo pdfData) {
        TransactionPdfFragment pdfFragment = new TransactionPdfFragment();
        pdfFragment.setPdfData(pdfData);
        pdfFragment.execute(getChildFragmentManager());
        JimbaApplication.getInstance(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<>()).apply();
    }

    /**
     * After a completed payment the previous screens no longer apply, so back opens home instead
     * of popping this fragment.
     */
    private void onBack() {
        if (paymentCompleted) {
            AppUtils.openHome(requireActivity());
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Builds the receipt data from the server response and binds it to the PDF button; nothing is
     * fetched until that button is pressed. It also stores the id and formatted date later passed
     * to the viewer.
     */
    private void preparePdfDocument(ValidatedPaymentResponse data) {
        TransactionInfo result = new TransactionInfo();
        result.setTransactionId(data.getValidatedPayment().getPaymentId());
        String clientName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
        result.setUserName(clientName);

        transactionId = data.getValidatedPayment().getPaymentId();


        // Only client type "J" puts the session identifier on the receipt; every other type gets
        // "-".
        boolean isBucatarie = "J".equals(RecurringSession.getInstance().getClientType());
        String clientIdentifier = RecurringSession.getInstance().getCnpCui();

        if (isBucatarie) {
            result.setCnpcui(clientIdentifier);
        } else {
            result.setCnpcui("-");
        }

        // Copies the payment date into a fresh Calendar instead of sharing the response object.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(data.getValidatedPayment().getDate().getTime());
        result.setDate(calendar);

        transactionDate = AppUtils.formatDateDots(data.getValidatedPayment().getDate());

        String description = AppUtils.getProductNameOrAlias("description", data.getValidatedPayment().getAdditionalProperties());
        String recipientName = AppUtils.getProductNameOrAlias("recipientName", data.getValidatedPayment().getAdditionalProperties());
        // With description "Transfer" and recipient R this yields "Transfer, Beneficiar R, Iban
        // Beneficiar " followed by the destination account number.
        String details = description + ", Beneficiar " + recipientName + ", Iban Beneficiar " + data.getValidatedPayment().getDestinationAccountNumber();
        result.setDetails(details);
        // The stored amount is in minor units and is shown unsigned. For example, -1000 becomes
        // "10.0" plus the currency code, and 12345 becomes "123.45". Floating-point division keeps
        // at least one decimal digit.
        String amount = Math.abs(data.getValidatedPayment().getSourceAmount().getAmount().doubleValue()) / 100 + " " + data.getValidatedPayment().getSourceAmount().getCurrencyCode();
        result.setAmount(amount);
        result.setAccountPdf(data.getValidatedPayment().getSourceAccountNumber());
        // "Succes" is used only when the app language is "ro" and the server status equals
        // "success" or "succes" ignoring case; any other combination, whatever the server status,
        // yields "Success".
        if("success".equalsIgnoreCase(data.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())){
            result.setStatusDescription("Succes");
        }else{
        if("succes".equalsIgnoreCase(data.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())){
            result.setStatusDescription("Succes");
        }else {
            result.setStatusDescription("Success");
        }
        }

        // Replaces any earlier listener, so the button always uses the latest receipt data.
        pdfDownloadButton.setOnClickListener(v -> getTransactionDetailsPdf(result));
    }

    /**
     * Called from onPinSuccess. The date comes from dateProvider, not paymentData, so that field
     * must be set; sender name and address come from the session, and the recipient attribute uses
     * getPayerReference.
     */
    public void submitPayment() {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(dateProvider.getDate());
        ArrayList<KeyValuePair2> paymentTemplateList = new ArrayList<>();
        paymentTemplateList.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        String senderName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
        paymentTemplateList.add(new KeyValuePair2("senderName", null, senderName));
        paymentTemplateList.add(new KeyValuePair2("senderAddress", null, RecurringSession.getInstance().getAddress()));
        paymentTemplateList.add(new KeyValuePair2("recipientName", null, paymentData.getPayerReference()));
        paymentTemplateList.add(new KeyValuePair2("reference", null, paymentData.getReference()));
        paymentTemplateList.add(new KeyValuePair2("description", null, "Transfer"));
        paymentTemplateList.add(new KeyValuePair2("urgency", null, "false"));
        paymentTemplateList.add(new KeyValuePair2("instant", null, "false"));

        // Uses the stored payment id and the sender account's number together with paymentData's
        // bank code, currency and amount.
        ValidatedPayment payment = new ValidatedPayment(paymentId, account.getAccountNumber(), paymentData.getBankCode(), new Amount(paymentData.getCurrency(), paymentData.getAmount()), null, dateCal, null, null, paymentTemplateList);

        // The outcome arrives in onSetPayment_macResult or onSetPayment_macError.
        new PaymentMacDialogFragment().setPayment(payment).execute(getChildFragmentManager());
    }


    public void setSenderAccount(String senderAccount) {
        this.senderAccount = senderAccount;
    }

    public void setPaymentData(PaymentTemplate paymentData) {
        this.paymentData = paymentData;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setDateProvider(DateEditText dateProvider) {
        this.dateProvider = dateProvider;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Each successful PIN or biometric check submits the payment again; there is no guard against
     * repeats.
     */
    @Override
    public void onPinSuccess() {
        submitPayment();
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setRecipientIban(String recipientIban) {
        this.recipientIban = recipientIban;
    }

    @Override
    public boolean handleError(ClientException e) {
        // Shows the template request's error message and returns true.
        AppUtils.showInfoDialog(requireActivity(), e.getMessage());
        return true;
    }

    /**
     * Linear search of the session's account types for the account's type id; returns null when
     * none matches, and accountList must already be loaded.
     */
    public String getAccountName(Account account) {
        for (int i = 0; i < accountList.getAccountTypes().size(); i++) {
            if (accountList.getAccountTypes().get(i).getTypeId().equals(account.getAccountTypeId())) {
                return accountList.getAccountTypes().get(i).getName();
            }
        }
        return null;
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // Code "0" means the template was created; any other code is ignored without a message.
        // Disabling the button keeps the same template from being saved twice.
        if (result.getCode().equals(Integer.toString(0))) {
            AppUtils.showInfoDialog(requireActivity(), getString(R.string.templates_dialog_created));
            saveTemplateButton.setEnabled(false);
        }
    }


    @Override
    public boolean onBackPressed() {
        // Runs the navigation itself and then returns false.
        onBack();
        return false;
    }

    @Override
    public void onClick(View v) {
        // The pay button's id depends on the fingerprint preference, so it is compared through
        // payButton rather than a fixed id.
        if (v.getId() == R.id.btn_pdf_download) {
            preparePdfDocument(lastPaymentResult);
        } else if (v.getId() == R.id.button_save_as_template) {
            showSaveTemplateDialog();
        } else if (v.getId() == payButton.getId()) {
            pinHelper.startBiometric();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Created first because the fingerprint preference decides which pay button is used.
        prefs = new SessionPreferences(getContext());

        View rootView = inflater.inflate(R.layout.fragment_payment_p2p_summary, container, false);

        saveTemplateButton = rootView.findViewById(R.id.button_save_as_template);
        saveTemplateButton.setOnClickListener(this);

        pdfDownloadButton = rootView.findViewById(R.id.button_pdf_download);

        // The layout holds two pay buttons; only the one chosen here is made visible and wired.
        payButton = rootView.findViewById(prefs.isUseFingerprintForPayment() ?
                R.id.button_pay_finger : R.id.button_pay);
        payButton.setVisibility(View.VISIBLE);
        payButton.setOnClickListener(this);

        statusImage = rootView.findViewById(R.id.img_status);

        pinHelper = new EnterPinController((AppCompatActivity) requireActivity(), this);

        final FontTextView textFee = rootView.findViewById(R.id.text_fee);
        // A null fee is shown as "0"; the fee is always labelled in RON.
        if (fee == null || fee.equals("0")) {
            fee = "0";
        }
        textFee.setText(String.format(getString(R.string.payment_fee), fee + " RON"));

        // Must run before getAccountName, which reads accountList.
        accountList = RecurringSession.getInstance().getAccountsSummary();
        final TextView textAccountName = rootView.findViewById(R.id.text_domestic_account);
        textAccountName.setText(getAccountName(account));

        final TextView textAccountNumber = rootView.findViewById(R.id.text_account_number);
        textAccountNumber.setText(paymentData.getAccountNumber());

        final TextView textDescription = rootView.findViewById(R.id.text_description);
        textDescription.setText(paymentData.getDescription());

        final TextView textDate = rootView.findViewById(R.id.text_date_payment);
        textDate.setText(getString(R.string.payment_on, AppUtils.formatDateDots(paymentData.getDate())));

        final TextView textAmount = rootView.findViewById(R.id.text_pay_amount);
        // The amount is stored in minor units and formatted with formatCents before the currency
        // code is appended.
        textAmount.setText(String.format("%s %s", AppUtils.formatCents(paymentData.getAmount()), paymentData.getCurrency()));

        final TextView textDestinationName = rootView.findViewById(R.id.text_destination_account_name);
        textDestinationName.setText(paymentData.getPayerReference());

        final TextView textDestinationAccountNumber = rootView.findViewById(R.id.text_destination_account_number);
        textDestinationAccountNumber.setText(paymentData.getBankCode());

        final TextView textDestinationNumberModel = rootView.findViewById(R.id.text_model_reference_number);
        textDestinationNumberModel.setText(paymentData.getReference());

        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.side_menu_title_send_request_money), false , requireActivity());

        return rootView;
    }

    @Override
    public void onDismiss() {
    }


    @Override
    public boolean onGetTransactionPdfError(ClientException e) {
        AppUtils.showInfoDialog(requireActivity(), e.getMessage());
        return true;
    }

    @Override
    public void onGetTransactionPdfResult(ContentResponse result) {

        // The items are joined in the server's order, repeated items included.
        StringBuilder pdfFileSet = new StringBuilder();
        for (Object o : result.getItems()) {
            pdfFileSet.append(o.toString());
        }
        // Joins every item in server order, duplicates kept, into one string stored as a
        // single-element set; commit writes it synchronously before the viewer activity is
        // started.
        JimbaApplication.getInstance(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(pdfFileSet.toString())).commit();

        Intent intentWebView = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intentWebView.putExtra("transactionId", transactionId);
        intentWebView.putExtra("transactionDate", transactionDate);
        this.startActivity(intentWebView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to this screen switches logout-on-dismiss off again after resetPinEntry
        // switched it on.
        if (pinHelper != null) {
            pinHelper.setLogoutOnDismiss(false);
        }
    }

    @Override
    public boolean onSetPayment_macError(ClientException e) {
        // Codes 100000002 and 9 re-arm the PIN prompt with logout on dismiss; code 100000007
        // records the blocked message and logs out. In every case a generic message is shown and
        // the screen returns to its pre-payment state.
        if (e.getErrorCode() == 100000002 || e.getErrorCode() == 9 ) {
            resetPinEntry();
        } else if (e.getErrorCode() == 100000007 ) {
            new SessionPreferences(requireContext()).setServiceWasBlocked(e.getMessage());
            pinHelper.logoutAndRestart();
        }
        AppUtils.showInfoDialog(requireActivity(), getString(R.string.something_went_wrong));
        payButton.setVisibility(View.VISIBLE);
        statusImage.setVisibility(View.GONE);
        saveTemplateButton.setVisibility(View.GONE);
        pdfDownloadButton.setVisibility(View.GONE);
        paymentCompleted = false;
        return true;
    }

    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse result) {
        lastPaymentResult = result;
        // Only status "0" counts as success; any other status shows a generic message and leaves
        // the buttons unchanged.
        if (result.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
            preparePdfDocument(lastPaymentResult);
            long time = System.currentTimeMillis();
            // The entry has the form reference, a semicolon, then the current time in
            // milliseconds.
            String transactionEntry = referenceNumber + ";" + time;
            saveTransactionEntry(prefs.getTransactionIdsAndTimestamp(), transactionEntry);
            payButton.setVisibility(View.GONE);
            statusImage.setVisibility(View.VISIBLE);
            saveTemplateButton.setVisibility(View.VISIBLE);
            pdfDownloadButton.setVisibility(View.VISIBLE);
            paymentCompleted = true;
            AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), requireActivity().getResources().getString(R.string.side_menu_title_send_request_money), true, requireActivity());

            // Shows the outcome screen with the session user's name, the recipient IBAN and name,
            // the sender account and the submitted amount.
            FinishStep paymentStatus = new FinishStep();
            paymentStatus.setUserNameB(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
            paymentStatus.setUserIdA(recipientIban);
            paymentStatus.setStatus(result.getValidatedPayment().getStatus());
            paymentStatus.setMessage(recipientName);
            paymentStatus.setDeviceId(senderAccount);
            paymentStatus.setAmount(new Amount(paymentData.getCurrency(), paymentData.getAmount()));

            new PaymentStatusFragment().setPaymentStatus(paymentStatus).execute(getChildFragmentManager());
            // Only the first server message is shown, and only when there is one.
            if (!result.getMessages().isEmpty()) {
                AppUtils.showInfoDialog(requireActivity(), result.getMessages().get(0));
            }
        } else {
            AppUtils.showInfoDialog(requireActivity(), getString(R.string.something_went_wrong));
        }
        // Runs after both branches so a later prompt dismissal does not log the user out.
        pinHelper.setLogoutOnDismiss(false);
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
}
