/*
 * Shows the confirmation step of a foreign payment and carries out the payment, the PDF receipt
 * and saving the payment as a template. Most of the data comes from the parent PaymentFragment:
 * its template, account, fee and payment id. Tapping a pay button starts the EnterPinController
 * prompt, and its onPinSuccess callback builds a ValidatedPayment and hands it to a
 * PaymentMacDialogFragment, which reports back through onSetPayment_macResult or
 * onSetPayment_macError. A result that arrives while the fragment is not resumed is parked in
 * pendingResult and replayed in onResume, which marks the parent as paid and re-adds this fragment
 * so onCreateView draws the paid state. After a successful payment the receipt data is kept in
 * pdfTransactionInfo, transactionId and transactionDate, and the PDF button fetches the document
 * through TransactionPdfFragment and opens it in a web view activity, while the save-as-template
 * dialog submits the same parameter list through TemplateExecutor.
 */
package hr.telleza.android.payment.foreign;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listens to its own buttons and to the save-template dialog buttons, and receives callbacks from
 * the PIN controller, from the executors and dialogs it shows on its child fragment manager, and
 * from back presses. It reads nearly all displayed and submitted data by casting
 * getParentFragment() to PaymentFragment, so it must be hosted inside a PaymentFragment whose
 * template and account are set before the view is created.
 */
