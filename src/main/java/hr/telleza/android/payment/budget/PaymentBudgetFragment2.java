/*
 * Shows the confirmation step of a budget payment whose data comes from the parent
 * BudgetPaymentFragment, lets the user authorize it through EnterPinController, and submits it
 * with PaymentMacDialogFragment. When PIN entry succeeds, onPinSuccess builds the payment, and the
 * MAC result callback either updates the screen at once or, if the fragment is not resumed, parks
 * the response in pendingPaymentResult for onResume to finish. A successful payment reveals the
 * PDF and save-as-template buttons, and preparePdfDocument fills transactionId and transactionDate
 * for onGetTransactionPdfResult. The user can also save the payment as a template through a dialog
 * and TemplateExecutor. onCreateView must run before any callback, because it assigns the views
 * and the PIN controller that every handler uses.
 */
package hr.telleza.android.payment.budget;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.DateEditText;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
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

public class PaymentBudgetFragment2 extends Fragment implements TemplateExecutor.ErrorHandler, TemplateExecutor.ResultHandler,
        StandingOrderExecutor.ErrorHandler, StandingOrderExecutor.ResultHandler, View.OnClickListener, PaymentMacDialogFragment.PaymentMacResultHandler,
        PaymentMacDialogFragment.PaymentMacErrorHandler, TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler,
        BackPressHandler, EnterPinCallback {

    public static final String CLASS_NAME = "hr.telleza.android.payment.budget.s";

    /**
     * Created in onCreateView with this fragment as its callback; the pay buttons start it, PIN
     * success arrives in onPinSuccess, and several paths turn off its logout-on-dismiss behaviour.
     */
    private EnterPinController pinDialogHelper;
    /**
     * Holds a MAC result that arrived while the fragment was not resumed; onResume applies it once
     * and resets it to null.
     */
    private ValidatedPaymentResponse pendingPaymentResult = null;

    /**
     * The most recent payment request dialog; onResume dismisses its dialog if it is still on
     * screen.
     */
    PaymentMacDialogFragment payExecutor;

    /**
     * Lists of ValueLabel indexed by the matching spinner's selected position in
     * saveTemplateAndPay, so each list must stay in the same order as its spinner's items.
     */
    private List creditAccounts;
    private List debitAccounts;

    private Dialog saveTemplateDialog;

    private DateEditText executionDatePicker;
    private DateEditText valueDatePicker;

    private ValidatedPayment paymentRequest;

    private EditText templateNameField;

    private FontEditText amountField;

    private Spinner creditAccountSpinner;
    private Spinner debitAccountSpinner;

    private Button payButton;
    private Button payFingerButton;
    private Button saveAsTemplateButton;
    private Button pdfDownloadButton;

    private ImageView statusImage;

    /**
     * Both are filled by preparePdfDocument and passed as extras to the PDF viewer in
     * onGetTransactionPdfResult; they stay empty until a payment response has been prepared.
     */
    String transactionId = "";
    String transactionDate ="";

    /**
     * Chooses the branch in onPinSuccess: true creates a standing order, false submits the single
     * payment.
     */
    private boolean isTemplateMode = false;
    /**
     * Cleared by navigateToHome after a successful payment, which changes onBackPressed from
     * returning true to restarting the home activity.
     */
    private boolean canGoBack = true;

    private SessionPreferences preferences;
    /**
     * Only the additional properties of this object are used, in the non-template branch of
     * onPinSuccess, so it must be set before the user can reach PIN entry.
     */
    public void setPaymentRequest(ValidatedPayment paymentRequest) {
        this.paymentRequest = paymentRequest;
    }

    /**
     * Runs after the PIN or biometric check started by the pay buttons succeeds.
     */
    @Override
    public void onPinSuccess() {
        if (isTemplateMode) {
            saveTemplateAndPay();
        } else {
            // This local shadows the field of the same name, which is why the properties below are
            // read through this.paymentRequest.
            PaymentTemplate paymentRequest = ((BudgetPaymentFragment) getParentFragment()).getTemplate();

            // The payment id, source account number and the template's bank code, currency, amount
            // and date come from the parent fragment; the three null arguments stay unset for this
            // call.
            ValidatedPayment payment = new ValidatedPayment(((BudgetPaymentFragment) getParentFragment()).getPaymentId(),
                    ((BudgetPaymentFragment) getParentFragment()).getAccount().getAccountNumber(), paymentRequest.getBankCode(),
                    new Amount(paymentRequest.getCurrency(), paymentRequest.getAmount()), null, paymentRequest.getDate(),
                    null, null, this.paymentRequest.getAdditionalProperties());

            // A new dialog fragment is created for each attempt and kept in payExecutor so
            // onResume can close its dialog later.
            payExecutor = new PaymentMacDialogFragment();
            payExecutor.setPayment(payment);
            payExecutor.execute(getChildFragmentManager());
        }
    }

    /**
     * Handles a failed MAC payment call and always returns true.
     */
    @Override
    public boolean onSetPayment_macError(ClientException exception) {
        // Codes 100000002 and 9 and the fallback branch show the same generic error; both dismiss
        // handlers reopen PIN entry, so the user can try again.
        if (exception.getErrorCode() == 100000002 || exception.getErrorCode() == 9) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), dialog -> onPinErrorDismissed(dialog));
        } else if (exception.getErrorCode() == 100000007) {
            // For 100000007 the exception message is stored in session preferences before the
            // controller logs the user out and restarts, so it is saved before the restart.
            new SessionPreferences(getContext()).setServiceWasBlocked(exception.getMessage());
            pinDialogHelper.logoutAndRestart();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.common_alert_error_title),
                    requireActivity().getResources().getString(R.string.something_went_wrong), dialog -> onPinCancelDismissed(dialog));
        }

        return true;
    }

    /**
     * Shows the error message from the template executor in an info dialog and returns false.
     */
    @Override
    public boolean handleError(ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(
                R.string.common_alert_info_title), exception.getMessage(), DialogInterface::dismiss);
        return false;
    }

    @Override
    public boolean handleStandingOrderError(ClientException exception) {
        AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(
                R.string.common_alert_info_title), exception.getMessage(), DialogInterface::dismiss);
        return false;
    }

    /**
     * Returns false and shows nothing when the PDF request fails.
     */
    @Override
    public boolean onGetTransactionPdfError(ClientException exception) {
        return false;
    }

    /**
     * When the fragment is not resumed, only the PDF data is prepared here; the status check,
     * account refresh and paid flag are left to onResume.
     */
    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse paymentResponse) {
        if (!isResumed()) {
            pendingPaymentResult = paymentResponse;
            preparePdfDocument(paymentResponse);
        } else {

            // Only a status equal to "0" counts as success; for any other status the screen stays
            // as it was and only the logout flag below is reset.
            if (paymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome) getActivity()).refreshAccountsCards(100L);

                // The first entry of getMessages() is shown, so a success response needs at least
                // one message; dismissing the dialog runs navigateToHome.
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title),
                        (String) paymentResponse.getMessages().get(0), dialog -> navigateToHome(dialog));

                if (BudgetPaymentFragment.isFromGhiseul){
                    AppUtils.requestInAppReview(requireActivity(), this);
                }
                ((BudgetPaymentFragment) getParentFragment()).setPayed(true);
                statusImage.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                payFingerButton.setVisibility(View.GONE);
                // The PDF button becomes visible here, and preparePdfDocument below gives it the
                // click listener that downloads this payment's receipt.
                pdfDownloadButton.setVisibility(View.VISIBLE);
                saveAsTemplateButton.setVisibility(View.VISIBLE);
                preparePdfDocument(paymentResponse);
            }
        }
        // Runs on both paths, so a result, successful or not, never leaves the controller set to
        // log out when its dialog is dismissed.
        pinDialogHelper.setLogoutOnDismiss(false);
    }

    /**
     * Receives the PDF content requested in getTransactionDetailsPdf and opens the viewer
     * activity.
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse object) {
        // The returned items are joined in order, repeated strings included.
        final StringBuilder base64Pdf = new StringBuilder();

        for (Object str : object.getItems()) {
            base64Pdf.append(str.toString());
        }
        // The joined string is stored as a one-element string set under PDF_FILE; commit() writes
        // synchronously, so the value is in place before startActivity runs.
        JimbaApplication.from(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(base64Pdf.toString())).commit();

        // The extras carry the values preparePdfDocument set; if no response has been prepared
        // they are empty strings.
        Intent i = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        i.putExtra("transactionId", transactionId);
        i.putExtra("transactionDate", transactionDate);
        startActivity(i);
    }

    /**
     * A null response, a null code or a non-zero code without a message all show the generic
     * error; code "0" shows the success text, and any other code shows the server message.
     */
    @Override
    public void onStandingOrderUpdated(StatusResponse4 s) {
        if (s == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }
        if (s.getCode() == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }
        if (s.getCode().equals(Integer.toString(0))) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.succ_save_template), DialogInterface::dismiss);
            // After a successful save the save-as-template button is disabled, so the same payment
            // cannot be saved again from this screen.
            saveAsTemplateButton.setEnabled(false);
            return;
        }
        if (s.getMsg() == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong), DialogInterface::dismiss);
            return;
        }
        AppConstants.showConfirmationActivity(requireActivity(),
                getResources().getString(R.string.common_alert_info_title),
                s.getMsg(), DialogInterface::dismiss);
    }

    /**
     * Both dismiss handlers ignore the dialog argument and reopen PIN entry in the same way.
     */
    private void onPinErrorDismissed(DialogInterface dialog) {
        dismissPinDialog();
    }

    private void onPinCancelDismissed(DialogInterface dialog) {
        dismissPinDialog();
    }

    /**
     * Resets the PIN entry and shows it again.
     */
    private void dismissPinDialog() {
        pinDialogHelper.setLogoutOnDismiss(false);
        pinDialogHelper.startBiometric();
    }

    /**
     * Despite its name, this does not start a new screen: it resets the toolbar to target
     * BaseFragment2 and clears canGoBack, so the next back press goes home.
     */
    private void navigateToHome(DialogInterface dialog) {

        BaseSlidingMenuActivity baseSlidingMenuActivity = (BaseSlidingMenuActivity) requireActivity();

        AppUtils.setupToolbarWithTarget(baseSlidingMenuActivity,
                        ((BudgetPaymentFragment) getParentFragment()).getTitle(), true,
                        requireActivity(),  BaseFragment2.class);

        canGoBack = false;
    }

    /**
     * Returns true until a successful payment has been confirmed; after that, back starts the home
     * activity resolved through ClassMapper, finishes this activity and returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (canGoBack) {
            return true;
        }

        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        requireActivity().finish();
        return false;
    }

    /**
     * Shows the returned message only when it is non-empty; an empty message produces no dialog.
     */
    @Override
    public void onResult(StatusResponse4 s) {
        if (!s.getMsg().isEmpty()) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    s.getMsg(), DialogInterface::dismiss);
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Routes clicks for the pay buttons, the template dialog's buttons and the save-as-template
     * button through one listener.
     */
    @Override
    public void onClick(View v) {
        // Both pay buttons do the same thing; onCreateView shows only one of them, based on
        // biometric availability.
        if (v.getId() == R.id.button_pay || v.getId() == R.id.button_pay_finger) {
            pinDialogHelper.startBiometric();
        } else if (v.getId() == R.id.btn_cancel) {
            if (saveTemplateDialog != null && saveTemplateDialog.isShowing()) {
                saveTemplateDialog.dismiss();
            }
        } else if (v.getId() == R.id.btn_confirm) {
            if (saveTemplateDialog != null && saveTemplateDialog.isShowing()) {
                // An empty name keeps the dialog open and shows a hint; the text watcher has
                // already removed disallowed characters, so the name contains only allowed ones.
                if (!templateNameField.getText().toString().isEmpty()) {
                    saveTemplateDialog.dismiss();
                    payWithNewTemplate();
                } else {
                    AppConstants.showConfirmationActivity(requireActivity(),
                            getResources().getString(R.string.common_alert_info_title),
                            getResources().getString(R.string.templates_toast_enter_name), dialog -> dialog.dismiss());
                }
            }
        } else if (v.getId() == R.id.button_save_as_template) {
            showSaveTemplateDialog();
        }
    }

    /**
     * After payment, every transition of this fragment gets an empty animation with zero duration,
     * so the fragment replace in onResume shows no visible transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((BudgetPaymentFragment) getParentFragment()).isPayed()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar is set with false here, while navigateToHome later sets it with true and a
        // BaseFragment2 target.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                ((BudgetPaymentFragment) getParentFragment()).getTitle(), false, getParentFragmentManager());
        View v = inflater.inflate(R.layout.fragment_payment_budget_3, container, false);
        preferences = new SessionPreferences(getActivity().getApplicationContext());
        // Each view creation makes a new controller bound to the current activity, replacing any
        // earlier one.
        pinDialogHelper = new EnterPinController((AppCompatActivity) requireActivity(), this);

        payButton = v.findViewById(R.id.button_pay);
        payFingerButton = v.findViewById(R.id.button_pay_finger);
        // Only one pay button is visible at a time, but both get the click listener, so showing
        // the other later needs no new wiring.
        if ( AppConstants.isBiometricAvailable(requireActivity(), preferences) ) {
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }
        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);

        // The PDF button only gets its listener in preparePdfDocument; its visibility is changed
        // in onSetPayment_macResult.
        pdfDownloadButton = v.findViewById(R.id.button_pdf_download);

        // The alias is shown when it is non-empty.
        // Otherwise the product name is shown, which may itself be empty.
        String accountAlias = AppUtils.getProductNameOrAlias("accountAlias", ((BudgetPaymentFragment) getParentFragment()).getAccount().getProperties()).isEmpty()?
                AppUtils.getProductNameOrAlias("nameOfProduct", ((BudgetPaymentFragment) getParentFragment()).getAccount().getProperties()) : AppUtils.getProductNameOrAlias("accountAlias", ((BudgetPaymentFragment) getParentFragment()).getAccount().getProperties());

        ((FontTextView) v.findViewById(R.id.text_account)).setText(accountAlias);

        // The fee is formatted into payment_fee with a fixed " RON" suffix, regardless of the
        // payment's currency.
        TextView feeText = v.findViewById(R.id.text_fee);
        Object fee = ((BudgetPaymentFragment) getParentFragment()).getFee() + " " + "RON";
        Object[] feeArray = new Object[]{fee};
        feeText.setText(String.format(getString(R.string.payment_fee), feeArray));
        ((FontTextView) v.findViewById(R.id.text_account_number)).setText(((BudgetPaymentFragment) getParentFragment()).getAccount().getAccountNumber());

        TextView datePaymentLabel = v.findViewById(R.id.text_date_payment);
        datePaymentLabel.setText(getString(R.string.payment_on,
                AppUtils.formatDateDots(((BudgetPaymentFragment) getParentFragment()).getTemplate().getDate())));
        // An urgent template appends its label directly after the date text, while a validated,
        // non-urgent one appends the instant label on a new line; urgent takes priority.
        if (((BudgetPaymentFragment) getParentFragment()).getTemplate().isUrgent()) {
                datePaymentLabel.setText(datePaymentLabel.getText().toString() + "(" + getString(R.string.payment_urgent_payment) + ")");
        } else if (((BudgetPaymentFragment) getParentFragment()).isValidated()) {
                datePaymentLabel.setText(datePaymentLabel.getText().toString() + "\n(" + getString(R.string.payment_instant_payment) + ")");
        }

        // The template amount is formatted by formatCents, and the currency shown is that of the
        // account's first balance, so the account must have at least one balance.
        String amount = AppUtils.formatCents(((BudgetPaymentFragment) getParentFragment()).getTemplate().getAmount());
        ((FontTextView) v.findViewById(R.id.text_pay_amount)).setText(amount + " "+ ((AccountBalance) ((BudgetPaymentFragment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getCurrencyCode());
        ((FontTextView) v.findViewById(R.id.text_destination_account_name)).setText(((BudgetPaymentFragment) getParentFragment()).getTemplate().getPayee());
        ((FontTextView) v.findViewById(R.id.text_description)).setText(((BudgetPaymentFragment) getParentFragment()).getTemplate().getDescription());
        ((FontTextView) v.findViewById(R.id.text_destination_account_number)).setText(((BudgetPaymentFragment) getParentFragment()).getTemplate().getBankCode());

        statusImage = v.findViewById(R.id.img_status);

        saveAsTemplateButton = v.findViewById(R.id.button_save_as_template);
        saveAsTemplateButton.setOnClickListener(this);

        // This lets the view rebuilt in onResume show the paid state.
        if (((BudgetPaymentFragment) getParentFragment()).isPayed()) {
            statusImage.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Completes any work deferred while the fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pinDialogHelper != null) {
            pinDialogHelper.setLogoutOnDismiss(false);
        }
        // A payment dialog that is still open when the fragment returns is closed here.
        if (payExecutor != null && payExecutor.getDialog() != null && payExecutor.getDialog().isShowing()) {
            payExecutor.getDialog().dismiss();
        }
        // A pending result with status "0" refreshes accounts, marks the parent as paid and
        // re-adds this same instance to payment_pager, so onCreateView runs again with the paid
        // flag set; any other status is simply discarded.
        if (pendingPaymentResult != null) {
            if (pendingPaymentResult.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome) requireActivity()).refreshAccountsCards(1000L);
                ((BudgetPaymentFragment) getParentFragment()).setPayed(true);
                // The back stack is popped with flag 1 before the replace is committed, and the
                // transaction is added without a back stack entry.
                getFragmentManager().popBackStack(null, 1);
                getFragmentManager().beginTransaction()
                        .replace(R.id.payment_pager, this, getClass().getCanonicalName())
                        .commit();
            }
            pendingPaymentResult = null;
        }
    }

    private void onDownloadPdfClick(TransactionInfo transactionInfo, View view) {
        getTransactionDetailsPdf(transactionInfo);
    }

    /**
     * Starts the PDF request for the prepared transaction and resets PDF_FILE to an empty set;
     * onGetTransactionPdfResult later writes the content under the same key.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(transactionInfo);
        transactionPdfFragment.execute(getChildFragmentManager());

        JimbaApplication.from(requireContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<String>()).commit();
    }

    /**
     * Creates a standing order from the current payment.
     */
    private void saveTemplateAndPay() {
        // Reached from onPinSuccess when isTemplateMode is true, it builds the same property list
        // as payWithNewTemplate, except that paymentType is "8" instead of "3".
        PaymentTemplate paymentRequest = ((BudgetPaymentFragment) getParentFragment()).getTemplate();

        List<KeyValuePair2> additionalProperties = new ArrayList<KeyValuePair2>();

        // ValidatedPayment type
        additionalProperties.add(new KeyValuePair2(
                "paymentType",
                null,
                Integer.toString(8)));
        // Sender name
        additionalProperties.add(new KeyValuePair2(
                "senderName",
                null,
                paymentRequest.getSenderName()));
        // Sender address
        additionalProperties.add(new KeyValuePair2(
                "senderAddress",
                null,
                paymentRequest.getSenderAddress()));
        // Recipient name
        additionalProperties.add(new KeyValuePair2(
                "recipientName",
                null,
                paymentRequest.getPayee()));
        // Reference
        additionalProperties.add(new KeyValuePair2(
                "reference",
                null,
                paymentRequest.getReference()));
        // Description
        additionalProperties.add(new KeyValuePair2(
                "description",
                null,
                paymentRequest.getDescription()));
        // Urgency
        additionalProperties.add(new KeyValuePair2(
                "urgency",
                null,
                String.valueOf(paymentRequest.isUrgent())));
        // Instant
        additionalProperties.add(new KeyValuePair2(
                "instant",
                null,
                String.valueOf(paymentRequest.isInstant())));
        // Code
        additionalProperties.add(new KeyValuePair2(
                "code",
                null,
                paymentRequest.getCode()));

        // The payment keeps the parent's payment id, while payWithNewTemplate passes null in this
        // position.
        ValidatedPayment payment = new ValidatedPayment(((BudgetPaymentFragment) getParentFragment()).getPaymentId(),
                ((BudgetPaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                paymentRequest.getBankCode(),
                new Amount(paymentRequest.getCurrency(), paymentRequest.getAmount()),
                null,
                paymentRequest.getDate(),
                null,
                null,
                additionalProperties);

        // Execution and value dates are copied from the two date pickers into fresh Calendar
        // instances.
        Calendar executionDate = Calendar.getInstance();
        executionDate.setTime(executionDatePicker.getDate());

        Calendar valueDate = Calendar.getInstance();
        valueDate.setTime(valueDatePicker.getDate());

        // The amount comes from the text typed in amountField, not from the template, and the
        // debit and credit accounts are the values at the spinners' selected positions.
        StandingOrder standingOrder = new StandingOrder();
        standingOrder.setAmount(amountField.getText().toString());
        standingOrder.setPayment(payment);
        standingOrder.setDebitAccount(((ValueLabel) debitAccounts.get(debitAccountSpinner.getSelectedItemPosition())).getValue());
        standingOrder.setCreditAccount(((ValueLabel) creditAccounts.get(creditAccountSpinner.getSelectedItemPosition())).getValue());
        standingOrder.setExecutionDate(executionDate);
        standingOrder.setValueDate(valueDate);

        // The result or error arrives through the standing order handlers of this fragment, such
        // as onStandingOrderUpdated.
        StandingOrderExecutor executor = new StandingOrderExecutor();
        executor.withParams(standingOrder);
        executor.execute(getChildFragmentManager());
    }

    /**
     * Saves the current payment as a template under the entered name.
     */
    private void payWithNewTemplate() {
        PaymentTemplate paymentRequest = ((BudgetPaymentFragment) getParentFragment()).getTemplate();

        List<KeyValuePair2> additionalProperties = new ArrayList<KeyValuePair2>();

        // ValidatedPayment type
        additionalProperties.add(new KeyValuePair2(
                "paymentType",
                null,
                Integer.toString(3)));
        // Sender name
        additionalProperties.add(new KeyValuePair2(
                "senderName",
                null,
                paymentRequest.getSenderName()));
        // Sender address
        additionalProperties.add(new KeyValuePair2(
                "senderAddress",
                null,
                paymentRequest.getSenderAddress()));
        // Recipient name
        additionalProperties.add(new KeyValuePair2(
                "recipientName",
                null,
                paymentRequest.getPayee()));
        // Reference
        additionalProperties.add(new KeyValuePair2(
                "reference",
                null,
                paymentRequest.getReference()));
        // Description
        additionalProperties.add(new KeyValuePair2(
                "description",
                null,
                paymentRequest.getDescription()));
        // Urgency
        additionalProperties.add(new KeyValuePair2(
                "urgency",
                null,
                String.valueOf(paymentRequest.isUrgent())));
        // Instant
        additionalProperties.add(new KeyValuePair2(
                "instant",
                null,
                String.valueOf(paymentRequest.isInstant())));
        // Code
        additionalProperties.add(new KeyValuePair2(
                "code",
                null,
                paymentRequest.getCode()));

        // A null payment id and the template's account, bank code, amount and date make up the
        // saved payment.
        ValidatedPayment payment = new ValidatedPayment(null,
                ((BudgetPaymentFragment) getParentFragment()).getAccount().getAccountNumber(),
                paymentRequest.getBankCode(),
                new Amount(paymentRequest.getCurrency(), paymentRequest.getAmount()),
                null,
                paymentRequest.getDate(),
                null,
                null,
                additionalProperties);

        // The fully qualified data-layer PaymentTemplate is needed because the imported
        // PaymentTemplate is a different class; its null first argument leaves the id unset, and
        // the dialog text becomes the name.
        hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate payTemplate =
                new hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate(null, templateNameField.getText().toString(), payment);
        TemplateExecutor executor = new TemplateExecutor();
        executor.setTempl(payTemplate);
        executor.execute(getChildFragmentManager());
    }

    /**
     * Helper method for displaying dialog and entering template name.
     */
    private void showSaveTemplateDialog() {
        // A new dialog is built on each call and stored in saveTemplateDialog, which onClick
        // checks before acting on the cancel and confirm buttons.
        saveTemplateDialog = new Dialog(requireActivity(), R.style.Custom_Dialog);

        saveTemplateDialog.setContentView(R.layout.dialog_save_template);
        // The dialog cannot be cancelled by back or an outside touch, so it closes only through
        // its own buttons.
        saveTemplateDialog.setCancelable(false);

        templateNameField = saveTemplateDialog.findViewById(R.id.edit_template_name);

        Button cancelButton = saveTemplateDialog.findViewById(R.id.btn_cancel);
        Button confirmButton = saveTemplateDialog.findViewById(R.id.btn_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        templateNameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whenever the text contains a character outside the allowed class (ASCII letters,
                // digits, whitespace and the listed escaped code points), every such character is
                // removed; for example "ab!c" becomes "abc".
                if (!s.toString().matches("^[a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]*$")) {
                    // Calling setText here triggers this watcher again, but the cleaned text then
                    // matches the pattern, so the loop stops after one pass.
                    templateNameField.setText(s.toString().replaceAll("[^a-zA-Z\u00c0-\u00d6\u00d8-\u00f6\u00f8-\u00ff\u0102\u0103\u00c2\u00e2\u00ce\u00ee\u0218\u0219\u021a\u021b\u0104\u0105\u0106\u0107\u0118\u0119\u0141\u0142\u0143\u0144\u00d3\u00f3\u015a\u015b\u0179\u017a\u017b\u017c\u00c1\u00e1\u00c9\u00e9\u00cd\u00ed\u00d3\u00f3\u00da\u00fa\u00dc\u00fc\u00df\u00c4\u00e4\u00d6\u00f6\u00dc\u00fc\u00c0\u00e0\u00c2\u00e2\u00c6\u00e6\u00c7\u00e7\u00c9\u00e9\u00c8\u00e8\u00ca\u00ea\u00cb\u00eb\u00ce\u00ee\u00cf\u00ef\u00d4\u00f4\u0152\u0153\u00d9\u00f9\u00db\u00fb\u0178\u00ff\u00d1\u00f10-9\\s]", ""));
                    // The cursor moves to the end, because setText would otherwise move it.
                    templateNameField.setSelection(templateNameField.getText().length());
                }
            }
        });

        saveTemplateDialog.show();

    }

    /**
     *  Prepare transaction data for downloading PDF document.
     *
     * @param paymentResponse {@link ValidatedPaymentResponse} payment response.
     */
    private void preparePdfDocument(ValidatedPaymentResponse paymentResponse) {
        // Builds the receipt data for one payment response and binds it to the PDF button; each
        // call replaces the earlier listener.
        final TransactionInfo toDownload = new TransactionInfo();
        toDownload.setTransactionId(paymentResponse.getValidatedPayment().getPaymentId());
        toDownload.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());

        transactionId = paymentResponse.getValidatedPayment().getPaymentId();

        String isLegal = RecurringSession.getInstance().getPersonType();

        // Only person type "J" gets the stored CUI in the receipt; any other value, including
        // null, gets "-".
        boolean personType = "J".equals(isLegal);

        String cui = RecurringSession.getInstance().getCui();


        if (personType) {
            toDownload.setCnpcui(cui);
        } else {
            toDownload.setCnpcui("-");
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(paymentResponse.getValidatedPayment().getDate().getTime());
        toDownload.setDate(calendar);
        // transactionDate is written as month-day-year with dashes, while the TransactionInfo
        // keeps the full Calendar.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
        transactionDate = sdf.format(calendar.getTime());

        // The description and recipient name are read from the payment's properties with the same
        // helper used for the account alias, and the destination account number follows them.
        toDownload.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s",
                AppUtils.getProductNameOrAlias("description", paymentResponse.getValidatedPayment().getProperties()),
                AppUtils.getProductNameOrAlias("recipientName", paymentResponse.getValidatedPayment().getProperties()),
                paymentResponse.getValidatedPayment().getDestinationAccountNumber()));
        // The absolute value is divided by 100 as a double and printed as it is, followed by the
        // currency. So -12345 gives "123.45" and 12300 gives "123.0".
        toDownload.setAmount(Math.abs(paymentResponse.getValidatedPayment().getAmount().getValue().doubleValue()) / 100.0 + " " + paymentResponse.getValidatedPayment().getAmount().getCurrency());
        toDownload.setAccountPdf(paymentResponse.getValidatedPayment().getAccount());

        // "Succes" is used only when the status is "success" or "succes" (case-insensitive) and
        // the language is "ro"; any other status or language, such as status "0", gives "Success".
        if ("success".equalsIgnoreCase(paymentResponse.getValidatedPayment().getStatus()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())){
            toDownload.setStatusDescription("Succes");
        } else if ("succes".equalsIgnoreCase(paymentResponse.getValidatedPayment().getStatus()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())){
            toDownload.setStatusDescription("Succes");
        } else {
            toDownload.setStatusDescription("Success");
        }


        pdfDownloadButton.setOnClickListener(v -> onDownloadPdfClick(toDownload, v));
    }

}
