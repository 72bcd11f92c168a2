/*
 * Shows the final confirmation step of a domestic payment and runs the payment. It reads the
 * template, source account, fee and payment id from the parent DomesticPaymentFragment. Pressing
 * pay starts PIN or biometric entry through EnterPinController, and onPinSuccess then sends a
 * ValidatedPayment through PaymentMacDialogFragment. A successful result marks the parent as paid,
 * switches the screen to its post-payment buttons and prepares the TransactionInfo used by the PDF
 * button. A result that arrives while the fragment is not resumed is kept in pendingResponse and
 * applied in onResume. The same template data can also be saved as a named template with
 * TemplateExecutor, or sent as a standing order with StandingOrderExecutor.
 */
package hr.telleza.android.payment.domestic;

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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the result and error handler interfaces of the executors it starts on its child
 * fragment manager, plus the PIN and back-press callbacks, so every outcome of this screen comes
 * back to a method of this class.
 */
public class PaymentFragment extends Fragment implements StandingOrderExecutor.ResultHandler, StandingOrderExecutor.ErrorHandler, View.OnClickListener, PaymentMacDialogFragment.PaymentMacResultHandler, PaymentMacDialogFragment.ErrorHandler, TemplateExecutor.ErrorHandler, TemplateExecutor.ResultHandler, TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler, BackPressHandler, EnterPinCallback {

    public static final String TAG = "hr.telleza.android.payment.domestic.n";
    private Button saveTemplateButton, payButton, payFingerButton, pdfButton;
    private ImageView statusImage;
    private Dialog templateDialog;
    private EditText templateNameInput;
    private EnterPinController pinDialog;
    /**
     * Raw lists read as ValueLabel entries. submitRecurringPayment indexes them by the selected
     * position of sourceSpinner and targetSpinner, so each list must line up with its spinner's
     * items.
     */
    private List sourceAccounts;
    private List targetAccounts;
    private Spinner sourceSpinner, targetSpinner;
    private DateEditText startDate, endDate;
    private FontEditText recurringNameInput;
    private TextView dateText;
    private FontTextView feeText;
    private SessionPreferences preferences;
    /**
     * ValidatedPayment result that arrived while the fragment was not resumed. onResume applies it once and
     * then clears it.
     */
    private ValidatedPaymentResponse pendingResponse = null;
    /**
     * Kept so that onResume can dismiss its dialog if it is still showing when the fragment comes
     * back.
     */
    PaymentMacDialogFragment paymentDialog;
    /**
     * paymentDate holds the template date in the format from bindPaymentDate, and transactionId
     * holds the payment id from the last payment result. Both are passed as extras to the PDF
     * viewer.
     */
    String paymentDate = "", transactionId = "";
    /**
     * Once set by the recurring confirm button, every later PIN success goes to
     * submitRecurringPayment instead of the one-off payment.
     */
    boolean recurring = false;
    /**
     * Returned by onBackPressed. It is cleared when the success dialog is dismissed, and from then
     * on the back key leads to the home activity.
     */
    private boolean exitAllowed = true;

    /**
     * Adds a second line with the instant label in parentheses to whatever dateText already shows,
     * so the date must already be set.
     */
    private void appendInstantPaymentLabel() {
        String date = dateText.getText().toString() + "\n(" + getString(R.string.payment_instant_payment) + ")";
        dateText.setText(date);

    }

    private void appendUrgentPaymentLabel() {
        String date = dateText.getText().toString() + "\n(" + getString(R.string.payment_urgent_payment) + ")";
        dateText.setText(date);
    }

    /**
     * Urgent wins: a template that is both urgent and instant shows only the urgent label.
     */
    private void appendPaymentTypeLabels() {
        if (isUrgentParent())
            appendUrgentPaymentLabel();
        else if (isInstantParent())
            appendInstantPaymentLabel();
    }

    /**
     * Used after an error dialog closes. It turns off logout on dismissal and starts the biometric
     * prompt again, so the user can retry the payment.
     */
    private void resetPinDialog() {
        pinDialog.setLogoutOnDismiss(false);
        pinDialog.startBiometric();
    }

