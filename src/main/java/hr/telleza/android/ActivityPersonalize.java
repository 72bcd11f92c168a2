/*
 * Runs the pre-login screen. It hosts the personalization step 1 fragment and swaps the container
 * between the support, reactivation and payment fragments from a bottom navigation bar, with a
 * sliding menu built from a pre-login model behind it. On creation it watches connectivity to
 * decide whether status dialogs may appear, asks for runtime permissions and fetches a push token
 * if none is stored. On each resume it shows the status dialog, starts an integrity check and runs
 * a RASP detection in a background task behind a progress dialog, polling on a main-thread handler
 * until the application's RASP facade exists. Server callbacks for version info, string results
 * and client errors read and write static flags in AppUtils (useDialogs, dialogState,
 * isDebugMode), and those flags decide which dialog is shown next.
 */
package hr.telleza.android;

import hr.telleza.android.jimba.menu.AppMenu;
import hr.telleza.android.jimba.menu.SlidingMenuModel;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import hr.garlador.android.integrity.api.IntegrityListener;
import hr.garlador.android.integrity.api.IntegrityResult;
import hr.garlador.android.integrity.facade.IntegrityFactory;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.gcm.GcmUtils;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.location.ActivityLocations;
import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DisabledFlag;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VersionCheckResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleLoaderFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StringResultExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.VersionInfoFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

/**
 * Implements the loader, version, string-result, RASP and dialog callback interfaces so that the
 * activity itself can be passed as the handler, for example twice as `this` to
 * AppUtils.showStatusDialog.
 */
public class ActivityPersonalize extends BaseSlidingMenuActivity implements SlidingMenuModel.MenuProvider, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener, LoaderDialogFragment.ClientErrorListener, VersionInfoFragment.VersionInfoResultHandler, VersionInfoFragment.VersionInfoErrorHandler, StringResultExecutor.StringResultResultHandler, StringResultExecutor.StringResultErrorHandler, RASPFacadeCallback, SimpleLoaderFragment.ResultHandler, SimpleLoaderFragment.ErrorHandler {
    private FragmentManager fm;
    private InputMethodManager imm;
    private String initPass;
    /**
     * Set to true by every version-check result. While it is true, showDialogIfNeeded and onResult
     * skip the app info dialog. onCreate resets it for each new instance.
     */
    private boolean forceUpdate = false;
    /**
     * Set by RaspDetectionTask when detections arrive while the activity is finishing. On the next
     * onResume this shows the stored detections instead of starting another detection.
     */
    private boolean loginDisabled = false;
    /**
     * Created only in runDetectionTask. While it exists and is showing, runDetectionTask will not
     * start a second detection.
     */
    private android.app.ProgressDialog progressDialog;
    /**
     * Raw Set that holds the detections stored together with loginDisabled, and that onResume
     * later passes to the RASP warning.
     */
    private Set detections;
    /**
     * Main-looper handler used only for the RASP readiness polls. onPause removes all of its
     * callbacks, so polling stops once the activity leaves the foreground.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Limits the readiness polls. Trace: retryCount goes 0,1,2,3,4, giving five polls 200 ms
     * apart; at 5, scheduleRaspCheck records one exception and stops.
     */
    private final int maxRetries = 5;
    private int retryCount = 0;
    /**
     * Filled in onCreate. The callback is registered there and in onRestart, and unregistered in
     * onStop.
     */
    ConnectivityManager connectivityManager;
    NetworkRequest networkRequest;
    ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Method reference that routes every bottom navigation selection to handleNavItem.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener = this::handleNavItem;

    public ActivityPersonalize() {
    }

