/*
 * Splash screen that plays a bundled video, reads deep-link and push extras, and then picks the
 * next screen. onCreate resets the location fields, reads any intent data link, and asks Firebase
 * Dynamic Links for a link. Success and failure both post an ActivitySplashLoaderStarter after
 * 1800 ms, and that starter starts loader 0 once the video completes. onResult and handle can also
 * start loader 0, and onCreateLoader builds an LbsDataStore.DataLoader with this instance as its
 * Poi factory. When loading finishes, onLoadFinished routes by the dynamic link, then the intent
 * link, then the push type, and otherwise calls routeToNextScreen; each route ends with finish().
 */
package hr.telleza.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.gson.Gson;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;
import hr.telleza.android.jimba.lbs.v2.data.LbsDataStore;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.telleza.android.jimba.lbs.v2.data.PoiRecord;
import hr.telleza.android.location.PrefixedPoi;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.psd2.ais.AISActivity;
import hr.telleza.android.psd2.ais.utils.PushPayload;
import hr.telleza.android.psd2.payflow.PISActivity;
import hr.telleza.android.psd2.payflow.utils.PayflowPushPayload;
import hr.telleza.android.romcard_3dsecure.Activity3DSecurePayment;
import hr.telleza.android.romcard_3dsecure.RomcardPushMessage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.CustomVideoView;
import hr.telleza.android.utils.TokenProvider;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Place;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.EoiFetchDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * One instance serves as the loader callbacks, the EOI fetch result listener, the error handler
 * and the Poi factory, so the same object is handed both to the LoaderManager and to the data
 * loader.
 */
