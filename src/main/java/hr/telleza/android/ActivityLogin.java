/*
 * Runs the pre-login screen. onCreate picks the first fragment for container_menu from
 * SessionPreferences flags and from push or deep-link extras on the launching intent, then
 * requests runtime permissions, fetches a Firebase messaging token when none is stored, and starts
 * location requests. A ConnectivityManager callback switches the static AppUtils.useDialogs flag
 * and opens the status dialog when a network appears; it is registered in onCreate and onRestart
 * and unregistered in onStop. Loader and executor callbacks pass results to the user-selection
 * fragment through onActivityResult with request code -10, and through static AppUtils and
 * AppConstants fields. Most screens put in container_menu carry LoginFragment.TAG, and later
 * callbacks look them up by that tag.
 */
package hr.telleza.android;

import hr.telleza.android.jimba.menu.AppMenu;
import hr.telleza.android.jimba.menu.SlidingMenuModel;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.gcm.GcmUtils;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.location.LocationFragment;
import hr.telleza.android.location.LocationsMenuFragment;
import hr.telleza.android.location.LocationsFragment;
import hr.telleza.android.location.LocationsFragment2;
import hr.telleza.android.location.LocationMapFragment;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.psd2.ais.utils.PushPayload;
import hr.telleza.android.psd2.payflow.utils.PayflowPushPayload;
import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.romcard_3dsecure.RomcardPushMessage;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DisabledFlag;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VersionCheckResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleLoaderFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StringResultExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.VersionInfoFragment;

import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

/**
 * Login activity.
 */
