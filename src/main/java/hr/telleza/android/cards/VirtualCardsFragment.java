/*
 * Runs the card issuing screen. Once the terms switch is on, the user unlocks the stored token
 * with a PIN or with biometrics, and the unlocked token starts either a virtual card issue or a
 * card details request for the card selected in RecurringSession. The static CardIssueState.mode
 * picks the variant: 1 issues a virtual card, and any other value, 2 included, requests card
 * details, with 2 also hiding part of the layout and showing a physical-card hint. PIN typing
 * starts UnlockTokenTask, biometrics start BiometricUnlockTask, and both end in onTokenUnlocked.
 * Result callbacks treat code "1" as success. Error callbacks either reopen PIN entry and arm
 * termsAccepted, so that closing the popup signs out, or, for one code, deactivate and sign out
 * the user at once.
 */
package hr.telleza.android.cards;

import hr.telleza.android.token.TokenStorageKey;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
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
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardDetailsFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.IssueVirtualCardFragment;

public class VirtualCardsFragment extends Fragment implements DismissListener, TextWatcher, CardDetailsFragment.CardDetailsResultHandler, CardDetailsFragment.CardDetailsErrorHandler, IssueVirtualCardFragment.ResultHandler, IssueVirtualCardFragment.ErrorHandler, FingerprintProvider.RegistrationCallback, IBiometricProgress {
    LinearLayout subLinear;
    TextView activationInfoView;
    TextView termsText;
    Button issueCardButton;
    Button closeButton;
    TextView cutOffTimesText;
    SwitchCompat termsCheckBox;
    /**
     * Set to true by the error callbacks that reopen PIN entry, and cleared when a result arrives.
     * While it is true, onDismiss signs the user out when the PIN popup closes.
     */
    private boolean termsAccepted;
    /**
     * A new instance is created on each issue-button tap. The text watcher, the error callbacks
     * and UnlockTokenTask all read whichever instance is current.
     */
    private PinEditText cardInput;
    /**
     * Shared by the PIN and biometric paths. Each show replaces the reference, and the field
     * always points at the latest dialog, which is the one later dismissed.
     */
    private ProgressDialog progressDialog;
    private JimbaApplication jimbaApp;
    /**
     * Stays null if getInstance throws in onCreateView. showFingerprintLogin checks for null, so
     * startFingerprint is only reached with a helper present.
     */
    private FingerprintAuthenticator biometricHelper;
    private SessionPreferences tokenSettings;
    private BiometricAuthenticationMechanism biometricMechanism;
    /**
     * Created fresh in every startFingerprint call and handed to BiometricUnlockTask as its only
     * argument.
     */
    private BiometricScanCallback cancellationWrapper;
    private BiometricPromptText biometricPromptText;
    private ImageView topImage;

