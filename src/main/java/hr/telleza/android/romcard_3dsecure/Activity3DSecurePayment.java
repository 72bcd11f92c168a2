/*
 * Shows a pending 3-D Secure card payment built from the launching intent's extras and lets the
 * user confirm or decline it. Confirm goes through a biometric token load (TokenLoadTask, then
 * onTokenLoaded) when useBiometrics is set, or through the PIN controller otherwise. Both routes
 * open a non-cancelable TypeFragment with type id 3, whose result or error returns to
 * onTemplatesResult or onTemplatesError. onTemplatesResult picks "success" or "timeout" from the
 * request age. sendAuthResult then signs the reply fields with HMAC, posts them, and shows an
 * alert whose dismissal opens the requestor app URL or returns home; decline and back post
 * "canceled" instead.
 */
package hr.telleza.android.romcard_3dsecure;

import hr.telleza.android.token.TokenStorageKey;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.CryptoUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.enter_pin.EnterPinCallback;
import hr.telleza.android.widget.enter_pin.EnterPinController;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TemplateList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the callback target for the PIN widget, the fingerprint authenticator, the TypeFragment
 * result and error handlers and click events, so all flow steps meet in this one instance.
 */
public class Activity3DSecurePayment extends BaseJimbaActivity implements View.OnClickListener, FingerprintProvider.RegistrationCallback, EnterPinCallback, TypeFragment.ResultHandler, TypeFragment.ErrorHandler, IBiometricProgress {

    /**
     * Receives this activity as its callback, so its outcomes arrive in onPinSuccess and
     * onDismiss.
     */
    private EnterPinController pinEntryWidget;
    /**
     * Wait dialog shared by every step: created in onCreate, replaced in onFingerAuthenticated,
     * set to null by the network callbacks, and recreated on demand by showProgressDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Set in onCreate only when the intent carries extras; sendAuthResult and onTemplatesResult
     * read its msgId and timestamp.
     */
    private RomcardPushMessage threeDSecureParams;
    private SessionPreferences session;
    private TextView statusText;
    private ImageView fingerPrintImage;
    /**
     * Stays null when FingerprintAuthenticator.getInstance throws; isFingerprintUsable and
     * canUseBiometrics check for that.
     */
    private FingerprintAuthenticator fingerprintManager;
    /**
     * Fingerprint status bottom sheet built by setupFingerprintSheet; the lambda parameters named
     * dialog in sendAuthResult are separate from this field.
     */
    private Dialog dialog;
    private JimbaApplication application;
    /**
     * Set by loadCardImage when a stored card matches the masked number; stays null otherwise, and
     * onCreate then shows an empty card name.
     */
    private CardData currentCard;

    BiometricAuthenticationMechanism biometricMechanism;
    /**
     * Created once in onCreate for the same mechanism that TokenLoadTask passes to the token load.
     */
    private BiometricScanCallback cancellationWrapper;
    private BiometricPromptText biometricPromptText;
    /**
     * Starts true and is decided by initFingerprintManager; it also chooses "BIO" or "PIN" as the
     * authType sent with every result.
     */
    private boolean useBiometrics = true;

