/*
 * Runs the second personalization step: the user enters an alias and a PIN twice, and once these
 * pass validation a background task activates a token from the init password and that PIN. A
 * second task then computes an OTP and registers the token to get a server URL. On success it
 * stores the profile and session preferences and opens a LoginFragment dialog. The UserData result
 * starts a card holder status dialog and a contract provisions check, which either asks the user
 * to agree or continues directly. Continuing copies user properties into RecurringSession, saves
 * the login user, looks up location from the public IP, and shows the activation and completion
 * dialogs. Fields such as tokenFacade, uuid, serverUrl, personalizer and progressDialog carry
 * state between these steps, so they only work in this order.
 */
package hr.telleza.android;

import hr.telleza.android.token.TokenStorageKey;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.activation_email.data.LocationFromIPResponse;
import hr.telleza.android.activation_email.viewmodel.LocationViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.BaseActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.userdata.ProfileImage;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.ServerInfo;
import hr.telleza.android.tokenfacadesdk.SxSVersion;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BitmapUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.ExternalTokenActivator;
import hr.telleza.android.utils.ImageUtils2;
import hr.telleza.android.utils.PreferencesHelper;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.utils.PublicIpFetcher;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Campaign;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardHolderStatusFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.HiddenDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProviderExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.WaitingDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Activity that also receives results and errors from LoginFragment, HiddenDialogFragment,
 * ProviderExecutor and CardHolderStatusFragment, plus tampering reports through
 * RASPFacadeCallback.
 */
public class ActivityPersonalizeStep_2 extends BaseActivity implements View.OnClickListener, LoginFragment.ErrorHandler, LoginFragment.ResultHandler, View.OnFocusChangeListener, HiddenDialogFragment.ResultHandler, HiddenDialogFragment.ErrorHandler, ProviderExecutor.ProviderErrorHandler, ProviderExecutor.ProviderResultHandler,RASPFacadeCallback, CardHolderStatusFragment.ResultHandler, CardHolderStatusFragment.ErrorHandler {

    /**
     * Keeps the user data first, because continuePersonalization reads personalizationData later,
     * possibly after a contract dialog closes.
     */
    @Override
    public void onResult(UserData userData) {
        this.personalizationData = userData;

        CardHolderStatusFragment cardHolderStatusFragment = new CardHolderStatusFragment();
        // When the session gender is "F" the "persId" property is used, otherwise "authPersId".
        // Both are looked up in the user properties with index 0.
        String personId = "F".equals(RecurringSession.getInstance().getGender()) ? AppUtils.findValueByKey("persId", userData.getUserProperties(), 0) : AppUtils.findValueByKey("authPersId", userData.getUserProperties(), 0);
        cardHolderStatusFragment.withCardHolder(personId,true);
        cardHolderStatusFragment.showDialog(getSupportFragmentManager());


        // Either shows the agree/disagree dialog or calls continuePersonalization right away when
        // no provision pair is present.
        checkContractProvisions(userData.getUserProperties());
    }

    /**
     * Random token name from onCreate. It is passed to activateAndLoad, looked up again with
     * TokenFacade.getToken, and saved with the login user.
     */
    private String uuid;
    /**
     * Holds the "latitude,longitude" string from the location response, split on the comma.
     */
    private String[] locationParts;
    private LocationViewModel locationViewModel;
    private String deviceId,sessionId;
    /**
     * Label prefixes. The location observer appends to them, and locationText joins them into one
     * five-line block.
     */
    private String countryText = "Country: ", regionText = "State/Region: ", cityText = "City: ",
            latitudeText = "Latitude: ", longitudeText = "Longitude: ",locationText;

    /**
     * Stores the option menus, sets the loading and home-dialog flags, and opens the home screen.
     */
    @Override
    public void onResult(OptionMenuList response) {
        RecurringSession.getInstance().setOptionMenus(response.getOptionMenus());
        AppConstants.loadingFlag = true;
        AppConstants.homeDialogShown = true;

        Intent intent = createHomeIntent();
        startActivity(intent);
    }