    /**
     * Called once from onCreateView, before any of the click handlers wired here can fire.
     */
    private void initViews(View view) {
        subLinear = view.findViewById(R.id.subLinear);
        cutOffTimesText = view.findViewById(R.id.text_cut_off_times);
        termsText = view.findViewById(R.id.text);
        issueCardButton = view.findViewById(R.id.button_issue_card);
        closeButton = view.findViewById(R.id.button_close);
        activationInfoView = view.findViewById(R.id.activationInfo);
        termsCheckBox = view.findViewById(R.id.checkBox);

        // Makes links inside the terms text respond to taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        // The mode is read only while the view is built, so a later change to it does not alter
        // this layout.
        if (CardIssueState.mode == 2) {
            subLinear.setVisibility(View.GONE);
            cutOffTimesText.setText(R.string.stat_issue_physical_hint);
        }
        issueCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch state at tap time gates PIN entry. termsAccepted is not set here;
                // only the error callbacks set it.
                if (termsCheckBox.isChecked()) {
                    initCardInput();
                } else {
                    Toast.makeText(getActivity(), R.string.virtual_accept_terms, Toast.LENGTH_SHORT).show();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        activationInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashWithdrawalFragment.showHintDialog(getActivity(), getString(R.string.virtual_stat_hint_1));
            }
        });
    }

    /**
     * Shows a one-button dialog in a secure window. Confirming dismisses it, starts the home
     * activity resolved through ClassMapper and finishes the current activity.
     */
    private void showIssuedDialog(final Activity act, String title, String message) {
        final Dialog dialog = new Dialog(act, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);

        dialog.show();

        final TextView titleView = dialog.findViewById(R.id.text_title);
        TextView messageView = dialog.findViewById(R.id.text_desc);
        View confirmView = (TextView) dialog.findViewById(R.id.btn_confirm);

        titleView.setText(title);
        messageView.setText(message);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
                startActivity(intent);
                getActivity().finish();

            }
        });
    }

    /**
     * Registers this fragment as dismiss listener, so closing the popup reaches onDismiss, and as
     * text watcher, so typing reaches onTextChanged.
     */
    private void initCardInput() {
        cardInput = new PinEditText(getActivity());
        cardInput.performClick();
        cardInput.setDismissListener(this);
        cardInput.addTextChangedListener(this);

        // Biometric unlock starts alongside the PIN input only when showFingerprintLogin passes,
        // fingerprint payment is switched on in AppConstants and both migrations are done.
        if (showFingerprintLogin()) {
            if (AppConstants.fingerprintPaymentOn) {
                boolean isMigrationAlreadyDone = tokenSettings.isMigrationDone();
                boolean isMigrationToNewTokenDone = tokenSettings.isMigrationToNewTokenDone();
                if (isMigrationAlreadyDone && isMigrationToNewTokenDone) {
                    startFingerprint();
                }
            }
        }
    }

    /**
     * The serial executor runs unlock attempts one after another. The dialog is shown after
     * queuing, but onPostExecute is posted to this main thread, so the dialog is always up before
     * onTokenUnlocked can dismiss it.
     */
    private void callUnlockToken() {
        new UnlockTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        showProgressDialog(getString(R.string.task_waiting_message));
    }

    /**
     * True only when fingerprint hardware exists with enrolled fingers and the settings say the
     * current user's fingerprint is set up and chosen for login, with both migrations done. A null
     * helper or settings object gives false.
     */
    private boolean showFingerprintLogin() {
        boolean fingerprintReady = biometricHelper != null && biometricHelper.isHardwareAvailable() && biometricHelper.hasEnrolledFingerprints();
        boolean tokenWithFingerprintAvailable = tokenSettings != null
                && tokenSettings.isCurrentUserFingerprintInitialized() && tokenSettings.isUseCurrentUserFingerprintForLogin()
                && tokenSettings.isMigrationDone() && tokenSettings.isMigrationToNewTokenDone();

        return fingerprintReady && tokenWithFingerprintAvailable;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every text change. Each change that leaves the text non-empty calls login, which
        // queues another unlock task.
        if (cardInput.getText().toString().length() > 0) {
            login();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * For codes 100000002 or 9, the PIN popup is reopened and termsAccepted is armed. For
     * 100000007, the user is deactivated and signed out at once. Other codes change nothing here.
     * Every path returns false.
     */
    @Override
    public boolean onCardDetailsError(Storage.ClientException t) {
        if (t.getErrorCode() == 100000002 || t.getErrorCode() == 9) {
            termsAccepted = true;
            // Reuses the cardInput made in initCardInput, which always exists before any unlock
            // and so before this callback.
            cardInput.performClick();
        } else if (t.getErrorCode() == 100000007) {
            SessionPreferences sharedPreferences = new SessionPreferences(getActivity());
            sharedPreferences.setServiceWasBlocked(t.getMessage());
            JimbaApplication application = ((JimbaApplication) getActivity().getApplication());
            application.setUserSession(null);
            // A failed token release is only printed, so the sign-out steps that follow still run.
            try {
                application.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            sharedPreferences.setCurrentUser(-1);
            sharedPreferences.setDeactivated(true);
            sharedPreferences.removeLoginUser(sharedPreferences.getCurrentDownloadId());
            Intent intent;
            // The count is taken after the current user is removed. Exactly one remaining user
            // leads to PreLoginActivity. Any other count, zero included, clears fingerprintPending
            // and leads to ActivityLogin.
            if (sharedPreferences.getLoginUsers().size() == 1) {
                intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
            } else {
                UserSelectionFragment.fingerprintPending = false;
                intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            }
            startActivity(intent);
            getActivity().finish();
        }
        return false;
    }

    /**
     * Public, so it checks the PIN length itself; an empty PIN only shows a toast and starts no
     * unlock.
     */
    public void login() {
        String pin = cardInput.getText().toString();
        if (pin.length() > 0) {
            callUnlockToken();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.common_alert_please_fill_all_fields, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears termsAccepted first, so closing the popup afterwards no longer signs out. On code "1"
     * it shows the issued dialog and calls refreshAccountsCards with 1000L; the host must be
     * ActivityHome or that cast throws. Other codes toast the server message.
     */
    @Override
    public void onCardDetailsResult(StatusResponse4 t) {
        termsAccepted = false;
        // getCode must not be null, or equals throws.
        if (t.getCode().equals("1")) {
            showIssuedDialog(getActivity(), getString(R.string.common_alert_info_title), getString(R.string.card_issued));
            ((ActivityHome) getActivity()).refreshAccountsCards(1000L);
        } else {
            Toast.makeText(getActivity(), t.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles the issue request's result exactly as onCardDetailsResult handles the details
     * result.
     */
    @Override
    public void onIssueVirtualCardResult(StatusResponse4 resultObject) {
        termsAccepted = false;
        if (resultObject.getCode().equals("1")) {
            showIssuedDialog(getActivity(), getString(R.string.common_alert_info_title), getString(R.string.card_issued));
            ((ActivityHome) getActivity()).refreshAccountsCards(1000L);
        } else {
            Toast.makeText(getActivity(), resultObject.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Mirrors onCardDetailsError code by code, including the immediate sign-out for the blocking
     * code, and likewise returns false on every path.
     */
    @Override
    public boolean onIssueVirtualCardError(Storage.ClientException exception) {
        if (exception.getErrorCode() == 100000002 || exception.getErrorCode() == 9) {
            cardInput.performClick();
            termsAccepted = true;

        } else if (exception.getErrorCode() == 100000007) {
            SessionPreferences sharedPreferences = new SessionPreferences(getActivity());
            sharedPreferences.setServiceWasBlocked(exception.getMessage());
            JimbaApplication application = ((JimbaApplication) getActivity().getApplication());
            application.setUserSession(null);
            try {
                application.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            sharedPreferences.setCurrentUser(-1);
            sharedPreferences.setDeactivated(true);
            sharedPreferences.removeLoginUser(sharedPreferences.getCurrentDownloadId());
            Intent intent;
            if (sharedPreferences.getLoginUsers().size() == 1) {
                intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
            } else {
                UserSelectionFragment.fingerprintPending = false;
                intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            }
            startActivity(intent);
            getActivity().finish();
        }

        return false;
    }

    /**
     * jimbaApp and tokenSettings must be set here, before any tap, because initCardInput,
     * showFingerprintLogin and startFingerprint read them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_virtual_cards, container, false);
        jimbaApp = (JimbaApplication) getActivity().getApplication();
        tokenSettings = new SessionPreferences(getActivity().getApplicationContext());
        initViews(view);
        // If the helper cannot be created, the exception is only logged. biometricHelper then
        // stays null, which turns off the fingerprint path.
        try {
            biometricHelper = FingerprintAuthenticator.getInstance(getActivity());
        } catch (Exception e) {
            Log.d("FragmentVirtualCards", "onCreateView: Exception");
        }

        biometricMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;

        // Built once here and passed to every loadTokenWithBiometrics call.
        biometricPromptText = AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);

        topImage = view.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentVirtualCards");

        return view;
    }

    /**
     * Closing the PIN popup matters only after an error callback has armed termsAccepted. It then
     * clears the session, releases the token and routes by the saved login user count. Unlike the
     * blocking path, no user is deactivated or removed, so the count here covers all saved login
     * users.
     */
    @Override
    public void onDismiss() {
        if (termsAccepted) {
            JimbaApplication application = ((JimbaApplication) getActivity().getApplication());
            application.setUserSession(null);
            try {
                application.getToken().getFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            SessionPreferences sharedPreferences = new SessionPreferences(getActivity());
            sharedPreferences.setCurrentUser(-1);
            Intent intent;
            if (sharedPreferences.getLoginUsers().size() == 1) {
                intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
            } else {
                UserSelectionFragment.fingerprintPending = false;
                intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            }
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * This fragment is passed as the progress listener to loadTokenWithBiometrics. On this
     * callback it shows a non-cancelable waiting dialog, which onBiometricUnlockResult dismisses.
     */
    @Override
    public void onFingerAuthenticated() {
        AppUtils.applySecureWindow((progressDialog = new ProgressDialog(getActivity())).getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
        progressDialog.show();

    }

    @Override
    public void onAuthenticationFailed() {
        // Re-arms the shared flag, so the next failed biometric unlock shows its toast again.
        AppConstants.showFingerprintFailureToast = true;
    }

    @Override
    public void onFingerprintRegistered() {

    }

    /**
     * A failure to create the cancellation wrapper is rethrown unchecked. With enrolled fingers
     * and both migrations done, the app-wide biometric listener is cleared; BiometricUnlockTask
     * then runs only if biometrics are available and the current token is secured with them. Any
     * exception in those checks is swallowed, which leaves only PIN entry. Without them,
     * registration is tried, and a false result opens the security settings.
     */
    private void startFingerprint() {
        try {
            cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }

        if (biometricHelper.hasEnrolledFingerprints() && tokenSettings.isMigrationDone()
                && tokenSettings.isMigrationToNewTokenDone()) {
            jimbaApp.setBiometricListener(null);
            try {
                if (TokenFacade.isBiometricsAvailable()) {
                    if (tokenSettings.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
                        try {
                            new BiometricUnlockTask().execute(cancellationWrapper);
                        } catch (IllegalStateException i) {
                            i.printStackTrace();
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            if (!biometricHelper.registerFingerprint(this)) {
                // FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack once
                // the user leaves it.
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the shared state as paused; onDestroyView clears it again.
        CardIssueState.paused = true;
    }

    private void showProgressDialog(String message) {
        // Neither back nor an outside touch can close this dialog; only code dismisses it.
        AppUtils.applySecureWindow((progressDialog = new ProgressDialog(getActivity())).getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the shared state to mode 0 and not paused, so a new instance starts from details
        // mode unless a caller sets the mode again.
        CardIssueState.mode = 0;
        CardIssueState.paused = false;
    }

    /**
     * Runs on the UI thread from either unlock task. It needs a selected card in RecurringSession.
     * A refused token (null) sends nothing. Mode 1 issues a virtual card for its PAN; any other
     * mode shows its details.
     */
    public void onTokenUnlocked(TokenFacade facade) {

        // The dialog and the PIN popup close before the null check, so a failed unlock still
        // clears the screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (cardInput != null) {
            cardInput.dismissPopup();
        }
        if (facade == null) {
            return;
        }

        // The unlocked facade is stored on the application before either request dialog opens.
        jimbaApp.setTokenFacade(facade, false);
        if (CardIssueState.mode == 1) {
            IssueVirtualCardFragment fragment = new IssueVirtualCardFragment();
            fragment.setPan(RecurringSession.getInstance().getSelectedCard().getPan());
            fragment.showDialog(getChildFragmentManager());
        } else {
            CardDetailsFragment cardFragment = new CardDetailsFragment();
            cardFragment.setPan(RecurringSession.getInstance().getSelectedCard().getPan());
            cardFragment.showDialog(getChildFragmentManager());
        }
    }

    /**
     * Unlocks with the entered PIN on the serial executor. The PIN and the token name are read on
     * the main thread before the task starts. A TokenBaseException gives a null facade.
     */
    private class UnlockTokenTask extends AsyncTask<Uri, Void, TokenFacade> {
        /**
         * Holds the failure, so onUnlockResult can show its message in a toast.
         */
        private TokenBaseException unlockError;
        private String tokenName;
        private String pin;

        @Override
        protected void onPreExecute() {
            tokenName = new SessionPreferences(getActivity()).getCurrentTokenName();
            pin = String.valueOf(cardInput.getPin().getValue());
        }

        protected TokenFacade doUnlock(Uri... uris) {
            try {
                TokenFacade facade = TokenFacade.loadToken(tokenName,
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        CharArrayExt.valueOf(pin)
                );
                return facade;
            } catch (TokenBaseException e) {
                unlockError = e;
                return null;
            }
        }

        protected void onUnlockResult(TokenFacade facade) {
            // The toast needs both a null facade and a recorded error. onTokenUnlocked runs in
            // every case, so the dialogs always close.
            if (facade == null && unlockError != null) {
                Toast.makeText(getActivity(), unlockError.getMessage(), Toast.LENGTH_LONG).show();
            }
            onTokenUnlocked(facade);
        }

        @Override
        protected TokenFacade doInBackground(Uri... uris) {
            return doUnlock(uris);
        }

        @Override
        protected void onPostExecute(TokenFacade facade) {
            onUnlockResult(facade);
        }
    }

    /**
     * Unlocks the token with biometrics off the main thread. The token name is read on the main
     * thread in onPreExecute, and the cancellation wrapper arrives as the first argument.
     */
    private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {
        private String tokenName;

        @Override
        protected void onPreExecute() {
            tokenName = new SessionPreferences(getActivity()).getCurrentTokenName();
        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... biometricScanCallbacks) {
            return doBiometricUnlock(biometricScanCallbacks);
        }

        protected TokenFacade doBiometricUnlock(BiometricScanCallback... biometricScanCallbacks) {
            try {
                // Passes this fragment as the IBiometricProgress listener, so it receives the
                // scan's progress callbacks. Any TokenBaseException gives null and is not kept, so
                // no error message can be shown afterwards.
                TokenFacade facade = TokenFacade.loadTokenWithBiometrics(
                        tokenName,
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        biometricScanCallbacks[0],
                        VirtualCardsFragment.this,
                        biometricPromptText,
                        true,
                        BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,
                        null
                );

                return facade;
            } catch (TokenBaseException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TokenFacade facade) {
            onBiometricUnlockResult(facade);
        }

        /**
         * Closes the dialog shown by onFingerAuthenticated. A success re-arms the failure flag and
         * goes on to onTokenUnlocked. A failure toasts only while the flag is set and then clears
         * it, so a second failure in a row shows nothing until a success or onAuthenticationFailed
         * sets the flag again.
         */
        protected void onBiometricUnlockResult(TokenFacade facade) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (facade != null) {
                AppConstants.showFingerprintFailureToast = true;
                onTokenUnlocked(facade);
            } else {
                if (AppConstants.showFingerprintFailureToast) {
                    Toast.makeText(requireActivity(), R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
                    AppConstants.showFingerprintFailureToast = false;
                }
            }
        }
    }
}