    /**
     * Three items replace container_menu and add the transaction to the back stack under the
     * fragment's canonical class name, which fires the back stack listener that updates the
     * navigation bar. The onboarding item starts a separate activity instead. Any item id returns
     * true, so the bar marks it as selected; an unknown id does nothing else.
     */
    private boolean handleNavItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_support: {
                Bundle bundle = new Bundle();
                // Passes the logged-in flag as false to the contact screen, because this activity
                // runs before login.
                bundle.putBoolean(ActivityLocations.loggedInKey, false);
                Fragment fragment = ClassMapper.getInstance().createFragment(ContactUsFragment.class, null);
                fragment.setArguments(bundle);
                // The contact fragment is added with an empty tag, unlike the other two, so it can
                // only be found by container id, as updateNavVisibility does.
                fm.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).addToBackStack(fragment.getClass().getCanonicalName()).replace(R.id.container_menu, fragment, "").commit();
                break;
            }
            case R.id.nav_onboarding:
                // The target class goes through ClassMapper.resolve before launch. CLEAR_TOP
                // removes activities above an existing instance of that class.
                Intent intent = new Intent(ActivityPersonalize.this, ClassMapper.getInstance().resolve(ActivityDigitalOnboarding.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.nav_reactivation:
                ReactivationFragment f = (ReactivationFragment) ClassMapper.getInstance().createFragment(ReactivationFragment.class, null);
                fm.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).addToBackStack(f.getClass().getCanonicalName()).replace(R.id.container_menu, f, f.getClass().getCanonicalName()).commit();
                break;
            case R.id.nav_cec_pay:
                Fragment cecPay = ClassMapper.getInstance().createFragment(CecPayFragment.class, null);
                fm.beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).addToBackStack(cecPay.getClass().getCanonicalName()).replace(R.id.container_menu, cecPay, cecPay.getClass().getCanonicalName()).commit();
                break;
        }
        return true;
    }

    /**
     * Runs after the 500 ms delay posted by handleVersionInfoError. It rechecks both flags at run
     * time, since a version result or a network loss may have changed them during the delay.
     */
    private void showDialogIfNeeded() {
        if (!forceUpdate && AppUtils.useDialogs) {
            AppUtils.showAppInfoDialog(getSupportFragmentManager(), this, this);
        }
    }

    /**
     * Uses the server-supplied redirect URL. If that URL is blank after trimming, it builds a
     * store link from resources: when Build.MANUFACTURER matches a resource string
     * case-insensitively, it uses a vendor link plus an app id; otherwise it uses the general
     * store link plus this package name. finish() follows the store intent, so the user cannot go
     * on from this screen afterwards.
     */
    private void openStoreLink(VersionCheckResponse response, DialogInterface dialog) {
        String link = response.getRedirectPlatformUrl();
        if (TextUtils.isEmpty(link.trim())) {
            if (Build.MANUFACTURER.equalsIgnoreCase(getResources().getString(R.string.huawei))) {
                link = getResources().getString(R.string.huawei_app_link) + getResources().getString(R.string.huawei_app_id);
            } else {
                link = getResources().getString(R.string.google_app_link) + getPackageName();
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        startActivity(intent);
        finish();
    }

    /**
     * Static button listener for the generic error dialog in onClientError; it only dismisses that
     * dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Stores the token only when the task succeeded with a non-empty result. Otherwise nothing is
     * stored, and the next onCreate asks Firebase again if GcmUtils still has no registration id.
     */
    private void registerPushToken(Task<String> task) {
        if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
            GcmUtils.storeRegistrationId(this, task.getResult());
        }
    }

    /**
     * Sends one system request with code 100 for everything collected. An empty list triggers no
     * prompt at all.
     */
    private void requestMissingPermissions(List<String> missing) {
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 100);
        }
    }

    /**
     * Reached from the confirmation dialog shown in onCreate when every checked permission is
     * missing. The two blocks test opposite SDK ranges, so for any device exactly one of them
     * runs. In that block, a notification rationale leads to the settings dialog; otherwise one
     * request with code 105 is sent.
     */
    private void requestPermissions(DialogInterface dialog) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            AppUtils.showSettingsDialog(this,
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.notification_permission_required));
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // Below API 33 (TIRAMISU) the request covers six permissions and leaves out
            // POST_NOTIFICATIONS.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    105);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            AppUtils.showSettingsDialog(this,
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.notification_permission_required));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the same list is requested with POST_NOTIFICATIONS added, still with
            // request code 105, which onRequestPermissionsResult ignores like code 100.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                            Manifest.permission.POST_NOTIFICATIONS
                    },
                    105);
        }
    }

    /**
     * Hidden for the reactivation and contact screens, visible for everything else. It is
     * re-evaluated on every back stack change through the listener registered at the end of
     * onCreate, and by onBackPressed when it puts step 1 back without a back stack entry.
     */
    private void updateNavVisibility(BottomNavigationView nav) {
        // Reads whichever fragment is currently in the container, which after a back stack pop is
        // the restored one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_menu);
        if (fragment instanceof ReactivationFragment) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Only the reactivation screen hides the action bar; the contact screen hides just
                // the bottom bar.
                actionBar.hide();
            }
            nav.setVisibility(View.GONE);
        } else if (fragment instanceof ContactUsFragment) {
            nav.setVisibility(View.GONE);
        } else {
            nav.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets up the layout, network monitoring, navigation and the first fragment, and asks for the
     * permissions that are still missing.
     *
     * @param savedInstanceState bundle that contains the previously saved state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locale and secure flag are applied before the first setContentView so the inflated views
        // use them.
        AppUtils.applyStoredLocale(this);
        AppUtils.applySecureFlag(this);
        setContentView(R.layout.prelogin_menu_frame);
        forceUpdate = false;
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Built from an empty builder, adding no capabilities of its own, and used for both
        // registration points.
        networkRequest = new NetworkRequest.Builder().build();
        AppConstants.requestLocation(this);
        // AppUtils.useDialogs is static and shared with the network callback below,
        // showDialogIfNeeded, onResult and handleVersionInfoError. It starts from the connectivity
        // at creation time.
        AppUtils.useDialogs = AppUtils.isNetworkAvailable(this);
        if (AppUtils.useDialogs) {
            // dialogState is set to -1 before this status dialog. onResult later sets 0 or 1 and
            // handleStringResultError sets 1, and each of those writes is followed by another
            // showStatusDialog call.
            AppUtils.dialogState = -1;
            AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                // Shows the status dialog only on a change from no network to network. Repeated
                // onAvailable calls while the flag is already true show nothing more.
                if (!AppUtils.useDialogs) {
                    AppUtils.useDialogs = true;
                    AppUtils.showStatusDialog(getSupportFragmentManager(), ActivityPersonalize.this, ActivityPersonalize.this);
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // Clears the flag on any lost network, which makes handleVersionInfoError return
                // false and suppresses the app info dialogs until onAvailable runs again.
                AppUtils.useDialogs = false;
            }
        };

        // Registered here, unregistered in onStop and registered again in onRestart.
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        (new SessionPreferences(this)).setCurrentUser(-1);

        // Locale, layout and secure flag are applied a second time here. The bottom navigation and
        // other views looked up below belong to this second inflation.
        AppUtils.applyStoredLocale(this);
        this.setContentView(R.layout.prelogin_menu_frame);
        BottomNavigationView bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navListener);
        AppUtils.applySecureFlag(this);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow2);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSlidingMenu().setTouchModeAbove(0);

        if (savedInstanceState != null) {
            // Restores the value written in onSaveInstanceState.
            initPass = savedInstanceState.getString("initPass");
        }

        fm = getSupportFragmentManager();
        // Runs only on first creation; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            // The first step is added without a back stack entry. Pressing back on it therefore
            // reaches the finish branch of onBackPressed.
            PersonalizeStep1Fragment personalizeStep1Fragment = (PersonalizeStep1Fragment) ClassMapper.getInstance().createFragment(PersonalizeStep1Fragment.class, null);
            fm.beginTransaction().replace(R.id.container_menu, personalizeStep1Fragment).commit();
        }

        getSlidingMenu().setOnOpenListener(this);
        getSlidingMenu().setOnOpenedListener(this);

        // A token is requested only while no registration id is stored; registerPushToken filters
        // failed or empty results.
        if (GcmUtils.getRegistrationId(this) == null) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener((task) -> registerPushToken(task));
        }

        // Every test is joined with &&, so this branch runs only when all six permissions are
        // missing, as on a first run. Example: if only CAMERA is granted, the condition is false
        // and the per-permission path below collects the others.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            AppUtils.showConfirmOnlyDialog(this,
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.permissions_info), (dialog) -> {
                        requestPermissions(dialog);
                    });
        } else {
            List<String> missing = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // A rationale here shows the settings dialog and returns at once, before anything
                // is requested. It also skips the back stack listener and
                // AppConstants.onActivityCreated at the end of onCreate. The later rationale
                // branches return the same way.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                    AppUtils.showSettingsDialog(this,
                            getResources().getString(R.string.common_alert_info_title),
                            getResources().getString(R.string.notification_permission_required));
                    return;
                }
                // Missing permissions are collected and requested together in one call, whose
                // result onRequestPermissionsResult ignores.
                missing.add(Manifest.permission.READ_PHONE_STATE);
            }
            // Runs if either location permission is missing, and the rationale is checked on the
            // coarse one. Example: coarse granted, fine denied, no rationale: coarse is added
            // anyway, then fine is added by the nested check.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    AppUtils.showSettingsDialog(this,
                            getResources().getString(R.string.common_alert_info_title),
                            getResources().getString(R.string.location_permission_message));
                    // Before returning, this branch sends the permissions collected so far, unlike
                    // the phone-state branch above.
                    requestMissingPermissions(missing);
                    return;
                }
                missing.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        AppUtils.showSettingsDialog(this,
                                getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.location_permission_message));
                        requestMissingPermissions(missing);
                        return;
                    }
                    missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Storage is requested only below API 33; from API 33 this path asks for nothing
                // about storage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.showSettingsDialog(this,
                                getResources().getString(R.string.common_alert_info_title),
                                getResources().getString(R.string.storage_permission_message));
                        requestMissingPermissions(missing);
                        return;
                    }
                    missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    AppUtils.showSettingsDialog(this,
                            getResources().getString(R.string.common_alert_info_title),
                            getResources().getString(R.string.camera_permission_message));
                    requestMissingPermissions(missing);
                    return;
                }
                missing.add(Manifest.permission.CAMERA);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                // Unlike the earlier checks, a notification rationale does not return. The request
                // below still goes out for what was collected.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                    AppUtils.showSettingsDialog(this,
                            getResources().getString(R.string.common_alert_info_title),
                            getResources().getString(R.string.notification_permission_required));
                } else {
                    missing.add(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
            requestMissingPermissions(missing);
        }
        // Registered only when onCreate reaches this line. From here on, every back stack change
        // re-evaluates the bottom bar for the fragment now in the container.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> updateNavVisibility(bottomNav));
        AppConstants.onActivityCreated(this);
    }

    /**
     * Dismisses the progress dialog if it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null
                && progressDialog.isShowing()) {
            try {
                // dismiss() can throw if the dialog's window is already gone, so any exception is
                // printed instead of being propagated from onDestroy.
                progressDialog.dismiss();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toggles the sliding menu when the home item in the top navigation bar is selected.
     *
     * @param item selected item in the menu
     * @return always true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden only when an input method is active and a view has focus, because
        // hideSoftInputFromWindow needs that view's window token.
        if (item.getItemId() == android.R.id.home) {
            //hide soft input keyboard
            if (imm.isAcceptingText() && getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            toggleSlidingMenu();
        }
        // Returns true for any item, so no other item reaches the superclass handling.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with registerWithApp in onResume; the RASP callback is removed off the main thread
        // through AppUtils.runInBackground.
        AppUtils.runInBackground(this::unregisterFromApp);
        // Passing null removes every pending readiness poll on this handler, so no detection
        // starts after the activity is paused.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (networkCallback != null) {
            try {
                // The platform throws IllegalArgumentException for a callback that is not
                // registered, for example on a second onStop without onRestart in between.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                // The exception is only logged, so a stop without a registered callback has no
                // other effect.
                Log.d("ActivityPersonalize", "onStop: IllegalArgumentException");
            }
        }
    }

    /**
     * Both request codes used here, 100 and 105, end up here, and the outcome changes nothing on
     * this screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // No actions are required
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (connectivityManager != null && networkCallback != null) {
            // Registers the same callback object removed in onStop, so the transition checks in
            // onAvailable keep working after the restart.
            connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
        }
    }

    /**
     * Registers with the application, shows the status dialog, starts the integrity check and
     * runs the RASP detection, or shows the warning for detections found earlier.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Registers for tamper callbacks, which arrive in onTamperingDetected, until onPause
        // removes the registration.
        AppUtils.runInBackground(this::registerWithApp);
        AppUtils.dialogState = -1;
        AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
        // The listener's onStart is the callback that receives a Failure; it posts the
        // non-cancelable warning to the UI thread. onFinish with a Success does nothing.
        new IntegrityFactory(this.getApplicationContext()).createClient("YOUR_INTEGRITY_LICENSE_KEY").check(new IntegrityListener() {
            private void showIntegrityWarning() {
                AppUtils.showNotCancelableDialog(ActivityPersonalize.this,
                        getResources().getString(R.string.rasp_warning),
                        getResources().getString(R.string.integrity_check));
            }

            @Override
            public void onStart(IntegrityResult.Failure failure) {
                runOnUiThread(this::showIntegrityWarning);
            }

            @Override
            public void onFinish(IntegrityResult.Success success) {

            }
        });
        if (loginDisabled) {
            // Dismisses the dialog of the earlier detection run, then shows the stored detections
            // instead of detecting again.
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    Log.d("ActivityPersonalize", "onResume: Exception");
                }
            }
            AppUtils.showRaspWarning(this, detections, getString(R.string.login_disabled));
        } else {
            // If the application has no RASP facade yet, or the activity is finishing, the check
            // goes to the handler polls instead of running now. runRaspDetection then checks
            // isFinishing once more.
            if (((JimbaApplication) getApplication()).getRaspFacade() == null
                    || isFinishing()) {
                scheduleRaspCheck();
            } else {
                runRaspDetection();
            }
        }
    }

    /**
     * Saves the initialization value so it survives recreation of the activity.
     *
     * @param bundle bundle containing application state to be populated
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        // The value is written before super so it is part of the saved bundle that onCreate reads
        // back.
        bundle.putString("initPass", initPass);
        super.onSaveInstanceState(bundle);
    }


    /**
     * Non-static inner task, so it reads and writes the activity's progressDialog, loginDisabled
     * and detections. doInBackground runs the on-demand detection off the main thread, and
     * onPostExecute handles the result on the main thread.
     */
    public class RaspDetectionTask extends AsyncTask<Void, Void, Set<RASPDetection>> {

        private final JimbaApplication app;
        private Exception lastException = null;

        public RaspDetectionTask(JimbaApplication app) {
            this.app = app;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Set<RASPDetection> doInBackground(Void... args) {
            try {
                // Checks the four detection kinds from buildDetectionSet. Any exception, including
                // one from a facade that is not yet set, is kept in lastException.
                return app.getRaspFacade().detectOnDemand(buildDetectionSet());
            } catch (Exception e) {
                lastException = e;
            }
            // A null result is returned together with lastException so that onPostExecute takes
            // the logging branch.
            return null;
        }

        @Override
        protected void onPostExecute(Set<RASPDetection> result) {
            // Dismisses the dialog created in runDetectionTask, but only while the activity is not
            // finishing.
            if (progressDialog.isShowing() && !isFinishing()) {
                try {
                    progressDialog.dismiss();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            if (lastException != null) {
                // A failure only adds a Crashlytics log line when the exception has a message; no
                // warning is shown either way.
                if (lastException.getMessage() != null) {
                    FirebaseCrashlytics.getInstance().log("RASPFacade exception - " + lastException.getMessage() + ".Rasp is null.(Not initialized)");
                }
            } else if (result != null && !result.isEmpty()) {
                // Detections are shown at once unless the activity is finishing. In that case they
                // are stored and loginDisabled makes the next onResume show them. A null or empty
                // result does nothing.
                if (!isFinishing()) {
                    AppUtils.showRaspWarning(ActivityPersonalize.this, result, getString(R.string.activation_disabled));
                } else {
                    loginDisabled = true;
                    detections = result;
                }
            }
        }
    }

    @Override
    public void onTamperingDetected(Set<RASPDetection> detections) {
        // Delivered through the callback that registerWithApp adds. An empty set shows nothing.
        if (!detections.isEmpty()) {
            AppUtils.showRaspWarning(this, detections, getString(R.string.activation_disabled));
        }
    }

    /**
     * Builds a new HashSet on each call with HOOK, EMULATOR, DEBUGGING and ROOT, so the detection
     * request always covers these four kinds.
     */
    private Set buildDetectionSet() {
        Set<RASPDetection> detections = new HashSet<>();
        detections.add(RASPDetection.HOOK);
        detections.add(RASPDetection.EMULATOR);
        detections.add(RASPDetection.DEBUGGING);
        detections.add(RASPDetection.ROOT);
        return detections;
    }

    private void scheduleRaspCheck() {
        if (retryCount < maxRetries) {
            // Each poll is delayed 200 ms on the main handler. Example: a facade that appears
            // after 450 ms is found by the third poll, with retryCount at 2.
            handler.postDelayed(this::checkRaspReady, 200);
        } else {
            // Reached once retryCount hits maxRetries. No further polls are posted after this.
            FirebaseCrashlytics.getInstance().recordException(new Exception("RASPFacade is null after retries."));
        }
    }

    private void runRaspDetection() {
        if (!isFinishing()) {
            runDetectionTask();
        }
    }

    /**
     * Found facade: detection starts. Still null: the counter goes up and another poll is
     * scheduled, until scheduleRaspCheck stops at the limit.
     */
    private void checkRaspReady() {
        if (((JimbaApplication) getApplication()).getRaspFacade() != null) {
            runRaspDetection();
        } else {
            retryCount++;
            scheduleRaspCheck();
        }
    }

    /**
     * Run through AppUtils.runInBackground from onPause. The JimbaApplication cast assumes the
     * application object is of that class, as in every other lookup here.
     */
    private void unregisterFromApp() {
        ((JimbaApplication) getApplication()).unregisterRaspCallback(this);
    }

    private void registerWithApp() {
        ((JimbaApplication) getApplication()).registerRaspCallback(this);
    }

    private void runDetectionTask() {
        // The task object is created before the guard, but it is executed only when the guard
        // below lets the method continue.
        @SuppressLint("StaticFieldLeak") RaspDetectionTask task = new RaspDetectionTask(((JimbaApplication) getApplication()));

        // Operator precedence groups this as (dialog exists and showing) or finishing. A showing
        // dialog means a detection is already running, for example after a quick pause and resume.
        if (progressDialog != null && progressDialog.isShowing() || isFinishing())
            return;
        progressDialog = new ProgressDialog(this);
        AppUtils.applySecureWindow(progressDialog.getWindow());
        // The dialog cannot be cancelled by back or by an outside touch. Only onPostExecute or the
        // loginDisabled branch of onResume dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
        progressDialog.show();
        // AsyncTask.execute runs tasks one at a time on the shared serial executor.
        task.execute();
    }

    /**
     * Click handler for the menu's close button. It calls the superclass toggle directly, so this
     * class's override does not wire the button again. It then shows a new step 1 fragment, tagged
     * with LoginFragment.TAG and without a back stack entry.
     */
    private void openMainMenu(View view) {
        super.toggleSlidingMenu();
        fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.container_menu, new PersonalizeStep1Fragment(), LoginFragment.TAG).commit();
    }

    @Override
    protected void initSlidingMenu() {
        super.initSlidingMenu();
        // Swiping is disabled, so the menu moves only through toggleSlidingMenu.
        slidingMenu.setSlidingEnabled(false);
    }

    @Override
    public void toggleSlidingMenu() {
        // Wire the close button of the menu before it is toggled
        if (getSlidingMenu().isMenuShowing()) {
            // The close button listener is set only when the menu is already showing at the moment
            // of the toggle.
            getSlidingMenu().getMenu().findViewById(R.id.closeMenu).setOnClickListener(view -> openMainMenu(view));
        }
        super.toggleSlidingMenu();
    }

    @Override
    public void onOpen() {
        // Only when a view has focus
        if (this.getCurrentFocus() != null) {
            // Flag 0 hides the soft keyboard without any further condition, whatever way it was
            // shown.
            InputMethodManager inputManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(),
                    0);
        }
    }

    @Override
    public void onSecureFlagStatusResult(DisabledFlag disabledFlag) {
        // A null flag is ignored. The secure flag is applied again after AppConstants.screenProtectionDisabled
        // changes.
        if (disabledFlag != null) {
            AppConstants.screenProtectionDisabled = disabledFlag.getDisabled();
            AppUtils.applySecureFlag(this);
        }
    }

    @Override
    public void onOpened() {
        // Requests a fresh layout of the menu fragment's view once the opening animation has
        // finished.
        Fragment fragment = fm.findFragmentById(R.id.container_frame_slidemenu);
        fragment.getView().requestLayout();
    }

    /**
     * Initialization value kept for this session.
     *
     * @return the initialization value
     */
    public String getInitPass() {
        return initPass;
    }

    /**
     * Stores the received {@link VersionCheckResponse} in the RecurringSession singleton instance
     * and asks the user to update when a forced update is required.
     *
     * @param response {@link VersionCheckResponse} object from response
     */
    @Override
    public void handleVersionInfoResult(VersionCheckResponse response) {
        RecurringSession.getInstance().setVersionCheck(response);
        forceUpdate = true;
        if (response.getStatusCode().equals("1")) {
            if (response.getForceUpdate()) {
                AppConstants.showCancelableConfirmation(this,
                        getResources().getString(R.string.common_alert_info_title),
                        response.getPopUpInfoText(),
                        getResources().getString(R.string.force_update_update), false,
                        dialog -> {
                            openStoreLink(response, dialog);
                        });
            }
        }
    }

    @Override
    public boolean handleStringResultError(Storage.ClientException exception) {
        // The code is boxed, so it is checked for null before the == 10001 comparison unboxes it.
        // After the first 10001 or 1000, isDebugMode is true and later errors of either code take
        // the generic branch. Example: a second 1000 shows a confirmation, not the status dialog.
        if (exception.getErrorCode() != null && exception.getErrorCode() == 10001 && !AppUtils.isDebugMode) {
            AppConstants.showConfirmationActivity(this,
                    getResources().getString(R.string.common_alert_error_title),
                    exception.getMessage(), null);
            AppUtils.isDebugMode = true;
        } else if (exception.getErrorCode() != null && exception.getErrorCode() == 1000 && !AppUtils.isDebugMode) {
            if (exception.getCause() != null &&
                    exception.getCause().getCause() instanceof SSLHandshakeException) {
                // A 1000 whose cause's cause is an SSLHandshakeException is returned as not
                // handled, and the flags are left as they were.
                return false;
            }
            AppUtils.dialogState = 1;
            AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
            AppUtils.isDebugMode = true;
        } else {
            AppConstants.showConfirmationActivity(this,
                    getResources().getString(R.string.common_alert_error_title),
                    exception.getMessage(), null);
        }
        return true;
    }

    @Override
    public void onResult(String response) {
        // "0" or "false" sets dialogState 0, shows the app info dialog when allowed, and shows a
        // loader fragment and the status dialog. Any other value, null included, sets dialogState
        // 1 and shows the status dialog.
        if (response != null && (response.equals("0") || response.equals("false"))) {
            AppUtils.dialogState = 0;
            if (!forceUpdate && AppUtils.useDialogs) {
                AppUtils.showAppInfoDialog(getSupportFragmentManager(), this, this);
            }
            SimpleLoaderFragment simpleLoaderFragment = new SimpleLoaderFragment();
            simpleLoaderFragment.configure();
            simpleLoaderFragment.showDialog(getSupportFragmentManager());
            AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
        } else {
            AppUtils.dialogState = 1;
            AppUtils.showStatusDialog(getSupportFragmentManager(), this, this);
        }
    }

    @Override
    public boolean onSecureFlagStatusError(Storage.ClientException exception) {
        // Returning false reports the error as not handled here.
        return false;
    }

    @Override
    public boolean handleVersionInfoError(Storage.ClientException exception) {
        // Without a network the error is left unhandled.
        if (!AppUtils.useDialogs) {
            return false;
        }
        // A new main-looper Handler is used here rather than the handler field, so onPause does
        // not cancel this delayed call.
        new Handler(Looper.getMainLooper()).postDelayed(this::showDialogIfNeeded, 500);
        return true;
    }

    /**
     * Sets the initialization value kept for this session.
     *
     * @param initPass String value for initialization value
     */
    public void setInitPass(String initPass) {
        this.initPass = initPass;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Lets content lay out behind the system bars. The flags are applied only when the
        // window's bottom inset is greater than zero, which means a bar occupies the bottom edge.
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        if (getWindow().getDecorView().getRootWindowInsets().getSystemWindowInsetBottom() > 0) {
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public int getLayoutId() {
        // Returns the view id of the fragment container, not a layout resource, and every fragment
        // transaction here targets that id.
        return R.id.container_menu;
    }

    /** The side menu is HomeMenuFragment, filled from build(). */
    @Override
    protected Class getMenuClass() {
        return HomeMenuFragment.class;
    }

    @Override
    public SlidingMenuModel build() {
        // Supplies the pre-login menu model that HomeMenuFragment is filled from.
        return AppMenu.preLogin(this);
    }

    @Override
    public void onBackPressed() {
        Fragment f = fm.findFragmentById(R.id.container_menu);
        // Order matters. The current fragment's own child back stack is popped first, and only
        // when it is empty does the container fragment type decide what back does.
        if (f.getChildFragmentManager().getBackStackEntryCount() > 0) {
            f.getChildFragmentManager().popBackStackImmediate();
        } else if (f instanceof PersonalizeStep1Fragment) {
            // Step 1 is the root of this screen, so back leaves the activity.
            finish();
        } else if (f instanceof ReactivationFragment || f instanceof CecPayFragment || f instanceof ContactUsFragment) {
            fm = getSupportFragmentManager();
            PersonalizeStep1Fragment personalizeStep1Fragment = (PersonalizeStep1Fragment) ClassMapper.getInstance().createFragment(PersonalizeStep1Fragment.class, null);
            // A replace without addToBackStack does not fire the back stack listener, so
            // visibility is updated by hand below.
            fm.beginTransaction().replace(R.id.container_menu, personalizeStep1Fragment).commit();
            // Runs the replace at once so that updateNavVisibility finds step 1, not the outgoing
            // fragment, in the container.
            fm.executePendingTransactions();
            updateNavVisibility(findViewById(R.id.bottom_navigation));
        } else if (f instanceof BackPressHandler) {
            // The fragment handles back itself; the menu is toggled only if it returns true.
            if (((BackPressHandler) f).onBackPressed()) {
                toggleSlidingMenu();
            }
        } else {
            toggleSlidingMenu();
        }
    }

    @Override
    public void onClientError(Storage.ClientException exception) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        // Uses the active network info at the time of the error, independent of the useDialogs
        // flag kept by the network callback.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
        if (!isConnected) {
            AppUtils.showNoInternetToast(this);
        } else {
            // Checked first because the comparison with 1000 below unboxes the code. A null code
            // gets only a toast with the error title.
            if (exception.getErrorCode() == null) {
                Toast.makeText(this, getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
                return;
            }
            if (exception.getErrorCode() == 1000) {
                // An SSL handshake failure nested as the cause's cause gets a non-cancelable
                // warning. Any other 1000 opens the unavailable screen through
                // AppUtils.openUnavailable.
                if (exception.getCause() != null &&
                        exception.getCause().getCause() instanceof SSLHandshakeException) {
                    AppUtils.showNotCancelableDialog(this,
                            getString(R.string.rasp_warning),
                            getString(R.string.httpErrorFailedSslHandshake));
                    return;
                }
                AppUtils.openUnavailable(this);
            } else if (exception.getLocalizedMessage() != null
                    && exception.getLocalizedMessage().contains("503")) {
                Toast.makeText(this, R.string.service_unavilable, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                // The secure window setting is applied to the dialog before it is shown, like the
                // progress dialog in runDetectionTask.
                AppUtils.applySecureWindow(dialog.getWindow());
                dialog.setTitle(getResources().getString(R.string.common_alert_error_title));
                dialog.setMessage(exception.getLocalizedMessage());
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getResources().getString(R.string.common_alert_ok),
                        (dialog1, which) -> dismissDialog(dialog1, which));
                dialog.show();
            }
        }
    }
}