    private Intent createHomeIntent() {
        Intent intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityHome.class));
        // CLEAR_TASK with NEW_TASK makes home the root of a fresh task, so Back cannot return to
        // personalization.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    @Override
    public void handleResult(StatusResponse4 response) {
    }

    /**
     * Acts only when the contract was declined: it clears the session and goes back to login. When
     * accepted, continuePersonalization was already started from the agree button.
     */
    @Override
    public void onResult(StatusResponse4 response) {

        if (!contractAccepted) {
            //clear current user
            JimbaApplication jimbaApp = (JimbaApplication) getApplication();
            jimbaApp.clearSession();
            //go to login screen
            Intent i = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }
    }

    @Override
    public boolean onContractProvisionsError(ClientException e) {
        if (!contractAccepted) {
            //clear current user
            JimbaApplication jimbaApp = (JimbaApplication) getApplication();
            jimbaApp.clearSession();
            //go to login screen
            Intent i = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            this.finish();
        }
        return true;
    }

    /**
     * Shows a non-cancelable hidden dialog, then a waiting dialog. The waiting dialog gets the
     * session user key when gender is "F" and the alt id otherwise.
     */
    private void showCompletionFragments() {
        HiddenDialogFragment hiddenDialog = new HiddenDialogFragment();
        hiddenDialog.init();
        hiddenDialog.setCancelable(false);
        hiddenDialog.showDialog(getSupportFragmentManager());

        WaitingDialogFragment waiting = new WaitingDialogFragment();
        if ("F".equals(RecurringSession.getInstance().getGender())) {
            waiting.setPersId(RecurringSession.getInstance().getUserKey());
        } else {
            waiting.setPersId(RecurringSession.getInstance().getAltId());
        }
        waiting.showDialog(getSupportFragmentManager());
    }

    /**
     * Display transformation for the PIN fields. It keeps the length of the input and shows every
     * position as '*'.
     */
    public static class PasswordMaskTransformation extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new MaskedCharSequence(source);
        }

        private class MaskedCharSequence implements CharSequence {
            private final CharSequence source;

            public MaskedCharSequence(CharSequence source) {
                this.source = source;
            }

            @Override
            public char charAt(int index) {
                // The index is ignored, so every visible character is the mask.
                return '*';
            }

            @Override
            public int length() {
                return source.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                return source.subSequence(start, end);
            }
        }
    }

    private final int stepNumber = 1;

    /**
     * Assigned on the background thread in ActivateTokenTask. FinishPersonalizationTask reads it,
     * and that task is only started from the activation task's onPostExecute, so the assignment
     * comes first.
     */
    private TokenFacade tokenFacade;
    /**
     * Init password from the launching intent or the saved state. Activation cuts it into two
     * 8-character halves, so it needs at least 16 characters.
     */
    private String initPassword;
    private UserData personalizationData;

    private TokenFacade getTokenFacade() {
        return tokenFacade;
    }

    private ServerInfo serverInfo;

    private ServerInfo getServerInfo() {
        return serverInfo;
    }

    /**
     * Created only in handleTokenResult. The login error handlers, continuePersonalization and
     * requestLocationLookup dereference it, so they depend on that step having run.
     */
    private SessionPreferences personalizer;

    /**
     * Also assigned only in handleTokenResult, which the login error handlers rely on.
     */
    private JimbaApplication jimbaApp;

    private EditText usernameField, newPinField, confirmPinField;

    /**
     * Empty until generateOtpUrl sets it from the external activation call. It then serves as the
     * profile server URL, the download id, and the key under which the PIN length is stored.
     */
    private String serverUrl = "";
    /**
     * Set by CropAvatarTask only after the JPEG is written. While it is null the profile records
     * "default" as its image name.
     */
    private String photoFileName;

    private EditText getConfirmPinField() {
        return confirmPinField;
    }

    /**
     * Shows the warning only when at least one issue is reported.
     */
    @Override
    public void onTamperingDetected(Set raspIssues) {
        if (!raspIssues.isEmpty()) {
            AppUtils.showRaspWarning(this,raspIssues,"Activation disabled!");
        }
    }

    @Override
    public boolean handleError(ClientException exception) {
        return false;
    }

    /**
     * Undoes the partial login by resetting the current user to -1, clearing the user key,
     * releasing the token and clearing the token name. Failures during release are only printed,
     * so clearing the token name still happens.
     */
    @Override
    public boolean handleExtendedLoginError(ClientException exception) {
        personalizer.setCurrentUser(-1);

        jimbaApp.clearUserKey(null);

        // releaseToken
        try {
            jimbaApp.getToken().getTokenFacade().releaseToken();
        } catch (TokenBaseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        jimbaApp.clearTokenName(null);
        return false;
    }

    /**
     * Does the same cleanup as the extended handler, then shows the exception message to the user.
     */
    @Override
    public boolean handleLoginError(ClientException exception) {
        // Clear the data
        personalizer.setCurrentUser(-1);
        jimbaApp.clearUserKey(null);
        // releaseToken
        try {
            jimbaApp.getToken().getTokenFacade().releaseToken();
        } catch (TokenBaseException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        jimbaApp.clearTokenName(null);

        Toast.makeText(this, exception.getMessage(), Toast.LENGTH_LONG).show();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().hide();
        setContentView(R.layout.fragment_personalize_2);
        setTitle("");
        // Applies the app's window flag helper before any input is shown.
        AppUtils.applySecureFlag(this);
        prefsHelper = new PreferencesHelper();
        ((FontTextView) findViewById(R.id.definePinWithLengthLabel)).setText(getString(R.string.personalization_pin_info));
        findViewById(R.id.button_continue).setOnClickListener(this);

        usernameField = findViewById(R.id.edit_username);
        newPinField = findViewById(R.id.edit_input_new_pin);
        confirmPinField = findViewById(R.id.edit_confirm_new_pin);

        // Both PIN fields use the same mask transformation, so neither shows typed digits.
        newPinField.setTransformationMethod(new PasswordMaskTransformation());
        confirmPinField.setTransformationMethod(new PasswordMaskTransformation());

        findViewById(R.id.backButton).setOnClickListener(view -> onBackButtonClick(view));

        usernameField.setOnFocusChangeListener(this);
        newPinField.setOnFocusChangeListener(this);
        confirmPinField.setOnFocusChangeListener(this);

        // token actiovation parameters
        if (savedInstanceState != null) {
            // Restores the value written in onSaveInstanceState, so recreating the activity keeps
            // the init password. A first launch needs the "initPass" extra, because the extras
            // bundle is dereferenced directly.
            initPassword = savedInstanceState.getString("initPass");
        } else {
            Bundle extras = getIntent().getExtras();
            initPassword = extras.getString("initPass");
        }

        // server endpoints and the public key used for the key pin check
        serverInfo = new ServerInfo.Builder(
                CharArrayExt.valueOf(
                        "https://auth.bank.example/SxSMTMFacade/dskpp"),
                CharArrayExt.valueOf(
                        "https://auth.bank.example/SxSMTMFacade/mtm/"),
                CharArrayExt.valueOf(
                        "https://auth.bank.example/notification-inbox-facade"),
                1, 21,
                CharArrayExt.valueOf(
                        "b6a06ea6d1dddc1105593313321039b5ccb5737be5af61aa7a23c9bbfd7dd2873a947f77528605d182738dc0504d6c47aead57d4e7e615e3b55ee15cb3d12c7f5ab5d78bc948e6e1f052b048f1663885b180795a5e5672b29c2353202b818da44262feca3e086e651cb282fbc9a36da8112eaa338cccc7c7740065b418bb2e3d09352abe73591fd4da79adad6a29e1e6d8886c37503b157ba30a0704842b934255ceb75a05aa49690be24773f289ace2f2ac17f2c328121ca353a7243d257d5e47287812c409cf1cd98d28d7aab3da573cacd6c938aa2cc015a83dacccfccec5a4821918b25322931054ae9355fa9aba9c0268c891006874138b7018e01c7823"),
                CharArrayExt.valueOf("10001"),
                SxSVersion.V_6_35_0_OR_HIGHER)
                .build();

        // this is used as a default tokenName, must be randomized in order for
        // this app to work for multiple tokens
        uuid = UUID.randomUUID().toString();

        // Scoped to this activity, so its locationResult LiveData survives configuration changes
        // and is observed later in requestLocationLookup.
        locationViewModel=new ViewModelProvider(this).get(LocationViewModel.class);
        topImage = findViewById(R.id.top_image);
        // The image is chosen by the string key passed here, not by a resource id.
        AppUtils.loadImage(this,topImage,"ActivityPersonalizeStep_2");
    }

    private ImageView topImage;

    /**
     * Activates the token off the main thread. Its result decides whether the finishing task runs.
     */
    private class ActivateTokenTask extends AsyncTask<Uri, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Uri... params) {
            return activateToken(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onActivationResult(result);
        }

        /**
         * Runs on the main thread after onClick has returned, so progressDialog is already
         * assigned by then. On success the finishing task runs on the serial executor; on failure
         * the progress dialog is dismissed and an error toast is shown.
         */
        protected void onActivationResult(Boolean noError) {

            if (noError) {
                new FinishPersonalizationTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ActivityPersonalizeStep_2.this, getBaseContext().getResources().getString(R.string.personalization_error_message), Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Returns true only when activateAndLoad yields a non-null facade. A TokenBaseException is
         * swallowed and gives false.
         */
        protected Boolean activateToken(Uri... params) {
            Boolean activationSuccess = false;
            try {
                final String confirmationCode = getConfirmPinField().getText().toString();

                // The arguments are the random token name, the first 8 and the next 8 characters
                // of the init password, the storage key, the confirmed PIN, and the server info
                // built in onCreate.
                tokenFacade = TokenFacade.activateAndLoad(uuid,
                        CharArrayExt.valueOf(initPassword.substring(0, 8)),
                        CharArrayExt.valueOf(initPassword.substring(8, 16)),
                        CharArrayExt.valueOf(
                                TokenStorageKey.VALUE),
                        CharArrayExt.valueOf(confirmationCode), getServerInfo());

                if (getTokenFacade() != null) {
                    activationSuccess = true;
                }
            } catch (TokenBaseException e) {
            }
            return activationSuccess;
        }
    }

    /**
     * Only losing focus on the username field does anything; it toggles the soft keyboard.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            Log.d("ActivityPersonalizeStep_2", "onFocusChange: ");
        } else {
            if (v.getId() == R.id.edit_username) {
                showKeyboard(v);
            }
        }
    }

    public void showKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Started from onActivityResult with the picked image URI. It produces a square avatar and
     * stores it as a JPEG.
     */
    private class CropAvatarTask extends AsyncTask<Uri, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Uri... params) {
            return cropAndSaveAvatar(params);
        }

        protected Bitmap cropAndSaveAvatar(Uri... params) {

            // Side of the square crop in pixels. Decoding below asks for the same 90x90 target.
            final int scaleSize = 90;

            // load and scale the input bitmap if it is too large
            Bitmap inputBmp = BitmapUtils.decodeSampledBitmap(ActivityPersonalizeStep_2.this, params[0], 90, 90);
            // A URI that cannot be decoded gives no avatar, and photoFileName stays unchanged.
            if (inputBmp == null) {
                return null;
            }
            int startX;
            int startY;
            // Centers the crop along the longer side and starts at 0 on the shorter one. For
            // example, 90x120 gives startY = (120 - 90) / 2 = 15 and startX = 0. If the shorter
            // side is under 90, createBitmap throws, which the catch below turns into null.
            if (inputBmp.getHeight() > inputBmp.getWidth()) {
                startY = (inputBmp.getHeight() - scaleSize) / 2;
                startX = 0;
            } else {
                startX = (inputBmp.getWidth() - scaleSize) / 2;
                startY = 0;
            }
            try {
                Bitmap scaledBitmap;

                String photoRealPath = ImageUtils2.getFilePath(ActivityPersonalizeStep_2.this, params[0]);
                // The EXIF rotation matrix is applied only when the URI resolves to a real file
                // path; filtering smooths the rotated pixels.
                if (photoRealPath != null) {
                    // apply the rotation from the image's EXIF data
                    scaledBitmap = Bitmap.createBitmap(inputBmp, startX, startY, scaleSize, scaleSize, ImageUtils2.getExifRotationMatrix(ActivityPersonalizeStep_2.this, params[0]), true);
                } else {
                    scaledBitmap = Bitmap.createBitmap(inputBmp, startX, startY, scaleSize, scaleSize);
                }

                // cleanup the old bitmap
                inputBmp.recycle();

                // write out JPG to cache
                ProfileImageStore profileImageStore = new ProfileImageStore(ActivityPersonalizeStep_2.this);
                // The name comes from the current time in milliseconds, so each saved avatar gets
                // a new file.
                final String photoFileName = System.currentTimeMillis() + ".jpg";
                File tokenPhotoFile = profileImageStore.getFile(photoFileName);

                OutputStream out = new FileOutputStream(tokenPhotoFile);
                // JPEG at quality 100. The stream is closed before the field is updated, so a
                // failed write leaves the previous name in place.
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                ActivityPersonalizeStep_2.this.photoFileName = photoFileName;
                return scaledBitmap;
            } catch (Exception e) {
            }
            return null;
        }
    }

    /**
     * Runs after a successful activation. It registers the token to get the server URL, then saves
     * the profile and session settings.
     */
    private class FinishPersonalizationTask extends AsyncTask<Uri, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Uri... params) {
            return generateOtpUrl(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleTokenResult(result);
        }

        /**
         * The OTP is computed with the "OTP_APP" label and sent with the base URL and token serial
         * number. Any exception gives false, and a null server URL also counts as failure.
         */
        protected Boolean generateOtpUrl(Uri... params) {
            try {
                String otp = String.valueOf(tokenFacade.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
                serverUrl = ExternalTokenActivator.activateToken(ServerSettings.getBaseUrl(), tokenFacade.getTokenSN(), otp);
            } catch (Exception e) {
                return false;
            }
            return serverUrl != null;
        }

        protected void handleTokenResult(Boolean result) {

            try {
                // Both the registration result and a successful lookup of the token by uuid are
                // required before anything is stored.
                if (result && TokenFacade.getToken(uuid) != null) {
                    // save the new user profile
                    ProfileImage profileImage = new ProfileImage(1, usernameField.getText().toString(), (photoFileName != null ? photoFileName : "default"), serverUrl);

                    // The repository is opened just for the insert and closed right after.
                    UserRepository userRepo = new UserRepository(ActivityPersonalizeStep_2.this);
                    userRepo.open();
                    userRepo.insertUser(profileImage.getUsername(), profileImage.getImageFileName(), profileImage.getServerUrl());
                    userRepo.close();

                    personalizer = new SessionPreferences(ActivityPersonalizeStep_2.this);

                    personalizer.setCurrentDownloadId(serverUrl);
                    personalizer.setCurrentTokenName(uuid);
                    // The current user id is taken from the application's session info.
                    personalizer.setCurrentUser(((JimbaApplication) getApplication()).getSessionInfo().getId());
                    personalizer.setCurrentProfilePhoto(photoFileName);
                    personalizer.setCurrentAlias(usernameField.getText().toString());
                    jimbaApp = (JimbaApplication) getApplication();
                    jimbaApp.setTokenFacade(tokenFacade);
                    personalizer.setFirstLogin(false);
                    personalizer.setMigrationDone(true);
                    personalizer.setMigrationToNewTokenDone(true);
                    personalizer.setUserDeletedBySwipe(false);

                    // When LBS is not initialized, the just-saved current user and token facade
                    // are rolled back and the app restarts from the splash screen, skipping the
                    // login dialog.
                    if(AppUtils.isLbsNotInitialized()){
                        personalizer.setCurrentUser(-1);
                        jimbaApp.setTokenFacade(null);
                        jimbaApp.clearTokenName(null);

                        Intent login = new Intent(ActivityPersonalizeStep_2.this, ClassMapper.getInstance().resolve(ActivitySplash.class));
                        login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(login);
                        finish();
                        return;
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppConstants.requestLocation(ActivityPersonalizeStep_2.this);
                    // The no-argument Handler binds to the main looper, because onPostExecute runs
                    // there. The 100 ms delay lets the progress dialog dismiss before the login
                    // fragment appears.
                    new Handler().postDelayed(this::showSuccessFragment, 100);
                } else {
                    Toast.makeText(ActivityPersonalizeStep_2.this, getString(R.string.personalization_error_message), Toast.LENGTH_SHORT).show();
                    // Result code 12 tells the caller this step failed before it closes.
                    setResult(12);
                    ActivityPersonalizeStep_2.this.finish();
                }
            } catch (TokenBaseException e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(ActivityPersonalizeStep_2.this, getString(R.string.personalization_error_message), Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Opens the LoginFragment dialog. This activity implements LoginFragment's result and
         * error handler interfaces.
         */
        private void showSuccessFragment() {
            LoginFragment loginFragment = new LoginFragment();
            loginFragment.configure();
            loginFragment.showDialog(getSupportFragmentManager());
        }
    }

    /**
     * Paired with registerActivity in onResume, so the application tracks only a resumed instance.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ((JimbaApplication) getApplication()).unregisterActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((JimbaApplication) getApplication()).registerActivity(this);

        if (newPinField != null && newPinField.getText() != null && newPinField.getText().toString() != null && newPinField.getText().toString().length() == 0) {
            newPinField.setText("");
        }
        if (confirmPinField != null && confirmPinField.getText() != null && confirmPinField.getText() != null && confirmPinField.getText().toString().length() == 0) {
            confirmPinField.setText("");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the init password across recreation; onCreate reads it back from the saved state.
        savedInstanceState.putString("initPass", initPassword);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_title:
                onBackPressed();
                break;
            case R.id.button_continue:
                // In debug mode, Continue only navigates back and skips every check.
                if (AppUtils.isDebugMode) {
                    onBackPressed();
                    break;
                }

                // Parsed as A || ((B || C) && D). An alias is rejected when it is shorter than 4,
                // or when it has a leading or trailing space and fewer than 4 non-space
                // characters. For example, " ab " has length 4 but only 2 non-space characters, so
                // it is rejected; "a b c" is accepted.
                if (usernameField.getText().toString().length() < 4 || (usernameField.getText().toString().startsWith(" ") || usernameField.getText().toString().endsWith(" ")) && usernameField.getText().toString().replace(" ","").length() < 4) {
                    Toast.makeText(this, getResources().getString(R.string.personalization_pin_name_info3), Toast.LENGTH_LONG).show();
                    return;

                }
                // PINs shorter than 6 characters are rejected before the strength check.
                if (newPinField.getText().toString().length() < 6) {
                    Toast.makeText(this, getResources().getString(R.string.common_alert_please_fill_all_fields), Toast.LENGTH_LONG).show();
                    return;
                }

                // Returns an error message, or null when the PIN is strong enough.
                String error=AppUtils.validatePinStrength(SecureCharSequence.ofChars(newPinField.getText()), this);
                if (error != null) {
                    Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    return;
                }
                // Only matching PINs start activation. The task is queued first, then the keyboard
                // is hidden and a non-cancelable indeterminate progress dialog blocks further
                // taps.
                if (newPinField.getText().toString().equals(confirmPinField.getText().toString())) {
                    new ActivateTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    View focusedView = getCurrentFocus();
                    if (focusedView != null && focusedView.getWindowToken() != null) {
                        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                    progressDialog = ProgressDialog.show(ActivityPersonalizeStep_2.this, null, getString(R.string.task_waiting_message), true, false);
                    AppUtils.applySecureWindow(progressDialog.getWindow());
                } else {
                    Toast.makeText(this, getResources().getString(R.string.pin_codes_are_not_same), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    private PreferencesHelper prefsHelper;
    private ProgressDialog progressDialog;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 with RESULT_OK is handled; a missing URI is ignored.
        if (resultCode == RESULT_OK && requestCode == 2) {
            Uri imageUri = data.getData();
            if (imageUri == null) {
                return;
            }
            new CropAvatarTask().execute(imageUri);
        }
    }

    //contract

    private boolean contractAccepted=false;
    /**
     * Starts true and is cleared as soon as any provision dialog is built, which stops the direct
     * continuation below.
     */
    private boolean noContractRequired=true;
    /**
     * Keys are matched case-insensitively. A dialog is shown for every pair of non-empty
     * "contractProvisions" and "contractProvisionsID" entries, so duplicates give several dialogs.
     * Agreeing sets the flag, launches the provider dialog with the id and true, and continues
     * personalization. Declining launches it with false and does not continue.
     */
    public void checkContractProvisions(ArrayList<KeyValuePair> dataResponse) {
        for (KeyValuePair provisionText : dataResponse) {
            if ("contractProvisions".equalsIgnoreCase(provisionText.getKey()) && provisionText.getValue() != null && provisionText.getValue().length() > 0) {
                for (KeyValuePair provisionId : dataResponse) {
                    if ("contractProvisionsID".equalsIgnoreCase(provisionId.getKey()) && provisionId.getValue() != null && provisionId.getValue().length() > 0) {
                        noContractRequired = false;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                        alertDialogBuilder.setMessage(provisionText.getValue());
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_button_agree), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                contractAccepted = true;
                                launchContractFragment(provisionId.getValue(), isContractAccepted());
                                continuePersonalization();

                            }
                        });
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_button_disagree), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                contractAccepted = false;
                                launchContractFragment(provisionId.getValue(), isContractAccepted());
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        // The window flag is applied before show so the dialog content gets it
                        // from the start.
                        AppUtils.applySecureWindow(alertDialog.getWindow());


                        alertDialog.show();
                    }
                }
            }
        }
        if(noContractRequired){
            continuePersonalization();
        }
    }
    /**
     * Needs personalizationData, personalizer, prefsHelper and progressDialog to be already set.
     * It copies the user's properties, accounts, cards and payment config into the
     * RecurringSession singleton, then runs the location lookup and completion dialogs.
     */
    private void continuePersonalization() {
        AppConstants.emailUpdatePromptPending = true;

        RecurringSession.getInstance().setUserEmailDefined(AppUtils.findValueByKey("isUserEmailDefined",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setRopayOption(AppUtils.findValueByKey("ropayOption",personalizationData.getUserProperties(),0));

        // store persIdHash
        RecurringSession.getInstance().setPersIdHash(AppUtils.findValueByKey("persIdHash",personalizationData.getUserProperties(),0));

        RecurringSession.getInstance().setUserId(AppUtils.findValueByKey("userId",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setName(AppUtils.findValueByKey("name",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setSurname(AppUtils.findValueByKey("surname",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setAddress(AppUtils.findValueByKey("address",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setMsisdn(AppUtils.findValueByKey("msisdn",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setUserType(AppUtils.findValueByKey("userType",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setValidFlag(AppUtils.findValueByKey("mandatoryDataUpdate",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setPersId(AppUtils.findValueByKey("persId",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setAuthPersId(AppUtils.findValueByKey("authPersId",personalizationData.getUserProperties(),0));

        RecurringSession.getInstance().setConfirmed(AppUtils.findValueByKey("limitsOption",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setBudgetTaxPayerNumber(AppUtils.findValueByKey("budgetTaxPayerNumber",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setCnp(AppUtils.findValueByKey("cnp",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setAuthCnp(AppUtils.findValueByKey("authCNP",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setCui(AppUtils.findValueByKey("cui",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setVignetteAuth(AppUtils.findValueByKey("vignetteAuth",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setPsd2AccInfoClientId(AppUtils.findValueByKey("psd2AccInfoClientId",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setEligibleForScanFromHome(AppUtils.findValueByKey("isEligibleForScanFromHome",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setGroupamaOption(AppUtils.findValueByKey("groupamaOption",personalizationData.getUserProperties(),0).trim());
        RecurringSession.getInstance().setGeolocationConsent(AppUtils.findValueByKey("geolocationConsent",personalizationData.getUserProperties(),0));
        RecurringSession.getInstance().setAccountInfo(personalizationData.getAccounts());
        RecurringSession.getInstance().setCards(personalizationData.getCards());
        RecurringSession.getInstance().setPaymentCfgValue(personalizationData.getPaymentCfg().getInternalFrmRules());
        RecurringSession.getInstance().setPaymentCfgDetails(personalizationData.getPaymentCfg());
        // Both campaigns are reset first, so no campaign from an earlier session survives when the
        // data has none.
        RecurringSession.getInstance().setValidated(true);
        RecurringSession.getInstance().setLegalCampaign(null);
        RecurringSession.getInstance().setMarketingCampaign(null);
        ArrayList<Campaign> camps = personalizationData.getCampaigns();
        // A campaign with noCode consent becomes the marketing or legal campaign by type.
        // Otherwise only a legal campaign with readCode status is taken. Later matches overwrite
        // earlier ones, so the last qualifying campaign of each type wins.
        for (int i = 0; i < camps.size(); i++) {
            if (((Campaign) personalizationData.getCampaigns().get(i)).getConsentStatus().equalsIgnoreCase(AppConstants.noCode)) {
                if (camps.get(i).getCampaignType().equalsIgnoreCase(AppConstants.marketingCode)) {
                    RecurringSession.getInstance().setMarketingCampaign(camps.get(i));
                } else if (camps.get(i).getCampaignType().equalsIgnoreCase(AppConstants.legalCode)) {
                    RecurringSession.getInstance().setLegalCampaign(camps.get(i));
                }
            } else {
                if (camps.get(i).getCampaignType().equalsIgnoreCase(AppConstants.legalCode) && camps.get(i).getConsentStatus().equalsIgnoreCase(AppConstants.readCode)) {
                    RecurringSession.getInstance().setLegalCampaign(camps.get(i));
                }
            }
        }


        // The token serial number becomes the stored token name. requestLocationLookup later reads
        // it back as the session id.
        String tokenName = ((JimbaApplication) getApplication()).getToken().getSerialNumber();
        personalizer.setToken(tokenName);
        // Stored per user key. requestLocationLookup reads it back as the confirmation code.
        prefsHelper.putString(this, RecurringSession.getInstance().getUserKey(), PreferencesHelper.confirmationCodeKey, initPassword);
        prefsHelper.putBoolean(this, RecurringSession.getInstance().getUserKey(), PreferencesHelper.firstSetEmailKey, true);


        personalizer.saveLoginUser(serverUrl,AppUtils.findValueByKey("name",personalizationData.getUserProperties(),0),AppUtils.findValueByKey("surname",personalizationData.getUserProperties(),0),uuid,tokenName,photoFileName,false,false,false,usernameField.getText().toString());
        personalizer.setUseCurrentUserFingerprintForLogin(false);
        personalizer.setCurrentUserFingerprintInitialized(false);
        // newPinField.length() is the number of characters entered, stored under the server URL
        // key.
        personalizer.setIntPreference(serverUrl, newPinField.length());

        // Completion dialogs appear only after the location lookup finishes and the activation
        // dialog is shown.
        fetchLocationThen(() -> showCompletionFragments());
    }
    /**
     * Shows the progress dialog again, since handleTokenResult dismissed it, while the public IP
     * is fetched asynchronously.
     */
    private void fetchLocationThen(Runnable act){
        progressDialog.show();
        PublicIpFetcher.fetchPublicIp(s -> {
            requestLocationLookup(act,s);
        });
    }
    /**
     * The deviceId argument is the fetched public IP. Each call adds a lifecycle-bound observer on
     * locationResult.
     */
    private void requestLocationLookup(Runnable act,String deviceId){
        this.deviceId=deviceId;

        sessionId=personalizer.getToken();

        String confirmationCode=prefsHelper.getString(this,RecurringSession.getInstance().getUserKey(), PreferencesHelper.confirmationCodeKey);

        locationViewModel.fetchLocation(deviceId,"YOUR_IPINFO_TOKEN");

        locationViewModel.locationResult.observe(this, (androidx.lifecycle.Observer<LocationFromIPResponse>) response -> {
            // A null response is replaced by an empty one, so every field below falls back to its
            // empty case.
            if (response == null) {
                response = new LocationFromIPResponse();
            }

            if (TextUtils.isEmpty(response.getCountry())) {
                countryText += "";
            } else {
                countryText += response.getCountry();
            }
            if (TextUtils.isEmpty(response.getRegion())) {
                regionText += "";
            } else {
                regionText += response.getRegion();
            }
            if (TextUtils.isEmpty(response.getCity())) {
                cityText += "";
            } else {
                cityText += response.getCity();
            }
            if (TextUtils.isEmpty(response.getLoc())) {
                // Splitting "" gives a single empty element, so the length check below fails and
                // both coordinates default to "0.0".
                locationParts = "".split(",");
            } else {
                locationParts = response.getLoc().split(",");
            }

            // For example, "45.81,15.98" gives two non-empty parts for latitude and longitude,
            // while "45.81" alone gives one part and falls back to "0.0".
            if (locationParts.length == 2 && !locationParts[0].isEmpty() && !locationParts[1].isEmpty()) {
                latitudeText += locationParts[0];
                longitudeText += locationParts[1];
            } else {
                latitudeText += "0.0";
                longitudeText += "0.0";
            }

            locationText = countryText + "\n" + regionText + "\n" + cityText + "\n" + latitudeText + "\n" + longitudeText;

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The progress dialog is dismissed before the activation dialog opens. The
            // continuation then runs, which here shows the completion fragments.
            locationViewModel.showActivationDialog(sessionId,confirmationCode,this.deviceId,locationText,getSupportFragmentManager());

            if(act!=null){
                act.run();
            }
        });
    }
    private void onBackButtonClick(View v){
        onBackPressed();
    }


    private boolean isContractAccepted() {
        return contractAccepted;
    }

    /**
     * Opens the provider dialog with the provision id and the user's agree or disagree choice.
     */
    private void launchContractFragment(String code, boolean contractAccepted) {

        ProviderExecutor dialog;
        dialog = new ProviderExecutor();
        dialog.setProviderAndEnabled(code, contractAccepted);
        dialog.showDialog(getSupportFragmentManager());
    }
}