    /**
     * Signs and posts the user's decision for the current request. The five fields go into an
     * insertion-ordered map, are joined into one string and HMAC-signed with HmacSigner's
     * algorithm and key, and the same values plus the signature are sent as a Post3DSecure map.
     * The nonce is the MD5 of the request timestamp, so one request always yields the same nonce.
     */
    private void sendAuthResult(String authStatus, String authType) {
        showProgressDialog();
        // LinkedHashMap keeps insertion order, so the signed string joins values as msgId,
        // authType, authStatus, timestamp, nonce; reordering these puts changes the signed text.
        Map<String, String> authResult = new LinkedHashMap<>();
        String nonce = CryptoUtils.md5(threeDSecureParams.getTimestamp());
        authResult.put("msgId", threeDSecureParams.getMsgId());
        authResult.put("authType", authType);
        authResult.put("authStatus", authStatus);
        authResult.put("timestamp", threeDSecureParams.getTimestamp());
        authResult.put("nonce", nonce);
        String authResultString = CryptoUtils.joinMapValues(authResult);
        String signature = null;
        try {
            signature = CryptoUtils.hmacRomcard(authResultString, HmacSigner.getAlgorithm(), HmacSigner.getKey());
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
        }

        // The call is enqueued asynchronously; Retrofit on Android delivers onResponse and
        // onFailure on the main thread, so the UI can be touched there.
        RomcardAPIs api = RetrofitClient2.getRetrofit().create(RomcardAPIs.class);
        Call<Object> call = (Call) api.postTransactionData(new Post3DSecure(threeDSecureParams.getMsgId(), authType, authStatus, threeDSecureParams.getTimestamp(), nonce, signature).toMap());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Nulling the field after dismissal makes a later showProgressDialog build a fresh
                // dialog instead of reshowing this one.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // A non-200 code yields a server error text, and a 200 yields a text chosen by the
                // status that was sent.
                String resultMessage = buildResultMessage(response, authStatus);
                showAlert(resultMessage, dialog -> {
                    // error responses carry no body, so they fall through to the home screen
                    if (response.body() != null && ((Post3DSecure) response.body()).getThreeDSRequestorAppUrl() != null && !((Post3DSecure) response.body()).getThreeDSRequestorAppUrl().isEmpty()) {
                        // finishAffinity closes this activity and those below it in the same task,
                        // so the user lands in the app that handles the URL.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(((Post3DSecure) response.body()).getThreeDSRequestorAppUrl()));
                        startActivity(i);
                        finishAffinity();
                    } else {
                        // ClassMapper resolves which concrete class to open for the home screen.
                        Intent intent = new Intent(Activity3DSecurePayment.this, ClassMapper.getInstance().resolve(ActivityHome.class));
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Transport failures show one generic error text and always return to the home
                // screen.
                showAlert(getString(R.string.ecommerce_payment_error), dialog -> {
                    Intent intent = new Intent(Activity3DSecurePayment.this, ClassMapper.getInstance().resolve(ActivityHome.class));
                    startActivity(intent);
                    finish();
                });
            }
        });
    }

