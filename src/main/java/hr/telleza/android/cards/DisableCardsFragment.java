/*
 * Runs the card-closing screen. A confirmation dialog leads to a PIN popup, and sometimes a
 * biometric prompt, that unlocks the user's token in a background task before a close request for
 * the selected card is sent. Both unlock paths end in onTokenUnlocked, which either reopens the
 * PIN popup or hands the facade to the application and runs the close request. Its result and
 * error callbacks show the outcome, ask for the PIN again, or log the user out. The
 * cardActionPending flag links error handling to what happens when the PIN popup is dismissed, and
 * static fields of CardsListFragment carry tab state between the two screens.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CloseCardFragment;

public class DisableCardsFragment extends Fragment implements DismissListener, TextWatcher,
        CloseCardFragment.ResultHandler, CloseCardFragment.ErrorHandler, FingerprintProvider.RegistrationCallback, IBiometricProgress {

    Button issueCardButton;
    Button closeButton;
    TextView mainTextView;
    TextView cutOffTimesText;
    TextView activationInfoView;
    /**
     * Set by onCloseCardError for two retry error codes and cleared by onCloseCardResult. While it
     * is set, dismissing the PIN popup logs the user out in onDismiss.
     */
    boolean cardActionPending;
    /**
     * Replaced by each showProgressDialog call and dismissed when an unlock attempt finishes.
     */
    private ProgressDialog progressDialog;
    /**
     * Created fresh on each confirmation in setupPasswordInput and null until then, so the
     * PIN-related callbacks require the confirm step to have run first.
     */
    private PinEditText passwordInput;
    private JimbaApplication app;

    private FingerprintAuthenticator fingerprintManager;
    private SessionPreferences userSession;
    private ImageView topImage;

    private BiometricAuthenticationMechanism biometricMechanism;
    private BiometricPromptText biometricPromptText;
    /**
     * Built in startFingerprint and passed as the first argument to BiometricUnlockTask.
     */
    private BiometricScanCallback cancellationHandle;
    SwitchCompat fingerprintSwitch;

    @Override
    public void onDismiss() {
        // Acts only after a close error has asked for the PIN again; otherwise a dismissal leaves
        // the screen as it is.
        if (cardActionPending) {

            // Logs out: clears session data, releases the token (a TokenBaseException is only
            // printed), marks no current user, then picks the next screen.
            JimbaApplication app = ((JimbaApplication) getActivity().getApplication());
            app.setSessionData(null);
            try {
                app.getToken().getTokenFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }

            SessionPreferences preferences = new SessionPreferences(getActivity());
            preferences.setCurrentUser(-1);
            Intent activityIntent;
            // With exactly one saved login user the app returns to the pre-login screen. With none
            // or several it clears the pending fingerprint flag and opens the login screen. Both
            // classes are resolved through ClassMapper before the intent is built.
            if (preferences.getLoginUsers().size() == 1) {
                activityIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
            } else {
                UserSelectionFragment.fingerprintPending = false;
                activityIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            }

            startActivity(activityIntent);
            // Finishing the host activity removes it, so back does not return to this card screen
            // after logout.
            getActivity().finish();
        }
    }

    @Override
    public void onFingerAuthenticated() {
        // Called during the biometric flow; the dialog stays up until the unlock result dismisses
        // it in onBiometricTokenLoaded or onTokenUnlocked.
        showProgressDialog(getResources().getString(R.string.task_waiting_message));
    }

    @Override
    public void onPause() {

        super.onPause();
        // Leaving the screen asks the cards list to reopen accounts on resume. When the view is
        // torn down, onDestroyView runs after onPause, clears the flag again and resets the tab
        // index to 0.
        CardsListFragment.openAccountsOnResume = true;
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        CardsListFragment.openAccountsOnResume = false;
        CardsListFragment.currentTabIndex = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_disable_cards, container, false);
        app = ((JimbaApplication) getActivity().getApplication());
        userSession = new SessionPreferences(getActivity().getApplicationContext());

        try {
            // Any failure leaves the field null, which showFingerprintLogin treats as no
            // fingerprint support. startFingerprint is reached only after that check passes, so it
            // never sees null here.
            fingerprintManager = FingerprintAuthenticator.getInstance(getActivity());
        } catch (Exception e) {
        }

        // This mechanism is used to build the cancellation handle in startFingerprint; the unlock
        // call itself names the same constant directly.
        biometricMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
        biometricPromptText = AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);

        bindViews(view);

        topImage = view.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentDisableCards");
        return view;
    }

    private void bindViews(View view) {
        mainTextView = view.findViewById(R.id.text);
        issueCardButton = view.findViewById(R.id.button_issue_card);
        closeButton = view.findViewById(R.id.button_close);
        cutOffTimesText = view.findViewById(R.id.text_cut_off_times);
        activationInfoView = view.findViewById(R.id.activationInfo);
        fingerprintSwitch = view.findViewById(R.id.checkBox);

        // Lets links inside the main text respond to taps.
        mainTextView.setMovementMethod(LinkMovementMethod.getInstance());

        /* Hint text depends on which card tab is open */
        if (CardsListFragment.currentTabIndex == 3) {
            // Index 3 selects the virtual-card text and index 4 the physical-card hint; any other
            // index keeps the layout's own text.
            cutOffTimesText.setText(getString(R.string.you_can_cancel_the_virtual_card_directly_from_the_app_whenever_you_want_you_can_issue_a_new_card_free_of_charge));
        } else if (CardsListFragment.currentTabIndex == 4) {
            cutOffTimesText.setText(R.string.disable_card_physical_hint_text);
        }

        // Starts the close flow: a confirmation dialog first, then PIN entry.
        issueCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                runCloseConfirmation(getActivity(), getString(R.string.common_alert_info_title), getString(R.string.close_card_confirmation2));
            }

        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getActivity().finish();
            }
        });

        activationInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Uses the same tab indices as above to pick the hint; on other tabs the tap does
                // nothing.
                if (CardsListFragment.currentTabIndex == 3) {
                    CashWithdrawalFragment.showHintDialog(getActivity(), getString(R.string.virtual_hint_text));
                } else if (CardsListFragment.currentTabIndex == 4) {
                    CashWithdrawalFragment.showHintDialog(getActivity(), getString(R.string.physical_hint_text));
                }
            }
        });
    }

    /**
     * Shows a two-button dialog whose window is passed to AppUtils.applySecureWindow before
     * content is set. Confirming opens PIN entry; cancelling only closes the dialog.
     */
    private void runCloseConfirmation(Activity activity, String title, String text) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView dialogTitle = dialog.findViewById(R.id.text_title);
        TextView dialogDesc = dialog.findViewById(R.id.text_desc);
        TextView dialogConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView dialogCancel = dialog.findViewById(R.id.btn_cancel);

        dialogTitle.setText(title);
        dialogDesc.setText(text);

        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                setupPasswordInput();
            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Back presses and outside taps cannot cancel the dialog, so it stays until code dismisses it
     * after an unlock attempt.
     */
    private void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * Each call makes a new PIN view, registers this fragment for its dismissal and text changes,
     * and opens it via performClick. Biometric unlock is also tried only when fingerprint login is
     * set up, fingerprint payments are enabled and both token migrations are done. Otherwise the
     * PIN is the only route.
     */
    private void setupPasswordInput() {
        passwordInput = new PinEditText(getActivity());

        passwordInput.performClick();
        passwordInput.setDismissListener(this);
        passwordInput.addTextChangedListener(this);

        if ((!showFingerprintLogin() || !AppConstants.fingerprintPaymentOn)) {
            return;
        }

        boolean isMigrationDone = userSession.isMigrationDone();
        boolean isMigrationToNewTokenDone = userSession.isMigrationToNewTokenDone();
        if (isMigrationDone && isMigrationToNewTokenDone) {
            startFingerprint();
        }
    }

    /**
     * Creates the cancellation handle first; a TokenBaseException there becomes an unchecked
     * RuntimeException. It then either sends the user to fingerprint enrollment or runs the
     * biometric unlock task.
     */
    private void startFingerprint() {
        try {
            cancellationHandle = TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }

        if (!fingerprintManager.hasEnrolledFingerprints() || !userSession.isMigrationDone() || !userSession.isMigrationToNewTokenDone()) {
            // no enrolled fingerprints or token migration not finished
            if (!fingerprintManager.registerFingerprint(this)) {
                Intent settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(settingsIntent);
            }
        } else {
            // Clears the application's fingerprint callback before unlocking.
            app.setFingerprintCallback(null);

            try {
                // The unlock task runs only when the platform supports biometrics and the current
                // token is secured with them. Any exception from these checks is ignored, which
                // leaves PIN entry as the path.
                if (TokenFacade.isBiometricsAvailable() && userSession.isMigrationToNewTokenDone() && TokenFacade
                        .isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
                    try {
                        BiometricUnlockTask unlockTask = new BiometricUnlockTask();
                        unlockTask.execute(cancellationHandle);
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Common end point of both unlock paths, run on the main thread. It closes the progress dialog
     * and the PIN popup first. A null facade means the unlock failed and the popup is reopened.
     * Otherwise the facade goes to the application and a close request is sent with the PAN of the
     * card selected in RecurringSession. Its outcome comes back through onCloseCardResult or
     * onCloseCardError.
     */
    public void onTokenUnlocked(TokenFacade tokenFacade) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (passwordInput != null) {
            passwordInput.dismissPopup();
        }
        if (tokenFacade == null) {
            // Unlock failed; reopen the PIN popup for another attempt.
            passwordInput.performClick();
            return;
        }
        app.setTokenFacade(tokenFacade, false);

        CloseCardFragment closeCardFragment = new CloseCardFragment();
        closeCardFragment.setPan(RecurringSession.getInstance().getSelectedCard().getPan());

        closeCardFragment.execute(getChildFragmentManager());
    }

    /**
     * Starts an unlock only for a non-empty PIN; empty input shows a fill-all-fields toast
     * instead.
     */
    public void login() {
        String passwordString = passwordInput.getText().toString();
        if (passwordString.length() > 0) {
            callUnlockToken();
        } else {
            Toast.makeText(getActivity().getApplicationContext(), R.string.common_alert_please_fill_all_fields, Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void callUnlockToken() {
        UnlockTokenTask unlockTokenTask = new UnlockTokenTask();
        // The serial executor runs unlock attempts one at a time, in the order they were started.
        // The progress dialog is shown right after starting. onPostExecute is posted to the main
        // thread, so it runs only after this call returns, and the dialog already exists when it
        // is dismissed.
        unlockTokenTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        showProgressDialog(getString(R.string.task_waiting_message));
    }

    @Override
    public void onCloseCardResult(StatusResponse4 response) {
        cardActionPending = false;
        // cardActionPending is cleared first, so later dismissals do not log out. Code "1" shows
        // the closed-card dialog and refreshes accounts after 1000 ms. Code "-1" shows the server
        // message as a toast, and any other code shows nothing.
        if (response.getCode().equals("1")) {
            showInfoDialog(getActivity(), getString(R.string.common_alert_info_title), getString(R.string.card_closed2));

            ((ActivityHome) getActivity()).refreshAccountsCards(1000L);
        } else if (response.getCode().equals("-1")) {
            Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCloseCardError(Storage.ClientException response) {
        // Codes 100000002 and 9 reopen the PIN popup and set cardActionPending, so dismissing the
        // popup now logs out. Code 100000007 stores the message as the blocked reason and
        // deactivates and removes this user. Other codes change nothing. The method returns false
        // in every branch.
        if (response.getErrorCode() == 100000002 || response.getErrorCode() == 9) {
            passwordInput.performClick();
            cardActionPending = true;
        } else if (response.getErrorCode() == 100000007) {
            SessionPreferences preferences = new SessionPreferences(getActivity());
            preferences.setServiceWasBlocked(response.getMessage());

            JimbaApplication app = ((JimbaApplication) getActivity().getApplication());
            app.setSessionData(null);
            try {
                app.getToken().getTokenFacade().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }

            preferences.setCurrentUser(-1);

            preferences.setDeactivated(true);

            // The user is removed before counting, so the count reflects who remains: for example,
            // two saved users become one and the pre-login screen opens.
            preferences.removeLoginUser(preferences.getCurrentDownloadId());
            Intent activityIntent;

            if (preferences.getLoginUsers().size() == 1) {
                activityIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
            } else {
                UserSelectionFragment.fingerprintPending = false;
                activityIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            }

            startActivity(activityIntent);
            getActivity().finish();
        }
        return false;
    }

    /**
     * Single-button result dialog; confirming replaces the menu container with a fresh cards list.
     */
    private void showInfoDialog(Activity activity, String title, String text) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);
        dialog.show();

        TextView dialogTitle = dialog.findViewById(R.id.text_title);
        TextView dialogDesc = dialog.findViewById(R.id.text_desc);
        TextView dialogConfirm = dialog.findViewById(R.id.btn_confirm);

        dialogTitle.setText(title);
        dialogDesc.setText(text);

        dialogConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, new CardsListFragment()).commit();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change that leaves text in the view starts an unlock attempt through login.
        String login = passwordInput.getText().toString();
        if (login.length() > 0) {
            login();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFingerprintRegistered() {
    }

    @Override
    public void onAuthenticationFailed() {
        // Sets the failure-toast flag again, so the next failed biometric unlock reports it.
        AppConstants.showFingerprintFailureToast = true;
    }

    /**
     * True only when the authenticator exists, hardware is present with enrolled fingerprints, and
     * the session says the current user set up fingerprint, enabled it for login and finished both
     * migrations. Any missing piece returns false.
     */
    private boolean showFingerprintLogin() {
        if (fingerprintManager != null) {
            if (fingerprintManager.isHardwareAvailable() && fingerprintManager.hasEnrolledFingerprints()) {
                if (userSession != null) {
                    if (userSession.isCurrentUserFingerprintInitialized() && userSession
                            .isUseCurrentUserFingerprintForLogin() && userSession.isMigrationDone() && userSession
                            .isMigrationToNewTokenDone()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unlocks the current token with the typed PIN off the main thread and delivers the facade, or
     * null on failure, to onTokenUnlocked.
     */
    private class UnlockTokenTask extends AsyncTask<Uri, Integer, TokenFacade> {

        private SessionPreferences session;
        private String pin;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
            // The session and the PIN are read on the main thread before doInBackground, so the
            // background work does not touch the view.
            pin = String.valueOf(getPasswordInputView().getPin().getValue());
        }

        @Override
        protected TokenFacade doInBackground(Uri... args) {
            return loadToken(args);
        }

        protected TokenFacade loadToken(Uri... args) {
            TokenFacade result = null;

            try {
                // Opens the token named in the session using the fixed storage key together with
                // the user's PIN.
                CharArrayExt defaultTokenPassword = CharArrayExt.valueOf(TokenStorageKey.VALUE);

                result = TokenFacade.loadToken(session.getCurrentTokenName(), defaultTokenPassword, CharArrayExt
                        .valueOf(pin));
            } catch (TokenBaseException ex) {
                // unlock failed, result stays null
            }
            return result;
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onTokenLoaded(tokenFacade);
        }

        protected void onTokenLoaded(TokenFacade token) {
            onTokenUnlocked(token);
        }
    }

    /**
     * Biometric counterpart of UnlockTokenTask. It runs the unlock with the prompt text built in
     * onCreateView and passes this fragment along to TokenFacade.
     */
    private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Integer, TokenFacade> {

        private SessionPreferences session;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... args) {
            return loadTokenWithBiometrics(args);
        }

        protected TokenFacade loadTokenWithBiometrics(BiometricScanCallback... args) {
            TokenFacade result = null;

            try {
                CharArrayExt defaultTokenPassword = CharArrayExt.valueOf(TokenStorageKey.VALUE);

                // args[0] is the cancellation handle built in startFingerprint.
                result = TokenFacade
                        .loadTokenWithBiometrics(session.getCurrentTokenName(), defaultTokenPassword, args[0], DisableCardsFragment.this,
                                getBiometricPromptText(), true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
            } catch (TokenBaseException ex) {
                // unlock failed, result stays null
            }
            return result;
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onBiometricTokenLoaded(tokenFacade);
        }

        protected void onBiometricTokenLoaded(TokenFacade token) {
            if (getProgressDialog() != null) {
                getProgressDialog().dismiss();
            }
            // The failure toast shows once per arming: a null result shows it and clears the flag,
            // so repeated failures stay silent until a success or onAuthenticationFailed sets the
            // flag again. For example, with the flag set, two failures in a row give one toast.
            if (token != null) {
                // set flag
                AppConstants.showFingerprintFailureToast = true;
                onTokenUnlocked(token);
            } else {
                // notify user that something went wrong
                if (AppConstants.showFingerprintFailureToast) {
                    Toast.makeText(requireActivity(), R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
                    AppConstants.showFingerprintFailureToast = false;
                }
            }
        }
    }

    /**
     * Accessors the inner tasks use to reach fragment state.
     */
    private ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    private PinEditText getPasswordInputView() {
        return passwordInput;
    }

    private BiometricPromptText getBiometricPromptText() {
        return biometricPromptText;
    }
}