public class ActivityLogin extends BaseSlidingMenuActivity
        implements SlidingMenuModel.MenuProvider, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener,
        LoaderDialogFragment.ClientErrorListener, SlidingMenu.OnCloseListener, SlidingMenu.OnClosedListener, StringResultExecutor.StringResultResultHandler, StringResultExecutor.StringResultErrorHandler, SimpleLoaderFragment.ResultHandler, SimpleLoaderFragment.ErrorHandler, RASPFacadeCallback, VersionInfoFragment.VersionInfoResultHandler, VersionInfoFragment.VersionInfoErrorHandler {

    /**
     * System connectivity service, fetched in onCreate and used to register and unregister
     * networkCallback. onClientError reads its own local instance instead.
     */
    ConnectivityManager connectivityManager;
    /**
     * Built in onCreate with no added options and reused in onRestart, so the callback is always
     * registered against the same request.
     */
    NetworkRequest networkRequest;
    /**
     * A NetworkStateCallback created in onCreate. It stays null before that, which is why onStop
     * and onRestart check it.
     */
    ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Cached in onCreate and refreshed in onCloseMenuClicked. onOpened, onBackPressed,
     * handleStringResultError and onResult read it without a null check, so they rely on onCreate
     * having run.
     */
    private FragmentManager fragmentManager;
    /**
     * Used only by onOptionsItemSelected to hide the soft keyboard before the menu toggles.
     */
    private InputMethodManager inputMethodManager;

    /**
     * Static, so it is shared by every instance of this activity. onCreate resets it to false and
     * handleVersionInfoResult sets it to true. Once it is true, neither showUpdateDialogIfNeeded
     * nor onResult shows the app-info dialog.
     */
    public static boolean isLoginPending = false;

    /**
     * Runs 500 ms after a version-info error. It rechecks both flags at run time, so a version
     * result that arrived in the meantime, or a lost network, stops the dialog.
     */
    private void showUpdateDialogIfNeeded() {
        if (!isLoginPending && AppUtils.useDialogs)
            AppUtils.showAppInfoDialog(getSupportFragmentManager(), this, this);
    }

    /**
     * Opens the platform store page from the version response and then finishes this activity. The
     * dialogInterface argument comes from the confirmation callback and is not read.
     */
    private void openStoreLink(VersionCheckResponse versionCheckResponse, DialogInterface dialogInterface) {
        String link = versionCheckResponse.getRedirectPlatformUrl();

        // A blank or whitespace-only URL such as "  " trims to an empty string and falls back to a
        // link built from resources.
        if (TextUtils.isEmpty(link.trim())) {
            // The device maker is compared with a resource string, ignoring case. On a match the
            // link is that store's base link plus a resource app id; otherwise it is the default
            // store link plus this app's package name.
            if (Build.MANUFACTURER.equalsIgnoreCase(getResources().getString(R.string.huawei))) {
                link = getResources().getString(R.string.huawei_app_link) + getResources().getString(R.string.huawei_app_id);
            } else {
                link = getResources().getString(R.string.google_app_link)+
                        getPackageName();
            }
        }

        // ACTION_VIEW lets the system pick an app that handles the URI. finish() then removes the
        // login screen from the task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
        finish();
    }

    /**
     * Positive-button listener for the error dialog in onClientError. It only dismisses the
     * dialog, and `which` is ignored.
     */
    private static void dismissDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }

    /**
     * Confirmation callback of the deactivation alert in onCreate. Until the alert is confirmed,
     * no fragment has been placed in container_menu on that path.
     */
    private void showPreloginFragment(UserSelectionFragment userSelectionFragment, DialogInterface dialogInterface) {
        fragmentManager
                .beginTransaction()
                .replace(R.id.container_menu, userSelectionFragment, LoginFragment.TAG)
                .commit();
    }

    /**
     * The first login screen for the stored user: user selection, or, while the user's token has
     * not yet been migrated to the new token, the legacy LoginFragment (its login button runs the
     * migration), with the same arguments.
     */
    private Fragment loginScreen(UserSelectionFragment userSelectionFragment, SessionPreferences sessionPreferences) {
        // An empty stored-user list also selects user selection, whatever the migration flag says.
        // Example: migration not done and one stored user gives LoginFragment; migration not done
        // and no users gives user selection.
        if (sessionPreferences.isMigrationToNewTokenDone() || sessionPreferences.getLoginUsers().isEmpty()) {
            return userSelectionFragment;
        }
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(userSelectionFragment.getArguments());
        return loginFragment;
    }

    /**
     * Stores the token only when the task succeeded with a non-empty string. Otherwise nothing is
     * stored, and onCreate asks again on a later create while getRegistrationId still returns
     * null.
     */
    private void onTokenReceived(Task<String> task) {
        if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
            GcmUtils.storeRegistrationId(this, task.getResult());
        }
    }
    /**
     * Handler for the menu's close button, installed by toggleSlidingMenu. It closes the menu and
     * puts a fresh user-selection screen in container_menu under LoginFragment.TAG.
     */
    private void onCloseMenuClicked(View v) {
        // The base toggle is called directly, bypassing this class's override, so closing here
        // does not re-attach this listener.
        ActivityLogin.super.toggleSlidingMenu();

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_menu, new UserSelectionFragment(), LoginFragment.TAG).commit();
    }

    /**
     * Runs when the menu has finished closing. If the last fragment in the manager is a
     * UserSelectionFragment and exactly one user is stored, its resumeCount is reset and onResume
     * is called by hand so its resume logic runs again. Example: with two stored users nothing
     * happens.
     */
    @Override
    public void onClosed() {
        // The last entry of getFragments() is taken as the current screen. With one fragment or
        // none this is skipped.
        if (getSupportFragmentManager().getFragments().size() > 1) {
            if (getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1) instanceof UserSelectionFragment) {
                UserSelectionFragment userSelectionFragment = (UserSelectionFragment) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);

                SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
                if (sessionPreferences.getLoginUsers().size() == 1) {
                    userSelectionFragment.resumeCount = 0;
                    userSelectionFragment.onResume();
                }
            }
        }
    }

    @Override
    public void onSecureFlagStatusResult(DisabledFlag response) {
        // A null response keeps the previous protection setting. Otherwise the flag is stored
        // globally and the secure window flag is reapplied to this activity at once.
        if (response != null) {
            AppConstants.screenProtectionDisabled = response.getDisabled();
            AppUtils.applySecureFlag(this);
        }
    }

    @Override
    public void onOpened() {
        // Assumes a fragment with a created view sits in the menu frame when the menu has opened.
        // Its view is asked to lay out again.
        Fragment fragment = fragmentManager.findFragmentById(R.id.container_frame_slidemenu);
        fragment.getView().requestLayout();
    }

    @Override
    public void handleVersionInfoResult(VersionCheckResponse response) {
        // The response is kept in RecurringSession for later use. Setting isLoginPending here
        // suppresses every later app-info dialog from this screen.
        RecurringSession.getInstance().setVersionCheckResponse(response);
        isLoginPending = true;

        // Only status "1" together with forceUpdate shows the update prompt, whose button calls
        // openStoreLink. Any other combination skips the prompt and continues to the fingerprint
        // step.
        if (response.getStatusCode().equals("1")) {
            if (response.getForceUpdate()) {
                AppConstants.showCancelableConfirmation(
                        this,
                        getResources().getString(R.string.common_alert_info_title),
                        response.getPopUpInfoText(),
                        getResources().getString(R.string.force_update_update),
                        false,
                        dialogInterface -> openStoreLink(response,dialogInterface)
                        );
            }

        }

        // LoginFragment.TAG is also the tag of every UserSelectionFragment placed in
        // container_menu, so the fragment found may be either type; only user selection tries
        // the fingerprint here.
        Fragment found = getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG);

        // isAdded and isVisible keep the prompt away from a fragment that is detached or not on
        // screen.
        if (found instanceof UserSelectionFragment && found.isAdded() && found.isVisible()) {
            ((UserSelectionFragment) found).tryFingerprintLogin();
        }
    }

    /**
     * Code 10001 and every code other than 1000 show the same error confirmation with the
     * exception message. Code 1000 caused by a TLS handshake failure is absorbed silently. Any
     * other 1000 sends result 1 to the user-selection fragment, sets dialogState 1, shows the
     * status dialog and sets AppUtils.isDebugMode. Result 1 is the same signal onResult sends for
     * a non-zero result.
     */
    @Override
    public boolean handleStringResultError(Storage.ClientException clientError) {
        if (clientError.getErrorCode() == 10001) {
            AppConstants.showConfirmationActivity(
                    this,
                    getResources().getString(R.string.common_alert_error_title),
                    clientError.getMessage(),
                    null);
        } else if (clientError.getErrorCode() == 1000 ) {
            // Looks two levels down the cause chain. Example: ClientException, whose cause wraps
            // an SSLHandshakeException, matches; a handshake exception directly as the cause does
            // not.
            if (clientError.getCause() != null && clientError.getCause().getCause() instanceof SSLHandshakeException) {
                return true;
            } else {
                Fragment fragment = fragmentManager.findFragmentByTag(LoginFragment.TAG);
                if (fragment instanceof UserSelectionFragment) {
                    fragment.onActivityResult(-10, 1, null);
                }
                AppUtils.dialogState = 1;
                AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
                AppUtils.isDebugMode = true;
            }
        } else {
            AppConstants.showConfirmationActivity(
                    this,
                    getResources().getString(R.string.common_alert_error_title),
                    clientError.getMessage(),
                    null);

        }
        // Every path returns true.
        return true;
    }
    @Override
    public boolean onSecureFlagStatusError(Storage.ClientException error) {
        // Takes no action, so the secure-flag setting applied in onCreate stays as it was.
        return false;
    }

    @Override
    public boolean handleVersionInfoError(Storage.ClientException e) {

        // Without a network the error is not handled here and false is returned.
        if (!AppUtils.useDialogs)
            return false;

        // Posted to the main looper so the dialog is shown on the UI thread. The 500 ms delay lets
        // a version result that is still arriving set isLoginPending first.
        new Handler(Looper.getMainLooper()).postDelayed(this::showUpdateDialogIfNeeded, 500);

        return true;
    }

    /**
     * Left empty on purpose; onOpen handles the keyboard.
     */
    @Override
    public void onClose() {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lay out behind the navigation bar when it takes up screen space
        if (getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetBottom() > 0) {
            // These layout flags only let content extend under the system bars. They do not hide
            // the navigation bar.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    /**
     * A back press first pops the current screen's child back stack. Only when that is empty does
     * the screen type decide: deactivated and CecPay screens finish the activity, LoginFragment
     * returns to user selection, user selection uses the default behaviour, and location screens
     * return to the locations menu. Other screens pop the activity back stack if it has entries.
     * With no fragment in container_menu, back does nothing.
     */
    @Override
    public void onBackPressed() {
        Fragment uvod = fragmentManager.findFragmentById(R.id.container_menu);
        if (uvod != null) {
            if (uvod.getChildFragmentManager().getBackStackEntryCount() > 0) {
                uvod.getChildFragmentManager().popBackStackImmediate();
            } else {
                // These screens close the activity, so no login screen stays behind them.
                if (uvod instanceof AccountDeactivatedFragment || uvod instanceof CecPayFragment) {
                    finish();

                } else if (uvod instanceof LoginFragment) {
                    UserSelectionFragment userSelectionFragment = new UserSelectionFragment();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container_menu, userSelectionFragment, LoginFragment.TAG)
                            .commit();
                } else if (uvod instanceof UserSelectionFragment) {
                    // The default handling pops the activity back stack, or finishes the activity
                    // when the stack is empty.
                    super.onBackPressed();
                } else if (uvod instanceof ContactUsFragment) {
                    fragmentManager.popBackStack();
                } else if (uvod instanceof LocationMapFragment || (uvod instanceof LocationFragment) || (uvod instanceof LocationsFragment)
                        || (uvod instanceof LocationsFragment2)) {
                    fragmentManager.popBackStack();
                    // After the pop, the locations menu replaces whatever is in the container. It
                    // is added without a tag, so later lookups by LoginFragment.TAG will not find
                    // it.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.container_menu, new LocationsMenuFragment());
                    ft.commit();
                } else {
                    // Screens without a case are left in place when there is nothing to pop.
                    if (fragmentManager.getBackStackEntryCount() > 0) {
                        fragmentManager.popBackStack();
                    }
                }
            }
        }
    }

    /**
     * Chooses feedback by connectivity first, then by error code. With no active or connecting
     * network, only the no-internet toast appears. With a network: a null code gives a generic
     * toast; code 1000 gives a warning for a TLS handshake failure and the unavailable screen
     * otherwise; a message containing "503" gives a toast; anything else gives a dialog with the
     * message. Example: code 500 with message "HTTP 503" takes the 503 toast.
     */
    @Override
    public void onClientError(Storage.ClientException clientError) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
            // The null check must come first. The later comparison with 1000 unboxes the code and
            // would throw on null.
            if (clientError.getErrorCode() == null) {
                Toast.makeText(this, getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
            } else if (clientError.getErrorCode() == 1000
            ) {
                if (clientError.getCause() != null && clientError.getCause().getCause() instanceof SSLHandshakeException) {
                    AppUtils.showNotCancelableDialog(this, getString(R.string.rasp_warning), getString(R.string.httpErrorFailedSslHandshake));
                } else {
                    AppUtils.openUnavailable(this);
                }
            } else if (clientError.getLocalizedMessage() != null && clientError.getLocalizedMessage().contains("503")) {
                Toast.makeText(this, getResources().getString(R.string.service_unavilable), Toast.LENGTH_LONG).show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                // The secure window setting is applied before the dialog is shown.
                AppUtils.applySecureWindow(alertDialog.getWindow());
                alertDialog.setTitle(getResources().getString(R.string.common_alert_error_title));
                alertDialog.setMessage(clientError.getLocalizedMessage());
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources().getString(R.string.common_alert_ok), (DialogInterface.OnClickListener) (dialog, which) -> dismissDialog(dialog,which));
                alertDialog.show();

            }
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The locale is applied before setContentView, so it is in place before the layout is
        // inflated.
        super.onCreate(savedInstanceState);

        AppUtils.applyStoredLocale(this);
        setContentView(R.layout.menu_frame);

        AppUtils.applySecureFlag(this);

        ((BottomNavigationView) findViewById(R.id.bottom_navigation)).setVisibility(View.GONE);

        // Clears any coordinates left from an earlier screen before a new location request.
        // requestLocation runs again near the end of onCreate if no early return happens first.
        AppConstants.latitude = null;
        AppConstants.longitude = null;

        AppConstants.requestLocation(this);

        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkRequest = new NetworkRequest.Builder().build();

        // Needed because the field is static. A true value left by an earlier instance would
        // otherwise suppress the app-info dialog.
        isLoginPending = false;

        // The assignment stores network availability in useDialogs, and the status dialog opens
        // only when it is true. Offline, dialogs stay off until NetworkStateCallback.onAvailable
        // turns them on and opens the status dialog itself.
        if ((AppUtils.useDialogs = AppUtils.isNetworkAvailable(this)))  {

            AppUtils.dialogState = -1;
            AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
        }

        networkCallback = new NetworkStateCallback();

        // Registered here and again in onRestart, and unregistered in onStop.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The numeric touch mode is passed as given.
        getSlidingMenu().setTouchModeAbove(0);

        fragmentManager = getSupportFragmentManager();

        SessionPreferences sessionPreferences = new SessionPreferences(ActivityLogin.this);

        String type = getIntent().getStringExtra("type");

        // actionType is the NAVIGATE extra in string form, or null when the extra is missing. It
        // is used only to test whether the extra is present.
        String actionType = getIntent().hasExtra("NAVIGATE") ? String.valueOf(getIntent().getExtras().get("NAVIGATE")) : null;

        // On recreation the fragment manager restores the earlier fragments, so a screen is chosen
        // only on a fresh start. The flags are checked in order: disabled user, missing session,
        // deactivation, stored download id, then the default.
        if (savedInstanceState == null) {
            if (sessionPreferences.isUserDisabled()) {
                // A login the bank refused for a disabled user (UserSelectionFragment.handleLoginError)
                // removed that user and lands here: the deactivated-account screen, once.
                sessionPreferences.setUserDisabled(false);
                fragmentManager.beginTransaction().replace(R.id.container_menu, new AccountDeactivatedFragment(), LoginFragment.TAG).commit();
            } else if (sessionPreferences.isSessionIsMissing()) {
                // The flag is cleared before acting, so this path runs once.
                sessionPreferences.setSessionIsMissing(false);
                if(sessionPreferences.getLoginUsers().size()>0)
                {
                    UserSelectionFragment userSelectionFragment = new UserSelectionFragment();
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.container_menu, userSelectionFragment, LoginFragment.TAG)
                            .commit();
                }
                else
                {
                    // Personalization starts when no stored user is left. The callback is
                    // unregistered here because finishing inside onCreate skips onStart and
                    // onStop, so onStop would never unregister it.
                    startActivity(new Intent(ActivityLogin.this, ClassMapper.getInstance().resolve(ActivityPersonalize.class)));
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    finish();
                }
            }
          else if (sessionPreferences.isDeactivated()) {
                // With users left, the flag is cleared. A user removed by swipe, or an intent
                // carrying isFromDeactivation, goes straight to user selection. Otherwise an alert
                // shows the stored blocked-service text, and user selection appears only after the
                // alert is confirmed.
                if (sessionPreferences.getLoginUsers().size() > 0) {
                    sessionPreferences.setDeactivated(false);
                    if(sessionPreferences.isUserDeletedBySwipe())
                    {
                        sessionPreferences.setUserDeletedBySwipe(false);
                        UserSelectionFragment fragment = new UserSelectionFragment();
                        fragmentManager
                                .beginTransaction()
                                .replace(R.id.container_menu, fragment, LoginFragment.TAG)
                                .commit();
                    }
                    else {

                        UserSelectionFragment fragment = new UserSelectionFragment();

                        if(getIntent().getExtras()!=null&&getIntent().getExtras().getBoolean("isFromDeactivation"))
                        {
                            fragmentManager
                                    .beginTransaction()
                                    .replace(R.id.container_menu, fragment, LoginFragment.TAG)
                                    .commit();
                        }
                        else {
                            AppUtils.showAlertDialog(ActivityLogin.this, getString(R.string.common_alert_info_title)
                                    , sessionPreferences.getServiceWasBlocked()
                                    , dialogInterface -> showPreloginFragment(fragment, dialogInterface));
                        }



                    }
                }
                else {//Should go directly to personalize
                    // With no users left, the flags are reset, the launching extras are forwarded
                    // to personalization, and this activity is unregistered and finished, as on
                    // the missing-session path.
                    sessionPreferences.setDeactivated(false);
                    sessionPreferences.setFirstLogin(true);
                    Intent intent = new Intent(ActivityLogin.this, ClassMapper.getInstance().resolve(ActivityPersonalize.class));
                    if(getIntent()!=null && getIntent().getExtras()!=null)
                    {
                        intent.putExtras(getIntent().getExtras());
                    }

                    // CLEAR_TOP removes activities above an existing personalization instance in
                    // the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                    finish();
                }

            }
            else if (sessionPreferences.getCurrentDownloadId() != null && !sessionPreferences.isSkipUserSelection()) {

                // Each push type below that matches hands the whole intent extras to the fragment.
                // A later match replaces the arguments set by an earlier one.
                UserSelectionFragment userSelectionFragment;
                userSelectionFragment = new UserSelectionFragment();

                // A push type is recognized either by a boolean extra of that name or by the
                // "type" string extra.
                if (getIntent().getBooleanExtra("SECURE3D", false)
                        ||(getIntent().getStringExtra("type") != null&&getIntent().getStringExtra("type").equals("SECURE3D"))
                        ) {
                    if (getIntent().getBooleanExtra("HideTransitions", false)) {
                        // A zero animation pair suppresses the transition when the intent asks for
                        // hidden transitions.
                        overridePendingTransition(0, 0);
                    }
                    userSelectionFragment.setArguments(getIntent().getExtras());
                }

                if (getIntent().getBooleanExtra("AIS", false)
                        ||(getIntent().getStringExtra("type") != null&&getIntent().getStringExtra("type").equals("AIS"))) {

                    userSelectionFragment.setArguments(getIntent().getExtras());
                }

                // Matches a boolean NAVIGATE extra, type "NAVIGATE" with any NAVIGATE extra
                // present, a boolean FORCE_NAVIGATE extra, or a FORCE_NAVIGATE string extra with
                // type "FORCE_NAVIGATE". Example: type "NAVIGATE" with NAVIGATE="home" gives
                // actionType "home" and matches. The boolean read of that string extra returns
                // false, so the next line rewrites NAVIGATE as the boolean true.
                if (getIntent().getBooleanExtra("NAVIGATE", false)||(actionType != null && type != null && type.equalsIgnoreCase("NAVIGATE"))|| getIntent().getBooleanExtra("FORCE_NAVIGATE", false)||(getIntent().getStringExtra("FORCE_NAVIGATE") != null && type != null && type.equalsIgnoreCase("FORCE_NAVIGATE"))) {

                      getIntent().putExtra("NAVIGATE",true);
                      getIntent().putExtra("targetLink",getIntent().getStringExtra("targetLink"));
                      getIntent().putExtra("userId",getIntent().getStringExtra("userId"));

                      if(type!=null&&type.equalsIgnoreCase("FORCE_NAVIGATE"))
                      {
                          getIntent().putExtra("FORCE_NAVIGATE",true);
                      }

                    userSelectionFragment.setArguments(getIntent().getExtras());
                }

                if (getIntent().getBooleanExtra("PIS", false)
                        || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("PIS"))) {

                    userSelectionFragment.setArguments(getIntent().getExtras());
                }

                // loginScreen decides between user selection and the legacy LoginFragment using
                // the migration flag.
                fragmentManager.beginTransaction()
                        .replace(R.id.container_menu, loginScreen(userSelectionFragment, sessionPreferences), LoginFragment.TAG)
                        .commit();

            }
            else {

            UserSelectionFragment userSelectionFragment;
            // On this default path the fragment comes from ClassMapper, and push extras are first
            // converted into payload bundles.
            userSelectionFragment = ClassMapper.getInstance().createFragment(UserSelectionFragment.class, null);
            if (getIntent().getBooleanExtra("SECURE3D", false)
                    || ((getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("SECURE3D")))) {
                if (getIntent().getBooleanExtra("HideTransitions", false)) {
                    overridePendingTransition(0, 0);
                }

                RomcardPushMessage romcardPushMessage = new RomcardPushMessage(getIntent().getExtras());
                getIntent().putExtra("SECURE3D", true);
                // replaceExtras swaps the whole extras set for the bundle built by
                // RomcardPushMessage, and that bundle is what the fragment receives. Checks
                // further down read the replaced extras, not the original ones.
                getIntent().replaceExtras(romcardPushMessage.toBundle());
                userSelectionFragment.setArguments(getIntent().getExtras());
            }

            if (getIntent().getBooleanExtra("AIS", false) || ((getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("AIS")))) {
                if (getIntent().getBooleanExtra("HideTransitions", false)) {
                    overridePendingTransition(0, 0);
                }

                PushPayload pushPayload = new PushPayload(getIntent().getExtras());
                getIntent().putExtra("AIS", true);
                // Same conversion for AIS through PushPayload. It reads whatever extras an earlier
                // SECURE3D conversion left.
                getIntent().replaceExtras(pushPayload.toBundle());

                userSelectionFragment.setArguments(getIntent().getExtras());

            }

            // Unlike the download-id path, type "FORCE_NAVIGATE" alone is enough here, with no
            // FORCE_NAVIGATE extra needed.
            if (getIntent().getBooleanExtra("FORCE_NAVIGATE", false)
                    || getIntent().getBooleanExtra("NAVIGATE",false)
                    ||(actionType != null && type != null && type.equalsIgnoreCase("NAVIGATE"))
                    || (type!=null&&type.equalsIgnoreCase("FORCE_NAVIGATE"))
            ) {
                if (getIntent().getBooleanExtra("HideTransitions", false)) {
                    overridePendingTransition(0, 0);
                }

                getIntent().putExtra("NAVIGATE",true);
                getIntent().putExtra("targetLink",getIntent().getStringExtra("targetLink"));
                getIntent().putExtra("userId",getIntent().getStringExtra("userId"));

                if(type!=null&&type.equalsIgnoreCase("FORCE_NAVIGATE"))
                {
                    getIntent().putExtra("FORCE_NAVIGATE",true);
                }

            userSelectionFragment.setArguments(getIntent().getExtras());

            }

            if (getIntent().getBooleanExtra("PIS", false) || ((getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("PIS")))) {
                if (getIntent().getBooleanExtra("HideTransitions", false)) {
                    overridePendingTransition(0, 0);
                }

                PayflowPushPayload pushPayload = new PayflowPushPayload(getIntent().getExtras());
                getIntent().putExtra("PIS", true);
                // Same conversion for PIS through PayflowPushPayload. Being last, its bundle wins
                // over any earlier match.
                getIntent().replaceExtras(pushPayload.toBundle());

                userSelectionFragment.setArguments(getIntent().getExtras());
            }
            fragmentManager.beginTransaction().replace(R.id.container_menu, loginScreen(userSelectionFragment, sessionPreferences), LoginFragment.TAG).commit();
            // Cleared after the default path, so a later fresh start with a stored download id
            // takes the download-id path.
            sessionPreferences.setSkipUserSelection(false);
        }
        }

        // Registered after the first screen is chosen, so they are not reached when a branch above
        // finishes the activity.
        getSlidingMenu().setOnOpenListener(this);
        getSlidingMenu().setOnClosedListener(this);
        getSlidingMenu().setOnOpenedListener(this);

        // Permissions are requested only when at least one user is stored.
        if (sessionPreferences.getLoginUsers().size() > 0) {

            // Enters only when all six permissions are denied, because the checks are joined with
            // &&. Example: with only CAMERA granted, the code goes to the else branch and asks for
            // each missing permission one by one.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                // Below Android 13 the batch omits POST_NOTIFICATIONS. From 13 on, it is added to
                // the same batch. Both use request code 100.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {

                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.notification_permission_required));
                    } else {

                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {

                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.notification_permission_required));

                    } else {

                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS}, 100);
                    }
                }
            } else {
                // Each permission that needs a rationale shows the settings dialog and returns
                // from onCreate. That return skips the remaining checks, the token fetch, the
                // second location request and AppConstants.initialize.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.notification_permission_required));
                        return;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
                    }
                }

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.location_permission_message));
                        return;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                    }
                }

                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.location_permission_message));
                        return;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                    }
                }
                // Storage permission is checked only below Android 13.
                if (ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.storage_permission_message));
                        return;
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    }
                }

                if (ContextCompat.checkSelfPermission(ActivityLogin.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityLogin.this, Manifest.permission.CAMERA)) {
                        AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.camera_permission_message));
                        return;
                    } else {
                        // Camera uses request code 104 and notifications use 105.
                        // onRequestPermissionsResult is empty, so no code is read back.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 104);
                    }
                }


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(ActivityLogin.this,
                            Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityLogin.this, Manifest.permission.POST_NOTIFICATIONS)) {
                            AppUtils.showSettingsDialog(this, getResources().getString(R.string.common_alert_info_title),
                                    getResources().getString(R.string.notification_permission_required));
                            return;
                        } else {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 105);
                        }

                    }
                }
            }
        }

        // A token is fetched only when no registration id is stored; onTokenReceived saves it.
        if (GcmUtils.getRegistrationId(this) == null) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(this::onTokenReceived);
        }


        // Requested again after the permission requests have been issued.
        AppConstants.requestLocation(this);

        AppConstants.initialize(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides the indeterminate progress indicator. Returning true shows the menu, though no
        // items are added.
        setSupportProgressBarIndeterminateVisibility(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // The keyboard is hidden only when it is accepting text and a view has focus, because
            // getCurrentFocus can be null.
            if (inputMethodManager.isAcceptingText()) {
                if (getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            toggleSlidingMenu();
        }
        // Returns true for every item, not only home.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        ((JimbaApplication) getApplication()).detachActivity(this);
        // The shared loading dialog is dismissed before the reference is dropped. Once nulled
        // while showing, it could no longer be dismissed through AppUtils.
        if (AppUtils.loadingDialog != null) {
            if (AppUtils.loadingDialog.isShowing()) {
                AppUtils.loadingDialog.dismiss();
            }

            AppUtils.loadingDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregistering a callback that is not registered throws IllegalArgumentException. This is
        // caught and logged so that case does not crash onStop.
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                Log.d("ActivityLogin", "onStop: IllegalArgumentException");
            }
        }
    }

    /**
     * Grant results are ignored, so request codes 100, 104 and 105 trigger nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Registers again after onStop unregistered, so network changes are followed again when
        // the activity returns.
        if (connectivityManager != null && networkCallback != null)
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ((JimbaApplication) getApplication()).attachActivity(this);
    }

    @Override
    public void onTamperingDetected(Set set) {
        // An empty set produces no warning. Otherwise the warning is shown with the login-disabled
        // message.
        if (!set.isEmpty()) {
            AppUtils.showRaspWarning(this, set, getString(R.string.login_disabled));
        }
    }

    @Override
    public int getLayoutId() {
         // Returns the container view id that holds the login screens, not a layout resource.
         return R.id.container_menu;
    }

    /** The side menu is HomeMenuFragment, filled from build(). */
    @Override
    protected Class getMenuClass() {
        return HomeMenuFragment.class;
    }

    @Override
    public SlidingMenuModel build() {
        // The side menu model is the pre-login set built by AppMenu.
        return AppMenu.preLogin(this);
    }

    @Override
    public void onResult(String result) {
        // "0" or "false" sets dialogState 0, may show the app-info dialog under the same
        // conditions as showUpdateDialogIfNeeded, shows a loader dialog and sends result 0 to user
        // selection. Any other value, null included, sends result 1 and sets dialogState 1.
        // Example: "true" takes the second branch.
        if (result != null && (result.equals("0") || result.equals("false"))) {
            AppUtils.dialogState = 0;
            if (!isLoginPending && AppUtils.useDialogs) {
                AppUtils.showAppInfoDialog(getSupportFragmentManager(), this, this);
            }

            SimpleLoaderFragment simpleLoaderFragment = new SimpleLoaderFragment();
            simpleLoaderFragment.configure();
            simpleLoaderFragment.showDialog(getSupportFragmentManager());

            Fragment fragment = fragmentManager.findFragmentByTag(LoginFragment.TAG);
            if (fragment instanceof UserSelectionFragment) {
                fragment.onActivityResult(-10, 0, null);
            }

        } else {

            Fragment fragment = fragmentManager.findFragmentByTag(LoginFragment.TAG);
            if (fragment instanceof UserSelectionFragment) {
                fragment.onActivityResult(-10, 1, null);
            }
            AppUtils.dialogState = 1;
        }

    }

    @Override
    protected void initSlidingMenu() {
        super.initSlidingMenu();
        // Sliding is disabled after the base setup, so swipes do not open the menu; the home item
        // toggles it.
        slidingMenu.setSlidingEnabled(false);
    }

    @Override
    public void onOpen() {
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void toggleSlidingMenu() {
        // The close button of the open menu goes back to the user selection screen
        if (getSlidingMenu().isMenuShowing()) {
            // The listener is attached only when this call finds the menu already showing, which
            // is a toggle that closes it.
            getSlidingMenu().getMenu().findViewById(R.id.closeMenu).setOnClickListener(
                    view -> onCloseMenuClicked(view));
        }

        super.toggleSlidingMenu();
    }

    /**
     * Registered with ConnectivityManager. It keeps AppUtils.useDialogs in step with network
     * availability and reopens the status dialog when a network comes back.
     */
    class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            // Registration also reports networks that are already available. When onCreate has
            // already set useDialogs, this guard prevents a second status dialog.
            if (!AppUtils.useDialogs) {
                AppUtils.useDialogs = true;
                AppUtils.dialogState = -1;
                AppUtils.showStatusDialog(getSupportFragmentManager(), ActivityLogin.this, ActivityLogin.this);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            // Any lost network turns dialogs off; onAvailable turns them back on and resets
            // dialogState to -1.
            AppUtils.useDialogs = false;
        }
    }
}
