/*
 * Shows the last confirmation step of a barcode payment and carries it through authorisation,
 * submission and the receipt PDF. The enclosing BarcodePaymentFragment holds the shared state that
 * every view rebuild reads back: the template, the chosen account, the debtor items, the fee and
 * the paid flag. A tap on either pay button starts the biometric or PIN check. On success a
 * ValidatedPayment is built and handed to PaymentMacDialogFragment, whose result or error comes
 * back through the handler methods. A result that arrives while the fragment is not resumed is
 * held in pendingResult and applied in onResume, which rebuilds this fragment in the pager so the
 * paid layout shows. After payment, back navigation goes to the home activity, and the PDF button
 * fetches the receipt through TransactionPdfFragment and passes it to a web view through the
 * PDF_FILE preference.
 */
package hr.telleza.android.payment.barcode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebtorAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PaymentBarcodeFragment extends Fragment implements View.OnClickListener,
        PaymentMacDialogFragment.PaymentMacResultHandler, PaymentMacDialogFragment.PaymentMacErrorHandler,
        TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler,
        BackPressHandler, EnterPinCallback {

    public static final String TAG = "hr.telleza.android.payment.barcode.g";


    private FontButton statusImageButton;
    private AppCompatButton payButton, payFingerButton;
    private FontButton pdfDownloadButton;
    /**
     * Created in onCreateView, and null until then, which onResume checks for.
     */
    private EnterPinController pinDialogHelper;

    private SessionPreferences appPreferences;

    /**
     * Kept so that onResume can close its dialog if it is still showing when the fragment comes
     * back.
     */
    PaymentMacDialogFragment paymentExecutor;

    /**
     * Set to false by setPaymentState once the payment is marked paid. onBackPressed returns it
     * and, when it is false, sends the user home instead.
     */
    private boolean backAllowed = true;
    /**
     * A payment result received while the fragment was not resumed. onResume applies it once and
     * then clears it.
     */
    private ValidatedPaymentResponse pendingResult = null;
    /**
     * Both are set by preparePdfDocument and passed as extras when the PDF viewer opens. They stay
     * empty until a result arrives.
     */
    String transactionId = "";
    String transactionDate = "";
    /**
     * PDF data from the last payment result, kept so a rebuilt view can attach it to the PDF
     * button. Null until a result arrives.
     */
    private TransactionInfo pdfInfo = null;

    /**
     * Turns off logout on dismiss and starts the biometric prompt again, so after an error dialog
     * the user can authorise again on the same screen.
     */
    private void resetPinDialog() {
        pinDialogHelper.setLogoutOnDismiss(false);
        pinDialogHelper.startBiometric();
    }

    /**
     * Both error dismiss handlers do the same reset. They differ only in which branch of
     * onSetPayment_macError registers them.
     */
    private void onInitialErrorDismissed(DialogInterface dialogInterface) {
        resetPinDialog();
    }

    private void onDefaultErrorDismissed(DialogInterface dialogInterface) {
        resetPinDialog();
    }

    private void onPdfButtonClicked(TransactionInfo info, View v) {
        getTransactionDetailsPdf(info);
    }

    /**
     * Switches between the paid and unpaid layouts. Paid: the PDF and status buttons show, both
     * pay buttons hide and back is blocked. Unpaid: exactly one pay button shows, chosen by
     * biometric availability as in onCreateView, and back is allowed. The view fields and the
     * parent fragment must already be set.
     */
    private void setPaymentState(boolean payedState) {
        if (payedState) {
            pdfDownloadButton.setVisibility(View.VISIBLE);
            statusImageButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            payFingerButton.setVisibility(View.GONE);
            backAllowed = false;
            ((BarcodePaymentFragment)
                    getParentFragment()).setActionBar(false, false, true);
        } else {

            if (AppConstants.isBiometricAvailable(requireActivity(), appPreferences)) {
                payFingerButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
            } else {
                payFingerButton.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
            }
            pdfDownloadButton.setVisibility(View.GONE);
            statusImageButton.setVisibility(View.GONE);
            backAllowed = true;
            ((BarcodePaymentFragment)
                    getParentFragment()).setActionBar(false, true, false);
        }
    }

    /**
     * Shows the PDF request dialog for the given receipt data, then empties the PDF_FILE
     * preference. onGetTransactionPdfResult later writes the fetched document under the same key.
     */
    private void getTransactionDetailsPdf(TransactionInfo info) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(info);
        transactionPdfFragment.showDialog(getChildFragmentManager());

        JimbaApplication.from(getContext()).getPreferences()
                .edit()
                .putStringSet("PDF_FILE", new HashSet<>())
                .commit();
    }

    /**
     * Builds the receipt data from the payment response, stores it in pdfInfo and wires the PDF
     * button to it. It also records the payment id and a month-first date for the viewer extras.
     * It is called for every result, whatever its status.
     */
    private void preparePdfDocument(ValidatedPaymentResponse validatedPaymentResponse) {
        TransactionInfo info = new TransactionInfo();
        info.setTransactionId(validatedPaymentResponse.getValidatedPayment().getPaymentId());
        info.setUserName(RecurringSession.getInstance().getFirstName() + " "
                + RecurringSession.getInstance().getLastName());
        /// storage transactionID and trasnsactionDate
        transactionId = validatedPaymentResponse.getValidatedPayment().getPaymentId();
        String codeFiscal = RecurringSession.getInstance().getUserType();
        // User type J puts the stored CNP/CUI on the receipt. Any other type, null included, gets
        // a dash.
        boolean isPreuser = "J".equals(codeFiscal);

        String cnpcui = RecurringSession.getInstance().getCnpCui();

        if (isPreuser) {
            info.setCnpcui(cnpcui);
        } else {
            info.setCnpcui("-");
        }


        Calendar calendar = Calendar.getInstance();

        //calendar from payment
        calendar.setTime(validatedPaymentResponse.getValidatedPayment().getDate().getTime());

        info.setDate(calendar);
        // The pattern gives month, day and year separated by dashes, formatted with the device's
        // default locale.
        transactionDate = new SimpleDateFormat("MM-dd-yyyy").format(calendar.getTime());

        // Joins the description, recipient name and destination account into one line. The first
        // two are read by key from the payment's additional properties.
        info.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s",
                AppUtils.getProductNameOrAlias("description",
                        validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
                AppUtils.getProductNameOrAlias("recipientName",
                        validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
                validatedPaymentResponse.getValidatedPayment().getDestinationAccountNumber()));
        // The source amount is treated as minor units: its absolute value is divided by 100 as a
        // double and printed as is. With currency RON, -12345 becomes "123.45 RON" and 1000
        // becomes "10.0 RON".
        info.setAmount((Math.abs(validatedPaymentResponse.getValidatedPayment().getSourceAmount().getAmount().doubleValue()) / 100)
                + " " + validatedPaymentResponse.getValidatedPayment().getSourceAmount().getCurrencyCode());
        info.setAccountPdf(validatedPaymentResponse.getValidatedPayment().getSourceAccountNumber());
        // A Romanian UI with a status of success or succes, in any letter case, shows "Succes".
        // Every other status or language shows "Success".
        if ("success".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatusDescription()) && ("ro").equals(new SessionPreferences(getContext()).getLanguage())) {
            info.setStatusDescription("Succes");
        } else if ("succes".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatusDescription())
                && ("ro").equals(new SessionPreferences(getContext()).getLanguage())) {
            info.setStatusDescription("Succes");
        } else {
            info.setStatusDescription("Success");
        }
        // The PDF button gets its listener here and, for a rebuilt view, in onCreateView, only
        // after a result. Before that the unpaid layout keeps it hidden.
        pdfInfo = info;
        pdfDownloadButton.setOnClickListener((v) -> onPdfButtonClicked(info, v));
    }

    /**
     * Runs after the PIN or biometric check succeeds. It maps the parent's template into a payment
     * and submits it through a new PaymentMacDialogFragment, whose outcome arrives in
     * onSetPayment_macResult or onSetPayment_macError.
     */
    @Override
    public void onPinSuccess() {
        PaymentTemplate template = ((
                BarcodePaymentFragment)
                getParentFragment()).getTemplate();

        // Fixed properties come first, in this order: paymentType is always "2", and each other
        // key takes the template value from the getter on its own line.
        ArrayList<KeyValuePair2> properties = new ArrayList<>();
        properties.add(new KeyValuePair2("paymentType", null, Integer.toString(2)));
        properties.add(new KeyValuePair2("senderName", null, template.getSenderName()));
        properties.add(new KeyValuePair2("recipientName", null, template.getPayerReference()));
        properties.add(new KeyValuePair2("recipientAddress", null, template.getPayeeAccount()));
        properties.add(new KeyValuePair2("code", null, template.getBankAddress()));
        properties.add(new KeyValuePair2("reference", null, template.getReference()));
        properties.add(new KeyValuePair2("recipientId", null, template.getNote()));
        Map<String, String> attributes = template.getAttributes();
        // Each template attribute is appended after the fixed ones. A key equal to a fixed key
        // adds a second entry rather than replacing the first.
        for(String key : attributes.keySet()) {
            properties.add(new KeyValuePair2(key, null, attributes.get(key)));
        }

        // The payment id and the source account come from the parent. The amount pairs the
        // template currency with the template amount.
        ValidatedPayment payment = new ValidatedPayment(((BarcodePaymentFragment) getParentFragment()).getPaymentId(),
                ((BarcodePaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                template.getBankCode(), new Amount(template.getCurrency(),
                template.getAmount()), null, template.getDate(), null, null,
                properties);

        paymentExecutor = new PaymentMacDialogFragment();
        paymentExecutor.setPayment(payment).showDialog(getChildFragmentManager());
    }

    /**
     * When back is blocked, this opens the home activity resolved through ClassMapper, finishes
     * the current activity and returns false. When back is allowed, it only returns true.
     */
    @Override
    public boolean onBackPressed() {
        if(!backAllowed) {
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
        return backAllowed;
    }

    /**
     * Both pay buttons start the same check. Only one of them is visible at a time, as chosen by
     * setPaymentState or onCreateView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_pay_finger:
            case R.id.button_pay:
            {
                pinDialogHelper.startBiometric();
            }
            break;
        }
    }

    /**
     * When the parent reports the payment as paid, this returns an empty zero-length animation, so
     * the replace done in onResume swaps the screen with no visible transition. Otherwise the
     * default animation is used.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((BarcodePaymentFragment) getParentFragment()).isPayed()) {
            Animation disabledAnimation = new Animation() {
            };
            disabledAnimation.setDuration(0);
            return disabledAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        AppUtils.applyStoredLocale(getContext());

        ((BarcodePaymentFragment) getParentFragment()).setActionBar(false, false, true);

        View rootView = inflater.inflate(R.layout.fragment_payment_barcode_step3, container, false);

        appPreferences = new SessionPreferences(getActivity().getApplicationContext());

        // This fragment is passed as the EnterPinCallback, so a successful check arrives in
        // onPinSuccess.
        pinDialogHelper = new EnterPinController((AppCompatActivity) requireActivity(), this);
        payButton = rootView.findViewById(R.id.button_pay);
        payFingerButton = rootView.findViewById(R.id.button_pay_finger);

        // Only one pay button shows: the fingerprint one when biometrics are available for this
        // device and preferences, the plain one otherwise.
        if (AppConstants.isBiometricAvailable(requireActivity(), appPreferences)) {
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }

        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);

        pdfDownloadButton = rootView.findViewById(R.id.button_pdf_download);
        if (pdfInfo != null) {
            // Copied to a local so that the listener keeps this receipt even if pdfInfo is
            // replaced later.
            TransactionInfo info = pdfInfo;
            pdfDownloadButton.setOnClickListener((v) -> onPdfButtonClicked(info, v));
        }

        //data
        TextView domesticAccount = rootView.findViewById(R.id.text_domestic_account);
        TextView accountNumber = rootView.findViewById(R.id.text_account_number);
        TextView datePayed = rootView.findViewById(R.id.text_date_payment);
        TextView payedAmount = rootView.findViewById(R.id.text_pay_amount);
        TextView fee = rootView.findViewById(R.id.text_fee);
        // The parent's fee gets a fixed " RON" suffix before it goes into the commission text.
        fee.setText(String.format(getString(R.string.payment_commission), ((BarcodePaymentFragment) getParentFragment())
                .getFee() + " RON"));

        FontTextView customData = rootView.findViewById(R.id.text_custom_data);

        TextView destinationAccountName = rootView.findViewById(R.id.text_destination_account_name);
        TextView destinationAccountNumber = rootView.findViewById(R.id.text_destination_account_number);
        TextView modelReferenceNumber = rootView.findViewById(R.id.text_model_reference_number);

        List<DebtorAccount> items = ((BarcodePaymentFragment) getParentFragment()).getItems();
        PaymentTemplate template = ((BarcodePaymentFragment) getParentFragment()).getTemplate();
        Map<String, String> attributes = template.getAttributes();

        // Only the first debtor item is read, so the parent's item list must not be empty. When
        // its attribute list is empty, the custom data view keeps the visibility set by the
        // layout.
        List<KeyValuePair2> attributesItems = items.get(0).getAttributes();
        if (!attributesItems.isEmpty()) {
            StringBuilder customDataAttr = new StringBuilder();
            // Each attribute except amount becomes one "Name: value" line. The label comes from
            // the item and the value from the template attributes by the same key. Lines are
            // joined by newlines, with none before the first. Example: keys amount and invoice
            // (name "Invoice no", template value "A1") give the single line "Invoice no: A1".
            for (KeyValuePair2 item : attributesItems) {
                if(!item.getKey().equals("amount")) {
                    if (!customDataAttr.toString().isEmpty()) {
                        customDataAttr.append("\n");
                    }
                    customDataAttr.append(item.getName())
                            .append(": ")
                            .append(attributes.get(item.getKey()));
                }
            }

            customData.setText(customDataAttr.toString());
            customData.setVisibility(View.VISIBLE);
        }

        Account account = ((BarcodePaymentFragment) getParentFragment()).getAccount();
        String productName = "";
        // The alias is used when it is non-empty. Otherwise
        // the product name is shown, even when it is empty.
        if (!AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()).isEmpty()) {
            productName = AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties());
        } else {
            productName = AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties());
        }
        domesticAccount.setText(productName);
        accountNumber.setText(((BarcodePaymentFragment) getParentFragment()).getAccount().getAccountNumber());
        Calendar payDate = ((BarcodePaymentFragment) getParentFragment()).getTemplate().getDate();
        datePayed.setText(getString(R.string.payment_on, AppUtils.formatDateDots(payDate)));

        // Shows the template amount with the currency of the account's first balance, so the
        // account needs at least one balance.
        long amount = ((BarcodePaymentFragment) getParentFragment()).getTemplate().getAmount();
        String converAmount = AppUtils.formatCents(amount) + " " + ((BarcodePaymentFragment) getParentFragment()).getAccount().getBalances().get(0).getAmount().getCurrencyCode();
        payedAmount.setText(converAmount);


        destinationAccountName.setText(((BarcodePaymentFragment) getParentFragment()).getTemplate().getPayerReference());
        destinationAccountNumber.setText(((BarcodePaymentFragment) getParentFragment()).getTemplate().getBankCode());
        modelReferenceNumber.setText(((BarcodePaymentFragment) getParentFragment()).getTemplate().getReference());

        //status image button

        statusImageButton = rootView.findViewById(R.id.img_status);

        // Runs last, so the parent's paid flag overrides the pay button and action bar choices
        // made above. The status button must be found before this call.
        setPaymentState(((BarcodePaymentFragment) getParentFragment()).isPayed());
        return rootView;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean onGetTransactionPdfError(ClientException clientException) {
        return false;
    }

    @Override
    public void onGetTransactionPdfResult(ContentResponse contentResponse) {
        // The items are joined in order, repeated items included.
        StringBuilder encodedPdfFile = new StringBuilder();

        for (Object item : contentResponse.getItems() ) {
            encodedPdfFile.append(item.toString());
        }

        // commit writes synchronously, so the document is stored before the viewer activity
        // starts.
        JimbaApplication.from(getContext()).getPreferences()
                .edit()
                .putStringSet("PDF_FILE", Collections.singleton(encodedPdfFile.toString()))
                .commit();

        // The viewer gets the id and date recorded by preparePdfDocument. They are empty strings
        // if no payment result reached this instance.
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.putExtra("transactionId", this.transactionId);
        intent.putExtra("transactionDate", this.transactionDate);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null if onCreateView has not run yet.
        if (pinDialogHelper != null) {
            pinDialogHelper.setLogoutOnDismiss(false);
        }
        // Closes the payment dialog if it is still open when the fragment returns.
        if (paymentExecutor != null && paymentExecutor.getDialog() != null && paymentExecutor.getDialog().isShowing()) {
            paymentExecutor.getDialog().dismiss();
        }
        // Applies a result that onSetPayment_macResult stored while the fragment was paused. The
        // first message, if any, is shown, and only status "0" marks the payment paid.
        if (pendingResult != null) {
            if (!pendingResult.getMessages().isEmpty()) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        pendingResult.getMessages().get(0),
                        DialogInterface::dismiss);
            }

            if (pendingResult.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome) requireActivity()).refreshAccountsCards(1000);

                ((BarcodePaymentFragment) getParentFragment()).setPayed(true);

                // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so with a null name the
                // whole back stack is popped. This fragment then replaces the pager content,
                // onCreateView runs again and the paid layout shows, while onCreateAnimation
                // suppresses the transition.
                getFragmentManager().popBackStack(null, 1);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.payment_pager,
                                this,
                                this.getClass().getCanonicalName())
                        .commit();
            }
            // Cleared whatever the status, so the stored result is applied only once.
            pendingResult = null;
        }
    }

    /**
     * Error codes 100000002 and 9, and any code not listed, show the same generic error, whose
     * dismissal restarts authorisation. Code 100000007 stores the exception message as the
     * blocked-service notice and logs out. The method returns true in every case.
     */
    @Override
    public boolean onSetPayment_macError(ClientException clientException) {
        if (clientException.getErrorCode() == 100000002 || clientException.getErrorCode() == 9) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::onInitialErrorDismissed);
        } else if (clientException.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(clientException.getMessage());
            pinDialogHelper.logoutAndRestart();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::onDefaultErrorDismissed);
        }

        return true;
    }

    /**
     * Handles a submitted payment. When the fragment is not resumed, the result is held for
     * onResume. When it is resumed, the first server message is shown if there is one, and status
     * "0" refreshes the account cards, sets the parent's paid flag and switches to the paid
     * layout.
     */
    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse validatedPaymentResponse) {

        if (!isResumed()) {
            this.pendingResult = validatedPaymentResponse;
        } else {
            if (!validatedPaymentResponse.getMessages().isEmpty()) {
                AppConstants.showConfirmationActivity(requireActivity(),
                        requireActivity().getResources().getString(R.string.common_alert_info_title),
                        validatedPaymentResponse.getMessages().get(0),
                        DialogInterface::dismiss);
            }

            // Only status "0" counts as paid. Any other status leaves the pay buttons in place.
            if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome) requireActivity()).refreshAccountsCards(1000);
                ((BarcodePaymentFragment) getParentFragment()).setPayed(true);
                setPaymentState(((BarcodePaymentFragment) getParentFragment()).isPayed());
            }
        }

        // Runs in both branches, so pdfInfo and the viewer extras are ready before onResume
        // rebuilds the view for a held result.
        preparePdfDocument(validatedPaymentResponse);
        pinDialogHelper.setLogoutOnDismiss(false);
    }
}