public class ActivitySplash extends androidx.fragment.app.FragmentActivity implements LoaderManager.LoaderCallbacks<Object>,
        EoiFetchDialog.ResultListener,
        EoiFetchDialog.ErrorHandler,
        Poi.PoiFactory {

    /**
     * Package-private so that ActivitySplashLoaderStarter can attach the completion listener that
     * starts the loader.
     */
    CustomVideoView videoView;
    private SessionPreferences sessionStore;
    /**
     * Created while the activity is constructed, so it posts to the main looper; it carries the
     * 1800 ms delayed loader start.
     */
    private Handler handler = new Handler();
    /**
     * Set only from a Firebase dynamic link. When non-null, onLoadFinished takes its first routing
     * branch and routeToNextScreen treats the launch as a deep link.
     */
    private Uri deepLinkUri = null;
    /**
     * Raw string of the launching intent's data URI. Later substring checks for "temp_token",
     * "ropay" and "onboarding-mb" decide where it leads.
     */
    private String deepLinkUrl;

    /**
     * Copies each extra whose value is non-null as its toString() and drops null-valued keys. For
     * example, a=5 and b=null become {"a":"5"}.
     */
    private Map bundleToMap(Bundle extras) {
        Map<String, String> map = new HashMap<>();

        Set<String> ks = extras.keySet();
        Iterator<String> iterator = ks.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            Object value = extras.get(key);
            if (value != null) {
                map.put(key, value.toString());
            }
        }
        return map;
    }

    /**
     * Each stored entry must have at least two ';'-separated fields, and the second must be a
     * decimal millisecond timestamp. An entry is removed when it is 86,400,000 ms (24 h) or more
     * away from now in either direction. For example, "t1;1000" checked at 86,401,000 differs by
     * exactly 86,400,000 and is removed.
     */
    private void removeExpiredEntries() {
        Set<String> data = sessionStore.getTransactionIdsAndTimestamp();
        boolean updateNeeded = false;
        if (data != null) {
            Iterator<String> iterator = data.iterator();
            while (iterator.hasNext()) {
                String entry = iterator.next();
                Long timestamp = Long.parseLong(Arrays.asList(entry.split(";")).get(1));
                if (Math.abs(System.currentTimeMillis() - timestamp) >= TimeUnit.HOURS.toMillis(24)) {
                    // Removes through the iterator, so the set is changed in place while it is
                    // walked; the set itself is what gets stored back.
                    iterator.remove();
                    updateNeeded = true;
                }
            }
        }
        // Preferences are written only when at least one entry was removed.
        if (updateNeeded) {
            sessionStore.setTransactionIdsAndTimestamp(data);
        }
    }

    private static void hideView(final ImageView overlay) {
        overlay.setVisibility(View.GONE);
    }

    /**
     * The hide is posted before start(), so the overlay stays visible for about 150 ms after
     * playback begins and then leaves the layout (GONE).
     */
    private void playVideoWithOverlay(final ImageView overlay, MediaPlayer mediaPlayer) {
        new Handler().postDelayed(() -> hideView(overlay), 150);
        videoView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        AppUtils.applySecureFlag(this);

        if (getActionBar() != null) {
            getActionBar().hide();
        }

        videoView = findViewById(R.id.videoView);
        // Clears the previous coordinates before requesting a new location, so an earlier fix is
        // not carried into this launch.
        AppConstants.latitude = null;
        AppConstants.longitude = null;

        AppConstants.requestLocation(ActivitySplash.this);

        final ImageView overlay = findViewById(R.id.overlay);
        // Builds an android.resource URI from the package name and the raw resource id of the
        // splash video.
        Uri video = Uri.parse("android.resource://"
                + getPackageName() + "/" + R.raw.splash_video);
        videoView.setVideoURI(video);
        // Playback and the overlay timer start only once the video is prepared.
        videoView.setOnPreparedListener(mp -> playVideoWithOverlay(overlay, mp));

        sessionStore = new SessionPreferences(getApplicationContext());
        // Dialog use follows whether the device is connected at launch.
        AppUtils.useDialogs = AppUtils.isConnected((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));

        AppUtils.setupAppShortcuts(this);
        AppUtils.setPaymentFlags(sessionStore.isUseCurrentUserFingerprintForLogin(), sessionStore.isUseFingerprintForPayment());

        Uri intentUri = getIntent().getData();
        if (intentUri != null) {
            deepLinkUrl = intentUri.toString();

            if(deepLinkUrl.contains("temp_token")) {
                //psd2 deep link
                sessionStore.setDeepLinkPSD2(deepLinkUrl);

                // The second path segment holds the token, and the value is the text after its
                // first '='. For example, a path of x/temp_token=abc gives "abc". When there is no
                // '=', indexOf returns -1, so the whole segment is kept. The link needs at least
                // two path segments.
                List<String> segments = Uri.parse(deepLinkUrl).getPathSegments();

                String tempToken = segments.get(1);
                tempToken = tempToken.substring(tempToken.indexOf("=") + 1);

                AppUtils.selectUserByDownloadId(this, tempToken);

                // Paired with selectUserByDownloadId, this marks the user as already chosen by the
                // link.
                sessionStore.setSkipUserSelection(true);
            }
        }

        // Resets the LBS-loaded flag on every launch before the loader runs.
        sessionStore.setLbsLoaded(false);
        removeExpiredEntries();

        final ActivitySplash thisInstance = this;

        FirebaseDynamicLinks
                .getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(thisInstance, data -> {
                    if (data != null) {
                        deepLinkUri = data.getLink();
                    }
                    if (deepLinkUri != null) {
                        String deepLinkP2pType = deepLinkUri.toString().substring(8, 13);
                        sessionStore.setDeepLinkP2PType(deepLinkP2pType);
                        String deepLinkType = deepLinkUri.toString().substring(14);
                        sessionStore.setDeepLink(deepLinkType);
                    }
                    // Success and failure both post the same starter, so loading proceeds whether
                    // or not a dynamic link was found.
                    handler.postDelayed(new ActivitySplashLoaderStarter(thisInstance, thisInstance), 1800);
                })
                .addOnFailureListener(thisInstance, e -> {
                    GoogleApiAvailability googleApi = GoogleApiAvailability.getInstance();
                    if (googleApi.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                        // When Play services are available, the current user is reset to -1, which
                        // every later login check treats as not logged in.
                        sessionStore.setCurrentUser(-1);
                    }
                    handler.postDelayed(new ActivitySplashLoaderStarter(thisInstance, thisInstance), 1800);
                });
    }

    /**
     * setIntent is not called here, so getIntent() keeps returning the intent that launched the
     * splash.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void routeToNextScreen() {
        // Any one of these markers (a dynamic link, a payment key, an AIS, PIS or SECURE3D flag or
        // type, a "navigate" type, or a true isRequestMoney) counts as a deep link. The "type"
        // comparisons are exact except "navigate", which ignores case.
        boolean deepLink = (deepLinkUri != null)
                || getIntent().hasExtra("ROPAY")
                || getIntent().hasExtra("MCASH")
                || getIntent().hasExtra("REQUEST_MONEY")
                || getIntent().hasExtra("domestic")
                || getIntent().getBooleanExtra("AIS", false)
                || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("AIS"))
                || getIntent().getBooleanExtra("PIS", false)
                || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("PIS"))
                || getIntent().getBooleanExtra("SECURE3D", false)
                || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("SECURE3D"))
                || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("navigate"))
                || (getIntent().hasExtra("isRequestMoney") && getIntent().getBooleanExtra("isRequestMoney", false));


        Intent intent = null;

        // Exactly one stored login user and no deep link opens PreLoginActivity. Zero users,
        // several users or any deep link opens ActivityLogin.
        if(sessionStore.getLoginUsers().size() == 1 && !deepLink) {
            intent = new Intent(ActivitySplash.this, ClassMapper.getInstance().resolve(PreLoginActivity.class));
        } else {
            intent = new Intent(ActivitySplash.this, ClassMapper.getInstance().resolve(ActivityLogin.class));
        }


        if (deepLink) {
            intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The FORCE_NAVIGATE flag is put on the incoming intent before its extras are copied,
            // so the copy carries it.
            if (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equalsIgnoreCase("FORCE_NAVIGATE")) {
                getIntent().putExtra("FORCE_NAVIGATE", true);
            }
            intent.putExtras(getIntent().getExtras());
            String targetLink = getIntent().getStringExtra("targetLink");
            if (targetLink != null && targetLink.equals("ropayRequestMoney")) {
                Log.d("ActivitySplash", "Processing RoPay request money notification");

                Bundle extras = getIntent().getExtras();
                // The payment JSON is built from every non-null extra as a string, using
                // bundleToMap.
                String jsonData = AppUtils.toPaymentJson(bundleToMap(extras));

                intent.putExtra("isRequestMoney", true);
                intent.putExtra("ropayPaymentData", jsonData);
                intent.putExtra("iban", extras.getString("payerIban"));
                intent.putExtra("id", extras.getString("uniqueId"));

                try {
                    // A "P2M remote" substring anywhere in the JSON marks the request as coming
                    // from pending payments.
                    if (jsonData.contains("P2M remote")) {
                        intent.putExtra("fromPendingPayments", true);
                    }
                } catch (Exception exception) {
                }

                Log.d("ActivitySplash", "Passing raw payment data to ActivityHome");
                Log.d("ActivitySplash", "JSON Data: " + jsonData);
            }
        }

        // CLEAR_TOP together with finish() keeps the splash off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResult(SyncData res) {
        Bundle args = new Bundle();
        // The key must match the one onCreateLoader reads. initLoader with id 0 reuses an existing
        // loader 0 and ignores the new args.
        args.putParcelable("GET_EOIS_RES_TAG", res);
        getSupportLoaderManager().initLoader(0, args, this);
    }

    @Override
    public boolean handle(hr.telleza.android.stub.Storage.ClientException error) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
            Toast.makeText(this, R.string.common_alert_error_title, Toast.LENGTH_LONG).show();
        else
            AppUtils.showNoInternetToast(this);
        Bundle args = new Bundle();
        getSupportLoaderManager().initLoader(0, args, this);
        return false;
    }

    @Override
    public Poi create(PoiRecord eoiRecord, Place place, List linFloors, int poiSubtype, GeoPoint mapCoords) {
        return new PrefixedPoi(eoiRecord, place, linFloors, poiSubtype, mapCoords);
    }


    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new LbsDataStore.DataLoader(this,
                (SyncData) args.getParcelable("GET_EOIS_RES_TAG"),
                new LbsContext() {
                    @Override
                    public SharedPreferences getPreferences() {
                        return getApplication().getSharedPreferences("", 0);
                    }

                    @Override
                    public String getClientId() {
                        // Creates a fresh SessionPreferences on each call and returns the stored
                        // device id as a string.
                        SessionPreferences store = new SessionPreferences(getApplicationContext());
                        return String.valueOf(store.getDeviceId());
                    }
                },
                this);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader,
                               Object returnData) {

        // May be null. Every branch below that needs a login checks it before use.
        TokenProvider tokenProvider = ((JimbaApplication) getApplicationContext()).getToken();

        AppConstants.routeFromBundle(sessionStore, getIntent().getExtras(), "MCASH", "REQUEST_MONEY", "domestic", "ROPAY", "SEND_MONEY", "CURRENCY_EXCHANGE");

        // A dynamic link counts as logged in only when the provider, its token facade and its
        // serial number are all non-null and the current user is above -1. Otherwise it goes to
        // login with the user reset to -1.
        if (deepLinkUri != null) {

            // First we should make check if user is logged-in
            if(tokenProvider == null || tokenProvider.getTokenFacade() == null
                    || tokenProvider.getSerialNumber() == null || sessionStore.getCurrentUser() <= -1) {

                // User is NOT logged so we should navigate user to login activity
                sessionStore.setCurrentUser(-1);
                Intent intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));

                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }

                intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                // User is logged in so we navigate user to the home activity
                Intent intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityHome.class));

                if (getIntent() != null && getIntent().getExtras() != null) {
                    intent.putExtras(getIntent().getExtras());
                }

                intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        } else {
            // The intent link is handled only when a token provider exists. Without one, every
            // push branch below also fails, so the launch falls through to routeToNextScreen.
            if (deepLinkUrl != null && tokenProvider != null) {
                Intent intent;

                // Order matters: a URL that contains both "ropay" and "onboarding-mb" takes the
                // ropay branch.
                if (deepLinkUrl.contains("ropay")) {
                    try {
                        if(tokenProvider.getTokenFacade() == null
                                || tokenProvider.getSerialNumber() == null
                                || sessionStore.getCurrentUser() <= -1){
                            intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
                        }else {
                            intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityHome.class));
                        }
                    } catch (Exception exception) {
                        // Any exception thrown by the login checks sends the user to login
                        // instead.
                        intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
                    }
                    intent.putExtra("ROPAY_URL", deepLinkUrl);
                    intent.putExtra("ROPAY", true);
                    intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                }
                else if (deepLinkUrl.contains("onboarding-mb")) {
                    intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityDigitalOnboarding.class));
                    intent.putExtra("OnboardingLink", deepLinkUrl);
                }
                else {
                    // Any other link opens home and keeps all incoming extras.
                    intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityHome.class));
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            else {
                // Start Activity based on TokenProvider
                if (tokenProvider != null && tokenProvider.getTokenFacade() != null
                        && tokenProvider.getSerialNumber() != null && sessionStore.getCurrentUser() > -1
                        && sessionStore.isMigrationToNewTokenDone()
                        && (getIntent().getBooleanExtra("SECURE3D", false)
                        || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("SECURE3D")))) {


                    Intent intent = new Intent(this, ClassMapper.getInstance().resolve(Activity3DSecurePayment.class));
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        RomcardPushMessage message = new RomcardPushMessage(getIntent().getExtras());

                        getIntent().putExtra("SECURE3D", true);
                        intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                        // replaceExtras swaps the whole extras set for the payload's bundle, so
                        // the putExtras below copies the converted message.
                        getIntent().replaceExtras(message.toBundle());
                    }
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else if (tokenProvider != null && tokenProvider.getTokenFacade() != null
                        && tokenProvider.getSerialNumber() != null && sessionStore.getCurrentUser() > -1
                        && sessionStore.isMigrationToNewTokenDone()
                        && (getIntent().getBooleanExtra("AIS", false)
                        || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("AIS")))) {

                    // Resolved directly rather than through ClassMapper, unlike the SECURE3D
                    // branch.
                    Intent intent = new Intent(this, AISActivity.class);

                    if (getIntent() != null && getIntent().getExtras() != null) {
                        PushPayload message = new PushPayload(getIntent().getExtras());
                        getIntent().putExtra("AIS", true);

                        getIntent().replaceExtras(message.toBundle());
                        intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                    }
                    intent.putExtras(getIntent().getExtras());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                    startActivity(intent);
                    finish();

                } else if (tokenProvider != null && tokenProvider.getTokenFacade() != null
                        && tokenProvider.getSerialNumber() != null && sessionStore.getCurrentUser() > -1
                        && sessionStore.isMigrationToNewTokenDone()
                        && (getIntent().getBooleanExtra("PIS", false)
                        || (getIntent().getStringExtra("type") != null && getIntent().getStringExtra("type").equals("PIS")))) {

                    Intent intent = new Intent(this, PISActivity.class);

                    if (getIntent() != null && getIntent().getExtras() != null) {
                        PayflowPushPayload message = new PayflowPushPayload(getIntent().getExtras());

                        getIntent().putExtra("PIS", true);
                        intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                        getIntent().replaceExtras(message.toBundle());
                    }
                    intent.putExtras(getIntent().getExtras());
                    intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }  else if (tokenProvider != null && tokenProvider.getTokenFacade() != null
                        && tokenProvider.getSerialNumber() != null && sessionStore.getCurrentUser() > -1
                        && sessionStore.isMigrationToNewTokenDone()
                        && getIntent().hasExtra("type")
                        && (getIntent().getStringExtra("type") != null &&
                        getIntent().getStringExtra("type").equalsIgnoreCase("NAVIGATE") || getIntent().getStringExtra("type").equalsIgnoreCase("FORCE_NAVIGATE"))) {

                    Intent intent = new Intent(this, ActivityHome.class);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());

                        String targetLink = getIntent().getStringExtra("targetLink");
                        if (targetLink != null && targetLink.equals("ropayRequestMoney")) {
                            Log.d("ActivitySplash", "Processing RoPay request money notification");

                            Bundle extras = getIntent().getExtras();
                            Gson gson = new Gson();
                            String jsonData = AppUtils.toPaymentJson(bundleToMap(extras));

                            // Pass it to ActivityHome as raw JSON data
                            intent.putExtra("isRequestMoney", true);
                            intent.putExtra("ropayPaymentData", jsonData);
                            intent.putExtra("iban", extras.getString("payerIban"));
                            intent.putExtra("id", extras.getString("uniqueId"));

                            try {
                                if (jsonData.contains("P2M remote")) {
                                    intent.putExtra("fromPendingPayments", true);
                                }
                            } catch (Exception exception) {

                            }

                            Log.d("ActivitySplash", "Passing raw payment data to ActivityHome");
                            Log.d("ActivitySplash", "JSON Data: " + jsonData);
                        }

                        // Only the incoming intent changes here; the outgoing intent already
                        // received its copy of the extras above.
                        getIntent().putExtra("targetLink", targetLink);
                        getIntent().putExtra("userId", getIntent().getStringExtra("userId"));

                        // FORCE_NAVIGATE is set on the outgoing intent only when the type matches
                        // it, ignoring case.
                        if(getIntent().getStringExtra("type").equalsIgnoreCase("FORCE_NAVIGATE")) intent.putExtra("FORCE_NAVIGATE", true);
                    }

                    intent.putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();

                } else {
                    // Covers plain launches and any push that failed the login or migration
                    // checks.
                    routeToNextScreen();
                }
            }
        }
    }

    /**
     * Nothing is held from the loader's data, so there is nothing to release.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