    /**
     * Runs after EnterPinController accepts the PIN or biometric check. It either submits the
     * standing order or builds and sends the one-off payment.
     */
    @Override
    public void onPinSuccess() {
        if (recurring) {
            submitRecurringPayment();
            return;
        }
        PaymentTemplate template = ((DomesticPaymentFragment) getParentFragment()).getTemplate();
        // Extra payment fields as key and value pairs. The payment type is the fixed string "3",
        // and the two flags are sent as "true" or "false" through String.valueOf.
        ArrayList info = new ArrayList();
        info.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        info.add(new KeyValuePair2("senderName", null, template.getSenderName()));
        info.add(new KeyValuePair2("senderAddress", null, template.getSenderAddress()));
        info.add(new KeyValuePair2("recipientName", null, template.getPayee()));
        info.add(new KeyValuePair2("reference", null, template.getReference()));
        info.add(new KeyValuePair2("description", null, template.getDescription()));
        info.add(new KeyValuePair2("urgency", null, String.valueOf(template.isUrgent())));
        info.add(new KeyValuePair2("instant", null, String.valueOf(template.isInstant())));
        // Arguments in order: payment id and source account number from the parent, the template's
        // bank code as the destination, currency and amount, and the template date. The remaining
        // slots stay null.
        ValidatedPayment requestPayment = new ValidatedPayment(((DomesticPaymentFragment) getParentFragment()).getPaymentId(), ((DomesticPaymentFragment) getParentFragment()).getAccount().getAccountNumber(), template.getBankCode(), new Amount(template.getCurrency(), template.getAmount()), null, template.getDate(), null, null, info);
        paymentDialog = new PaymentMacDialogFragment();
        paymentDialog.setPayment(requestPayment);
        // Not cancelable, so the back key or a tap outside cannot close the dialog while the
        // request runs. The outcome arrives in onSetPayment_macResult or onSetPayment_macError.
        paymentDialog.setCancelable(false);
        paymentDialog.execute(getChildFragmentManager());

    }

