/*
 * Runs as a started service that turns an incoming push payload into a screen launch. Each
 * onStartCommand picks a target activity: the splash screen by default, the login screen when
 * there is no active session and the app process is in the foreground, and otherwise a screen
 * chosen from the intent extras once the token checks pass. The chosen intent receives every
 * incoming extra, is started in a new task with clear-top, and the service then stops itself.
 * Session and migration flags come from SessionPreferences, token state from the application
 * instance, and the process check from isAppInForeground.
 */
package hr.telleza.android.romcard_3dsecure;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.ActivitySplash;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.psd2.ais.AISActivity;
import hr.telleza.android.psd2.payflow.PISActivity;
import hr.telleza.android.utils.ClassMapper;

import java.util.List;

/**
 * Keeps no fields of its own; every start reads session state from SessionPreferences and token
 * state from the application instance afresh.
 */
public class FcmDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is used only through start requests handled in
        // onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Built on each call from the application context, so each start reads the session and
        // migration flags itself.
        SessionPreferences sessionPreferences = new SessionPreferences(getApplicationContext());
        // Splash is the fallback target, kept when neither the login check nor any of the
        // token-gated cases below replaces this intent.
        Intent fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(ActivitySplash.class));
        Log.d("FcmDataService", "onStartCommand called");

        // Debug logging
        if (intent != null && intent.getExtras() != null) {
            Log.d("FcmDataService", "Intent extras: " + intent.getExtras());
            Log.d("FcmDataService", "type: " + intent.getExtras().getString("type"));
            Log.d("FcmDataService", "targetLink: " + intent.getExtras().getString("targetLink"));
            Log.d("FcmDataService", "isRequestMoney: " + intent.getExtras().getBoolean("isRequestMoney"));
        }

        // Login replaces splash only when both hold: no active session and the app's main process
        // has foreground importance. With no session and the app in the background, splash stays
        // the target.
        if (!sessionPreferences.isActiveSession() && isAppInForeground()) {
            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            // Any case below that matches builds a new Intent, so this extra survives only when
            // none of them does.
            fcmIntent.putExtra("HideTransitions", true);
        }

        // Migrated users need a token, a token session, and a session reporting ready; if any of
        // the three is missing, the target stays splash or login.
        if (sessionPreferences.isMigrationToNewTokenDone()) {
            if (JimbaApplication.getInstance(this).getToken() != null) {
                if (JimbaApplication.getInstance(this).getToken().getTokenSession() != null) {
                    if (JimbaApplication.getInstance(this).getToken().getTokenSession().isTokenReady()) {
                        // PRIORITY 1: Check for ropayRequestMoney using targetLink
                        if (intent.getExtras() != null && intent.getExtras().getString("targetLink") != null
                                && intent.getExtras().getString("targetLink").contains("ropayRequestMoney")) {
                            Log.d("FcmDataService", "Handling ropayRequestMoney navigation");
                            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(),
                                    ClassMapper.getInstance().resolve(ActivityHome.class));
                        }
                        // PRIORITY 2: Check for Peer to Peer Payment using title
                        else if (intent.getExtras() != null && intent.getExtras().getString("title") != null
                                && intent.getExtras().getString("title").equals("Peer to Peer Payment")) {
                            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(ActivityHome.class));
                        }
                        else if (intent.getExtras() != null && intent.getExtras().getString("type") != null
                                && intent.getExtras().getString("type").equals("AIS")) {
                            // The type is compared case-sensitively, so "ais" does not match here
                            // and falls through to the later cases.
                            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(AISActivity.class));
                        }
                        else if (intent.getExtras() != null && intent.getExtras().getString("type") != null
                                && intent.getExtras().getString("type").equals("PIS")) {
                            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(PISActivity.class));
                        }
                        else if (intent.getExtras() != null && intent.getExtras().getString("type") != null &&
                                ("NAVIGATE".equalsIgnoreCase(intent.getExtras().getString("type")) ||
                                 "FORCE_NAVIGATE".equalsIgnoreCase(intent.getExtras().getString("type")))) {
                            // Unlike AIS and PIS, NAVIGATE and FORCE_NAVIGATE are matched ignoring
                            // case, so a type of "navigate" also opens ActivityHome.
                            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(),
                                    ClassMapper.getInstance().resolve(ActivityHome.class));
                        }
                        else if (sessionPreferences.isMigrationToNewTokenDone()) {
                            // Reached when no extra matched; this branch is entered only after the
                            // migration flag was read as set, so unmatched messages open the 3-D
                            // Secure payment screen.
                            fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(Activity3DSecurePayment.class));
                        }
                    }
                }
            }
        } else { // Not yet migrated to the new token
            // Without migration only the token's presence is checked, not its session or
            // readiness; the extra-based cases then run in the same order as in the migrated
            // branch.
            if (JimbaApplication.getInstance(this).getToken() != null) {
                // PRIORITY 1: Check for ropayRequestMoney using targetLink
                if (intent.getExtras() != null && intent.getExtras().getString("targetLink") != null
                        && intent.getExtras().getString("targetLink").contains("ropayRequestMoney")) {
                    Log.d("FcmDataService", "Handling ropayRequestMoney navigation (non-migrated)");
                    fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(ActivityHome.class));
                }
                // PRIORITY 2: Check for Peer to Peer Payment using title
                else if (intent.getExtras() != null && intent.getExtras().getString("title") != null
                        && intent.getExtras().getString("title").equals("Peer to Peer Payment")) {
                    fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(ActivityHome.class));
                }
                else if (intent.getExtras() != null && intent.getExtras().getString("type") != null
                        && intent.getExtras().getString("type").equals("AIS")) {
                    fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(AISActivity.class));
                }
                else if (intent.getExtras() != null && intent.getExtras().getString("type") != null
                        && intent.getExtras().getString("type").equals("PIS")) {
                    fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(PISActivity.class));
                }
                else if (intent.getExtras() != null && intent.getExtras().getString("type") != null &&
                        ("NAVIGATE".equalsIgnoreCase(intent.getExtras().getString("type")) ||
                         "FORCE_NAVIGATE".equalsIgnoreCase(intent.getExtras().getString("type")))) {
                    fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(),
                            ClassMapper.getInstance().resolve(ActivityHome.class));
                }
                else if (sessionPreferences.isMigrationToNewTokenDone()) {
                    fcmIntent = new Intent(JimbaApplication.getInstance(this).getApplicationContext(), ClassMapper.getInstance().resolve(Activity3DSecurePayment.class));
                }
            }
        }

        // Add all FCM extras to the intent
        if (intent != null && intent.getExtras() != null) {
            // Copying after the target is chosen means the started activity gets the whole push
            // payload, including the keys tested above.
            fcmIntent.putExtras(intent.getExtras());
            Log.d("FcmDataService", "Copied extras to new intent");
        }

        fcmIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // NEW_TASK is needed because the start comes from a Service context, which has no task of
        // its own; CLEAR_TOP removes activities above an existing instance of the target.
        fcmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Log.d("FcmDataService", "Starting activity: " + fcmIntent.getComponent());
        startActivity(fcmIntent);
        // One launch per start, then the service ends; START_NOT_STICKY keeps the system from
        // recreating it if it is killed before this point.
        stopSelf();
        return START_NOT_STICKY;
    }

    /**
     * Returns true only when a running process whose name equals the package name has foreground
     * importance; processes with any other name, such as ones with a suffix after the package, are
     * not counted.
     */
    private boolean isAppInForeground() {
        ActivityManager activityManager =
                (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as background.
        if (appProcesses == null) {
            return false;
        }
        final String packageName = getApplicationContext().getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