public class ForeignPaymentConfirmFragment extends Fragment implements StandingOrderExecutor.ResultHandler, StandingOrderExecutor.ErrorHandler,
        View.OnClickListener, PaymentMacDialogFragment.PaymentMacResultHandler, PaymentMacDialogFragment.PaymentMacErrorHandler,
        TemplateExecutor.ResultHandler, TemplateExecutor.ErrorHandler, TransactionPdfFragment.TransactionPdfErrorHandler,
        TransactionPdfFragment.TransactionPdfResultHandler, BackPressHandler, EnterPinCallback {
    public static final String CLASS_NAME = ForeignPaymentConfirmFragment.class.getName();
    /**
     * Set to false once a payment result has been shown while resumed; from then on onBackPressed
     * leaves for the home screen instead of going back a step.
     */
    boolean canNavigateBack = true;
    /**
     * The preference access.
     */
    private SessionPreferences preferences;

    //Images
    private ImageView statusImage;
    //Buttons
    private FontButton payButton, payFingerButton;
    /**
     * Created in onCreateView with this fragment as its callback; pay button clicks and error
     * dismissals start its biometric prompt, and a successful check arrives in onPinSuccess.
     */
    private EnterPinController pinHelper;
    /**
     * Both stay hidden until the payment is marked paid; the PDF button gets its click listener
     * only from preparePdfDocument or, on a re-created view, from pdfTransactionInfo.
     */
    private FontButton pdfDownloadButton, saveAsTemplateButton;

    //saveAsPattern
    private Dialog saveTemplateDialog;
    /**
     * Name field of the current save-template dialog; replaced each time the dialog is shown and
     * read by submitSaveTemplate.
     */
    private EditText templateNameInput;
    /**
     * Payment result received while the fragment was not resumed; onResume shows it and sets it
     * back to null so it is handled once.
     */
    private ValidatedPaymentResponse pendingResult = null;
    //pdf
    String transactionId = "";
    /**
     * Together with transactionId, filled by preparePdfDocument and passed as extras when the PDF
     * viewer opens; both stay empty until a successful payment with an id.
     */
    String transactionDate = "";
    /**
     * Receipt data that outlives the view, so onCreateView can rebind the PDF button after
     * re-creation.
     */
    private TransactionInfo pdfTransactionInfo;
    /**
     * Kept so onResume can close its dialog if it is still showing when the fragment comes back.
     */
    PaymentMacDialogFragment paymentExecutor;

    /**
     * Turns the controller's logout-on-dismiss flag off and starts the biometric prompt again, so
     * the user can retry the payment straight after closing an error dialog.
     */
    private void resetPinDialog() {

        pinHelper.setLogoutOnDismiss(false);
        pinHelper.startBiometric();

    }
    /**
     * Dismiss callback for the error dialog shown for codes 100000002 and 9; like
     * onGenericErrorDismiss it only re-arms the PIN prompt.
     */
    private void onAuthErrorDismiss(DialogInterface ignored) {

        resetPinDialog();
    }

    private void onGenericErrorDismiss(DialogInterface ignored){
        resetPinDialog();
    }

    /**
     * Runs when the user closes the success dialog: restores the toolbar, asks the home activity
     * to refresh its account cards, marks the parent as paid so later view re-creation and
     * animations see the paid state, and swaps the pay buttons for the status image, PDF and
     * template buttons. The activity must be an ActivityHome and the parent a PaymentFragment.
     */
    private void onPaymentSuccessDismiss(DialogInterface ignored) {
        AppUtils.updateToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.side_menu_title_make_a_payment_foreign_payment), true, requireActivity());
        ((ActivityHome) getActivity()).refreshAccountsCards(100);
        ((PaymentFragment) getParentFragment()).setPayed(true);

        statusImage.setVisibility(View.VISIBLE);
        payButton.setVisibility(View.GONE);
        payFingerButton.setVisibility(View.GONE);
        pdfDownloadButton.setVisibility(View.VISIBLE);
        saveAsTemplateButton.setVisibility(View.VISIBLE);
    }

    /**
     * The clicked view is ignored; the receipt data is bound when the listener is created.
     */
    private void onPdfDownloadClicked(TransactionInfo transactionInfo, View v) {
        getTransactionDetailsPdf(transactionInfo);
    }

    /**
     * Builds the same parameter list as onPinSuccess from the parent's template and submits it as
     * a PaymentTemplate under the name typed in the dialog, through a TemplateExecutor dialog; the
     * outcome comes back through the result and error handler methods below.
     */
    private void submitSaveTemplate() {
        hr.telleza.android.template.PaymentTemplate foreignPaymentTemplate = ((PaymentFragment) getParentFragment()).getTemplate();
        List<KeyValuePair2> params = new ArrayList<>();
        // Payment type is sent as the string "4", the same value onPinSuccess sends for the
        // payment itself.
        params.add(new KeyValuePair2("paymentType", null, Integer.toString(4)));
        params.add(new KeyValuePair2("senderName", null, foreignPaymentTemplate.getSenderName()));
        params.add(new KeyValuePair2("senderAddress", null, foreignPaymentTemplate.getSenderAddress()));
        params.add(new KeyValuePair2("reference", null, foreignPaymentTemplate.getReference()));
        params.add(new KeyValuePair2("description", null, foreignPaymentTemplate.getDescription()));
        params.add(new KeyValuePair2("urgency", null, String.valueOf(foreignPaymentTemplate.isUrgent())));
        params.add(new KeyValuePair2("transactionCode", null, foreignPaymentTemplate.getTransactionCode()));
        params.add(new KeyValuePair2("recipientName", null, foreignPaymentTemplate.getRecipientName()));
        params.add(new KeyValuePair2("recipientAddress", null, foreignPaymentTemplate.getRecipientAddress()));
        params.add(new KeyValuePair2("recipientCountry", null, foreignPaymentTemplate.getRecipientCountry()));
        params.add(new KeyValuePair2("recipientBankSwift", null, foreignPaymentTemplate.getRecipientBankSwift()));
        params.add(new KeyValuePair2("recipientBankName", null, foreignPaymentTemplate.getRecipientBankName()));
        params.add(new KeyValuePair2("recipientBankAddress", null, foreignPaymentTemplate.getRecipientBankAddress()));
        params.add(new KeyValuePair2("recipientBankCountry", null, foreignPaymentTemplate.getRecipientBankCountry()));
        String abaCode;
        // The template's ABA code must be non-null; a non-empty code is sent with the localized
        // prefix in front of it, an empty one as an empty string.
        if (!foreignPaymentTemplate.getAbaCode().isEmpty()) {
            abaCode = getString(R.string.payment_foreign_lbl_aba_code_prefix) + foreignPaymentTemplate.getAbaCode();
        } else {
            abaCode = "";
        }
        params.add(new KeyValuePair2("abaCode", null, abaCode));
        // Keys in this list mirror those in onPinSuccess; keep both lists in step when adding or
        // renaming one.
        params.add(new KeyValuePair2("commision", null, foreignPaymentTemplate.getCommission()));


        // Payment id is left null here, while onPinSuccess passes the parent's id; the payer
        // account comes from the parent's account, not from the template.
        ValidatedPayment foreignPayment = new ValidatedPayment(null, ((PaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                foreignPaymentTemplate.getBankCode(), new Amount(foreignPaymentTemplate.getCurrency(), foreignPaymentTemplate.getAmount()),
                null, foreignPaymentTemplate.getDate(), null, null, params);


        PaymentTemplate template = new PaymentTemplate(null,
                templateNameInput.getText().toString(), foreignPayment);
        TemplateExecutor tc = new TemplateExecutor();
        tc.setTempl(template);
        tc.showDialog(getChildFragmentManager());
    }

    /**
     * Creates a new dialog on each call, so templateNameInput always refers to the latest one;
     * with setCancelable(false) back presses and outside taps do not close it, and its button
     * clicks go to onClick.
     */
    private void showSaveTemplateDialog() {
        saveTemplateDialog = new Dialog(getActivity(), R.style.Custom_Dialog);
        // The dialog has its own window, so it is passed to secureWindow separately.
        AppUtils.secureWindow(saveTemplateDialog.getWindow());

        saveTemplateDialog.setContentView(R.layout.dialog_save_template);
        saveTemplateDialog.setCancelable(false);
        templateNameInput = saveTemplateDialog.findViewById(R.id.edit_template_name);
        Button cancel = saveTemplateDialog.findViewById(R.id.btn_cancel);
        Button confirm = saveTemplateDialog.findViewById(R.id.btn_confirm);

        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);

        templateNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Allowed characters are ASCII letters, digits, whitespace and a set of accented
                // Latin letters; the replacement below uses the negated class of the same
                // characters, and the two lists must stay identical.
                String regex = "^[a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüß" +
                        "ÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]*$";

                if (!s.toString().matches(regex)) {
                    // Strips each disallowed character instead of rejecting the whole edit, e.g.
                    // "Rent #3!" becomes "Rent 3". setText fires this watcher again, but the
                    // cleaned text then matches, so it stops after one extra pass.
                    templateNameInput.setText(s.toString().replaceAll("[^a-zA-ZÀ-ÖØ-öø-ÿĂăÂâÎîȘșȚțĄąĆćĘęŁłŃńÓóŚśŹźŻżÁáÉéÍíÓóÚúÜüß" +
                            "ÄäÖöÜüÀàÂâÆæÇçÉéÈèÊêËëÎîÏïÔôŒœÙùÛûŸÿÑñ0-9\\s]", ""));
                    // Needed because setText puts the cursor back at the start, so further typing
                    // would land before the existing text.
                    templateNameInput.setSelection(templateNameInput.getText().length()); // Move cursor to the end of text
                }
            }
        });


        saveTemplateDialog.show();
    }

    /**
     * Shows a TransactionPdfFragment dialog for the receipt and resets the stored PDF_FILE set to
     * empty; the fetched content arrives in onGetTransactionPdfResult, which stores it under the
     * same key.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {

        TransactionPdfFragment pdf = new TransactionPdfFragment();
        pdf.setPdfData(transactionInfo);
        pdf.showDialog(getChildFragmentManager());

        // commit() writes synchronously, unlike apply(), so the empty set is in place when this
        // method returns.
        JimbaApplication.getInstance(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<>()).commit();

    }

    /**
     * Builds the receipt data from a successful payment response, records transactionId and
     * transactionDate for the viewer, and binds the PDF button to the result. The amount value is
     * treated as minor units and shown without its sign: a value of -12345 in EUR gives "123.45
     * EUR". The details combine the description and recipient name from the payment's additional
     * properties with the recipient IBAN.
     */
    private void preparePdfDocument(ValidatedPaymentResponse validatedPaymentResponse) {

        TransactionInfo transactionInfo = new TransactionInfo();

        transactionInfo.setTransactionId(validatedPaymentResponse.getValidatedPayment().getPaymentId());
        transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        transactionId = validatedPaymentResponse.getValidatedPayment().getPaymentId();
        // The account line shows the session IBAN only when the session IBAN flag is "J"; any
        // other value, null included, shows "-".
        boolean revolvingJ = "J".equals(RecurringSession.getInstance().getIbanFlag());
        String ibanId =  RecurringSession.getInstance().getIban();
        if(revolvingJ){
            transactionInfo.setAccountPdf(ibanId);
        }
        else{
            transactionInfo.setAccountPdf("-");
        }
        Calendar calendar = Calendar.getInstance();
        // Copies the payment date into a new Calendar, so the receipt does not hold the response's
        // own Calendar object.
        calendar.setTime(validatedPaymentResponse.getValidatedPayment().getDate().getTime());
        transactionInfo.setDate(calendar);
        // Pattern is month-day-year with dashes, formatted with the device's default locale and
        // time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        transactionDate = dateFormat.format(calendar.getTime());
        //Opis placanja
        transactionInfo.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s",
                AppUtils.getParameterValue("description",validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
                AppUtils.getParameterValue("recipientName",validatedPaymentResponse.getValidatedPayment().getAdditionalProperties()),
                validatedPaymentResponse.getValidatedPayment().getRecipientIban()));
        //kolicina
        transactionInfo.setAmount(Math.abs(validatedPaymentResponse.getValidatedPayment().getAmount().getValue().doubleValue()) / 100 + " " +validatedPaymentResponse.getValidatedPayment().getAmount().getCurrency());
        transactionInfo.setPayerAccount(validatedPaymentResponse.getValidatedPayment().getPayerAccount());

        // Status text is "Succes" when the status is "success" or "succes" in any letter case and
        // the app language is "ro"; every other combination gets "Success".
        if ("success".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatus()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");
        }else if ("succes".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatus()) && "ro".equals(new SessionPreferences(getContext()).getLanguage()))
            transactionInfo.setStatusDescription("Succes");
        else {
            transactionInfo.setStatusDescription("Success");
        }

        //pdf
        pdfTransactionInfo = transactionInfo;
        // Binds the PDF button to this receipt; a view re-created later rebinds from
        // pdfTransactionInfo in onCreateView.
        pdfDownloadButton.setOnClickListener(v -> onPdfDownloadClicked(transactionInfo, v));

    }

    /**
     * Callback of the PIN prompt after a successful check. Builds the payment from the parent's
     * template and account with the parent's payment id, and shows a PaymentMacDialogFragment for
     * it; the outcome comes back through onSetPayment_macResult or onSetPayment_macError.
     */
    @Override
    public void onPinSuccess() {
        hr.telleza.android.template.PaymentTemplate templateFragment = ((PaymentFragment) getParentFragment()).getTemplate();

        List<KeyValuePair2> params = new ArrayList<>();
        params.add(new KeyValuePair2("paymentType", null, Integer.toString(4)));
        params.add(new KeyValuePair2("senderName", null, templateFragment.getSenderName()));
        params.add(new KeyValuePair2("senderAddress", null, templateFragment.getSenderAddress()));
        params.add(new KeyValuePair2("reference", null, templateFragment.getReference()));
        params.add(new KeyValuePair2("description", null, templateFragment.getDescription()));
        params.add(new KeyValuePair2("urgency", null, String.valueOf(templateFragment.isUrgent())));
        params.add(new KeyValuePair2("transactionCode", null, templateFragment.getTransactionCode()));
        params.add(new KeyValuePair2("recipientName", null, templateFragment.getRecipientName()));
        params.add(new KeyValuePair2("recipientAddress", null, templateFragment.getRecipientAddress()));
        params.add(new KeyValuePair2("recipientCountry", null, templateFragment.getRecipientCountry()));
        params.add(new KeyValuePair2("recipientBankSwift", null, templateFragment.getRecipientBankSwift()));
        params.add(new KeyValuePair2("recipientBankName", null, templateFragment.getRecipientBankName()));
        params.add(new KeyValuePair2("recipientBankAddress", null, templateFragment.getRecipientBankAddress()));
        params.add(new KeyValuePair2("recipientBankCountry", null, templateFragment.getRecipientBankCountry()));
        String abaCode;
        // Same rule as in submitSaveTemplate: the ABA code must be non-null, and only a non-empty
        // one gets the prefix.
        if (!templateFragment.getAbaCode().isEmpty()) {
            abaCode = getString(R.string.payment_foreign_lbl_aba_code_prefix) + templateFragment.getAbaCode();
        } else  {
            abaCode = "";
        }
        params.add(new KeyValuePair2("abaCode", null, abaCode));
        params.add(new KeyValuePair2("commision", null, templateFragment.getCommission()));

        ValidatedPayment payment = new ValidatedPayment(((PaymentFragment) getParentFragment()).getPaymentId(),
                ((PaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                templateFragment.getBankCode(), new Amount(templateFragment.getCurrency(),
                templateFragment.getAmount()),
                null, templateFragment.getDate(), null, null, params);

        paymentExecutor = new PaymentMacDialogFragment();
        // Shown on the child fragment manager, so the dialog is managed together with this
        // fragment.
        paymentExecutor.setPayment(payment).showDialog(getChildFragmentManager());
    }

    @Override
    public boolean handleStandingOrderError(ClientException e) {
        // Shows the exception message as a toast before returning false.
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    public boolean handleError(ClientException e) { //fail case
        return false;
    }

    /**
     * Reports the template save in a confirmation dialog. A null result or null status gives the
     * generic error text. Status "0" gives the saved-template message and disables the save button
     * so the same template cannot be saved again. Any other status shows the server message, or
     * the generic text when that message is null.
     */
    @Override
    public void onStandingOrderUpdated(StatusResponse4 result) {
        if (result == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources()
                            .getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong),
                    DialogInterface::dismiss);
            return;
        } else if (result.getStatus() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources()
                            .getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong),
                    DialogInterface::dismiss);
            return;
        } else if (result.getStatus().equals(Integer.toString(0))) { //success
            AppConstants.showConfirmationActivity(requireActivity(), getResources()
                            .getString(R.string.common_alert_info_title),
                    getString(R.string.succ_save_template),
                    DialogInterface::dismiss);
            saveAsTemplateButton.setEnabled(false);
        } else {
            if (result.getMsg() == null)
                AppConstants.showConfirmationActivity(requireActivity(), getResources()
                                .getString(R.string.common_alert_info_title),
                        getString(R.string.something_went_wrong),
                        DialogInterface::dismiss);
            else {
                AppConstants.showConfirmationActivity(requireActivity(), getResources()
                                .getString(R.string.common_alert_info_title),
                        result.getMsg(), DialogInterface::dismiss);
            }
        }
        result.getStatus().equals(Integer.toString(0));
    }

    /**
     * Shows any non-empty message as a toast, then disables the save button when the status is
     * "0"; here the result and its status must be non-null.
     */
    @Override
    public void onResult(StatusResponse4 result) {
        if (result.getMsg() != null && !result.getMsg().isEmpty()) {
            Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
        }
        if (result.getStatus().equals(Integer.toString(0))) { //status = "0" -> OK
            saveAsTemplateButton.setEnabled(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // After a payment result, back navigation leaves the payment flow: the home activity is
        // started with CLEAR_TOP, which removes activities above an existing instance of it, and
        // this activity is finished. Both branches return the flag's current value.
        if (!canNavigateBack) {
            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            requireActivity().finish();
            return canNavigateBack;
        } else {
            return canNavigateBack;
        }
    }

    @Override
    public void onClick(View v) {
        // Both pay buttons start the same prompt; only one of them is visible, depending on
        // biometric availability.
        if ((v.getId() == R.id.button_pay) || v.getId() == R.id.button_pay_finger) {
            pinHelper.startBiometric();
        } else if (v.getId() == R.id.button_save_as_template) {
            showSaveTemplateDialog();
        } else if (v.getId() == R.id.btn_cancel) {
            // The dialog buttons share this listener with the fragment's own buttons, so both
            // dialog branches first check that a dialog exists and is showing.
            if (saveTemplateDialog != null && saveTemplateDialog.isShowing()) {
                saveTemplateDialog.dismiss();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            if (saveTemplateDialog != null && saveTemplateDialog.isShowing()) {
                // A blank or whitespace-only name keeps the dialog open and shows a toast; a valid
                // name closes the dialog before the template is submitted, and the name itself is
                // submitted untrimmed.
                if (!templateNameInput.getText().toString().trim().isEmpty()) {
                    saveTemplateDialog.dismiss();
                    submitSaveTemplate();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.templates_toast_enter_name),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Disables the entry animation of this fragment once the payment has been made.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            // disable entry animation
            Animation animation = new Animation() {
            };
            // A plain Animation with no transformation and zero duration replaces the enter
            // animation, so a re-added paid screen appears without motion.
            animation.setDuration(0);
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs again after onResume re-adds this fragment, so every value below is reloaded from
        // the parent and the paid state is redrawn.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.side_menu_title_make_a_payment_foreign_payment), false, getParentFragmentManager());
        View view = inflater.inflate(R.layout.fragment_payment_foreign_3, container, false);
        preferences = new SessionPreferences(getActivity().getApplicationContext());
        // A new controller is created with each view, with this fragment as its callback.
        pinHelper = new EnterPinController((AppCompatActivity) requireActivity(), this);

        // Pay button
        //
        payButton = view.findViewById(R.id.button_pay);
        payFingerButton = view.findViewById(R.id.button_pay_finger);
        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);

        // Only one pay button is ever visible; the same choice is made again in the unpaid branch
        // below and after a failed payment.
        if (AppConstants.isBiometricAvailable(requireActivity(), preferences)) {
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }

        pdfDownloadButton = view.findViewById(R.id.button_pdf_download);
        // pdfTransactionInfo outlives the view, so the listener is restored here when a receipt
        // was prepared earlier.
        if (pdfTransactionInfo != null) {
            pdfDownloadButton.setOnClickListener(v -> onPdfDownloadClicked(pdfTransactionInfo, v));
        }

        saveAsTemplateButton = view.findViewById(R.id.button_save_as_template);
        saveAsTemplateButton.setOnClickListener(this);

        // Fee text
        //
        TextView fee = view.findViewById(R.id.text_fee);
        // Fee and amount both use the currency code of the account's first balance, so the account
        // must have at least one balance; e.g. fee 5 with EUR fills the payment_fee string with "5
        // EUR".
        Object[] feeArgs = {((PaymentFragment) getParentFragment()).getFee() + " "
                + ((AccountBalance) ((PaymentFragment) getParentFragment())
                .getAccount().getBalances().get(0))
                .getValue().getCurrencyCode()};
        fee.setText(String.format(getString(R.string.payment_fee), feeArgs));

        // Commission text
        //
        TextView commission = view.findViewById(R.id.text_commission);
        Object[] commArgs = {((PaymentFragment) getParentFragment())
                .getTemplate().getCommission()};
        commission.setText(String.format(getString(R.string.payment_commission), commArgs));


        // Account
        //
        Account domesticAccount = ((PaymentFragment) getParentFragment()).getAccount();
        String accountName;
        // The alias is used when it is non-empty; otherwise the product name is shown, even if it
        // is empty.
        if (!AppUtils.getParameterValue("accountAlias",domesticAccount.getParameters()).isEmpty()) {
            accountName = AppUtils.getParameterValue("accountAlias",domesticAccount.getParameters());
        } else {
            accountName = AppUtils.getParameterValue("nameOfProduct", domesticAccount.getParameters());
        }
        TextView accName = view.findViewById(R.id.text_domestic_account);
        accName.setText(accountName);

        TextView accNumber = view.findViewById(R.id.text_account_number);
        accNumber.setText(((PaymentFragment) getParentFragment()).getAccount().getAccountNumber());

        TextView description = view.findViewById(R.id.text_description);
        description.setText(((PaymentFragment) getParentFragment()).getTemplate().getDescription());

        TextView date = view.findViewById(R.id.text_date_payment);
        // The urgent marker is appended in parentheses to the already formatted date text.
        date.setText(getString(R.string.payment_on, AppUtils.formatDate(((PaymentFragment) getParentFragment())
                .getTemplate().getPaymentDate())));

        if (((PaymentFragment) getParentFragment()).getTemplate().isUrgent()) {
            date.setText((date.getText().toString())
                    + "(" + getString(R.string.payment_urgent_payment) + ")");
        }

        // The currency shown is that of the account's first balance, while the submitted payment
        // uses the template's own currency.
        String amount = AppUtils.formatCents(((PaymentFragment) getParentFragment()).getTemplate().getAmount());
        TextView amountTxt = view.findViewById(R.id.text_pay_amount);
        amountTxt.setText(amount + " "
                + ((AccountBalance) ((PaymentFragment) getParentFragment())
                .getAccount().getBalances().get(0))
                .getValue().getCurrencyCode());

        // Destination Account
        //
        TextView communication = view.findViewById(R.id.text_destination_account_name);
        communication.setText(((PaymentFragment) getParentFragment()).getTemplate().getRecipientName());

        TextView destinationAccount = view.findViewById(R.id.text_destination_account_number);
        // The destination number field shows the template's bank code, and the field after it
        // shows the recipient country.
        destinationAccount.setText(((PaymentFragment) getParentFragment()).getTemplate().getBankCode());

        TextView currency = view.findViewById(R.id.text_country);
        currency.setText(((PaymentFragment) getParentFragment()).getTemplate().getRecipientCountry());

        statusImage = view.findViewById(R.id.img_status);

        // Final visibility follows the parent's paid flag, so a view re-created after payment
        // shows the status image and the PDF and template buttons instead of the pay buttons.
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            statusImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            payFingerButton.setVisibility(View.GONE);
            pdfDownloadButton.setVisibility(View.VISIBLE);
            saveAsTemplateButton.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
            if (AppConstants.isBiometricAvailable(requireActivity(), preferences)) {
                payFingerButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
            } else {
                payFingerButton.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
            }
            pdfDownloadButton.setVisibility(View.GONE);
            saveAsTemplateButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDismiss() {
        // Nothing to do here
    }

    @Override
    public boolean onGetTransactionPdfError(ClientException e) {
        return false;
    }

    @Override
    public void onGetTransactionPdfResult(ContentResponse result) {
        // The content is joined in server order, repeated elements included.
        StringBuilder resultSet;
        resultSet = new StringBuilder();
        for (Object elem : result.getContent()) {
            resultSet.append(elem.toString());
        }
        JimbaApplication.getInstance(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(resultSet.toString())).commit();
        Intent intent = new Intent(requireActivity(), ActivityTransactionPdfWebVIew.class);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("transactionDate", transactionDate);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns logout-on-dismiss off again each time the fragment returns to the foreground.
        if (pinHelper != null) {
            pinHelper.setLogoutOnDismiss(false);
        }
        // A payment dialog still open when the fragment resumes is closed, so it does not sit over
        // the replayed result.
        if (paymentExecutor != null && paymentExecutor.getDialog() != null && paymentExecutor.getDialog().isShowing()) {
            paymentExecutor.getDialog().dismiss();
        }
        // Replays a result kept by onSetPayment_macResult while the fragment was not resumed; only
        // the first message is shown, as a toast rather than a dialog, and canNavigateBack is not
        // changed on this path.
        if (pendingResult != null) {
            if (pendingResult.getMessages() != null && !pendingResult.getMessages().isEmpty())
                Toast.makeText(requireContext(), (CharSequence) pendingResult.getMessages().get(0), Toast.LENGTH_LONG).show();

            if (pendingResult.getValidatedPayment().getStatusCode().equals(Integer.toString(0))) { // status = "0" -> OK
                ((ActivityHome) requireActivity()).refreshAccountsCards(1000);

                ((PaymentFragment) getParentFragment()).setPayed(true);

                // Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name the whole back stack is
                // popped. The fragment is then put back into the payment pager under its canonical
                // class name, which re-creates its view in the paid state.
                getFragmentManager().popBackStack(null, 1);
                getFragmentManager().beginTransaction()
                        .replace(R.id.payment_pager, this, getClass().getCanonicalName())
                        .commit();
            }
            pendingResult = null;
        }
    }
    @Override
    public boolean onSetPayment_macError(ClientException e) { //fail case
        // Codes 100000002 and 9, and every code other than 100000007, show the same generic error
        // text and differ only in the dismiss callback, both of which re-arm the PIN prompt. Code
        // 100000007 stores the exception message as the logout message and logs out and restarts
        // through the PIN controller. Every branch returns true.
        if (e.getErrorCode() == 100000002 || e.getErrorCode() == 9 ) {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity()
                            .getResources()
                            .getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::onAuthErrorDismiss);
        } else if (e.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setLogoutMessage(e.getMessage());
            pinHelper.logoutAndRestart();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity()
                            .getResources()
                            .getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong),
                    this::onGenericErrorDismiss);
        }
        return true;
    }

    /**
     * Shows the result right away when resumed, otherwise keeps it for onResume.
     */
    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse result) {
        // isResumed decides whether the result can be shown as a dialog now; canNavigateBack is
        // lowered for both success and failure in this branch.
        if ((isResumed())) {
            canNavigateBack = false;
            // Status code "0" is success. The dialog shows the first message, or empty text when
            // there is none, and closing it runs onPaymentSuccessDismiss, which switches the
            // screen to its paid state.
            if (result.getValidatedPayment().getStatusCode().equals(Integer.toString(0))) { // status = "0" -> OK

                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title),
                        result.getMessages() != null && !result.getMessages().isEmpty() ? (String) result.getMessages().get(0) : "",
                        this::onPaymentSuccessDismiss);
            } else {
                // Failure messages are trimmed and joined with newlines, e.g. [" Limit ", "Try
                // later"] gives "Limit\nTry later". The list is cast to ArrayList<String>, so its
                // elements must be strings.
                if (result.getMessages() != null && !result.getMessages().isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (String msg : (ArrayList<String>) result.getMessages()) {
                        if (sb.length() == 0) sb.append(msg.trim());
                        else sb.append("\n").append(msg.trim());
                    }
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity()
                                    .getResources()
                                    .getString(R.string.info),
                            sb.toString().trim(), DialogInterface::dismiss);
                } else {
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity()
                                    .getResources()
                                    .getString(R.string.info),
                            requireActivity().getResources().getString(R.string.something_went_wrong),
                            DialogInterface::dismiss);
                }
                // Shows the matching pay button again after a failure so the user can retry.
                if (AppConstants.isBiometricAvailable(requireActivity(), preferences)) {
                    payFingerButton.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                } else {
                    payFingerButton.setVisibility(View.GONE);
                    payButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            pendingResult = result;
        }
        // Runs outside the resumed check, so the receipt is also prepared for a result parked in
        // pendingResult; a success without a payment id leaves the PDF data unset.
        if (result.getValidatedPayment().getStatusCode().equals(Integer.toString(0)) && result.getValidatedPayment().getPaymentId() != null) {
            preparePdfDocument(result);
        }
        // Logout-on-dismiss is turned off after every result, whichever branch ran.
        pinHelper.setLogoutOnDismiss(false);
    }
}
