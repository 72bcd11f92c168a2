/*
 * Shows a confirmation screen for a RoPay payment that is described by fragment arguments and
 * static fields of RoPayPaymentFragment. It then unlocks the user's token with a PIN or with
 * biometrics and sends the payment. A pay click checks expiry and opens a PinEditText whose text
 * starts TokenLoadTask, or runs BiometricUnlockTask when fingerprint payment applies. Both tasks
 * end in onTokenUnlocked, which sends a ValidatedPayment through PaymentMacDialogFragment, whose
 * result and error handlers this fragment implements. A successful result turns the screen into a
 * receipt, and its PDF download goes through TransactionPdfFragment and the PDF_FILE preference
 * set. A result that arrives while the screen is paused waits in pendingResult until onResume.
 */
package hr.telleza.android.payment.ro_pay;

import hr.telleza.android.token.TokenStorageKey;

import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.FontTextView;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankAccount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentMacDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The host must be an ActivityHome, because setupToolbar and the success path cast the activity to
 * it; the fragment is also the listener for its own pay buttons, the PIN field's text and
 * dismissal, and the payment and PDF dialogs.
 */
public class RopayPaymentFragment extends Fragment implements View.OnClickListener,
        PaymentMacDialogFragment.PaymentMacResultHandler,
        PaymentMacDialogFragment.PaymentMacErrorHandler,
        TextWatcher,
        DismissListener,
        TransactionPdfFragment.TransactionPdfResultHandler,
        TransactionPdfFragment.TransactionPdfErrorHandler, FingerprintProvider.RegistrationCallback, IBiometricProgress {
    /**
     * Today's date, formatted by initDateField; it is shown on screen and also passed with the
     * receipt PDF intent.
     */
    String transactionDate = "";
    /**
     * Payment identifier from the paymentID argument, copied into the ValidatedPayment that
     * onTokenUnlocked sends.
     */
    String paymentId = "";
    /**
     * Raw expiry timestamp from the arguments; isExpired checks it before the PIN is asked and
     * again after the token unlocks.
     */
    String expiryTime;

    /**
     * Set from the payment id of each result and sent to the PDF viewer; it stays empty until a
     * result arrives.
     */
    String transactionId = "";
    private Button payButton;
    private Button payFingerButton;
    PaymentMacDialogFragment resultFragment;
    private Button pdfButton;
    private PinEditText inputField;
    private JimbaApplication app;
    private ProgressDialog progressDialog;
    private ImageView statusImage;
    /**
     * Set only by the session-ending error codes; onDismiss logs out only while it is true, and a
     * result reaching a resumed screen clears it.
     */
    private boolean logoutPending = false;
    /**
     * A payment result that arrived while the screen was not resumed. onResume applies it once
     * and then clears it.
     */
    private ValidatedPaymentResponse pendingResult = null;
    /**
     * Kept from onCreateView so that the success path can rebuild the toolbar with the menu icon.
     */
    LayoutInflater inflater;
    FontTextView dateText;
    View rootView;
    String qrType = "";
    /**
     * Stays null if getInstance throws in onCreateView; showFingerprintLogin checks for null
     * before startFingerprint is reached.
     */
    private FingerprintAuthenticator fingerprintManager;
    private SessionPreferences settings;
    private BiometricAuthenticationMechanism biometricMechanism;
    /**
     * Recreated on each startFingerprint call and handed to BiometricUnlockTask as its first
     * parameter.
     */
    private BiometricScanCallback cancellationWrapper;
    private BiometricPromptText biometricPromptText;
    /**
     * Parses the value strictly with an ISO pattern that carries an offset, such as a time ending
     * in +02:00 or Z, and compares it with now. A past time shows a dialog whose dismissal goes
     * home and returns true. An unparseable string returns true without any dialog, and any other
     * exception returns false.
     */
    private boolean isExpired(String expiryTime) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault());
        // Non-lenient, so out-of-range fields such as month 13 throw ParseException instead of
        // rolling over into the next year.
        sdf.setLenient(false);
        try {
            Date expiryDate = sdf.parse(expiryTime);
            if (expiryDate == null) {
                return false;
            }

            // A copy of the parsed instant; the test below asks whether the expiry lies before the
            // current time.
            Date currentDate = new Date(expiryDate.getTime());

            // Expired when the expiry time is already in the past
            if (currentDate.before(new Date())) {
                AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.time_expired), di -> navigateHome(di));
                return true;
            }
            return false;
        } catch (ParseException e) {

            return true; // Invalid format, so date is considered expired
        } catch (Exception e) {

            // Any failure other than a parse error counts as not expired, so the payment is
            // allowed to go on.
            return false;
        }
    }
    /**
     * Dismissal handler for the expiry dialog; it resolves the home activity through ClassMapper,
     * starts it and finishes the host, leaving the payment screen.
     */
    private void navigateHome(DialogInterface di) {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();

    }
    /**
     * Dismissal handler for failed-payment messages, which leave the screen as it was.
     */
    private static void noOpDialogClick(DialogInterface di) {
        return;
    }

    /**
     * Dismissal handler for the success dialog; only for qrType e does it chain a second
     * information dialog.
     */
    private void showEtagInfo(DialogInterface di) {
        if (qrType.equals("e")){
            AppConstants.showConfirmationActivity(getActivity(),getString(R.string.Information),getString(R.string.qr_etag_info_payment), di1 -> {});
        }
    }

    /**
     * Handler for the toolbar's back area: with the arrow it pops this fragment off the parent
     * back stack, otherwise it opens the host's sliding menu.
     */
    private void onBackClicked(boolean isBackArrow, View view) {
        if (!isBackArrow) {
            BaseSlidingMenuActivity baseActivity = (BaseSlidingMenuActivity) getActivity();
            baseActivity.toggleSlidingMenu();
        } else {
            try {
                // Failures while popping are printed and ignored, so the click then has no effect.
                getParentFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initDateField(View view) {
        dateText = view.findViewById(R.id.text_date_payment);
        // Captured once when the view is built, so the date shown is the day the screen opened,
        // not the moment of payment.
        transactionDate = AppUtils.formatDateDots(Calendar.getInstance());
        dateText.setText(getString(R.string.payment_on,"\n"+transactionDate));
    }
    private void callUnlockToken() {
        // executeOnExecutor runs onPreExecute at once on this thread, so the PIN is read before
        // the progress dialog shows; the serial executor runs repeated unlocks one after another.
        new TokenLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        showProgressDialog(getString(R.string.task_waiting_message));
    }
    private void getTransactionDetailsPdf(TransactionInfo data) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(data);
        transactionPdfFragment.execute(getChildFragmentManager());
        // Clears the stored PDF set just after starting the request; onGetTransactionPdfResult
        // later writes the new content into the same key.
        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<String>()).commit();

    }
    private boolean showFingerprintLogin() {
        // True only when every check passes: the manager exists, the hardware is present with
        // enrolled fingers, and the settings show fingerprint initialized and enabled for the
        // current user's login, with both migrations done.
        return fingerprintManager != null
                && fingerprintManager.isHardwareAvailable()
                && fingerprintManager.hasEnrolledFingerprints()
                && settings != null
                && settings.isCurrentUserFingerprintInitialized()
                && settings.isUseCurrentUserFingerprintForLogin()
                && settings.isMigrationDone()
                && settings.isMigrationToNewTokenDone();
    }
    private void showProgressDialog(String message) {
        // Each call creates a new dialog held in progressDialog; the task callbacks and
        // onTokenUnlocked dismiss whichever dialog the field holds at that moment.
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user waits for the unlock task to finish.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }
    /**
     * Needs fingerprintManager and settings to be set, which the showFingerprintLogin check in
     * onClick ensures.
     */
    private void startFingerprint() {
        try {
            cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(
                    biometricMechanism
            );
        } catch (TokenBaseException e) {
            // A failure to build the wrapper is rethrown unchecked, and onClick does not catch it.
            throw new RuntimeException(e);
        }
        // With enrolled fingers and both migrations done, it unlocks biometrically; otherwise it
        // tries to register, and if that returns false it opens the system security settings.
        if (fingerprintManager.hasEnrolledFingerprints()
            && settings.isMigrationDone() && settings.isMigrationToNewTokenDone()) {
            app.setFingerprintLogin(null);
            try {
                if (TokenFacade.isBiometricsAvailable() && settings.isMigrationToNewTokenDone()) {
                    // The biometric unlock runs only if the current token is secured with
                    // biometrics; otherwise nothing starts, and the PIN field opened in onClick
                    // remains the way to pay.
                    if (TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
                        try{
                            new BiometricUnlockTask().execute(cancellationWrapper);
                        }catch (IllegalStateException e){
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        } else if (!fingerprintManager.registerFingerprint(this)) {
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        }

    }
    /**
     * Installs the custom toolbar on the host's action bar; x picks the back arrow when true or
     * the menu icon when false, and the same flag drives onBackClicked.
     */
    public void setupToolbar(LayoutInflater inflater,boolean x,String title) {
        View view = inflater.inflate(R.layout.toolbar_mcash, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(view);
        ((ActivityHome)getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ((ActivityHome)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((ActivityHome)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((ActivityHome)getActivity()).getSupportActionBar().setElevation(0);
        TextView titleTv = view.findViewById(R.id.title);
        // An isSendMoney argument replaces the given title; if reading the arguments throws, the
        // given title is used.
        try {
            if (getArguments().getBoolean("isSendMoney")) {
                titleTv.setText(getString(R.string.send_money_ropay));
            } else {
                titleTv.setText(title);
            }
        } catch (Exception e) {
            titleTv.setText(title);
        }
        ImageView backBtn = view.findViewById(R.id.backBtn);
        if (x) {
            backBtn.setImageResource(R.drawable.ic_arrow_back);
        } else {
            backBtn.setImageResource(R.drawable.menu_icon_small);
        }


        LinearLayout linearLayout = view.findViewById(R.id.mainLayout);
        linearLayout.setOnClickListener(v -> onBackClicked(x, v));
    }
    @Override
    public void afterTextChanged(Editable arg0) {
        // Every edit that leaves the text non-empty starts a token unlock; an empty text does
        // nothing.
        if (inputField.getText().toString().length() > 0) {
            login();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }


    public void login() {
        // The toast branch is reached only when login is called with an empty field, because
        // afterTextChanged already filters out that case.
        if (inputField.getText().toString().length()
                > 0 ) {
            callUnlockToken();
        } else {
            Toast.makeText(getActivity().getApplicationContext(),R.string.common_alert_please_fill_all_fields,Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onAuthenticationFailed() {
        // Re-arms the one-time failure toast that BiometricUnlockTask shows.
        AppConstants.showFingerprintFailureToast = true;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_pay:
            case R.id.button_pay_finger:
                // Expired payments stop here; for a past expiry, isExpired has already shown the
                // dialog that sends the user home.
                if (!isExpired(expiryTime)){
                    // A fresh PIN field is made on each click and opened by performClick; this
                    // fragment listens for its text and its dismissal.
                    inputField = new PinEditText(getActivity());
                    inputField.performClick();
                    inputField.setDismissListener(this);
                    inputField.addTextChangedListener(this);
                    // When fingerprint payment applies, biometrics start next to the PIN field,
                    // and either path can unlock the token.
                    if (showFingerprintLogin() && AppConstants.fingerprintPaymentOn){
                        boolean isMigrationDone = settings.isMigrationDone();
                        boolean isMigrationToNewTokenDone = settings.isMigrationToNewTokenDone();
                        if (isMigrationDone&&isMigrationToNewTokenDone)
                            startFingerprint();
                    }
                }

                break;
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ropay_validated_fund, container, false);
        this.inflater = inflater;
        // Marks the payment screen as open; onDestroyView clears the flag and onResume sets it
        // again.
        RoPayFragment.paymentOpened = true;
        setupToolbar(inflater, true, getString(R.string.title_make_a_domestic_payment));
        app = (JimbaApplication) getActivity().getApplication();
        paymentId = getArguments().getString("paymentID");
        qrType = getArguments().getString("QRType");
        expiryTime = getArguments().getString("paymentExpiryTime");
        payButton = rootView.findViewById(R.id.button_pay);
        payFingerButton = rootView.findViewById(R.id.button_pay_finger);
        // Exactly one pay button is visible, chosen by the global fingerprint-payment switch; both
        // buttons lead to onClick.
        if (AppConstants.fingerprintPaymentOn){
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        }else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }

        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);
        pdfButton = rootView.findViewById(R.id.button_pdf_download);
        FontTextView fee = rootView.findViewById(R.id.text_fee);
        // The fee argument is shown with a RON suffix, so a fee of 2.50 becomes 2.50 RON inside
        // the payment_fee format.
        String feeEUR = getArguments().getString("fee") + ' ' + "RON";
        fee.setText(String.format(getString(R.string.payment_fee), feeEUR));

        Account selectedAccount = RoPayPaymentFragment.selectedAccount;
        TextView accountName = rootView.findViewById(R.id.text_domestic_account);
        String accName;
        // The alias is shown when it is non-empty. Otherwise the product name is used.
        if (!AppUtils.getProductNameOrAlias("accountAlias", selectedAccount.getAdditionalProperties()).equals("")) {
            accName = AppUtils.getProductNameOrAlias("accountAlias", selectedAccount.getAdditionalProperties());
        } else {
            accName = AppUtils.getProductNameOrAlias("nameOfProduct", selectedAccount.getAdditionalProperties());
        }
        accountName.setText(accName);

        TextView accountNum = rootView.findViewById(R.id.text_account_number);
        accountNum.setText(selectedAccount.getAccountNumber());
        initDateField(rootView);
        // The amount is the static request's source value, formatted by formatCents, followed by
        // the currency of the account's first balance.
        String payAmountString = AppUtils.formatCents(RoPayPaymentFragment.currentPaymentRequest.getSourceAmount().getValue());
        TextView amount = rootView.findViewById(R.id.text_pay_amount);
        String amtText = payAmountString + " " + ((AccountBalance) selectedAccount.getBalances().get(0)).getValue().getCurrencyCode();
        amount.setText(amtText);

        TextView destAccName, destAccNum;
        // The destination depends on the flow: qrType r uses the debtorName argument and the
        // request's destination, the QR flow uses the merchant name and its first account's IBAN,
        // and any other case uses the beneficiary of currentPaymentDetails.
        if (qrType.equals("r")) {
            destAccName = rootView.findViewById(R.id.text_destination_account_name);
            destAccName.setText(getArguments().getString("debtorName"));
            destAccNum = rootView.findViewById(R.id.text_destination_account_number);
            destAccNum.setText(RoPayPaymentFragment.currentPaymentRequest.getDestinationAccountNumber());
        } else if (RoPayPaymentFragment.isQrFlow) {
        destAccName = rootView.findViewById(R.id.text_destination_account_name);
        destAccName.setText(RoPayPaymentFragment.lastPaymentResponse.getMerchant().getInfo().getName());
        destAccNum = rootView.findViewById(R.id.text_destination_account_number);
        destAccNum.setText(((BankAccount) RoPayPaymentFragment.lastPaymentResponse.getMerchant().getMerchantAccounts().get(0)).getIban());
        } else {
            try {
                destAccName = rootView.findViewById(R.id.text_destination_account_name);
                String payeeName = RoPayPaymentFragment.currentPaymentDetails.getBeneficiary().getName();
                if (getArguments().getBoolean("isSendMoney")) {
                    payeeName = NameFormatter.formatName(payeeName);
                }
                destAccName.setText(payeeName);
                destAccNum = rootView.findViewById(R.id.text_destination_account_number);
                destAccNum.setText(RoPayPaymentFragment.currentPaymentDetails.getBeneficiary().getAccountNumber());
            } catch (Exception e) {
                destAccName = rootView.findViewById(R.id.text_destination_account_name);
                String name = NameFormatter.formatName(getArguments().getString("bfyName"));
                destAccName.setText(name);
                destAccNum = rootView.findViewById(R.id.text_destination_account_number);
                destAccNum.setText(getArguments().getString("bfyIban"));
            }
        }
        TextView desc = rootView.findViewById(R.id.text_description);
        desc.setText(getArguments().getString("desc"));
        statusImage = rootView.findViewById(R.id.img_status);
        statusImage.setVisibility(View.GONE);
        settings = new SessionPreferences(getActivity().getApplicationContext());
        try {
            // An error here leaves fingerprintManager null, which keeps showFingerprintLogin
            // false.
            fingerprintManager = FingerprintAuthenticator.getInstance(getActivity());
        } catch (Exception ignore) {
        }
        biometricMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
        if (AppConstants.fingerprintPaymentOn){
            payFingerButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        }else {
            payFingerButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
        }

        payButton.setOnClickListener(this);
        payFingerButton.setOnClickListener(this);
        // Localized prompt texts for the biometric dialog, passed on to loadTokenWithBiometrics.
        biometricPromptText = AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);
        return rootView;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RoPayFragment.paymentOpened = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * PIN unlock: the session and the PIN are captured on the main thread, the token loads in the
     * background, and the outcome comes back on the main thread.
     */
    private class TokenLoadTask extends AsyncTask<Uri, Void, TokenFacade> {

        private SessionPreferences session;
        private String pin;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
            // Read here rather than in doInBackground, so the view is touched only on the main
            // thread.
            pin = String.valueOf(inputField.getPin());
        }

        /**
         * Runs off the main thread with the session and the PIN read from the current input field
         * in onPreExecute. A TokenBaseException yields null, and the payment stops there (as on
         * the biometric path).
         */
        protected TokenFacade loadToken(Uri... uri) {
            TokenFacade tokenFacade = null;
            try {
                tokenFacade = TokenFacade.loadToken(session.getCurrentTokenName(),
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        CharArrayExt.valueOf(pin)
                );
            } catch (TokenBaseException e) {
            }
            return tokenFacade;
        }

        protected void onTokenLoaded(TokenFacade tokenFacade) {
            // A wrong PIN or another load failure only dismisses the progress dialog and shows a
            // generic error; editing the PIN again starts a new unlock.
            if (tokenFacade == null) {
                if (progressDialog != null) progressDialog.dismiss();
                Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                return;
            }
            onTokenUnlocked(tokenFacade);
        }

        @Override
        protected TokenFacade doInBackground(Uri... params) {
            return loadToken(params);
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onTokenLoaded(tokenFacade);
        }
    }

    /**
     * load the token on unlock of token with biometrics (for example fingerprint)
     */
    private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {

        private SessionPreferences session;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
        }

        protected TokenFacade unlockWithBiometrics(BiometricScanCallback... biometricScanCallback) {
            TokenFacade tokenFacade = null;
            try {
                // Passes this fragment as the IBiometricProgress argument, together with the
                // cancellation wrapper, the prompt text and the same storage key as the PIN path.
                tokenFacade = TokenFacade.loadTokenWithBiometrics(
                        session.getCurrentTokenName(),
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        biometricScanCallback[0],
                        RopayPaymentFragment.this,
                        biometricPromptText,
                        true,
                        BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,
                        null);

            } catch (TokenBaseException e) {
            }
            return tokenFacade;

        }

        protected void onTokenLoaded(TokenFacade tokenFacade) {
            // Dismisses the dialog that onFingerAuthenticated showed.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A success re-arms the failure toast. A failure shows the toast once and disarms it,
            // so later failures stay silent until onAuthenticationFailed or a success re-arms it.
            if (tokenFacade!=null){
                AppConstants.showFingerprintFailureToast = true;
                onTokenUnlocked(tokenFacade);
            }else if (AppConstants.showFingerprintFailureToast){
                Toast.makeText(requireActivity(),
                        R.string.fingerprint_auth_failed,
                        Toast.LENGTH_LONG).show();
                AppConstants.showFingerprintFailureToast = false;
            }

        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... params) {
            return unlockWithBiometrics(params);
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onTokenLoaded(tokenFacade);
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing the PIN field logs out only after a session-ending error: it clears the user,
        // releases the token, sets the current user to -1 and opens the login screen.
        if (logoutPending) {
            JimbaApplication application = (JimbaApplication) getActivity().getApplication();
            application.setLoggedInUser(null);
            try {
                application.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            new SessionPreferences(getActivity()).setCurrentUser(-1);
            startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            getActivity().finish();
        }
    }

    @Override
    public void onFingerAuthenticated() {
        // Shows the waiting dialog once the biometric check passes, with applySecureWindow applied
        // to its window, while the token still loads.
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

    @Override
    public boolean onGetTransactionPdfError(Storage.ClientException e) {
        // Returns false for every PDF error, whatever its code.
        return false;
    }

    /**
     * @param response ContentResponse Object
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse response) {

        // Items are joined in arrival order, repeated items included.
        StringBuilder pdfs = new StringBuilder();
        // Items A, B and A give the single string ABA, which is stored as the only element of
        // PDF_FILE.
        for (Object s : response.getItems()) {
            pdfs.append(s.toString());
        }
        JimbaApplication.from(getContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(pdfs.toString())).commit();

        // The viewer receives the id of the latest result and the date captured when the screen
        // opened.
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.putExtra("transactionId", transactionId);
        intent.putExtra("transactionDate", transactionDate);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        RoPayFragment.paymentOpened = true;
        // Applies a payment result that arrived while the screen was not resumed.
        if (pendingResult != null) {
            // Cleared before the replay, so the replay on a resumed screen does not store the
            // result again.
            ValidatedPaymentResponse result = pendingResult;
            pendingResult = null;
            onSetPayment_macResult(result);
        }
    }



    @Override
    public boolean onSetPayment_macError(Storage.ClientException ce
    ) {


        // The first two codes end the session through logoutPending and the PIN field. The third
        // code marks the service as blocked, deactivates and removes the login user, and returns
        // to the login screen. Other codes do nothing here, and false is returned in all cases.
        if (ce.getErrorCode() == 100000002 || ce.getErrorCode() == 9) {
            logoutPending = true;
            // The logout finishes when this field is dismissed, through onDismiss.
            inputField.performClick();
        } else if (ce.getErrorCode() == 100000007) {
            SessionPreferences s = new SessionPreferences(getActivity());
            s.setServiceWasBlocked(ce.getMessage());
            JimbaApplication application = (JimbaApplication) getActivity()
                    .getApplication();
            application.setLoggedInUser(null);
            try {
                application.getToken().getFacade()
                        .releaseToken();
            } catch (TokenBaseException e) {

                e.printStackTrace();
            }

            s.setCurrentUser(-1);
            s.setDeactivated(true);
            // Removes the saved login of the current download id before the login screen opens.
            s.removeLoginUser(s.getCurrentDownloadId());
            startActivity(new Intent(getActivity(),ClassMapper.getInstance().resolve(ActivityLogin.class)));
            getActivity().finish();
        }

        return false;
    }

    @Override
    public void onSetPayment_macResult(ValidatedPaymentResponse result) {
        try {

            // The screen is updated only while resumed; otherwise the result is kept for
            // onResume. The receipt data below is built either way.
            if (this.isResumed()) {
                logoutPending = false;

                // A failure status shows the first server message as information and leaves the
                // pay buttons in place.
                if (result.getMessages().size() > 0) {
                    if (!result.getValidatedPayment().getStatus()
                            .equals(Integer.toString(0))) {
                        AppConstants.showConfirmationActivity(requireActivity(),getString(R.string.common_alert_info_title),(String) result.getMessages().get(0), di -> noOpDialogClick(di));

                    }
                }

                // The status string 0 marks success, and any other value is treated as a failure.
                if (result.getValidatedPayment().getStatus()
                        .equals(Integer.toString(0))) {
                    ((ActivityHome) getActivity()).refreshAccountsCards(100L);
                    AppConstants.showConfirmationActivity(requireActivity(),getString(R.string.common_alert_info_title),(String) result.getMessages().get(0), di -> showEtagInfo(di));

                    setupToolbar(inflater, false, getString(R.string.title_make_a_domestic_payment));
                    statusImage.setVisibility(View.VISIBLE);
                    payButton.setVisibility(View.GONE);
                    payFingerButton.setVisibility(View.GONE);
                    pdfButton.setVisibility(View.VISIBLE);
                    TextView reference = rootView.findViewById(R.id.text_reference);
                    try {
                        reference.setVisibility(View.VISIBLE);
                        // A missing reference hides the field instead of aborting the rest of the
                        // success handling.
                        reference.setText(AppUtils.getProductNameOrAlias("reference", result.getValidatedPayment().getAdditionalProperties()));
                    } catch (Exception e) {
                        reference.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
            } else {
                pendingResult = result;
            }
            // Receipt data is built for every result, including failures and results held for
            // onResume, and the PDF button is wired to it.
            final TransactionInfo transactionInfo = new TransactionInfo();
            transactionInfo.setTransactionId(result.getValidatedPayment().getPaymentId());
            transactionInfo.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
            transactionId = result.getValidatedPayment().getPaymentId();
            // Only for person type J is the CnpCui value printed; every other type gets a dash.
            boolean isJural = "J".equals(RecurringSession.getInstance().getPersonType());
            final String cnpcui = RecurringSession.getInstance().getCnpCui();
            if (isJural) {
                transactionInfo.setCnpcui(cnpcui);
            } else {
                transactionInfo.setCnpcui("-");
            }
            Calendar dateCal = Calendar.getInstance();
            dateCal.setTime(result.getValidatedPayment().getDate().getTime());
            transactionInfo.setDate(dateCal);
            // Uses the request's source amount rather than the result's, with the currency code
            // taken from the result.
            transactionInfo.setAmount(AppUtils.formatCents(RoPayPaymentFragment.currentPaymentRequest.getSourceAmount().getValue()) + " " + result.getValidatedPayment().getSourceAmount().getCurrencyCode());
            transactionInfo.setAccountPdf(result.getValidatedPayment().getSourceAccountNumber());
            // Joins the description and recipientName properties of the result with its
            // destination account into the receipt details.
            transactionInfo.setDetails(String.format("%s, Beneficiar %s, Iban Beneficiar %s",
                    AppUtils.getProductNameOrAlias("description", result.getValidatedPayment().getAdditionalProperties()),
                    AppUtils.getProductNameOrAlias("recipientName", result.getValidatedPayment().getAdditionalProperties()),
                    result.getValidatedPayment().getDestinationAccountNumber()));
            new SessionPreferences(getContext()).getLanguage();
            // Only with language ro and a description of success or succes, in any letter case, is
            // the receipt status Succes; every other combination, whatever the description, gives
            // Success.
            if ("success".equalsIgnoreCase(result.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
                transactionInfo.setStatusDescription("Succes");
            } else if ("succes".equalsIgnoreCase(result.getValidatedPayment().getStatusDescription()) && "ro".equals(new SessionPreferences(getContext()).getLanguage())) {
                transactionInfo.setStatusDescription("Succes");
            } else {
                transactionInfo.setStatusDescription("Success");
            }
            pdfButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getTransactionDetailsPdf(transactionInfo);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    /**
     * Common end of both unlock paths: it stores the token in the application, then checks expiry
     * once more, so a payment that expired during the unlock is not sent.
     */
    public void onTokenUnlocked(TokenFacade tokenFacade) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (inputField != null) inputField.dismissPopup();
        app.setTokenFacade(tokenFacade, false);
        if (!isExpired(expiryTime)) {
            ArrayList additionalProperties = RoPayPaymentFragment.currentPaymentRequest.getAdditionalProperties();
            // Built from the static payment request with null in the remaining fields;
            // PaymentMacDialogFragment sends it and reports back through the handlers this
            // fragment implements.
            ValidatedPayment validatedPayment = new ValidatedPayment(paymentId,
                    RoPayPaymentFragment.currentPaymentRequest.getSourceAccountNumber(), RoPayPaymentFragment.currentPaymentRequest.getDestinationAccountNumber(), RoPayPaymentFragment.currentPaymentRequest.getSourceAmount(), null,
                    RoPayPaymentFragment.currentPaymentRequest.getDate(), null, null, additionalProperties);
            resultFragment = new PaymentMacDialogFragment();
            resultFragment.setPayment(validatedPayment).execute(getChildFragmentManager());
        }
    }
}
