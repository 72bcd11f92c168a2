/*
 * Final confirmation screen of a tax payment: it shows the payment held by the parent
 * PaymentFragment, takes a PIN or a biometric scan, unlocks the token on a background task and
 * submits a ValidatedPayment through a PaymentMacDialogFragment shown as a child dialog.
 * onCreateView must run before any click, since it wires the pay button and loads preferences and
 * the fingerprint helper. Results arriving while the fragment is not resumed are kept in
 * pendingResult and replayed in onResume. Error codes can request a new PIN attempt or log the
 * user out. After a successful payment the view switches to the paid state with a PDF receipt
 * button, and back navigation goes to the home screen.
 */
package hr.telleza.android.payment.tax;

import hr.telleza.android.token.TokenStorageKey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.fragment_executors.PaymentResultExecutorFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;
import hr.telleza.android.payment.utility.UtilityPaymentFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class TaxPaymentFragment3 extends Fragment implements View.OnClickListener, DismissListener, TextWatcher,
        PaymentMacDialogFragment.PaymentMacResultHandler, PaymentMacDialogFragment.PaymentMacErrorHandler,
        TransactionPdfFragment.TransactionPdfErrorHandler, TransactionPdfFragment.TransactionPdfResultHandler,
        BackPressHandler, FingerprintProvider.RegistrationCallback, IBiometricProgress {

    public static final String CLASS_NAME = "hr.telleza.android.payment.tax.f";

    private View rootView;

    private Button payButton;
    private ImageView statusImage;
    /**
     * Null until the first pay click, which creates a fresh PinEditText each time; login,
     * afterTextChanged and onSetPayment_macError read it and so assume a click happened first.
     */
    private PinEditText inputField;
    private JimbaApplication app;
    /**
     * Set in onTokenUnlocked; onResume dismisses its dialog if it is still showing.
     */
    PaymentMacDialogFragment executorDialog;
    /**
     * Shared by the PIN and biometric paths: showProgressDialog and onFingerAuthenticated replace
     * it, and onTokenUnlocked and onBiometricTokenLoaded dismiss it.
     */
    private ProgressDialog progressDialog;
    private FingerprintAuthenticator fingerprintManager;
    private SessionPreferences preferences;

    /**
     * Set only by error codes 100000002 or 9; while it stays true, dismissing the PIN entry logs
     * the user out in onDismiss. Any handled result clears it.
     */
    private boolean retryRequested = false;
    /**
     * Holds a result that arrived while the fragment was not resumed; onResume applies it once and
     * then clears it.
     */
    private ValidatedPaymentResponse pendingResult = null;
    private Button pdfButton;
    /**
     * Both values are filled by preparePdfDocument and sent as extras when the PDF viewer activity
     * starts.
     */
    String transactionId = "";
    String transactionDate = "";
    /**
     * Cleared after a successful payment, so onBackPressed sends the user to the home activity
     * instead of back through the payment steps.
     */
    private boolean allowBack = true;
    private BiometricAuthenticationMechanism biometricMechanism;
    /**
     * Created in onCreateView and created again on each startFingerprint; it reaches
     * BiometricUnlockTask as params[0].
     */
    private BiometricScanCallback biometricCancellation;
    private BiometricPromptText biometricPromptText;

    /**
     * afterTextChanged calls this on every text change that leaves the field non-empty, so the
     * alert branch is reached only by other callers.
     */
    public void login() {
        if (inputField.getText().toString().length() > 0) {
            callUnlockToken();
        }
        else {
            AppConstants.showConfirmationContext(requireContext(), requireContext().getString(R.string.common_alert_info_title),
                    requireContext().getString(R.string.common_alert_please_fill_all_fields), null);
        }
    }

    /**
     * Loads the current token off the main thread from the PIN typed in inputField. A
     * TokenBaseException yields null, on which a message is shown and onTokenUnlocked submits
     * nothing.
     */
    private class UnlockTokenTask extends AsyncTask<Uri, Integer, TokenFacade> {
        /**
         * Both values are captured in onPreExecute on the main thread, so doInBackground reads no
         * view.
         */
        private SessionPreferences taskPreferences;
        private String pin;

        @Override
        protected void onPreExecute() {
            taskPreferences = new SessionPreferences(getActivity());
            pin = String.valueOf(inputField.getPin().getChars());
        }

        @Override
        protected TokenFacade doInBackground(Uri... params) {
            try {
                String tokenName = taskPreferences.getCurrentTokenName();

                // The token named in the session preferences is opened with the storage key
                // constant and the typed PIN.
                return TokenFacade.loadToken(tokenName, CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        CharArrayExt.valueOf(pin));
            } catch (TokenBaseException ex) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(TokenFacade token) {
            onTokenLoaded(token);
        }

        protected void onTokenLoaded(TokenFacade token) {
            if (token == null) {
                Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
            // Called even with a null token, so the progress dialog and the PIN popup are still
            // closed.
            onTokenUnlocked(token);
        }
    }

    private void callUnlockToken() {
        // executeOnExecutor runs onPreExecute at once, so the PIN is read before the dialog
        // appears. onPostExecute is posted to the main thread and runs after this method returns,
        // so the dialog exists by the time onTokenUnlocked dismisses it. The serial executor makes
        // repeated unlocks run one after another.
        new UnlockTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        showProgressDialog(getString(R.string.task_waiting_message));
    }

    /**
     * Stores the token, then builds a ValidatedPayment from the parent's template and submits it. This
     * fragment is both the result handler and the error handler.
     */
    public void onTokenUnlocked(TokenFacade token) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (inputField != null) {
            inputField.dismissPopup();
        }
        // A failed unlock stops here; the user can type again, which starts a new unlock task.
        if (token == null) {
            return;
        }

        // Stores the unlocked token on the application object before the payment is submitted.
        app.setTokenFacade(token, false);

        // getParentFragment must be a PaymentFragment; any other parent fails the cast here and in
        // the many other casts in this class.
        PaymentTemplate validatedPayment = ((PaymentFragment) getParentFragment()).getPayment();

        List<KeyValuePair2> additionalProperties = new ArrayList<>();

        // paymentType is always sent as the string "9".
        additionalProperties.add(new KeyValuePair2("paymentType", null, Integer.toString(9)));
        // Keys map to template fields as written: recipientName takes the payer reference,
        // recipientAddress the payee account, code the bank address and recipientId the note.
        additionalProperties.add(new KeyValuePair2("senderName", null, validatedPayment.getSenderName()));
        additionalProperties.add(new KeyValuePair2("recipientName", null, validatedPayment.getPayerReference()));
        additionalProperties.add(new KeyValuePair2("recipientAddress", null, validatedPayment.getPayeeAccount()));
        additionalProperties.add(new KeyValuePair2("code", null, validatedPayment.getBankAddress()));
        additionalProperties.add(new KeyValuePair2("reference", null, validatedPayment.getReference()));
        additionalProperties.add(new KeyValuePair2("recipientId", null, validatedPayment.getNote()));

        // The parent's account number is the source and the template's bank code is the third
        // argument; onCreateView shows that same bank code as the destination account number.
        ValidatedPayment p = new ValidatedPayment(((PaymentFragment) getParentFragment()).getPaymentId(), ((PaymentFragment) getParentFragment()).getAccount().getAccountNumber(), validatedPayment.getBankCode(), new Amount(validatedPayment.getCurrency(), validatedPayment.getAmount()), null, validatedPayment.getDate(), null, null, additionalProperties);

        executorDialog = PaymentResultExecutorFragment.newInstance(this, this);
        // Showing the dialog through the child fragment manager ties it to this fragment; its
        // result and error come back to this fragment.
        executorDialog.setPayment(p).showDialog(getChildFragmentManager());
    }

    /**
     * Opens the PDF request dialog; the content itself arrives later through
     * onGetTransactionPdfResult.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(transactionInfo);
        transactionPdfFragment.showDialog(getChildFragmentManager());
        // commit writes synchronously, so an earlier receipt under PDF_FILE is replaced by an
        // empty set before the new response can arrive.
        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<String>
                ()).commit();
    }

    /**
     * Called for every submit result, whatever its status and even before onResume replays a
     * pending result; pdfButton already exists from onCreateView.
     */
    private void preparePdfDocument(ValidatedPaymentResponse result) {
        // Transaction Details
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setTransactionId(result
                .getValidatedPayment().getPaymentId());
        // The client name is the session's first and last names joined by one space.
        transactionInfo.setClientName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());

        transactionId = result
                .getValidatedPayment().getPaymentId();

        // Only client type "J" counts as a business account and gets the company code; every other
        // type, null included, gets "-".
        boolean businessAccount = "J".equals(RecurringSession.getInstance().getClientType());

        String cep = RecurringSession.getInstance().getCompanyCode();
        if (businessAccount) {
            transactionInfo.setCompanyCode(cep);
        }
        else transactionInfo.setCompanyCode("-");

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(result
                .getValidatedPayment().getDate().getTime());
        transactionInfo.setDate(calendar);

        // The pattern gives zero-padded month, then day, then four-digit year, separated by
        // dashes, in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy");
        transactionDate = simpleDateFormat.format(calendar.getTime());

        // The description reads the description and recipientName properties back from the
        // response, not from the submitted template.
        transactionInfo.setDescription(String.format("%s, Beneficiar %s, Iban Beneficiar %s",
                AppUtils.getPropertyValue("description", result
                        .getValidatedPayment().getAdditionalProperties()),
                AppUtils.getPropertyValue("recipientName", result
                        .getValidatedPayment().getAdditionalProperties()),
                result.getValidatedPayment().getDestinationAccountNumber()));

        // The source amount's absolute value is divided by 100 as a double and followed by the
        // currency code: a source amount of -12345 in RON gives "123.45 RON", and 100 gives "1.0
        // RON".
        double amount = Math.abs(result.getValidatedPayment().getSourceAmount().getAmount().doubleValue()) / 100;
        transactionInfo.setAmount(amount + " " + result.getValidatedPayment().getSourceAmount().getCurrencyCode());
        transactionInfo.setAccountNumber(result.getValidatedPayment().getSourceAccountNumber());
        // For the "ro" language, a status description of success or succes in any letter case
        // yields "Succes"; otherwise the status text is "Success".
        if ("success".equalsIgnoreCase(result.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatus("Succes");
        } else if ("succes".equalsIgnoreCase(result.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage()))
            transactionInfo.setStatus("Succes");
        else transactionInfo.setStatus("Success");

        // Each result replaces the listener, so a click always opens the receipt built from the
        // latest result.
        pdfButton.setOnClickListener(v -> getTransactionDetailsPdf(transactionInfo));
    }

    /**
     * Every condition must hold; fingerprintManager is null when
     * FingerprintAuthenticator.getInstance threw in onCreateView.
     */
    private boolean showFingerprintLogin() {

        return (fingerprintManager != null && fingerprintManager.isHardwareAvailable()
                && fingerprintManager.hasEnrolledFingerprints() && preferences != null
                && preferences.isCurrentUserFingerprintInitialized() && preferences.isUseCurrentUserFingerprintForLogin() && preferences.isMigrationDone() && preferences.isMigrationToNewTokenDone());
    }

    /**
     * Errors from the PDF request are not handled here; the method only returns false.
     */
    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException ex) {
        return false;
    }

    @Override
    public void onGetTransactionPdfResult(ContentResponse result) {
        // The items are joined in the server's order, repeated items included, before storing
        // them under PDF_FILE.
        StringBuilder pdf = new StringBuilder();
        for (Object it : result.getItems()) {
            pdf.append(it.toString());
        }
        // The joined content replaces the empty set written by getTransactionDetailsPdf, and the
        // viewer started below is given the id and date stored by preparePdfDocument.
        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(pdf.toString())).commit();
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("transactionDate", transactionDate);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled by back or outside touch, so it stays until a token callback
     * dismisses it.
     */
    private void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.menu_item_pay_taxes), false, requireActivity(), BaseFragment2.class);

        rootView = inflater.inflate(R.layout.fragment_tax_payment_3, container, false);

        // The application, preferences and fingerprint helper are loaded here, so clicks and token
        // callbacks need this method to have run.
        app = (JimbaApplication) getActivity().getApplication();
        preferences = new SessionPreferences(getActivity().getApplicationContext());
        // Any failure leaves fingerprintManager null, which turns off the biometric path in
        // showFingerprintLogin.
        try {
            fingerprintManager = FingerprintAuthenticator.getInstance(getActivity());
        } catch (Exception e) {
        }

        biometricMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;

        // A TokenBaseException here is rethrown unchecked and stops the view from being created.
        try {
            biometricCancellation = TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }

        // fingerprintPaymentOn chooses which of the two pay buttons is shown and wired; the other
        // is hidden, and both ids reach the same onClick case.
        payButton = AppConstants.fingerprintPaymentOn ? rootView.findViewById(R.id.button_pay_finger) : rootView.findViewById(R.id.button_pay);
        rootView.findViewById(R.id.button_pay_finger).setVisibility(AppConstants.fingerprintPaymentOn ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.button_pay).setVisibility(AppConstants.fingerprintPaymentOn ? View.GONE : View.VISIBLE);

        biometricPromptText = AppUtils.createBiometricPromptText(requireActivity(), R.string.fingerprint_autorize_title);

        payButton.setOnClickListener(this);
        pdfButton = rootView.findViewById(R.id.button_pdf_download);

        FontTextView feeText = rootView.findViewById(R.id.text_fee);
        // The fee is always shown with a fixed " RON" suffix.
        feeText.setText(String.format(getString(R.string.payment_fee), ((PaymentFragment) getParentFragment()).getFee() + " RON"));
        // The alias is used when accountAlias is non-empty. Otherwise nameOfProduct is shown, even
        // if it is empty.
        String accountAlias = !AppUtils.getPropertyValue("accountAlias", ((PaymentFragment) getParentFragment()).getAccount().getAdditionalProperties()).equals("") ?
                AppUtils.getPropertyValue("accountAlias", ((PaymentFragment) getParentFragment()).getAccount().getProperties()) : AppUtils.getPropertyValue("nameOfProduct", ((PaymentFragment) getParentFragment()).getAccount().getProperties());
        ((TextView) rootView.findViewById(R.id.text_account)).setText(accountAlias);
        ((TextView) rootView.findViewById(R.id.text_account_number)).setText(((PaymentFragment) getParentFragment()).getAccount().getAccountNumber());

        String date = AppUtils.formatDateDots(((PaymentFragment) getParentFragment()).getPayment().getDate());
        ((TextView) rootView.findViewById(R.id.text_date_payment)).setText(getString(R.string.payment_on, "\n" + date));
        String amount = AppUtils.formatAmount(((PaymentFragment) getParentFragment()).getPayment().getAmount());
        ((TextView) rootView.findViewById(R.id.text_pay_amount)).setText(amount + " " + ((AccountBalance) ((PaymentFragment) getParentFragment()).getAccount().getBalances().get(0)).getAvailableBalance().getCurrencyCode());

        ((TextView) rootView.findViewById(R.id.text_destination_account_name)).setText(((PaymentFragment) getParentFragment()).getPayment().getPayerReference());
        ((TextView) rootView.findViewById(R.id.text_destination_account_number)).setText(((PaymentFragment) getParentFragment()).getPayment().getBankCode());
        ((TextView) rootView.findViewById(R.id.recipient_country)).setText(((PaymentFragment) getParentFragment()).getPayment().getBic());
        ((TextView) rootView.findViewById(R.id.text_tax_type)).setText(((PaymentFragment) getParentFragment()).getPayment().getAccount().getName());

        // The final beneficiary line appears only when the template carries a recipient account.
        if (((PaymentFragment) getParentFragment()).getPayment().getRecipientAccount() != null) {
            rootView.findViewById(R.id.text_final_ben_type)
                    .setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.text_final_ben_type))
                    .setText(((PaymentFragment) getParentFragment()).getPayment()
                            .getRecipientAccount().getName());
        }

        // A non-null, non-empty comment shows the details line and removes the fee text's top
        // margin.
        if (((PaymentFragment) getParentFragment()).getPayment().getComment() != null && !((PaymentFragment) getParentFragment()).getPayment().getComment().equals("")) {
            rootView.findViewById(R.id.text_details).setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) feeText.getLayoutParams();
            marginLayoutParams.topMargin = 0;
            feeText.setLayoutParams(marginLayoutParams);
            ((TextView) rootView.findViewById(R.id.text_details)).setText(((PaymentFragment) getParentFragment()).getPayment().getComment());
        }


        statusImage = rootView.findViewById(R.id.img_status);

        // isPayed lets a recreated view, such as the one re-added in onResume, open straight in
        // the paid state.
        if (((PaymentFragment) getParentFragment()).isPayed()) {

            statusImage.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
            pdfButton.setVisibility(View.VISIBLE);
        } else {
            statusImage.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
            pdfButton.setVisibility(View.GONE);
        }

        // Set on every view creation and cleared only after a successful live result.
        UtilityPaymentFragment.hasSavedFields = true;

        return rootView;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // A paid payment gets a zero-length animation, so re-adding this fragment from onResume
        // shows no transition.
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            Animation a = new Animation() {
            };
            a.setDuration(0);
            return a;
        } else
            return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pay:
            case R.id.button_pay_finger:
                // Each click builds a new PinEditText and clicks it programmatically; its dismiss
                // and text callbacks come back to this fragment.
                inputField = new PinEditText(getActivity());
                inputField.performClick();
                inputField.setDismissListener(this);
                inputField.addTextChangedListener(this);
                // The biometric attempt starts only when fingerprint payment is on and every
                // condition in showFingerprintLogin holds; the PIN entry created above is set up
                // either way.
                if (showFingerprintLogin() && AppConstants.fingerprintPaymentOn) {
                    boolean isMigrationDone = preferences.isMigrationDone();
                    boolean isTokenMigrationDone = preferences.isMigrationToNewTokenDone();

                    if (isMigrationDone && isTokenMigrationDone) {
                        startFingerprint();
                    }
                }
                break;
        }
    }

    @Override
    public void onDismiss() {
        // When a retry was requested and the PIN entry is closed, the session is cleared, the
        // token is released, the current user is reset to -1, and the login screen replaces this
        // activity.
        if (retryRequested) {
            JimbaApplication application = (JimbaApplication) getActivity().getApplication();
            application.setSession(null);
            try {
                application.getToken().getTokenFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            SessionPreferences preferences = new SessionPreferences(getActivity());
            preferences.setCurrentUser(-1);
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            getActivity().finish();
        }
    }

    @Override
    public void onFingerAuthenticated() {

        // Shows the same non-cancellable waiting dialog as showProgressDialog;
        // onBiometricTokenLoaded dismisses it when the token task ends.
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
        progressDialog.show();
    }

    @Override
    public void onFingerprintRegistered() {

    }

    /**
     * The cancellation wrapper is created again on each attempt, so each BiometricUnlockTask gets
     * a new one.
     */
    private void startFingerprint() {
        try {
            biometricCancellation = TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }

        // With enrolled fingerprints and both migrations done, the biometric unlock runs;
        // otherwise fingerprint registration starts, and if registerFingerprint returns false the
        // security settings open without staying in the back stack.
        if (fingerprintManager.hasEnrolledFingerprints() && preferences.isMigrationDone() && preferences.isMigrationToNewTokenDone()) {
            app.setAuthenticationListener(null);
            try {
                // The task starts only if biometrics are available and the current token is
                // secured with them; an exception from these checks is swallowed, which leaves the
                // PIN entry from onClick as the only way to pay.
                if (TokenFacade.isBiometricsAvailable() && preferences.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {

                    try {
                        //call processing for Secure Token
                        new BiometricUnlockTask().execute(biometricCancellation);
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }

                }
            } catch (Exception e) {
            }

        } else if (!fingerprintManager.registerFingerprint(this)) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        }
    }

    @Override
    public boolean onSetPayment_macError(Storage.ClientException ex) {
        // Codes 100000002 and 9 request a new PIN entry and arm the logout in onDismiss. Code
        // 100000007 records the message as a blocked service, marks the user deactivated, removes
        // the stored login for the current download id and returns to login. Other codes change
        // nothing.
        if (ex.getErrorCode().intValue() == 100000002 || ex.getErrorCode().intValue() == 9) {
            retryRequested = true;
            inputField.performClick();
        } else if (ex.getErrorCode().intValue() == 100000007) {
            JimbaApplication application = (JimbaApplication) getActivity().getApplication();
            application.setSession(null);
            try {
                application.getToken().getTokenFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            SessionPreferences preferences = new SessionPreferences(getActivity());
            preferences.setServiceWasBlocked(ex.getMessage());
            preferences.setCurrentUser(-1);
            preferences.setDeactivated(true);
            preferences.removeLoginUser(preferences.getCurrentDownloadId());
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            getActivity().finish();
        }
        return false;
    }

    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse result) {

        // A result that arrives while the fragment is not resumed is kept for onResume; the
        // receipt data below is still prepared at once.
        if (!isResumed()) {
            pendingResult = result;
        } else {
            retryRequested = false;

            // Only the first server message is shown.
            if (result.getMessages().size() > 0) {
                AppConstants.showAlert(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                        (String) result.getMessages().get(0), (dialog, which) -> dialog.dismiss());
            }
            // Only status "0" counts as paid; any other status leaves the pay button visible so
            // the user can try again.
            if (result.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome) getActivity()).refreshAccountsCards(1000);
                ((PaymentFragment) getParentFragment()).setPayed(true);
                statusImage.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                pdfButton.setVisibility(View.VISIBLE);
                UtilityPaymentFragment.hasSavedFields = false;
                AppUtils.updateActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.menu_item_pay_taxes), true, requireActivity());
                // From here onBackPressed leaves for the home activity.
                allowBack = false;
            }
        }

        preparePdfDocument(result);
    }

    @Override
    public void onAuthenticationFailed() {
        // Sets the same static flag that onBiometricTokenLoaded sets after a successful scan.
        AppConstants.showFingerprintFailureToast = true;
    }

    @Override
    public boolean onBackPressed() {
        // When back is blocked the home activity starts and this one finishes; allowBack is
        // returned either way.
        if (!allowBack) {
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
        return allowBack;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change that leaves the PIN non-empty calls login, which starts a new unlock task.
        if (inputField.getText().toString().length() > 0) login();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The submit dialog is closed on resume, since its result has either already been handled
        // or is waiting in pendingResult.
        if (executorDialog != null && executorDialog.getDialog() != null && executorDialog.getDialog().isShowing()) {
            executorDialog.getDialog().dismiss();
        }

        if (pendingResult != null) {
            retryRequested = false;

            if (pendingResult.getMessages().size() > 0) {
                AppConstants.showAlert(requireActivity(), getResources().getString(R.string.common_alert_info_title),
                        (String) pendingResult.getMessages().get(0), (dialog, which) -> dialog.dismiss());
            }

            if (pendingResult.getValidatedPayment().getStatus().equals(Integer.toString(0))) {
                ((ActivityHome) getActivity()).refreshAccountsCards(1000);
                ((PaymentFragment) getParentFragment()).setPayed(true);
                // For a paid result the views are not updated directly: the whole back stack is
                // popped and this fragment is re-added to the payment pager, so onCreateView
                // rebuilds it in the paid state and onCreateAnimation skips the transition.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                getFragmentManager().beginTransaction().replace(R.id.payment_pager, this, getClass().getCanonicalName()).commit();
            }

            pendingResult = null;
        }
    }

    /**
     * Loads the current token with a biometric scan instead of a PIN; it is started with execute,
     * and a TokenBaseException gives a null token.
     */
    private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Integer, TokenFacade> {

        private SessionPreferences taskPreferences;

        @Override
        protected void onPreExecute() {
            taskPreferences = new SessionPreferences(getActivity());
        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... params) {

            try {
                String tokenName = taskPreferences.getCurrentTokenName();

                // params[0] is the cancellation wrapper from startFingerprint, and this fragment
                // is passed as the biometric progress callback.
                return TokenFacade.loadTokenWithBiometrics(tokenName, CharArrayExt.valueOf(TokenStorageKey.VALUE), params[0], TaxPaymentFragment3.this, biometricPromptText, true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
            } catch (TokenBaseException ex) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(TokenFacade token) {

            onBiometricTokenLoaded(token);
        }

        /**
         * The dialog is dismissed here as well as in onTokenUnlocked, because a null token never
         * reaches onTokenUnlocked; on null nothing else happens and the PIN entry remains.
         */
        protected void onBiometricTokenLoaded(TokenFacade token) {
            if (TaxPaymentFragment3.this.progressDialog != null) {
                progressDialog.dismiss();
            }
            if (token != null) {
                AppConstants.showFingerprintFailureToast = true;
                onTokenUnlocked(token);
            }
        }

    }

}
