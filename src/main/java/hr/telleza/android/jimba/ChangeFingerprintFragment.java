/*
 * Settings screen where the user turns fingerprint login and fingerprint payment authorization on
 * or off, with each change confirmed by entering the PIN again. A switch click shows a
 * confirmation dialog, records the intended step in pendingAction and creates a PinEditText. When
 * text arrives, UnlockTokenTask loads the token with that PIN and onTokenUnlocked applies the
 * step. Turning login off and toggling payment are stored at once. Turning login on shows a
 * DialogResultFragment, and an AccountsSummary result then starts the permission check and
 * FingerprintAuthTask, which initializes the token and registers biometrics in the background.
 * Dismissals, failures and error callbacks fall back to the flags kept in SessionPreferences.
 */
package hr.telleza.android.jimba;

import hr.telleza.android.token.TokenStorageKey;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.FingerprintDialog;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.ServerInfo;
import hr.telleza.android.tokenfacadesdk.SxSVersion;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.BiometricViewModel;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BiometricFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GeoLocationConsentFragment;

import java.util.Objects;

public class ChangeFingerprintFragment extends Fragment implements BackPressHandler, DismissListener, TextWatcher, FingerprintProvider.RegistrationCallback,
        DialogResultFragment.DialogErrorHandler, DialogResultFragment.DialogResultHandler, BiometricFragment.ResultHandler, BiometricFragment.ErrorHandler, GeoLocationConsentFragment.ResultHandler, GeoLocationConsentFragment.ErrorHandler {

    /**
     * Tapping this label opens the bottom sheet that holds the fingerprint info text.
     */
    private TextView fingerprintInfo;

    private SwitchCompat fingerprintSwitch;
    private SwitchCompat paymentAuthSwitch;
    private ImageView topImage;
    /**
     * Fixed to BIOMETRIC_PROMPT_BIOMETRICS in onCreateView and used only to build
     * cancellationWrapper.
     */
    BiometricAuthenticationMechanism mechanism;
    /**
     * Passed to FingerprintAuthTask as its single parameter, and reaches registerBiometrics as
     * params[0].
     */
    private BiometricScanCallback cancellationWrapper;
    private FingerprintDialog fingerprintDialog;
    /**
     * Set when loading or initializing the token fails, and cleared only after a successful
     * registration. While it is true, onServerResponse case 2 shows no dialog or toast, and
     * handleAuthResult treats a nonzero result as a failure to revert.
     */
    private boolean tokenError;
    private FragmentManager fragmentManager;
    private View rootView;

    /**
     * False on each new view and at onTokenUnlocked case 2, and set to true after a successful
     * registration. A later nonzero result in handleAuthResult then switches login off even when
     * tokenError is false.
     */
    private boolean fingerprintFailed;

    SessionPreferences settings;

    /**
     * The dialog that onResume shows when a fingerprint step is pending. It is kept so that a
     * second onResume and onDestroyView can dismiss it.
     */
    private AlertDialog dialog = null;
    /**
     * A new input is created for each confirmed action. afterTextChanged, both AsyncTasks and
     * onError all read this latest instance.
     */
    private PinEditText passwordInput;
    /**
     * Shared by showProgressDialog and onFingerAuthenticated. onTokenUnlocked and handleAuthResult
     * dismiss it and then set it to null, so each check before dismissing guards against a dialog
     * that was never shown.
     */
    private ProgressDialog progressDialog;
    private FingerprintAuthenticator fingerprintHelper;
    private JimbaApplication app;
    private BiometricViewModel viewModel;
    private ServerInfo serverInfo;

    // 1: disable fingerprint login, 2: enable fingerprint login, 3: toggle fingerprint payment
    private int pendingAction = -1;

    /**
     * Positive button of the activation prompt. It marks step 2 (enable login) and attaches this
     * fragment as the listener for both dismissal and text changes, so entering a PIN leads to
     * afterTextChanged and backing out leads to onDismiss.
     */
    private void activateFingerprint(View view) {
        passwordInput = new PinEditText(requireContext());
        passwordInput.performClick();
        passwordInput.setDismissListener(this);
        passwordInput.addTextChangedListener(this);
        pendingAction = 2;
    }

    /**
     * Positive button of the payment prompt, for either direction. It marks step 3, so
     * onTokenUnlocked inverts the stored payment flag instead of changing login.
     */
    private void disableFingerprintLogin(View view) {
        passwordInput = new PinEditText(requireContext());
        passwordInput.performClick();
        passwordInput.setDismissListener(this);
        passwordInput.addTextChangedListener(this);
        pendingAction = 3;
    }

    /**
     * Positive button of the deactivation prompt. It marks step 1, which onTokenUnlocked handles
     * by turning fingerprint login off.
     */
    private void enableFingerprintLogin(View view) {
        passwordInput = new PinEditText(requireContext());
        passwordInput.performClick();
        passwordInput.setDismissListener(this);
        passwordInput.addTextChangedListener(this);
        pendingAction = 1;
    }

    /**
     * Negative button of the payment prompt. The clicked switch has already flipped itself, so it
     * is set back to the stored flag.
     */
    private void onPaymentCancel(View view) {
        // reset payment switch
        paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
        settings.setUseFingerprintForPayment(settings.isUseFingerprintForPayment());
    }

    /**
     * Negative button of the deactivation prompt. It puts the switch back on and keeps login
     * stored as enabled.
     */
    private void enablePaymentAuth(View view) {
        fingerprintSwitch.setChecked(true);
        settings.setUseCurrentUserFingerprintForLogin(true);
    }

    /**
     * Negative button of the activation prompt. Login was stored as off, so only the switch needs
     * to be reset.
     */
    private void cancelActivation(View view) {
        fingerprintSwitch.setChecked(false);
    }

    /**
     * Positive button of the onResume dialog. It closes the dialog and leaves the screen without
     * changing the token.
     */
    private void onResumeDismiss(View view) {
        dialog.dismiss();
        goBack();
    }

    /**
     * Negative button of the onResume dialog. It clears the session token, releases the held token
     * (a failure is only logged), sets the current user to -1 and leaves the screen.
     */
    private void onReleaseToken(View view) {
        app.clearSessionToken(null);
        try {
            app.getToken().getTokenHolder().releaseToken();
        } catch (TokenBaseException e) {
            Log.d("ChangeFingerprintFragme", "onResume: exception");
        }
        SessionPreferences sessionPrefs = new SessionPreferences(requireContext());
        sessionPrefs.setCurrentUser(-1);
        dialog.dismiss();
        goBack();
    }

    /**
     * Clears any earlier step first, so that only a confirmed dialog button sets a new one.
     */
    private void onFingerprintSwitchClicked(View view) {
        pendingAction = -1;
        // Login cannot be turned off while payment authorization is on. The user is told so, and
        // the switch, which has already toggled, is set back on.
        if (paymentAuthSwitch.isChecked()) {
            AppUtils.showInfoDialog(requireActivity(), getResources().getString(R.string.disable_payment_warning));
            fingerprintSwitch.setChecked(true);
        } else if (settings.isUseCurrentUserFingerprintForLogin()) {
            AppUtils.showConfirmDialog(requireContext(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.fingerprint_deactivate_info), getResources().getString(R.string.fingerprint_deactivate),
                    getResources().getString(R.string.fingerprint_cancel),
                    this::enableFingerprintLogin,
                    this::enablePaymentAuth,
                    null);
        } else {
            // Login is currently disabled, so the activation confirmation is shown.
            AppUtils.showConfirmDialog(requireContext(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.fingerprint_activate_info), getResources().getString(R.string.activate),
                    getResources().getString(R.string.fingerprint_cancel),
                    this::activateFingerprint,
                    this::cancelActivation,
                    null);
        }
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    /**
     * The message and the positive label are chosen from the stored payment flag. Both buttons are
     * set, and both lead to the same step 3 whichever direction the toggle takes.
     */
    private void showPaymentAuthPrompt(View view) {
        AppUtils.showConfirmDialog(requireContext(),
                getResources().getString(R.string.common_alert_info_title),
                settings.isUseFingerprintForPayment() ? getResources().getString(R.string.fingerprint_payment_deactivate_info) : getResources().getString(R.string.fingerprint_payment_activate_info),
                settings.isUseFingerprintForPayment() ? getResources().getString(R.string.fingerprint_deactivate) : getResources().getString(R.string.activate),
                getResources().getString(R.string.fingerprint_cancel),
                this::disableFingerprintLogin, this::onPaymentCancel,
                null);
    }


    /**
     * If fingerprint is supported and USE_FINGERPRINT is not granted, it asks for the permission
     * with request code 1 and returns without scanning. Otherwise it goes straight to
     * startFingerprint.
     */
    private void checkFingerprintPermission() {

        boolean isMarshmallow = fingerprintHelper.isSupported();
        if (isMarshmallow && !AppUtils.hasPermissions(requireContext(), Manifest.permission.USE_FINGERPRINT)) {

            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
        } else {
            startFingerprint();
        }
    }

    /**
     * With hardware present and at least one enrolled fingerprint, it runs the registration task.
     * Otherwise it offers registerFingerprint with this fragment as callback, and if that returns
     * false it opens the system security settings, without leaving that activity in the history.
     */
    private void startFingerprint() {
        if (fingerprintHelper.isHardwareAvailable() && fingerprintHelper.hasEnrolledFingerprints()) {
            try {
                // The single array element becomes params[0] in authenticate. Any exception thrown
                // while starting the task is logged and nothing else happens.
                new FingerprintAuthTask().execute(new BiometricScanCallback[]{cancellationWrapper});
            } catch (Exception e) {
                Log.d("ChangeFingerprintFragme", "startFingerprint: ScanFingerDialog Exception");
            }
        } else if (!fingerprintHelper.registerFingerprint(this)) {
            startActivity(new Intent("android.settings.SECURITY_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        }
    }

    private void bindViews(View view) {
        fingerprintSwitch = view.findViewById(R.id.switch_fingerprint);
        paymentAuthSwitch = view.findViewById(R.id.switch_payment_auth);
        fingerprintInfo = view.findViewById(R.id.fingerprintInfo);

        topImage = view.findViewById(R.id.top_image);
        AppUtils.loadImage(requireContext(), topImage, "ChangeFingerprintFragme");
    }

    /**
     * Creates a new non-cancelable dialog each time, with the secure window flag applied through
     * AppUtils, and keeps it in progressDialog so later code can dismiss it.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(requireContext());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);

        progressDialog.show();
    }

    /**
     * The task runs on the serial executor, so unlock requests run one at a time in order. Its
     * onPreExecute runs inside executeOnExecutor on the calling thread, so the PIN is read before
     * the progress dialog appears.
     */
    private void callUnlockToken() {
        new UnlockTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Uri[0]);
        showProgressDialog(getString(R.string.task_waiting_message));
    }

    /**
     * The view argument is ignored. Its only purpose is to give the method the shape of a click
     * handler.
     */
    private static void showInfoSheet(BottomSheetDialog infoSheet, View view) {
        infoSheet.show();
    }

    private static void dismissInfoSheet(BottomSheetDialog infoSheet, View view) {
        infoSheet.dismiss();
    }

    /**
     * Pops this fragment off the activity's back stack and returns false.
     */
    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_fingerprint, container, false);

        // Uses the activity's manager, not the parent's, so goBack pops the activity back stack.
        fragmentManager = requireActivity().getSupportFragmentManager();

        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.settings_fingerPrint_title), false,
                v -> goBack());


        bindViews(rootView);

        viewModel = new ViewModelProvider(this).get(BiometricViewModel.class);

        fingerprintFailed = false;

        // Settings are read again on each view creation, and the switches below start from the
        // stored flags.
        settings = new SessionPreferences(requireContext());
        fingerprintHelper = FingerprintAuthenticator.getInstance(requireContext());

        app = (JimbaApplication) requireActivity().getApplication();

        tokenError = false;

        // The sheet is built once per view and captured by the two click lambdas below. Touches
        // outside the sheet do not close it, so only the dismiss button or a back press hides it.
        BottomSheetDialog infoSheet = new BottomSheetDialog(requireContext());
        infoSheet.setContentView(R.layout.bottom_dialog);

        Button dismiss = infoSheet.findViewById(R.id.buttonDismiss);
        TextView activationInfoText = infoSheet.findViewById(R.id.activationInfoText);
        Objects.requireNonNull(activationInfoText).setMovementMethod(LinkMovementMethod.getInstance());
        activationInfoText.setText(getString(R.string.fingerprint_info));

        infoSheet.setCanceledOnTouchOutside(false);

        fingerprintInfo.setOnClickListener(v -> showInfoSheet(infoSheet, v));
        Objects.requireNonNull(dismiss).setOnClickListener(v -> dismissInfoSheet(infoSheet, v));


        // Built from fixed constant values. The same instance is passed to initializeToken and
        // registerBiometrics in FingerprintAuthTask.
        serverInfo = new ServerInfo.Builder(CharArrayExt.valueOf("https://auth.bank.example/SxSMTMFacade/dskpp"),
                CharArrayExt.valueOf("https://auth.bank.example/SxSMTMFacade/mtm/"),
                CharArrayExt.valueOf("https://auth.bank.example/notification-inbox-facade"),
                1, 21,
                CharArrayExt.valueOf("b6a06ea6d1dddc1105593313321039b5ccb5737be5af61aa7a23c9bbfd7dd2873a947f77528605d182738dc0504d6c47aead57d4e7e615e3b55ee15cb3d12c7f5ab5d78bc948e6e1f052b048f1663885b180795a5e5672b29c2353202b818da44262feca3e086e651cb282fbc9a36da8112eaa338cccc7c7740065b418bb2e3d09352abe73591fd4da79adad6a29e1e6d8886c37503b157ba30a0704842b934255ceb75a05aa49690be24773f289ace2f2ac17f2c328121ca353a7243d257d5e47287812c409cf1cd98d28d7aab3da573cacd6c938aa2cc015a83dacccfccec5a4821918b25322931054ae9355fa9aba9c0268c891006874138b7018e01c7823"),
                CharArrayExt.valueOf("10001"),
                SxSVersion.V_6_35_0_OR_HIGHER).build();


        // The payment label is drawn at full opacity only while login is on (1.0 versus 0.5), and
        // the payment switch is enabled only then.
        fingerprintSwitch.setChecked(settings.isUseCurrentUserFingerprintForLogin());
        rootView.findViewById(R.id.text_payment_auth).setAlpha(fingerprintSwitch.isChecked() ? 1.0f : 0.5f);
        paymentAuthSwitch.setEnabled(fingerprintSwitch.isChecked());

        // Mirrors the stored flags into the AppConstants globals. Case 2 of onTokenUnlocked reads
        // fingerprintLoginOn before it is updated.
        AppConstants.fingerprintPaymentOn = settings.isUseFingerprintForPayment();
        AppConstants.fingerprintLoginOn = settings.isUseCurrentUserFingerprintForLogin();

        fingerprintSwitch.setOnClickListener(this::onFingerprintSwitchClicked);

        paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
        rootView.findViewById(R.id.text_payment_auth).setAlpha(fingerprintSwitch.isChecked() ? 1.0f : 0.5f);
        paymentAuthSwitch.setEnabled(fingerprintSwitch.isChecked());
        paymentAuthSwitch.setOnClickListener(this::showPaymentAuthPrompt);


        // If the cancellation wrapper cannot be created, the checked exception is rethrown
        // unchecked and view creation fails.
        mechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;

        try {
            cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(mechanism);

        } catch (TokenBaseException e) {
            throw new RuntimeException(e);
        }

        return rootView;
    }

    /**
     * Statuses other than "1" do nothing. On "1" the toast and the follow-up depend on the step
     * still held in pendingAction, which onResult clears after this returns.
     */
    public void onServerResponse(StatusResponse4 status) {
        if (status.getCode().equals("1")) {
            String offers = RecurringSession.getInstance().getGeolocationConsent();
            switch (pendingAction) {
                case 1:
                    Toast.makeText(requireContext(), R.string.fingerprint_login_off, Toast.LENGTH_SHORT).show();
                    // Step 1 (login turned off) always shows the location permission dialog, using
                    // the same "4" argument as step 2.
                    AppConstants.showLocationPermissionDialog(requireContext(), "4", offers, getChildFragmentManager());
                    break;
                case 2:
                    if (!tokenError) {
                        AppConstants.showLocationPermissionDialog(requireContext(), "4", offers, getChildFragmentManager());
                        Toast.makeText(requireContext(), R.string.fingerprint_login_on, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // Step 3 reads the payment flag that onTokenUnlocked has already inverted, so
                    // the toast reports the new state.
                    final boolean onOff = settings.isUseFingerprintForPayment();
                    Toast.makeText(requireContext(), onOff ? R.string.fingerprint_pay_on : R.string.fingerprint_pay_off, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Every accepted status notifies the parent through the "fingerprintUpdate" result
            // key, with fingerprintChanged set to true.
            Bundle result = new Bundle();
            result.putBoolean("fingerprintChanged", true);
            getParentFragmentManager().setFragmentResult("fingerprintUpdate", result);
        }
    }

    /**
     * BiometricFragment and GeoLocationConsentFragment both deliver here (one Java method). The
     * fingerprint update arrives while an action is pending and goes to onServerResponse; the
     * consent result comes after the action is cleared and needs nothing.
     */
    @Override
    public void onResult(StatusResponse4 result) {
        if (pendingAction != -1) {
            onServerResponse(result);
            pendingAction = -1;
        }
    }

    /**
     * Makes both switches and the label opacity match the stored flags again, then returns false.
     */
    @Override
    public boolean handle(Storage.ClientException exception) {
        fingerprintSwitch.setChecked(settings.isUseCurrentUserFingerprintForLogin());
        paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
        paymentAuthSwitch.setEnabled(settings.isUseCurrentUserFingerprintForLogin());
        rootView.findViewById(R.id.text_payment_auth).setAlpha(settings.isUseCurrentUserFingerprintForLogin() ? 1.0f : 0.5f);
        return false;
    }

    @Override
    public boolean onError(Storage.ClientException exception) {
        // Error codes 100000002 and 9 click the PIN input again. Any other code apart from
        // 100000007 is consumed without action, because the method always returns true.
        if (exception.getErrorCode() == 100000002 || exception.getErrorCode() == 9) {
            passwordInput.performClick();
        } else if (exception.getErrorCode() == 100000007) {
            SessionPreferences sessionPrefs = new SessionPreferences(requireContext());
            sessionPrefs.setServiceWasBlocked(exception.getMessage());
            JimbaApplication application = (JimbaApplication) requireActivity().getApplication();
            application.clearSessionToken(null);
            try {
                application.getToken().getTokenHolder().releaseToken();
            } catch (TokenBaseException e) {
                e.printStackTrace();
            }
            sessionPrefs.setCurrentUser(-1);
            sessionPrefs.setDeactivated(true);
            sessionPrefs.removeLoginUser(sessionPrefs.getCurrentDownloadId());
            startActivity(new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
            requireActivity().finish();
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only non-empty text starts an unlock. Each later change that leaves the field non-empty
     * clears the login state and calls login again.
     */
    @Override
    public void afterTextChanged(Editable s) {

        if (!passwordInput.getText().toString().isEmpty()) {
            app.clearLoginState(null);
            login();
        }


    }

    /**
     * The PIN entry was abandoned, so the stored flags are restored for the pending step. Step 1
     * puts login back on, step 2 leaves it off, and step 3 keeps payment as stored.
     */
    @Override
    public void onDismiss() {
        switch (pendingAction) {
            case 1:
                fingerprintSwitch.setChecked(true);
                settings.setUseCurrentUserFingerprintForLogin(true);
                paymentAuthSwitch.setEnabled(true);
                rootView.findViewById(R.id.text_payment_auth).setAlpha(1.0f);
                break;
            case 2:
                settings.setUseCurrentUserFingerprintForLogin(false);
                fingerprintSwitch.setChecked(false);
                paymentAuthSwitch.setEnabled(false);
                rootView.findViewById(R.id.text_payment_auth).setAlpha(0.5f);
                break;
            case 3:
                paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
                settings.setUseFingerprintForPayment(settings.isUseFingerprintForPayment());
                break;
        }
        // The step is cleared, so a late result in onResult is ignored. The UI is then synced from
        // settings, so both switches and the label opacity end up matching storage whatever the
        // step was.
        pendingAction = -1;
        fingerprintSwitch.setChecked(settings.isUseCurrentUserFingerprintForLogin());
        paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
        paymentAuthSwitch.setEnabled(settings.isUseCurrentUserFingerprintForLogin());
        rootView.findViewById(R.id.text_payment_auth).setAlpha(settings.isUseCurrentUserFingerprintForLogin() ? 1.0f : 0.5f);
    }

    @Override
    public void onFingerprintRegistered() {

    }

    /**
     * The input is checked a second time here because login is public and can be called directly.
     * An empty input only shows a toast.
     */
    public void login() {

        if (!passwordInput.getText().toString().isEmpty()) {
            callUnlockToken();
        } else {
            Toast.makeText(requireContext(), R.string.common_alert_please_fill_all_fields, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the main thread through UnlockTokenTask.onPostExecute. It first dismisses and drops
     * any progress dialog.
     */
    public void onTokenUnlocked(TokenFacade token) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = null;

        // A null token means loadToken failed and has already set tokenError. The step is then
        // undone exactly as if the PIN entry had been dismissed.
        if (token == null) {
            onDismiss();
            return;
        }

        // The unlocked token is handed to the application before any step is applied.
        app.setToken(token, true);


        // pendingAction is not cleared here. onServerResponse, onDismiss and onResult depend on it
        // after this call.
        switch (pendingAction) {
            case 1:
                settings.setUseCurrentUserFingerprintForLogin(false);
                AppConstants.fingerprintLoginOn = false;
                AppUtils.updateFingerprintLoginFragment(requireContext(), false, getChildFragmentManager());
                fingerprintSwitch.setChecked(false);
                rootView.findViewById(R.id.text_payment_auth).setAlpha(fingerprintSwitch.isChecked() ? 1.0f : 0.5f);
                paymentAuthSwitch.setEnabled(fingerprintSwitch.isChecked());
                break;
            // The switch is shown on, but the label and payment enablement follow
            // AppConstants.fingerprintLoginOn, which still holds the value mirrored in
            // onCreateView. The stored login flag changes only later, when handleAuthResult
            // succeeds.
            case 2:
                fingerprintFailed = false;
                fingerprintSwitch.setChecked(true);
                rootView.findViewById(R.id.text_payment_auth).setAlpha(AppConstants.fingerprintLoginOn ? 1.0f : 0.5f);
                paymentAuthSwitch.setEnabled(AppConstants.fingerprintLoginOn);
                DialogResultFragment y = new DialogResultFragment();
                y.setCancelable(false);
                y.showDialog(getChildFragmentManager());
                break;
            case 3:
                // The stored payment flag is inverted. For example, true becomes false,
                // AppConstants is set to false, and the payment fragment is updated with false.
                settings.setUseFingerprintForPayment(!settings.isUseFingerprintForPayment());
                AppConstants.fingerprintPaymentOn = settings.isUseFingerprintForPayment();
                AppUtils.updateFingerprintPaymentFragment(requireContext(), settings.isUseFingerprintForPayment(), getChildFragmentManager());
                break;
        }
    }

    /**
     * Restores the stored flags for the pending step and re-syncs the UI from them, then returns
     * false. It does not clear pendingAction.
     */
    @Override
    public boolean shouldHandleError(Storage.ClientException exception) {
        switch (pendingAction) {
            case 1:
                fingerprintSwitch.setChecked(true);
                settings.setUseCurrentUserFingerprintForLogin(true);
                paymentAuthSwitch.setEnabled(true);
                rootView.findViewById(R.id.text_payment_auth).setAlpha(1.0f);
                break;
            case 2:
                settings.setUseCurrentUserFingerprintForLogin(false);
                fingerprintSwitch.setChecked(false);
                paymentAuthSwitch.setEnabled(false);
                rootView.findViewById(R.id.text_payment_auth).setAlpha(0.5f);
                break;
            // Inverts the stored payment flag again. When onTokenUnlocked case 3 ran first, this
            // puts the flag back to its value before the toggle.
            case 3:
                settings.setUseFingerprintForPayment(!settings.isUseFingerprintForPayment());
                paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
                break;
        }
        fingerprintSwitch.setChecked(settings.isUseCurrentUserFingerprintForLogin());
        paymentAuthSwitch.setChecked(settings.isUseFingerprintForPayment());
        paymentAuthSwitch.setEnabled(settings.isUseCurrentUserFingerprintForLogin());
        rootView.findViewById(R.id.text_payment_auth).setAlpha(settings.isUseCurrentUserFingerprintForLogin() ? 1.0f : 0.5f);
        return false;
    }


    /**
     * The prompt is built again on each resume while AppUtils reports a pending fingerprint step.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (AppUtils.isFingerprintPending(requireActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

            View view = getLayoutInflater().inflate(R.layout.sdl_dialog_two_buttons, null);

            TextView title = view.findViewById(R.id.sdl_title);
            title.setText(getResources().getString(R.string.common_alert_info_title));

            TextView intText = view.findViewById(R.id.info_text);
            intText.setText(getResources().getString(R.string.must_autenticate));

            Button positiveButton = view.findViewById(R.id.sdl_button_positive);
            positiveButton.setOnClickListener(this::onResumeDismiss);

            Button negativeButton = view.findViewById(R.id.sdl_button_negative);
            negativeButton.setOnClickListener(this::onReleaseToken);

            builder.setView(view);

            // A dialog still showing from an earlier resume is dismissed first, so only one prompt
            // is on screen at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = builder.create();
            AppUtils.applySecureWindow(dialog.getWindow());
            dialog.show();
        }
    }


    /**
     * The dialog is closed here because it is tied to this fragment's activity window and would
     * otherwise outlive the view.
     */
    @Override
    public void onDestroyView() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
    }


    /**
     * This result starts the permission check and then fingerprint registration. The summary
     * itself is not read.
     */
    @Override
    public void onResult(AccountsSummary result) {
        checkFingerprintPermission();
    }


    /**
     * Performs the registration for step 2. The token and biometric work runs in doInBackground,
     * and handleAuthResult applies the outcome on the main thread.
     */
    private class FingerprintAuthTask extends AsyncTask implements IBiometricProgress {

        private String pin;
        private Activity activity;

        /**
         * Called when the scan succeeds. It swaps the fingerprint dialog for a new waiting dialog,
         * which handleAuthResult dismisses later.
         */
        @Override
        public void onFingerAuthenticated() {

            if (fingerprintDialog != null) {
                fingerprintDialog.dismiss();
            }

            progressDialog = new ProgressDialog(requireContext());
            AppUtils.applySecureWindow(progressDialog.getWindow());
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));

            progressDialog.show();
        }

        @Override
        public void onAuthenticationFailed() {

        }

        @Override
        protected void onPreExecute() {
            // The PIN (null when the field is empty) and the activity are read here, on the main
            // thread, while the fragment is still attached.
            pin = passwordInput.getText().toString().isEmpty() ? null : String.valueOf(passwordInput.getPin().getChars());
            activity = requireActivity();
            // Cancelling the dialog reports result 1 straight from the listener, without waiting
            // for the background work.
            fingerprintDialog = new FingerprintDialog(requireContext(), false,
                    new FingerprintDialog.FingerprintDialogListener() {
                        @Override
                        public void onCancel() {
                            fingerprintDialog.dismiss();
                            handleAuthResult(1);
                        }

                        @Override
                        public void usePin() {

                        }
                    });
        }

        /**
         * The object array is the array passed to execute, so it holds the cancellation wrapper.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return authenticate((BiometricScanCallback[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            handleAuthResult((Integer) object);
        }

        /**
         * Returns 0 for success and 1 when a TokenBaseException escapes. A failed initializeToken
         * does not stop the attempt: tokenError is set only if the fingerprint was never
         * initialized, and registration is still tried.
         */
        protected Integer authenticate(BiometricScanCallback... params) {

            try {

                if (pin != null) {
                    try {
                        viewModel.initializeToken(serverInfo, app,
                                CharArrayExt.valueOf(pin));
                    } catch (TokenBaseException e) {
                        if (!settings.isCurrentUserFingerprintInitialized()) {
                            tokenError = true;
                        }
                    }

                    // The activity and PIN read in onPreExecute are used here, and this task is
                    // passed as the progress callback, so onFingerAuthenticated is called on it.
                    viewModel.registerBiometrics(activity, this, params[0], serverInfo, app,
                            CharArrayExt.valueOf(pin));
                }

                return 0;

            } catch (TokenBaseException e) {
                // Any registration failure sets tokenError, so handleAuthResult always reverts the
                // login flags for this result. The token is then initialized again with the same
                // PIN.
                tokenError = true;
                try {
                    viewModel.initializeToken(serverInfo, app,
                            CharArrayExt.valueOf(pin));
                } catch (TokenBaseException ex) {
                    if (!settings.isCurrentUserFingerprintInitialized()) {
                        tokenError = true;
                    }
                }


                if (!settings.isCurrentUserFingerprintInitialized()) {
                    tokenError = true;
                }
                return 1;
            }
        }

        /**
         * Called from onPostExecute and from the dialog's cancel. It drops any progress dialog
         * first, then branches on the result.
         */
        protected void handleAuthResult(Integer result) {

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = null;

            if (result == 0) {
                // Devices on Android Q and later ask BiometricManager, and older ones ask
                // FingerprintManager. Either way, the initialized flag is true only when
                // biometrics can actually be used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    BiometricManager bManager = requireActivity().getSystemService(BiometricManager.class);
                    if (bManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS && bManager.canAuthenticate() != BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                        settings.setCurrentUserFingerprintInitialized(true);
                    } else {
                        fingerprintFailed = false;
                        settings.setCurrentUserFingerprintInitialized(false);
                    }
                } else {

                    FingerprintManager fManager = (FingerprintManager) requireActivity().getSystemService(
                            Context.FINGERPRINT_SERVICE);

                    if (fManager.isHardwareDetected() && fManager.hasEnrolledFingerprints()) {
                        settings.setCurrentUserFingerprintInitialized(true);
                    } else {
                        fingerprintFailed = false;
                        settings.setCurrentUserFingerprintInitialized(false);
                    }

                }
                // A successful result turns login on in settings, in AppConstants and in the login
                // fragment, whatever the initialized check found, and it enables the payment
                // controls.
                tokenError = false;

                AppUtils.updateFingerprintInitialized(requireContext(), true);
                settings.setUseCurrentUserFingerprintForLogin(true);
                AppConstants.fingerprintLoginOn = true;
                AppUtils.updateFingerprintLoginFragment(requireContext(), true, getChildFragmentManager());
                // Setting this means a later failure in the same view (result 1) turns login off
                // again.
                fingerprintFailed = true;
                paymentAuthSwitch.setEnabled(true);
              rootView.findViewById(R.id.text_payment_auth).setAlpha(1.0f);
            } else {
                // A nonzero result with neither flag set changes nothing. For example, a dialog
                // cancel right after onTokenUnlocked case 2, with tokenError false, leaves the
                // switch on and login stored as off.
                if (fingerprintFailed || tokenError) {
                    Toast.makeText(requireContext(), R.string.fingerprint_auth_failed, Toast.LENGTH_SHORT).show();
                    settings.setUseCurrentUserFingerprintForLogin(false);
                    fingerprintSwitch.setChecked(false);
                    paymentAuthSwitch.setEnabled(false);
                    rootView.findViewById(R.id.text_payment_auth).setAlpha(0.5f);
                    AppConstants.fingerprintLoginOn = false;
                    AppUtils.updateFingerprintLoginFragment(requireContext(), false, getChildFragmentManager());

                }
            }
        }
    }


    /**
     * Loads the token with the entered PIN in the background and hands the token, or null on
     * failure, to onTokenUnlocked on the main thread.
     */
    private class UnlockTokenTask extends AsyncTask {

        private SessionPreferences session;
        private String pin;

        @Override
        protected void onPreExecute() {
            // Read on the main thread, while the fragment is still attached.
            session = new SessionPreferences(requireContext());
            pin = String.valueOf(passwordInput.getPin().getChars());
        }

        /**
         * The Uri parameters are ignored. The token is looked up by the current token name, using
         * the fixed storage key and the PIN. On failure it sets tokenError and returns null.
         */
        protected TokenFacade loadToken(Uri[] params) {

            try {
                return TokenFacade.loadToken(
                        session.getCurrentTokenName(),
                        CharArrayExt.valueOf(TokenStorageKey.VALUE), CharArrayExt.valueOf(pin));
            } catch (TokenBaseException e) {
                tokenError = true;
                return null;
            }
        }


        /**
         * This is the only route from the unlock task back to the fragment.
         */
        protected void onTokenLoaded(TokenFacade token) {
            onTokenUnlocked(token);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return loadToken((Uri[]) objects);
        }

        @Override
        protected void onPostExecute(Object object) {
            onTokenLoaded((TokenFacade) object);
        }
    }
}
