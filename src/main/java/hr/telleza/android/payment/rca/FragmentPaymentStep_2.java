/*
 * Shows the final review of an RCA payment built in the parent FragmentPayment, then carries it
 * through authorisation, submission and confirmation. A tap on either pay button opens a PIN pad.
 * When fingerprint use is fully set up, it also starts a biometric prompt. Either path unlocks the
 * token on a background task and ends in onTokenUnlocked, which submits a ValidatedPayment through
 * PaymentMacDialogFragment. A status "0" response is kept in result and followed by
 * RcaManualPaymentConfirmationExecutor, whose outcome picks a "set" or "cancel" call to
 * ConfirmPaymentFragment; onSetConfirmPaymentResult then marks the parent paid or unpaid. Those
 * later handlers read result and setVignetteConfirmationIsError, so they rely on the earlier steps
 * having set them.
 */
package hr.telleza.android.payment.rca;

import hr.telleza.android.token.TokenStorageKey;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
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
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontButton;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IssuanceResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ConfirmPaymentFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RcaManualPaymentConfirmationExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FragmentPaymentStep_2 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, PaymentMacDialogFragment.ResultHandler, PaymentMacDialogFragment.ErrorHandler, TextWatcher, DismissListener, TransactionPdfFragment.ErrorHandler, TransactionPdfFragment.ResultHandler, BackPressHandler, FingerprintProvider.RegistrationCallback, IBiometricProgress, RcaManualPaymentConfirmationExecutor.ResultHandler, RcaManualPaymentConfirmationExecutor.ErrorHandler, ConfirmPaymentFragment.ResultHandler, ConfirmPaymentFragment.ErrorHandler {

    public static final String TAG = FragmentPaymentStep_2.class.getCanonicalName();

    /**
     * Set in onCreateView and used by onTokenUnlocked and startFingerprint;
     * onSetConfirmPaymentError and onDismiss declare a local variable of the same name instead of
     * using this field.
     */
    private JimbaApplication app;

    /**
     * One reference shared by the PIN and biometric paths. showProgressDialog and
     * onFingerAuthenticated each create a new dialog and overwrite it, and the token tasks,
     * onTokenUnlocked and onSetConfirmPaymentResult dismiss whichever dialog it holds at that
     * moment.
     */
    private ProgressDialog progressDialog;

    /**
     * Read only by onDismiss, where true clears the session and returns to login;
     * onSetPayment_macResult resets it to false whenever a response arrives while resumed.
     */
    private boolean logout = false;
    /**
     * Payment status image, shown only in the paid state by setViewsVisibility.
     */
    private FontButton payStatus;

    /**
     * Footer shown only once the parent reports the payment as paid.
     */
    View vFooterFinishDone;

    /**
     * While unpaid, exactly one of btnPay and btnPayBio is visible, chosen by
     * isUseFingerprintForPayment; both go to the same onClick case and both are hidden once paid.
     */
    private AppCompatButton btnPay;

    private AppCompatButton btnPayBio;

    /**
     * Stays null when FingerprintAuthenticator.getInstance throws in onCreateView;
     * showFingerprintLogin checks for null before any other use.
     */
    private FingerprintAuthenticator fingerprintModule;

    private LoadWithBiometrics loadWithBiometrics;

    /**
     * Fixed to prompt-based biometrics; it is passed to each createBiometricsCancellationWrapper
     * call.
     */
    private BiometricAuthenticationMechanism biometricAuthenticationMechanism;

    /**
     * Localized prompt text built once in onCreateView and handed to loadTokenWithBiometrics on
     * every biometric attempt.
     */
    private BiometricPromptText biometricPromptText;

    /**
     * Replaced with a fresh wrapper at the start of each startFingerprint call and passed as the
     * scan callback to LoadWithBiometrics.
     */
    private BiometricScanCallback biometricsCancellationWrapper;

    private SessionPreferences storeUtils;

    /**
     * Latest submission dialog fragment; onResume dismisses its dialog if it is still showing.
     */
    PaymentMacDialogFragment paymentMacExecutor;
    /**
     * Set to a response whose status is "0" when one arrives while resumed, or to any response
     * with a non-null status when one arrives while not resumed. The RCA and confirm handlers read
     * its payment id, so they need it set before they run.
     */
    private ValidatedPaymentResponse result = null;
    /** True while result holds a response that came in while not resumed and is not handled yet. */
    private boolean resultPending = false;

    /**
     * Has no click listener until preparePdfDocument attaches one for the latest submitted
     * payment.
     */
    private Button btnPdfDownload;
    /**
     * transactionID and paymentDate are filled by preparePdfDocument and passed as extras when the
     * PDF viewer starts.
     */
    String transactionID = "";
    String paymentDate = "";

    /**
     * Cleared when the paid state is shown; onBackPressed then sends the user home instead of
     * allowing system back.
     */
    private boolean allowSystemBack = true;

    /**
     * List from the "RCA_TRIPLETS" argument, or null when that key is absent; passed unchanged as
     * the last ValidatedPayment argument.
     */
    private ArrayList<KeyValuePair2> triplets = null;

    /**
     * Set when the RCA confirmation fails or is not confirmed, so the result of the following
     * "cancel" call is handled as a failure; onSetConfirmPaymentResult resets it after use.
     */
    boolean setVignetteConfirmationIsError = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((FragmentPayment) getParentFragment()).setActionBar(false, true, false);
        // Starts with false as the third toolbar argument; setViewsVisibility passes true only in
        // the paid state.
        AppUtils.setupToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.submenu_rca), false, requireActivity());

        View vFooterButtons = inflater.inflate(R.layout.rca_payment_step_3, container, false);

        app = (JimbaApplication) requireActivity().getApplication();

        // Must be created before the pay buttons are set up below, since their visibility reads
        // isUseFingerprintForPayment.
        storeUtils = new SessionPreferences(getActivity().getApplicationContext());
        if (getArguments() != null && getArguments().containsKey("RCA_TRIPLETS")) {
            triplets = getArguments().getParcelableArrayList("RCA_TRIPLETS");
        }

        // Any exception leaves fingerprintModule null, and view creation goes on; the fingerprint
        // path then stays off because showFingerprintLogin returns false.
        try {
            fingerprintModule = FingerprintAuthenticator.getInstance(getActivity());
        } catch (Exception e) {
        }

        loadWithBiometrics = new LoadWithBiometrics();

        biometricAuthenticationMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
        // A TokenBaseException here is rethrown unchecked, so it aborts onCreateView instead of
        // showing a partial screen.
        try {
            biometricsCancellationWrapper = TokenFacade
                    .createBiometricsCancellationWrapper(biometricAuthenticationMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }

        btnPay = vFooterButtons.findViewById(R.id.button_pay);
        btnPayBio = vFooterButtons.findViewById(R.id.button_pay_finger);
        // Same choice as the unpaid branch of setViewsVisibility, which the last call in this
        // method may override when the parent is already paid.
        if (storeUtils.isUseFingerprintForPayment()) {
            btnPayBio.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.GONE);
        } else {
            btnPay.setVisibility(View.VISIBLE);
            btnPayBio.setVisibility(View.GONE);
        }
        btnPay.setOnClickListener(this);
        btnPayBio.setOnClickListener(this);
        biometricPromptText = AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);
        btnPdfDownload = vFooterButtons.findViewById(R.id.button_pdf_download);

        String feeString = ((FragmentPayment) getParentFragment()).getFee();
        double feeDouble = 0;
        try {
            // An unparseable fee falls back to 0. Example: "12.5" becomes "12.50 RON", or "12,50
            // RON" in a locale with a comma decimal separator, and "abc" becomes "0.00 RON".
            feeDouble = Double.parseDouble(feeString);
        } catch (NumberFormatException ignored) {
        }
        feeString = String.format(Locale.getDefault(), "%.2f", feeDouble) + " RON";
        TextView feeText = vFooterButtons.findViewById(R.id.text_fee);
        feeText.setText(String.format(getString(R.string.payment_fee), feeString));

        Account fromAccount = ((FragmentPayment) getParentFragment()).getAccount();

        String alias = "";
        // The alias is shown when it is non-empty;
        // otherwise the product name is shown.
        if (!AppUtils.getProductNameOrAlias("accountAlias", fromAccount.getAdditionalProperties()).equals("")) {
            alias = AppUtils.getProductNameOrAlias("accountAlias", fromAccount.getAdditionalProperties());
        } else {
            alias = AppUtils.getProductNameOrAlias("nameOfProduct", fromAccount.getAdditionalProperties());
        }
        TextView fromName = vFooterButtons.findViewById(R.id.text_domestic_account);
        fromName.setText(alias);

        TextView fromNumber = vFooterButtons.findViewById(R.id.text_account_number);
        // Reads the same parent account as fromAccount above.
        fromNumber.setText(((FragmentPayment) getParentFragment()).getAccount().getAccountNumber());

        TextView paymentOn = vFooterButtons.findViewById(R.id.text_date_payment);
        // The template date goes through formatDateDots before the payment_on string is filled in.
        paymentOn.setText(getString(R.string.payment_on, AppUtils.formatDateDots(((FragmentPayment) getParentFragment()).getTemplate().getDate())));

        TextView payAmount = vFooterButtons.findViewById(R.id.text_pay_amount);
        // The currency comes from the first balance of the source account, so that account needs
        // at least one balance, and that element must be an AccountBalance for the cast to
        // succeed.
        String amountString = AppUtils.formatCents(((FragmentPayment) getParentFragment()).getTemplate().getAmount())
                + " " + ((AccountBalance) ((FragmentPayment) getParentFragment()).getAccount().getBalances().get(0)).getValue().getCurrency();
        payAmount.setText(amountString);

        TextView destinationAccountName = vFooterButtons.findViewById(R.id.text_destination_account_name);
        // The destination fields show template data as stored: payer reference as the name, bank
        // code as the number, and template name in the model/reference field.
        destinationAccountName.setText(((FragmentPayment) getParentFragment()).getTemplate().getPayerReference());

        TextView destinationAccountNumber = vFooterButtons.findViewById(R.id.text_destination_account_number);
        destinationAccountNumber.setText(((FragmentPayment) getParentFragment()).getTemplate().getBankCode());

        TextView modelReferenceNumber = vFooterButtons.findViewById(R.id.text_model_reference_number);
        modelReferenceNumber.setText(((FragmentPayment) getParentFragment()).getTemplate().getName());

        TextView beneficiaryText = vFooterButtons.findViewById(R.id.text_beneficiary_label);
        // payment_beneficiar is used as a format string with the template's sender name.
        String text = String.format(getString(R.string.payment_beneficiar), ((FragmentPayment) getParentFragment())
                .getTemplate().getSenderName());
        beneficiaryText.setText(text);


        payStatus = vFooterButtons.findViewById(R.id.img_status);
        vFooterFinishDone = vFooterButtons.findViewById(R.id.footer_finish_done);

        // Uses the parent's paid flag, so a view recreated after payment opens straight in the
        // completed state.
        setViewsVisibility(((FragmentPayment) getParentFragment()).isPayed());

        return vFooterButtons;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_pay_finger:
            // Each tap makes a new PinEditText, and pinPad keeps only the newest one. This
            // fragment listens for its dismissal and text changes, so typed input reaches
            // afterTextChanged and then login. When fingerprint use is set up for both login and
            // payment, the biometric prompt is started as well, and whichever path unlocks the
            // token first reaches onTokenUnlocked.
            case R.id.button_pay:
                pinPad = new PinEditText(getActivity());
                pinPad.performClick();
                pinPad.setDismissListener(this);
                pinPad.addTextChangedListener(this);
                if (showFingerprintLogin() && storeUtils.isUseFingerprintForPayment()) {
                    boolean useFingerprint = storeUtils.isMigrationDone();
                    boolean migrationFromNewToken = storeUtils.isMigrationToNewTokenDone();
                    if (useFingerprint && migrationFromNewToken)
                        startFingerprint();
                }
                break;
        }
    }

    /**
     * Unlocks the token with the entered PIN. On TokenBaseException it yields null, and
     * onPostExecute then dismisses the progress dialog and shows a message.
     */
    private class LoadTokenTask extends AsyncTask<Uri, Integer, TokenFacade> {
        private SessionPreferences session;
        private String pin;

        // The session and the PIN are read here, on the main thread, from the pad the PIN was
        // typed into.
        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
            pin = String.valueOf(pinPad.getPin().getChars());
        }

        /**
         * On TokenBaseException the local is still null, so the catch returns null and
         * onPostExecute takes its failure branch.
         */
        protected TokenFacade doInBackground(Uri... urls) {
            TokenFacade token = null;
            try {
                token = TokenFacade.loadToken(session.getCurrentTokenName(),
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        CharArrayExt.valueOf(pin));
                return token;
            } catch (TokenBaseException e) {
                return token;
            }
        }

        /**
         * Runs on the main thread. On success onTokenUnlocked dismisses the progress dialog; on
         * failure it is dismissed here before the message is shown.
         */
        protected void onPostExecute(TokenFacade token) {
            if (token != null) {
                onTokenUnlocked(token);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Unlocks the token through the system biometric prompt, passing this fragment as the progress
     * listener, so onFingerAuthenticated and onAuthenticationFailed are called during the scan.
     */
    private class LoadWithBiometrics
            extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {
        private SessionPreferences session;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... params) {
            try {
                return TokenFacade
                        .loadTokenWithBiometrics(session.getCurrentTokenName(),
                                CharArrayExt.valueOf(TokenStorageKey.VALUE),
                                params[0],
                                FragmentPaymentStep_2.this,
                                biometricPromptText,
                                true,
                                BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,
                                null);
            } catch (TokenBaseException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TokenFacade token) {
            if (progressDialog != null)
                progressDialog.dismiss();

            // The failure toast is gated by a shared flag. A success sets it true; a null result
            // shows the toast only if it is true and then clears it. So two failures in a row give
            // one toast, unless onAuthenticationFailed sets the flag again in between.
            if (token != null) {
                AppConstants.showFingerprintFailureToast = true;
                onTokenUnlocked(token);
            } else if (AppConstants.showFingerprintFailureToast) {
                Toast.makeText(requireActivity(), R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
                AppConstants.showFingerprintFailureToast = false;
            }
        }
    }

    /**
     * Shared end of both unlock paths. It closes the progress dialog and PIN pad, hands the token
     * to the application, and builds the payment from the parent's payment id and account number
     * plus the template's bank code, currency, amount and date. The other fields are left null
     * apart from triplets, and the response comes back in onSetPayment_macResult or
     * onSetPayment_macError.
     */
    public void onTokenUnlocked(TokenFacade token) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (pinPad != null) {
            pinPad.dismissPopup();
        }

        app.setTokenFacade(token, false);

        PaymentTemplate template = ((FragmentPayment) getParentFragment()).getTemplate();
        ValidatedPayment payment = new ValidatedPayment(
                ((FragmentPayment) getParentFragment()).getPaymentId(),
                ((FragmentPayment) getParentFragment()).getAccount().getAccountNumber(),
                template.getBankCode(),
                new Amount(template.getCurrency(), template.getAmount()),
                null,
                template.getDate(),
                null,
                null,
                triplets);

        paymentMacExecutor = new PaymentMacDialogFragment();
        paymentMacExecutor.setPayment(payment).execute(getChildFragmentManager());
    }

    /**
     * Null until the first pay tap; replaced by onClick and onFingerprintAuthenticationError, and
     * read by LoadTokenTask and afterTextChanged.
     */
    private PinEditText pinPad;

    private void callUnlockToken() {
        // The serial executor runs unlock tasks one at a time. The dialog is assigned right after
        // the task starts, and onPostExecute is posted to this same main thread, so it cannot run
        // before progressDialog is set.
        new LoadTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Uri[0]);
        showProgressDialog(getString(R.string.task_waiting_message));
    }

    private void showProgressDialog(String message) {
        // The dialog ignores back and outside touches, so it closes only when code dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public boolean onSetPayment_macError(Storage.ClientException ex) {
        return false;
    }

    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse validatedPaymentResponse) {
        // Each of the three null checks shows the generic error and returns before
        // preparePdfDocument, which dereferences getValidatedPayment and its fields.
        if (validatedPaymentResponse == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_error_title),
                    getResources().getString(R.string.something_went_wrong),
                    null );
            return;
        }

        if (validatedPaymentResponse.getValidatedPayment() == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_error_title),
                    getResources().getString(R.string.something_went_wrong),
                    null );
            return;
        }

        if (validatedPaymentResponse.getValidatedPayment().getStatus() == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_error_title),
                    getResources().getString(R.string.something_went_wrong),
                    null );
            return;
        }

        if (isResumed()) {
            logout = false;
            // Only status "0" continues, since Integer.toString(0) is "0"; any other status does
            // nothing more here except prepare the PDF data.
            if (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0))) {

                result = validatedPaymentResponse;

                RcaResponse response = (RcaResponse) getArguments().getSerializable("response");
                RcaManualPaymentConfirmationExecutor setMcashAuthExecutor = new RcaManualPaymentConfirmationExecutor();
                // The status test repeats the outer one, so the else branch below is reached only
                // when the "response" argument is missing; it shows a technical error and then
                // goes home.
                if ((response != null) && (validatedPaymentResponse.getValidatedPayment().getStatus().equals(Integer.toString(0)))) {
                    // intValue drops any fractional part of the source amount before it is passed
                    // on; the outcome comes back in the two RcaManualPaymentConfirmation handlers.
                    setMcashAuthExecutor.setConfirmationArgs(true,
                            response.getExtOrderId(), validatedPaymentResponse.getValidatedPayment().getSourceAmount().getAmount().intValue(),
                            ((FragmentPayment) getParentFragment()).getPaymentId());
                    setMcashAuthExecutor.execute(getChildFragmentManager());

                    // The stored country authority is cleared only on this path, once the RCA
                    // confirmation has been started.
                    storeUtils.setCountryAuthority(null);
                } else {
                    AppConstants.showConfirmationActivity(requireActivity(),
                            getResources().getString(R.string.common_alert_error_title),
                            getResources().getString(R.string.technical_error),
                            (dialog -> {
                                startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
                                if (getActivity() != null)
                                    getActivity().finish();
                            }));
                }
            }
        } else {
            // While not resumed, the response is stored with any status, and onResume replays it
            // through this method.
            result = validatedPaymentResponse;
            resultPending = true;
        }
        // Runs for every response that passes the null checks, resumed or not, and again when
        // onResume replays a pending one.
        preparePdfDocument(validatedPaymentResponse);
    }

    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException ex) {
        return false;
    }

    @Override
    public void onGetTransactionPdfResult(ContentResponse response) {
        // Entries are joined in insertion order, entries equal as strings included.
        StringBuilder contentData = new StringBuilder();
        for (Object item : response.getContent())
            contentData.append(item.toString());

        // commit writes synchronously, so the single-element set is stored under "PDF_FILE" before
        // the next lines start the viewer.
        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(contentData.toString())).commit();
        Intent pdf = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        pdf.putExtra("transactionId", transactionID);
        pdf.putExtra("transactionDate", paymentDate);
        startActivity(pdf);
    }


    /**
     * Starts the PDF request and then overwrites "PDF_FILE" with an empty set;
     * onGetTransactionPdfResult stores the fetched content under the same key.
     */
    private void getTransactionDetailsPdf(TransactionInfo transactionInfo) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(transactionInfo);
        transactionPdfFragment.execute(getChildFragmentManager());
        Set<String> file = new HashSet<>();
        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", file).commit();
    }

    /**
     * Selection callbacks and the two earlier text callbacks are empty; only afterTextChanged is
     * used.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change that leaves the pad non-empty calls login, and each call starts a new
        // unlock task.
        if (pinPad.getText().toString().length() > 0) {
            login();
        }
    }

    public void login() {
        // Empty text shows the fill-all-fields notice instead of starting an unlock.
        if (pinPad.getText().length() > 0) {
            callUnlockToken();
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.common_alert_please_fill_all_fields),
                    DialogInterface::dismiss);
        }
    }

    /**
     * Shows a generic error notice that closes on tap; it does not navigate anywhere.
     */
    private void goToTheDashboard() {
        AppConstants.showConfirmationActivity(requireActivity(),
                getResources().getString(R.string.common_alert_info_title),
                getResources().getString(R.string.something_went_wrong),
                DialogInterface::dismiss);
    }

    @Override
    public boolean onRcaManualPaymentConfirmationError(Storage.ClientException ex) {
        // A failed RCA confirmation sends a "cancel" call for the stored payment. The payment id
        // must be a decimal integer string, or Integer.valueOf throws, and result must already
        // hold the response.
        setVignetteConfirmationIsError = true;
        ConfirmPaymentFragment redirectConfirmationExecutor = new ConfirmPaymentFragment();
        redirectConfirmationExecutor.withPaymentDetails(Integer.valueOf(result.getValidatedPayment().getPaymentId()), "cancel", 193, null, null);
        redirectConfirmationExecutor.execute(getChildFragmentManager());
        return true;
    }

    @Override
    public void onRcaManualPaymentConfirmationResult(IssuanceResult issuanceResult) {
        // A null result, a null result code or the code "-1" each end with the generic notice and
        // send no confirmation call.
        if (issuanceResult == null) {
            goToTheDashboard();
            return;
        }

        if (issuanceResult.getResultCode() == null) {
            goToTheDashboard();
            return;
        }

        if (issuanceResult.getResultCode().equals("-1")) {
            goToTheDashboard();
            return;
        }

        boolean isRcaConfirmed = issuanceResult.isConfirmed();

        // Confirmed sends "set"; anything else sets the error flag and sends "cancel", so
        // onSetConfirmPaymentResult reports a failure whatever status it receives.
        if (isRcaConfirmed) {
            ConfirmPaymentFragment redirectConfirmationExecutor = new ConfirmPaymentFragment();
            redirectConfirmationExecutor.withPaymentDetails(Integer.valueOf(result.getValidatedPayment().getPaymentId()), "set", 193, null, null);
            redirectConfirmationExecutor.execute(getChildFragmentManager());
        } else {
            setVignetteConfirmationIsError = true;
            ConfirmPaymentFragment redirectConfirmationExecutor = new ConfirmPaymentFragment();
            redirectConfirmationExecutor.withPaymentDetails(Integer.valueOf(result.getValidatedPayment().getPaymentId()), "cancel", 193, null, null);
            redirectConfirmationExecutor.execute(getChildFragmentManager());
        }
    }

    @Override
    public boolean onSetConfirmPaymentError(Storage.ClientException ex) {
        // Only error code 100000007 triggers this branch. It records the blocked state with the
        // server message, clears session data, releases the token, resets the current user, marks
        // the account deactivated, removes the stored login for the current download id and
        // returns to login. A release failure is only printed, and the rest still runs. Every code
        // returns false.
        if (ex.getErrorCode() == 100000007) {
            storeUtils.setServiceWasBlocked(ex.getMessage());
            JimbaApplication app = (JimbaApplication) this.requireActivity().getApplication();
            app.setSessionData(null);
            try {
                app.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            SessionPreferences preferences = new SessionPreferences(getActivity());
            preferences.setCurrentUser(-1);

            preferences.setDeactivated(true);
            preferences.removeLoginUser(preferences.getCurrentDownloadId());

            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            requireActivity().finish();
        }

        return false;
    }

    @Override
    public void onSetConfirmPaymentResult(StatusResponse4 statusResponse) {
        // Null responses and null statuses end with the generic notice before the flag is checked.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (statusResponse == null) {
            goToTheDashboard();
            return;
        }

        if (statusResponse.getStatus() == null) {
            goToTheDashboard();
            return;
        }

        // The error flag is checked before the status. Example: a "cancel" call answered with
        // status "1" still marks the parent unpaid and shows the failure dialog, whose action then
        // shows the generic notice.
        if (setVignetteConfirmationIsError) {
            ((FragmentPayment) requireParentFragment()).setPayed(false);
            setViewsVisibility(((FragmentPayment) getParentFragment()).isPayed());

            AppConstants.showCancelableConfirmation(requireActivity(), getString(R.string.info),
                    getString(R.string.something_went_wrong),
                    getString(R.string.common_alert_ok),
                    false,
                    (dialog) -> {
                        goToTheDashboard();
                    });

            setVignetteConfirmationIsError = false;
            return;
        }

        // Only status "1" counts as success. It requires an ActivityHome host for the account
        // refresh, then marks the parent paid, switches the views and opens the info dialog.
        if (!statusResponse.getStatus().equals("1")) {
            goToTheDashboard();
            return;
        }

        ((ActivityHome) requireActivity()).refreshAccountsCards(1000);
        ((FragmentPayment) requireParentFragment()).setPayed(true);
        setViewsVisibility(((FragmentPayment) getParentFragment()).isPayed());
        infoDialog();
    }

    /**
     * The dialog is shown first and its views are filled afterwards. The span covers exactly the
     * length of rca_info1, so only that first part turns opaque red; for a 20-character first part
     * the range is 0 to 20. LinkMovementMethod makes any links in the text clickable.
     */
    private void infoDialog() {
        final Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        dialog.show();

        TextView info = dialog.findViewById(R.id.text_title);
        TextView infoMessage = dialog.findViewById(R.id.text_desc);
        TextView confirm = dialog.findViewById(R.id.btn_confirm);

        String attention = requireContext().getString(R.string.caps_attention);
        info.setText(attention);

        SpannableStringBuilder textToSpan = new SpannableStringBuilder(getString(R.string.rca_info1) + getString(R.string.rca_info2));

        textToSpan.setSpan(new AppUtils.ColorSpan(0xFFFF0000), 0, getString(R.string.rca_info1).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        infoMessage.setText(textToSpan);
        infoMessage.setMovementMethod(LinkMovementMethod.getInstance());

        // Confirming closes the dialog and then asks for an in-app review.
        confirm.setOnClickListener((View.OnClickListener) v -> {
            dialog.dismiss();
            AppUtils.requestInAppReview(requireActivity(), FragmentPaymentStep_2.this);
        });
    }

    /**
     * Builds the PDF request data from the response and the RecurringSession user.
     * getValidatedPayment must be non-null, since it is read before the execution-date check; the
     * onSetPayment_macResult null checks ensure this on that path.
     */
    private void preparePdfDocument(ValidatedPaymentResponse validatedPaymentResponse) {
        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.setTransactionId((validatedPaymentResponse.getValidatedPayment().getPaymentId()));
        transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
        transactionID = validatedPaymentResponse.getValidatedPayment().getPaymentId();
        // Client type "J" puts the CIF into the cnpcui field; every other type gets "-".
        boolean isJParticular = "J".equals(RecurringSession.getInstance().getClientType());
        String cif = RecurringSession.getInstance().getCif();
        RecurringSession.getInstance().getCnp();
        if (isJParticular)
            transactionInfo.setCnpcui(cif);
        else transactionInfo.setCnpcui("-");

        // Uses the execution date when the response carries one, and the current time otherwise;
        // paymentDate is then formatted as month, day and four-digit year joined by hyphens.
        Calendar currentDate = Calendar.getInstance();
        if (validatedPaymentResponse.getValidatedPayment() != null && validatedPaymentResponse.getValidatedPayment().getExecutionDate() != null && validatedPaymentResponse.getValidatedPayment().getExecutionDate().getTime() != null) {
            currentDate.setTime(validatedPaymentResponse.getValidatedPayment().getExecutionDate().getTime());
        }
        transactionInfo.setDate(currentDate);
        DateFormat format = new SimpleDateFormat("MM-dd-yyyy"); //pentru detalii
        paymentDate = format.format(currentDate.getTime()); //pentru detalii

        // Description and recipient name come from the payment's additional data, followed by the
        // beneficiary IBAN.
        transactionInfo.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s",
                AppUtils.getProductNameOrAlias("description", validatedPaymentResponse.getValidatedPayment().getAdditionalData()),
                AppUtils.getProductNameOrAlias("recipientName", validatedPaymentResponse.getValidatedPayment().getAdditionalData()),
                validatedPaymentResponse.getValidatedPayment().getBeneficiaryIban()));
        // The value is in cents, and its sign is dropped. Example: -12345 in RON becomes "123.45
        // RON", and 1000 becomes "10.0" because of floating-point formatting.
        transactionInfo.setAmount(Math.abs(validatedPaymentResponse.getValidatedPayment().getSourceAmount().getAmount().doubleValue()) / 100 + " "
                + validatedPaymentResponse.getValidatedPayment().getSourceAmount().getCurrency());
        transactionInfo.setAccountPdf(validatedPaymentResponse.getValidatedPayment().getAccount());
        // "Succes" is used only when the status equals "success" or "succes", ignoring case, and
        // the language is "ro"; every other case gets "Success".
        if ("success".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatus())
                && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");
        } else if ("succes".equalsIgnoreCase(validatedPaymentResponse.getValidatedPayment().getStatus())
                && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
            transactionInfo.setStatusDescription("Succes");
        } else {
            transactionInfo.setStatusDescription("Success");
        }

        // Each call replaces the listener, so the button always fetches the PDF for the latest
        // response.
        btnPdfDownload.setOnClickListener(v -> {
            getTransactionDetailsPdf(transactionInfo);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A submission dialog still showing when the fragment resumes is closed before any pending
        // response is replayed.
        if (paymentMacExecutor != null && paymentMacExecutor.getDialog() != null && paymentMacExecutor.getDialog().isShowing()) {
            paymentMacExecutor.getDialog().dismiss();
        }
        // A response kept while paused is handled here once, through the same path as a response
        // that arrives while resumed, so the RCA and set confirmations still run.
        if (result != null && resultPending) {
            resultPending = false;
            onSetPayment_macResult(result);
        }
        // Refreshes the views from the parent's paid flag on every resume.
        setViewsVisibility(((FragmentPayment) getParentFragment()).isPayed());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDismiss() {
        if (logout) {
            JimbaApplication app = (JimbaApplication) requireActivity().getApplication();
            app.setSessionData(null);
            try {
                app.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            new SessionPreferences(getActivity()).setCurrentUser(-1);

            Intent i = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(i);
            requireActivity().finish();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While paid, a zero-duration empty animation replaces the transition, so it completes
        // instantly; otherwise the default animation runs.
        if (((FragmentPayment) getParentFragment()).isPayed()) {
            // this is a hack
            Animation animation = new Animation() {
            };

            animation.setDuration(0);
            return animation;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private boolean showFingerprintLogin() {
        // The null checks come first, so short-circuit evaluation stops before any method is
        // called on a missing module or preferences object.
        return fingerprintModule != null
                && fingerprintModule.isHardwareAvailable()
                && fingerprintModule.hasEnrolledFingerprints()
                && storeUtils != null
                && storeUtils.isCurrentUserFingerprintInitialized()
                && storeUtils.isUseCurrentUserFingerprintForLogin()
                && storeUtils.isMigrationDone()
                && storeUtils.isMigrationToNewTokenDone();
    }

    private void startFingerprint() {
        try {
            // A new cancellation wrapper is made for each attempt; a TokenBaseException is
            // rethrown unchecked.
            biometricsCancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(biometricAuthenticationMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }
        if (fingerprintModule.hasEnrolledFingerprints() && storeUtils.isMigrationDone() && storeUtils.isMigrationToNewTokenDone()) {
            app.setPendingAuthentication(null);
            try {
                // The biometric load runs only when biometrics are available and the current token
                // is secured with them; any exception in these checks is swallowed, and the PIN
                // pad remains the way in.
                if (TokenFacade.isBiometricsAvailable() && storeUtils.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
                    try {
                        // A fresh task is needed each time, because an AsyncTask instance can
                        // execute only once. execute uses the default serial executor, the same
                        // one LoadTokenTask uses, so a biometric load and a PIN load never run at
                        // once.
                        new LoadWithBiometrics().execute(biometricsCancellationWrapper);
                    } catch (IllegalStateException i) {
                        i.printStackTrace();
                    }
                }
            } catch (Exception ex) {
            }

        } else {
            // When fingerprints are missing or migration is incomplete, it tries to register one,
            // and opens the security settings without history if that returns false.
            boolean fingerprint = fingerprintModule.registerFingerprint(this);
            if (!fingerprint)
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        }

    }

    @Override
    public void onFingerprintRegistered() {

    }

    @Override
    public void onAuthenticationFailed() {
        Log.d("RCA", "FingerprintAuthFail");
        // Re-arms the flag so the next null result from LoadWithBiometrics shows the failure
        // toast.
        AppConstants.showFingerprintFailureToast = true;
    }

    @Override
    public void onFingerAuthenticated() {
        // Shows a blocking progress dialog, built the same way as in showProgressDialog, while the
        // token loads; LoadWithBiometrics.onPostExecute dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
        progressDialog.show();
    }

    public void onFingerprintAuthenticationError(int code) {
        Log.d("Alex", "FingerprintAuthError");
        try {

            // After the toast, it cancels the scan when fingerprint login is enabled and opens a
            // new PIN pad as the fallback. Any exception, including one from a null
            // fingerprintModule, skips the remaining steps, so no new pad appears.
            Toast.makeText(getActivity(), R.string.login_scan_fingerprint_error, Toast.LENGTH_LONG).show();

            if (storeUtils.isUseCurrentUserFingerprintForLogin())
                fingerprintModule.cancelAuthentication();

            pinPad = new PinEditText(getActivity());
            pinPad.performClick();
            pinPad.setDismissListener(this);
            pinPad.addTextChangedListener(this);
        } catch (Exception e) {
        }
    }

    public void onFingerprintAuthenticationSuccess() {
        Log.d("RCA", "FingerprintAuthSuccess");
    }

    public void onFingerprintAuthenticationFail() {
        Log.d("RCA", "FingerprintAuthFail");
    }

    /**
     * @return whether the system back navigation is allowed
     */
    @Override
    public boolean onBackPressed() {
        // Once paid, back goes to the home activity, finishes this one and returns false; before
        // payment it returns true.
        if (!allowSystemBack) {
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
            requireActivity().finish();
        }
        return allowSystemBack;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setViewsVisibility(boolean isPaid) {
        // The paid branch shows the footer and status, hides both pay buttons and blocks system
        // back. The unpaid branch reverses the views and picks the visible pay button from the
        // fingerprint-for-payment preference, as onCreateView does.
        if (isPaid) {
            vFooterFinishDone.setVisibility(View.VISIBLE);
            payStatus.setVisibility(View.VISIBLE);

            btnPay.setVisibility(View.GONE);
            btnPayBio.setVisibility(View.GONE);

            allowSystemBack = false;
            AppUtils.setupToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.submenu_rca), true, requireActivity());
        } else {
            AppUtils.setupToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.submenu_rca), false, requireActivity());
            vFooterFinishDone.setVisibility(View.GONE);
            payStatus.setVisibility(View.GONE);

            if (storeUtils.isUseFingerprintForPayment()) {
                btnPayBio.setVisibility(View.VISIBLE);
                btnPay.setVisibility(View.GONE);
            } else {
                btnPay.setVisibility(View.VISIBLE);
                btnPayBio.setVisibility(View.GONE);
            }
        }
    }
}