    /**
     * Shows the exception message as a long toast and returns false.
     */
    @Override
    public boolean handleStandingOrderError(Storage.ClientException exception) {
        Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Returns false without showing anything to the user.
     */
    @Override
    public boolean handleError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Handles the standing-order outcome. A null response, a null code, or a non-"0" code without
     * a message all show the generic error dialog. Code "0" shows the success dialog and disables
     * the save button. Any other code with a message shows that message.
     */
    @Override
    public void onStandingOrderUpdated(StatusResponse4 response) {
        if (response == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong), DialogInterface::dismiss);

            return;
        }
        if (response.getCode() == null) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }
        if (response.getCode().equals(Integer.toString(0))) {
            AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.succ_save_template), DialogInterface::dismiss);
            saveTemplateButton.setEnabled(false);
        } else {
            if (response.getMsg() == null) {
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                        getString(R.string.something_went_wrong), DialogInterface::dismiss);
                return;
            } else
                AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), response.getMsg(),
                        DialogInterface::dismiss);
        }
    }

    /**
     * Handles the template-save result. getMsg and getCode must both be non-null here, and an
     * empty message shows no toast.
     */
    @Override
    public void onResult(StatusResponse4 response) {
        if (!response.getMsg().isEmpty())
            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_LONG).show();

        // The template was saved, so the save button is disabled to block a second submission.
        if (response.getCode().equals(Integer.toString(0)))
            saveTemplateButton.setEnabled(false);
    }

    /**
     * While exitAllowed is false, pressing back opens the home activity resolved through
     * ClassMapper, finishes this activity and returns false. Otherwise it returns true and does
     * nothing else.
     */
    @Override
    public boolean onBackPressed() {
        if (!exitAllowed) {
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
        return exitAllowed;
    }

    /**
     * Dispatches on view id. The two pay buttons behave the same. The template dialog's confirm
     * and cancel buttons only act while that dialog is showing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_pay || v.getId() == R.id.button_pay_finger) {
            pinDialog.startBiometric();
        } else if (v.getId() == R.id.button_save_as_template) {
            showSaveTemplateDialog();
        } else if (v.getId() == R.id.btn_confirm) {
            if (templateDialog != null && templateDialog.isShowing()) {
                // An empty name keeps the dialog open and shows a toast. A name made only of
                // spaces passes this check, because the input filter keeps whitespace.
                if (!templateNameInput.getText().toString().isEmpty()) {
                    templateDialog.dismiss();
                    saveTemplate();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.templates_toast_enter_name), Toast.LENGTH_LONG).show();
                }
            }
        } else if (v.getId() == R.id.btn_confirm_rec) {
            // The name is checked before the dates, so only the first missing input is reported.
            if (recurringNameInput.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.recurring_toast_enter_name), Toast.LENGTH_LONG).show();
                return;
            }
            if (startDate.getText().toString().isEmpty() || endDate.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_LONG).show();
                return;
            }
            // Sending does not happen here. The flag only redirects the next PIN success to
            // submitRecurringPayment.
            recurring = true;
        } else if (v.getId() == R.id.btn_cancel) {
            if (templateDialog != null && templateDialog.isShowing()) {
                templateDialog.dismiss();
            }
        }
    }

    /**
     * Once the parent reports the payment as made, a zero-duration anonymous Animation replaces
     * the transition. This covers the re-add that onResume performs after a success.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Skip the transition animation once the payment has been made
        if (((DomesticPaymentFragment) getParentFragment()).isPayed()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;

        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the action bar title every time the view is created, with the up indicator off.
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_make_a_domestic_payment), false, getParentFragmentManager());
        View v = inflater.inflate(R.layout.fragment_payment_3, container, false);
        preferences = new SessionPreferences(getActivity().getApplicationContext());
        // The controller gets this fragment as its EnterPinCallback, so a successful check calls
        // onPinSuccess.
        pinDialog = new EnterPinController((AppCompatActivity) requireActivity(), this);

        payButton = v.findViewById(R.id.button_pay);
        payFingerButton = v.findViewById(R.id.button_pay_finger);
        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);

        // Exactly one of the two pay buttons is visible, chosen by whether biometrics are
        // available for the stored preferences.
        if (AppConstants.isBiometricAvailable(requireActivity(), preferences)) {
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }

        saveTemplateButton = v.findViewById(R.id.button_save_as_template);
        saveTemplateButton.setOnClickListener(this);
        // The PDF button gets no listener here. onSetPayment_macResult attaches one once a
        // TransactionInfo exists.
        pdfButton = v.findViewById(R.id.button_pdf_download);

        feeText = v.findViewById(R.id.text_fee);
        // The parent's fee is joined with the fixed " RON" suffix and then placed into the
        // payment_fee format string.
        feeText.setText(String.format(getString(R.string.payment_fee), ((DomesticPaymentFragment) getParentFragment()).getFee() + " RON"));
        Account account = ((DomesticPaymentFragment) getParentFragment()).getAccount();
        String accountName = "";
        // The alias is used when it is non-empty. Otherwise the
        // product name is shown, which may itself be empty.
        if (!AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties()).isEmpty())
            accountName = AppUtils.getProductNameOrAlias("accountAlias", account.getAdditionalProperties());
        else
            accountName = AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties());
        ((TextView) v.findViewById(R.id.text_domestic_account)).setText(accountName);
        // The raw account number of the source account, shown without formatting.
        String iban = ((DomesticPaymentFragment) getParentFragment()).getAccount().getAccountNumber();
        ((TextView) v.findViewById(R.id.text_account_number)).setText(iban);

        // Must run after dateText's layout is inflated. It sets the date and then the payment-type
        // labels.
        bindPaymentDate(v);

        // The amount is formatted with formatCents. The currency comes from the account's first
        // balance, so the account must have at least one balance.
        String ammount = AppUtils.formatCents(((DomesticPaymentFragment) getParentFragment()).getTemplate().getAmount());
        ((TextView) v.findViewById(R.id.text_pay_amount)).setText(ammount + " " + ((AccountBalance) ((DomesticPaymentFragment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getCurrencyCode());
        ((TextView) v.findViewById(R.id.text_destination_account_name)).setText(((DomesticPaymentFragment) getParentFragment()).getTemplate().getPayee());
        ((TextView) v.findViewById(R.id.text_destination_account_number)).setText(((DomesticPaymentFragment) getParentFragment()).getTemplate().getBankCode());
        ((TextView) v.findViewById(R.id.text_description)).setText(((DomesticPaymentFragment) getParentFragment()).getTemplate().getDescription());
        statusImage = v.findViewById(R.id.img_status);

        // A view recreated after payment shows the status image straight away.
        if (((DomesticPaymentFragment) getParentFragment()).isPayed())
            statusImage.setVisibility(View.VISIBLE);
        else
            statusImage.setVisibility(View.GONE);
        return v;
    }

    /**
     * No action is needed when the PIN dialog is dismissed.
     */
    @Override
    public void onDismiss() {

    }

    /**
     * Returns false without any user-facing message.
     */
    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException error) {
        return false;
    }

    /**
     * Joins the toString of every response item into one string, in list order with repeats kept.
     * That string becomes the only element of the set stored under PDF_FILE.
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse response) {
        StringBuilder pdfFile = new StringBuilder();

        for (Object obj : response.getItems()) {
            pdfFile.append(obj.toString());

        }
        // commit() writes synchronously, so the PDF activity started below reads the new set.
        // The items are joined in order, repeated items included.
        JimbaApplication.from(requireContext()).getAppPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(pdfFile.toString())).commit();
        // The viewer gets the id and date of the last payment result as extras.
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("transactionDate", paymentDate);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        super.onResume();
        // pinDialog is still null if onResume runs before onCreateView has created it.
        if (pinDialog != null)
            pinDialog.setLogoutOnDismiss(false);

        // Closes a payment dialog left showing while the fragment was paused.
        if (paymentDialog != null && paymentDialog.getDialog() != null && paymentDialog.getDialog().isShowing())
            paymentDialog.getDialog().dismiss();

        // Apply a payment result that arrived while the fragment was not resumed
        if (pendingResponse != null) {
            // On this deferred path the first message is toasted whatever the status, while the
            // resumed path in onSetPayment_macResult toasts only failures.
            if (!pendingResponse.getMessages().isEmpty())
                Toast.makeText(requireContext(), (CharSequence) pendingResponse.getMessages().get(0), Toast.LENGTH_LONG).show();
            // Status "0" means success, the same test used in onSetPayment_macResult.
            if (pendingResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome)getActivity()).refreshAccountsCards(1000L);
                ((DomesticPaymentFragment) getParentFragment()).setPayed(true);

                // A flag of 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, and with a null name
                // every back-stack entry is popped. Replacing payment_pager with this fragment
                // then rebuilds the view in its paid state, without a transition because of
                // onCreateAnimation.
                getFragmentManager().popBackStack(null, 1);
                getFragmentManager().beginTransaction().replace(R.id.payment_pager, this, getClass().getCanonicalName()).commit();

            }
            pendingResponse = null;
        }
    }

    /**
     * Error codes 100000002 and 9 show the generic error, and dismissing it restarts the PIN
     * prompt. Code 100000007 stores the error message as a blocked service and logs out and
     * restarts. Every other code shows the generic error with the same retry on dismissal. It
     * always returns true.
     */
    @Override
    public boolean onSetPayment_macError(Storage.ClientException error) {
        if (error.getErrorCode() == 100000002 || error.getErrorCode() == 9)
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), (DialogInterface d) -> onPinDialogDismissed(d));
        else if (error.getErrorCode() == 100000007) {
            new SessionPreferences(getContext()).setServiceWasBlocked(error.getMessage());
            pinDialog.logoutAndRestart();
        } else
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), (DialogInterface d) -> onPinErrorDismissed(d));
        return true;
    }

    /**
     * The screen is updated only when resumed; otherwise the response is kept for onResume. The
     * TransactionInfo below is built in both cases and whatever the status, so the PDF button
     * always points at the latest result.
     */
    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse response) {
        if (isResumed()) {
            // A failure shows its first message as a toast. A success instead reads
            // messages.get(0) for the dialog, so a successful response must carry at least one
            // message.
            if (!response.getMessages().isEmpty() && !response.getValidatedPayment().getStatus().equals(Integer.toString(0)))
                Toast.makeText(requireContext(), (CharSequence) response.getMessages().get(0), Toast.LENGTH_LONG).show();
            if (response.getValidatedPayment().getStatus().equals(Integer.toString(0))) {

                ((ActivityHome) requireActivity()).refreshAccountsCards(100L);

                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title), (String) response.getMessages().get(0),
                        (DialogInterface d) -> onSuccessDismissed(d));

                ((DomesticPaymentFragment) getParentFragment()).setPayed(true);
                // Switches to the post-payment layout: status image, PDF and save buttons shown,
                // pay buttons and fee hidden.
                statusImage.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                payFingerButton.setVisibility(View.GONE);
                pdfButton.setVisibility(View.VISIBLE);
                saveTemplateButton.setVisibility(View.VISIBLE);
                feeText.setVisibility(View.GONE);
            }
        } else {
            pendingResponse = response;
        }
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setTransactionId(response.getValidatedPayment().getPaymentId());
        transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        transactionId = response.getValidatedPayment().getPaymentId();
        // For client type "J" the identification number is put into the cnpcui field. Every other
        // type gets "-".
        boolean isJuridical = "J".equals(RecurringSession.getInstance().getClientType());
        String bic = RecurringSession.getInstance().getIdentificationNumber();
        if (isJuridical)
            transactionInfo.setCnpcui(bic);
        else
            transactionInfo.setCnpcui("-");
        // If reading the payment date throws for any reason, the info keeps no date and processing
        // continues.
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(response.getValidatedPayment().getDate().getTime());
            transactionInfo.setDate(c);
        } catch (Exception e) {

        }
        // The template amount is made positive before formatting, so a negative amount prints
        // without a sign. The currency comes from the result's source amount.
        transactionInfo.setAmount(AppUtils.formatCents(Math.abs(((DomesticPaymentFragment) getParentFragment()).getTemplate().getAmount())) + " " + response.getValidatedPayment().getSourceAmount().getCurrencyCode());
        transactionInfo.setAccountPdf(response.getValidatedPayment().getSourceAccountNumber());
        // Joins the description and recipient name from the result's additional properties with
        // the destination account number.
        transactionInfo.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s", AppUtils.getProductNameOrAlias("description", response.getValidatedPayment().getAdditionalProperties()), AppUtils.getProductNameOrAlias("recipientName", response.getValidatedPayment().getAdditionalProperties()), response.getValidatedPayment().getDestinationAccountNumber()));
        new SessionPreferences(getContext()).getLanguage();
        // "Succes" is used only when the status description is "success" or "succes" (ignoring
        // case) and the language is "ro". Every other combination gives "Success".
        if ("success".equalsIgnoreCase(response.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");
        } else if ("succes".equalsIgnoreCase(response.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");
        } else {
            transactionInfo.setStatusDescription("Success");
        }
        // The listener captures this TransactionInfo, and a later result replaces it with a new
        // one.
        pdfButton.setOnClickListener(v -> onPdfDownloadClick(transactionInfo, v));
        pinDialog.setLogoutOnDismiss(false);

    }

    /**
     * Builds the same extra fields and ValidatedPayment as onPinSuccess. It adds the name from the
     * input, the values selected in the two spinners, and the start and end dates as Calendars.
     * The outcome comes back through the StandingOrderExecutor handler methods above.
     */
    private void submitRecurringPayment() {
        PaymentTemplate template = ((DomesticPaymentFragment) getParentFragment()).getTemplate();
        ArrayList info = new ArrayList();
        info.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        info.add(new KeyValuePair2("senderName", null, template.getSenderName()));
        info.add(new KeyValuePair2("senderAddress", null, template.getSenderAddress()));
        info.add(new KeyValuePair2("recipientName", null, template.getPayee()));
        info.add(new KeyValuePair2("reference", null, template.getReference()));
        info.add(new KeyValuePair2("description", null, template.getDescription()));
        info.add(new KeyValuePair2("urgency", null, String.valueOf(template.isUrgent())));
        info.add(new KeyValuePair2("instant", null, String.valueOf(template.isInstant())));
        ValidatedPayment payment = new ValidatedPayment(((DomesticPaymentFragment) getParentFragment()).getPaymentId(), ((DomesticPaymentFragment) getParentFragment()).getAccount().getAccountNumber(), template.getBankCode(), new Amount(template.getCurrency(), template.getAmount()), null, template.getDate(), null, null, info);
        Calendar start = Calendar.getInstance();
        start.setTime(startDate.getDate());
        Calendar end = Calendar.getInstance();
        end.setTime(endDate.getDate());

        StandingOrder standingOrder = new StandingOrder();
        standingOrder.setPayment(payment);
        standingOrder.setName(recurringNameInput.getText().toString());
        standingOrder.setSourceValue(((ValueLabel) sourceAccounts.get(sourceSpinner.getSelectedItemPosition())).getValue());
        standingOrder.setTargetValue(((ValueLabel) targetAccounts.get(targetSpinner.getSelectedItemPosition())).getValue());
        standingOrder.setStartDate(start);
        standingOrder.setEndDate(end);
        new StandingOrderExecutor().withParams(standingOrder).execute(getChildFragmentManager());
    }

    /**
     * The payment id is null because a saved template is not tied to a sent payment, and the
     * template id passed below is also null. The result comes back to onResult or handleError.
     */
    private void saveTemplate() {
        PaymentTemplate template = ((DomesticPaymentFragment) getParentFragment()).getTemplate();
        ArrayList info = new ArrayList();
        info.add(new KeyValuePair2("paymentType", null, Integer.toString(3)));
        info.add(new KeyValuePair2("senderName", null, template.getSenderName()));
        info.add(new KeyValuePair2("senderAddress", null, template.getSenderAddress()));
        info.add(new KeyValuePair2("recipientName", null, template.getPayee()));
        info.add(new KeyValuePair2("reference", null, template.getReference()));
        info.add(new KeyValuePair2("description", null, template.getDescription()));
        info.add(new KeyValuePair2("urgency", null, String.valueOf(template.isUrgent())));
        info.add(new KeyValuePair2("instant", null, String.valueOf(template.isInstant())));
        ValidatedPayment payment = new ValidatedPayment(null, ((DomesticPaymentFragment) getParentFragment()).getAccount().getAccountNumber(), template.getBankCode(), new Amount(template.getCurrency(), template.getAmount()), null, template.getDate(), null, null, info);
        // Fully qualified to tell the service data type apart from the imported template class
        // with the same simple name.
        hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate newTemplate = new hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate(null, templateNameInput.getText().toString(), payment);
        TemplateExecutor templateExecutor = new TemplateExecutor();
        templateExecutor.setTempl(newTemplate);
        templateExecutor.execute(getChildFragmentManager());
    }

    /**
     * Sets the dotted date text first, then adds the type labels, because those labels append to
     * the current text.
     */
    private void bindPaymentDate(View v) {
        dateText = v.findViewById(R.id.text_date_payment);
        paymentDate = AppUtils.formatDateDots(((DomesticPaymentFragment) getParentFragment()).getTemplate().getDate());
        String date = getString(R.string.payment_on, "\n" + paymentDate);
        dateText.setText(date);
        appendPaymentTypeLabels();
    }


    /**
     * Builds a new non-cancelable dialog on every call and replaces templateDialog and
     * templateNameInput. Its buttons route back to onClick through their ids.
     */
    private void showSaveTemplateDialog() {
        templateDialog = new Dialog(requireActivity(), R.style.Custom_Dialog);
        AppUtils.applyDialogWindowStyle(templateDialog.getWindow());

        templateDialog.setContentView(R.layout.dialog_save_template);
        templateDialog.setCancelable(false);

        templateNameInput = templateDialog.findViewById(R.id.edit_template_name);
        Button cancelButton = templateDialog.findViewById(R.id.btn_cancel);
        Button acceptButton = templateDialog.findViewById(R.id.btn_confirm);
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        templateNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strip characters that are not allowed in a template name
                if (!s.toString().matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$")) {
                    templateNameInput
                            .setText(s.toString().replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", ""));
                    templateNameInput.setSelection(templateNameInput.getText().length());
                }
            }
        });
        templateDialog.show();
    }

    /**
     * Starts the PDF request and then commits an empty set under PDF_FILE, which clears the
     * previous file. onGetTransactionPdfResult writes the new content when the response is
     * handled.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(transactionInfo);
        transactionPdfFragment.execute(getChildFragmentManager());
        JimbaApplication.from(requireContext()).getAppPreferences().edit().putStringSet("PDF_FILE", new HashSet<>()).commit();

    }

    /**
     * Reads the instant flag from the parent's current template.
     */
    private boolean isInstantParent() {
        return ((DomesticPaymentFragment) getParentFragment()).getTemplate().isInstant();
    }

    /**
     * Reads the urgent flag from the parent's current template.
     */
    private boolean isUrgentParent() {
        return ((DomesticPaymentFragment) getParentFragment()).getTemplate().isUrgent();
    }
    /**
     * Closing the error dialog restarts the PIN prompt so the user can try again.
     */
    private void onPinDialogDismissed(DialogInterface dialog) {
        resetPinDialog();
    }

    /**
     * Same retry behavior as onPinDialogDismissed, used for the generic error case.
     */
    private void onPinErrorDismissed(DialogInterface dialog) {
        resetPinDialog();
    }

    /**
     * Rebuilds the toolbar with the up indicator on and clears exitAllowed, so from then on the
     * back key goes to the home activity.
     */
    private void onSuccessDismissed(DialogInterface dialog) {
        BaseSlidingMenuActivity menuActivity=(BaseSlidingMenuActivity)requireActivity();
        AppUtils.setupToolbar(menuActivity, getString(R.string.title_make_a_domestic_payment),true,requireActivity(), BaseFragment2.class);
        exitAllowed = false;
    }

    /**
     * The clicked view is not used; only the captured TransactionInfo matters.
     */
    private void onPdfDownloadClick(TransactionInfo transactionInfo, View v) {
        getTransactionDetailsPdf(transactionInfo);
    }
}