    /**
     * Reuses the existing dialog when present; otherwise it builds one with the secure window
     * applied before showing it.
     */
    private void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            AppUtils.applySecureWindow(progressDialog.getWindow());
            progressDialog.setMessage(getString(R.string.task_waiting_message));
        }
        progressDialog.show();
    }

    /**
     * Formats the current instant as a 14-digit yyyyMMddHHmmss string in UTC, the same pattern as
     * the request timestamp.
     */
    private String currentTimestamp() {
        Date c = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(c);
    }

    /**
     * Any non-200 response is resolved through the err_code from the error body; parseErrorCode
     * returns an empty string when there is no body or it cannot be parsed, which falls to the
     * default text built from the HTTP message.
     */
    private String buildResultMessage(Response<Object> response, String auth_status) {
        if (response.code() != 200) {
            String errorCode = parseErrorCode(response);
            switch (errorCode) {
                case "SVC0001":
                    return "No account found for specified cardHash";
                case "SVC0002":
                    return "No message found for the specified cardHash parameter";
                case "SVC0003":
                    return "Expired message";
                case "SVC0004":
                    return "Missing cardHash";
                case "SVC0005":
                    return "Technical error";
                case "SVC0006":
                    return "Signature error";
                case "SVC0007":
                    return "Missing message date (timestamp)";
                default:
                    return String.format("Error occured: %s", response.message());
            }
        } else {
            // Reached only on HTTP 200; the text reflects the status this app sent, not anything
            // in the response body.
            switch (auth_status) {
                case "success":
                    return getString(R.string.ecommerce_payment_success);
                case "timeout":
                    return getString(R.string.ecommerce_payment_timeout);
                case "failed":
                    return getString(R.string.fingerprint_auth_failed);
                case "canceled":
                    return getString(R.string.ecommerce_payment_canceled);
                default:
                    return getString(R.string.ecommerce_payment_error);
            }
        }
    }

    /**
     * Cancels fingerprint listening and closes the sheet so the sensor does not keep
     * authenticating while the activity is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (fingerprintManager != null) {
            fingerprintManager.cancelAuthentication();
        }
        if (this.dialog != null && this.dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * applySecureFlag and requestFeature run before super.onCreate and setContentView, because
     * Android accepts window features only before content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.applySecureFlag(this);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_3dsecure_payment);

        application = (JimbaApplication) getApplication();
        Button confirmButton = findViewById(R.id.btn_confirm);
        Button declineButton = findViewById(R.id.btn_decline);
        TextView cardName = findViewById(R.id.text_card_name);
        TextView cardNumber = findViewById(R.id.text_card_number);
        TextView merchantName = findViewById(R.id.store_name);
        TextView amount = findViewById(R.id.amount);

        confirmButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        session = new SessionPreferences(this);

        // Without extras, threeDSecureParams and the labels stay unset, and later send paths
        // depend on threeDSecureParams.
        if (getIntent().getExtras() != null) {
            threeDSecureParams = new RomcardPushMessage(getIntent().getExtras());
            String cardNumberString = getIntent().getExtras().getString("maskedCard");
            // loadCardImage runs first because it sets currentCard, which the next line reads for
            // the card name.
            loadCardImage(cardNumberString);
            cardName.setText(currentCard != null ? currentCard.getCardName() : "");
            cardNumber.setText(cardNumberString);
            merchantName.setText(getIntent().getExtras().getString("merchant"));
            amount.setText(String.format("%s %s", getIntent().getExtras().getString("amount"), getIntent().getExtras().getString("currency")));
        }

        // Prepared here so onTemplatesResult can show it with setCancelable(false) even on the PIN
        // path.
        progressDialog = new ProgressDialog(this);
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setMessage(getString(R.string.task_waiting_message));

        pinEntryWidget = new EnterPinController(this, this);
        biometricMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
        try {
            cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
        } catch (TokenBaseException e) {
            // A failure to create the cancellation wrapper aborts activity creation instead of
            // continuing without biometrics.
            throw new RuntimeException(e);
        }
        // The prompt gets the fingerprint title and cancel label; subtitle and description are
        // empty strings.
        biometricPromptText = BiometricPromptText.create(getString(R.string.fingerprint_auth), "", "", getString(R.string.cancel));

        // Decides useBiometrics before any click can read it; the sheet is only built here, not
        // shown.
        initFingerprintManager();
        setupFingerprintSheet();

    }

    /**
     * True only when the authenticator exists, the device has fingerprint hardware and at least
     * one fingerprint is enrolled.
     */
    private boolean isFingerprintUsable() {
        FingerprintAuthenticator fm = this.fingerprintManager;
        return fm != null && fm.isHardwareAvailable() && this.fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Runs three checks in order: unusable hardware clears the flag, an uninitialized user
     * fingerprint clears it, and otherwise canUseBiometrics decides. The final block runs after
     * that chain and overrides it: when fingerprint-for-login is enabled, pending authentication
     * is cancelled and the flag is cleared.
     */
    private void updateBiometricFlag() {
        if (!this.isFingerprintUsable()) {
            this.useBiometrics = false;
        } else if (!this.session.isCurrentUserFingerprintInitialized()) {
            this.useBiometrics = false;
        } else {
            this.useBiometrics = this.canUseBiometrics();
        }
        if (this.session.isUseCurrentUserFingerprintForLogin()) {
            if (this.fingerprintManager != null) {
                this.fingerprintManager.cancelAuthentication();
            }
            this.useBiometrics = false;
        }
    }

    /**
     * The only path that skips updateBiometricFlag is usable hardware with an initialized user
     * fingerprint and fingerprint-for-login enabled. There useBiometrics keeps its prior value,
     * which is true on the first call from onCreate. When getInstance throws, the flag is cleared
     * and the final branch still calls updateBiometricFlag.
     */
    private void initFingerprintManager() {
        this.fingerprintManager = null;
        try {
            this.fingerprintManager = FingerprintAuthenticator.getInstance(this);
        } catch (Exception e) {
            this.useBiometrics = false;
        }
        if (this.fingerprintManager != null && this.fingerprintManager.isHardwareAvailable() && this.fingerprintManager.hasEnrolledFingerprints()) {
            if (this.session.isCurrentUserFingerprintInitialized()) {
                if (!this.session.isUseCurrentUserFingerprintForLogin()) {
                    this.updateBiometricFlag();
                }
            } else {
                this.updateBiometricFlag();
            }
        } else {
            this.updateBiometricFlag();
        }
    }

    /**
     * Passing this as the cancel button's listener routes its click to onClick's bc_btn_cancel
     * branch; statusText and fingerPrintImage are filled here for the fingerprint callbacks.
     */
    private void setupFingerprintSheet() {
        this.dialog = new BottomSheetDialog(this);
        View popupView = this.getLayoutInflater().inflate(R.layout.fingerprint_auth_dialog, null);
        this.dialog.setContentView(popupView);
        View btnCancel = popupView.findViewById(R.id.bc_btn_cancel);
        btnCancel.setOnClickListener(this);
        this.statusText = popupView.findViewById(R.id.bc_item_status);
        this.fingerPrintImage = popupView.findViewById(R.id.bc_img_fingerprint);
    }

    /**
     * Needs every condition at once: usable hardware, enrolled fingerprints, a session, an
     * initialized user fingerprint, fingerprint-for-login enabled, and both migrations done.
     */
    private boolean canUseBiometrics() {
        FingerprintAuthenticator fm = this.fingerprintManager;
        return fm != null && fm.isHardwareAvailable() && this.fingerprintManager.hasEnrolledFingerprints() && this.session != null && this.session.isCurrentUserFingerprintInitialized() && this.session.isUseCurrentUserFingerprintForLogin() && this.session.isMigrationDone() && this.session.isMigrationToNewTokenDone();
    }

    /**
     * Runs 700 ms after onAuthenticationFailed, replacing the invalid-state image with the normal
     * one and prompting the user to touch again.
     */
    private void showFingerprintFailure() {
        fingerPrintImage.setBackgroundResource(R.drawable.bg_fingerprint);
        statusText.setText(String.format("%s\n%s", getString(R.string.fingerprint_auth_failed), getString(R.string.fingerprint_auth_touch_again)));
    }

    private void dismissFingerprintSheet() {
        this.dialog.dismiss();
    }

    /**
     * Stores the loaded facade on the application, then opens the same type 3 TypeFragment as
     * onPinSuccess; its result arrives in onTemplatesResult.
     */
    private void onTokenLoaded(TokenFacade tokenFacade) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        this.application.setTokenFacade(tokenFacade);
        TypeFragment fragment = new TypeFragment();
        fragment.withTypeId(3L);
        fragment.setCancelable(false);
        fragment.showDialog(getSupportFragmentManager());
    }

    /**
     * Branches once on useBiometrics; the PIN route answers through onPinSuccess.
     */
    private void onConfirmClicked() {
        if (this.useBiometrics) {
            this.startBiometricAuth();
        } else {
            pinEntryWidget.startBiometric();
        }
    }

    /**
     * Reads the string err_code from the JSON error body; when the body is absent, unreadable, not
     * JSON or lacks the key, it returns an empty string. The error body can be read only once, so
     * it is parsed here a single time.
     */
    private String parseErrorCode(Response<Object> response) {
        String error_code = "";
        try {
            if (response.errorBody() != null) {
                JSONObject jsonObject = new JSONObject(response.errorBody().string());
                error_code = (String) jsonObject.get("err_code");
            }
        } catch (IOException | JSONException e) {
        }
        return error_code;
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Opens the type 3 TypeFragment without touching the progress dialog, unlike onTokenLoaded.
     */
    @Override
    public void onPinSuccess() {
        TypeFragment fragment = new TypeFragment();
        fragment.withTypeId(3L);
        fragment.setCancelable(false);
        fragment.showDialog(getSupportFragmentManager());
    }

    /**
     * Maps four error codes to actions and runs the one matching e.getErrorCode(); any other code
     * returns to the home screen. It always reports the error as handled by returning true. The
     * map is rebuilt on each call.
     */
    @Override
    public boolean onTemplatesError(Storage.ClientException e) {
        HashMap<Integer, Runnable> errors = new HashMap<Integer, Runnable>();
        // Codes 100000002 and 9 show the error text and restart PIN entry.
        errors.put(100000002, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Activity3DSecurePayment.this, e.getLocalizedMessage(), AppUtils.sessionCounter).show();
                pinEntryWidget.startBiometric();
            }
        });
        errors.put(9, new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Activity3DSecurePayment.this, e.getLocalizedMessage(), AppUtils.sessionCounter).show();
                pinEntryWidget.startBiometric();
            }
        });
        // Code 100000007 records the blocked message, clears the session token, releases the
        // token, resets the current user to -1, marks the session deactivated, removes the login
        // user and opens the login screen.
        errors.put(100000007, new Runnable() {
            @Override
            public void run() {
                SessionPreferences session = new SessionPreferences(Activity3DSecurePayment.this);
                session.setServiceWasBlocked(e.getMessage());
                JimbaApplication jimbaApplication = (JimbaApplication) getApplication();
                jimbaApplication.setSessionToken(null);
                try {
                    jimbaApplication.getToken().getTokenHolder().releaseToken();
                } catch (TokenBaseException e) {
                }
                // Clearing the current user happens before the removal; removeLoginUser is keyed
                // by the current download id, not by the user.
                session.setCurrentUser(-1);
                session.setDeactivated(true);
                session.removeLoginUser(session.getCurrentDownloadId());

                Intent activityLogin = new Intent(Activity3DSecurePayment.this, ClassMapper.getInstance().resolve(ActivityLogin.class));
                startActivity(activityLogin);
                finish();
            }

        });
        // Code 1000 shows a toast in both branches: the no-internet toast when disconnected,
        // otherwise a string resource.
        errors.put(1000, new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (!AppUtils.isConnected(connManager)) {
                    AppUtils.showNoInternetToast(Activity3DSecurePayment.this);
                } else {
                    Toast.makeText(Activity3DSecurePayment.this, getString(R.string.no_iternet_connection), AppUtils.sessionCounter).show();
                }

            }
        });
        Runnable action = errors.get(e.getErrorCode());
        if (action != null) {
            action.run();
        } else {
            Intent intentHome = new Intent(this, ClassMapper.getInstance().resolve(ActivityHome.class));
            startActivity(intentHome);
            finish();
        }
        return true;
    }

    /**
     * If the sheet is open, it shows success and closes 1000 ms later; it then always shows a new
     * non-cancelable wait dialog stored in progressDialog.
     */
    @Override
    public void onFingerAuthenticated() {
        if (this.dialog != null && this.dialog.isShowing()) {
            fingerPrintImage.setBackgroundResource(R.drawable.bg_fingerprint_success);
            statusText.setText(R.string.fingerprint_auth_succeeded);
            statusText.setTextColor(getResources().getColor(R.color.greenlight));
            fingerPrintImage.postDelayed(() -> dismissFingerprintSheet(), 1000);
        }
        progressDialog = new ProgressDialog(this);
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
     * Shows the invalid image at once and switches to the touch-again text 700 ms later. It also
     * sets the toggle so the next failed token load shows a toast.
     */
    @Override
    public void onAuthenticationFailed() {
        if (this.dialog != null && this.dialog.isShowing()) {
            fingerPrintImage.setBackgroundResource(R.drawable.bg_fingerprint_invalid);
            statusText.setText(R.string.fingerprint_auth_failed);
            fingerPrintImage.postDelayed(() -> showFingerprintFailure(), 700);
        }
        AppConstants.showFingerprintFailureToast = true;
    }

    /**
     * Does not call super, so back never closes the screen directly; it posts "canceled" and the
     * screen closes after the result alert.
     */
    @Override
    public void onBackPressed() {
        showProgressDialog();
        sendAuthResult("canceled", useBiometrics ? "BIO" : "PIN");
    }

    /**
     * Loads the token only when fingerprints are enrolled, both migrations are done, TokenFacade
     * reports biometrics available and the current token is secured with biometrics. If the first
     * condition fails, it tries to register a fingerprint and opens security settings when that
     * returns false. Any exception from the TokenFacade checks ends the attempt with no result.
     */
    private void startBiometricAuth() {

        if (this.fingerprintManager.hasEnrolledFingerprints() && this.session.isMigrationDone() && this.session.isMigrationToNewTokenDone()) {
            try {
                if (TokenFacade.isBiometricsAvailable() && this.session.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(this).getCurrentTokenName())) {
                    new TokenLoadTask().execute(this.cancellationWrapper);
                }
            } catch (Exception ignored) {
            }
        } else if (!this.fingerprintManager.registerFingerprint(this)) {
            // The settings screen is not kept in the back stack.
            startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
        }
    }

    /**
     * Decline reports "canceled" with the current authType; the sheet's cancel stops fingerprint
     * listening and closes the sheet without sending anything.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_confirm) {
            onConfirmClicked();
        } else if (view.getId() == R.id.btn_decline) {
            showProgressDialog();
            sendAuthResult("canceled", useBiometrics ? "BIO" : "PIN");
        } else if (view.getId() == R.id.bc_btn_cancel) {
            fingerprintManager.cancelAuthentication();
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
        }
    }

    /**
     * Runs once the TypeFragment returns templates; from here it always tries to send either
     * "timeout" or "success".
     */
    @Override
    public void onTemplatesResult(TemplateList response) {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        String current = currentTimestamp();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Both strings are parsed with this one formatter, so its zone applies equally to each
        // side of the subtraction.
        df.setTimeZone(TimeZone.getTimeZone("Europe/Bucharest"));
        Date receivedDate;
        try {
            receivedDate = df.parse(threeDSecureParams.getTimestamp());
            Date currentDate = df.parse(current);
            long diff = currentDate.getTime() - receivedDate.getTime();
            // Integer division truncates: a gap of 599,999 ms gives 9 minutes and a success, while
            // 600,000 ms gives 10 and a timeout.
            long diffMinutes = diff / (60 * 1000);
            // requests older than ten minutes are reported as timed out
            if (diffMinutes >= 10) {
                sendAuthResult("timeout", useBiometrics ? "BIO" : "PIN");
            } else {
                sendAuthResult("success", useBiometrics ? "BIO" : "PIN");
            }
        } catch (ParseException e) {
        }
    }

    /**
     * Matches the masked number against stored cards by the first four and last four characters
     * and uses the first match. When cards exist but none match, the image is left unchanged and
     * currentCard stays null. A missing collection or card list shows the default gray icon.
     */
    private void loadCardImage(String myCardNumber) {

        ImageView cardImg = findViewById(R.id.img_header);
        CardCollection cards = RecurringSession.getInstance().getCardCollection();
        if (cards != null && cards.getCards() != null) {
            for (CardData card : (ArrayList<CardData>) cards.getCards()) {
                if (card.getCardNumber().substring(0, 4).equals(myCardNumber.substring(0, 4)) && card.getCardNumber().substring(card.getCardNumber().length() - 4).equals(myCardNumber.substring(myCardNumber.length() - 4))) {
                    cardImg.setImageResource(AppUtils.getCardIconRes(card.getType()));
                    currentCard = card;
                    break;
                }
            }
        } else {
            cardImg.setImageResource(R.drawable.ic_default_card_gray);
        }
    }

    /**
     * Loads the biometrically secured token off the main thread; the result is handled on the main
     * thread in onPostExecute.
     */
    private class TokenLoadTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... cancellationWrapper) {
            try {
                String tokenName = new SessionPreferences(Activity3DSecurePayment.this).getCurrentTokenName();
                // Only the first cancellation wrapper is used; the activity serves as both context
                // and progress callback, and the prompt text from onCreate is shown.
                return TokenFacade.loadTokenWithBiometrics(tokenName, CharArrayExt.valueOf(TokenStorageKey.VALUE), cancellationWrapper[0], Activity3DSecurePayment.this, Activity3DSecurePayment.this.biometricPromptText, true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
            } catch (TokenBaseException ignored) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(TokenFacade result) {
            // showFingerprintFailureToast works as a toggle. Success sets it. A failure shows the toast only while it
            // is set, then clears it, so repeated failures do not stack messages.
            if (result != null) {
                AppConstants.showFingerprintFailureToast = true;
                Activity3DSecurePayment.this.onTokenLoaded(result);
            } else if (AppConstants.showFingerprintFailureToast) {
                Toast.makeText(Activity3DSecurePayment.this, R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
                AppConstants.showFingerprintFailureToast = false;
            }
        }
    }

    /**
     * Passes the listener to the confirmation screen; sendAuthResult uses it to navigate once the
     * alert is dismissed.
     */
    private void showAlert(String message, DialogInterface.OnDismissListener action) {
        AppConstants.showConfirmationActivity(this, getString(R.string.common_alert_important_title), message, action);
    }

}
