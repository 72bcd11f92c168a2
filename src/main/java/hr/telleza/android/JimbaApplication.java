package hr.telleza.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnectionFactory;
import hr.fenlevik.mobile.smap.sdk.data.streaming.http.HttpStreamConnection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.WaitingDialogFragment;
import hr.fenlevik.mobile.smap.services.marketing.client.android.BannerClient;
import hr.fenlevik.mobile.smap.services.marketing.client.android.BannerService;
import hr.fenlevik.mobile.smap.services.mcash.client.android.McashClient;
import hr.fenlevik.mobile.smap.services.mcash.client.android.McashService;
import hr.telleza.android.crypto.LockProcessor;
import hr.telleza.android.crypto.pinderivation.PinDerivationException;
import hr.telleza.android.crypto.pinderivation.StoredPinDerivation;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.telleza.android.lock.TimeoutHandler;
import hr.telleza.android.rasp.portal.facade.RASPFacade;
import hr.telleza.android.rasp.portal.facade.RASPFacadeFactory;
import hr.telleza.android.rasp.portal.model.RASPPortalInfo;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;
import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.rasp.portal.facade.callback.UpdateExternalIdentifierCallback;
import hr.telleza.android.stub.ClientProvider;
import hr.telleza.android.stub.JsonRpcStorage;
import hr.telleza.android.stub.ResultHandler;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.token.TokenFactory;
import hr.telleza.android.token.io.TokenFileStore;
import hr.telleza.android.token.json.JsonRemotingClient;
import hr.telleza.android.token.protocol.ClientInfo;
import hr.telleza.android.token.protocol.TokenAuthHandler;
import hr.telleza.android.token.remoting.TokenRemoteService;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.utils.TokenProvider;

/**
 * The application: it holds the user's session (the unlocked token, the session timer, the
 * activities that take part in it) and gives the loaders their server clients (ClientProvider).
 * Every service interface is reached over JSON-RPC 2.0 at ServerSettings.getBaseUrl(); the rpc name
 * a loader resolves a client with is the method sent on the wire.
 */
public class JimbaApplication extends Application implements ClientProvider, LockProcessor, LbsContext, ClientInfo {

    private static final String TAG = "JimbaApplication";

    /**
     * The preferences ActivitySplash's LbsContext writes the LBS snapshot id to; the application
     * reads and writes the same file, so that snapshot is found again through it.
     */
    private static final String PREFERENCES_NAME = "";

    /**
     * Inactivity after which a logged-in session locks (LockReceiver listens for the broadcast).
     */
    static final long SESSION_TIMEOUT_MILLIS = 5 * 60 * 1000L;
    static final String TIMEOUT_ACTION = ".EVENT_ON_TIMEOUT";

    /**
     * When the user last unlocked or touched the app (UserSelectionFragment writes it).
     */
    public long lastActivityTime;

    private final TokenProvider token = new TokenProvider();
    private final SessionState sessionState = new SessionState();
    private final List<Activity> activities = new ArrayList<>();
    private final List<RASPFacadeCallback> raspCallbacks = new ArrayList<>();
    private final List<UpdateExternalIdentifierCallback> identifierCallbacks = new ArrayList<>();

    private TimeoutHandler timeoutHandler;
    private boolean sessionActive;
    private BaseToken baseToken;
    private String userKey;
    private boolean tokenMigrated;
    private WaitingDialogFragment waitingDialog;
    private TokenAuthHandler protocolHandler;
    /**
     * RASP needs its licence key to start, which this build does not have: it stays null and the
     * screens take their "RASP not ready" paths.
     */
    private RASPFacade raspFacade;
    /**
     * The callback or data a screen left pending while it waited for an unlock; screens clear it
     * under several names (setSessionData, setPinToken, setUser, ...).
     */
    private Object pendingCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        timeoutHandler = new TimeoutHandler(this, SESSION_TIMEOUT_MILLIS, TIMEOUT_ACTION, this::onSessionTimeout);
        // The token SDK is bound to the app with its licence key (a setting; none ships, so it is refused).
        try {
            TokenFacade.init(this, CharArrayExt.valueOf(getString(hr.telleza.android.jimba.cecro.R.string.token_licence_key)));
        } catch (TokenBaseException e) {
            Log.w(TAG, "Token SDK licence refused: " + e.getErrorCode());
        }
        // Runtime self-protection starts offline with its licence key (a setting; none ships, so creation is refused).
        try {
            // The user is told of the findings the screens check on demand (ActivityPersonalize, UserSelectionFragment).
            java.util.Set<RASPConfigPair> reactions = new java.util.HashSet<>();
            for (RASPDetection detection : new RASPDetection[]{RASPDetection.HOOK, RASPDetection.EMULATOR, RASPDetection.DEBUGGING, RASPDetection.ROOT}) {
                reactions.add(new RASPConfigPair(detection, RASPReaction.NOTIFY_END_USER));
            }
            raspFacade = RASPFacadeFactory.create(this, RASPPortalInfo.EMPTY, new RASPConfiguration(reactions), this::onTamperingDetected, null)
                    .createRASPFacade(getString(hr.telleza.android.jimba.cecro.R.string.rasp_licence_key).toCharArray());
        } catch (Exception e) {
            Log.w(TAG, "RASP not started: " + e.getMessage());
        }
    }

    /** Hands RASP findings to the screens that registered for them. */
    private void onTamperingDetected(java.util.Set<RASPDetection> detections) {
        List<RASPFacadeCallback> callbacks;
        synchronized (this) {
            callbacks = new ArrayList<>(raspCallbacks);
        }
        for (RASPFacadeCallback callback : callbacks) {
            callback.onTamperingDetected(detections);
        }
    }

    // ---- look-ups -------------------------------------------------------------------------

    public static JimbaApplication getInstance(Context context) {
        return (JimbaApplication) context.getApplicationContext();
    }

    public static JimbaApplication from(Context context) {
        return getInstance(context);
    }

    public static JimbaApplication get(Context context) {
        return getInstance(context);
    }

    public static LbsContext getLbsContext(Context context) {
        return getInstance(context);
    }

    @Override
    public SharedPreferences getPreferences() {
        return getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public SharedPreferences getAppPreferences() {
        return getPreferences();
    }

    /**
     * LBS keys are prefixed with the device id, as in ActivitySplash's LbsContext.
     */
    @Override
    public String getClientId() {
        return String.valueOf(new SessionPreferences(this).getDeviceId());
    }

    // ---- server clients (ClientProvider) ---------------------------------------------------

    /**
     * A new client for each call. BannerService, McashService and TokenRemoteService have their
     * generated clients; every other service interface gets a JSON-RPC proxy that sends storageId.
     */
    @Override
    public Storage getStorage(Class storageType, String storageId) {
        String baseUrl = ServerSettings.getBaseUrl();
        if (storageType == TokenRemoteService.class) {
            return new JsonRemotingClient(baseUrl, "", getPackageName(), ServerSettings.getKeyModulus(),
                    ServerSettings.getKeyExponent(), storageId, this);
        }
        String url = ServerSettings.serviceUrl(storageType, storageId);
        if (storageType == BannerService.class) {
            return new BannerClient(this, openConnection(url, storageId), getHandler(storageId));
        }
        if (storageType == McashService.class) {
            return new McashClient(this, openConnection(url, storageId), getHandler(storageId));
        }
        if (storageType.isInterface() && Storage.class.isAssignableFrom(storageType)) {
            return JsonRpcStorage.create(this, storageType, url, storageId, getHandler(storageId));
        }
        throw new IllegalArgumentException("No client for " + storageType.getName());
    }

    private StreamingConnection openConnection(String url, String storageId) {
        return new StreamingConnectionFactory.HttpConnectionFactory().createConnection(this, url, HttpStreamConnection.defaultHeaders, storageId);
    }

    /**
     * One handler for all calls, so the session id it obtains is kept between calls.
     */
    @Override
    public synchronized TokenAuthHandler getHandler(String storageId) {
        if (protocolHandler == null) {
            protocolHandler = new TokenAuthHandler(this);
        }
        return protocolHandler;
    }

    // ---- ClientInfo (sent as headers by TokenAuthHandler) ----------------------------------

    @Override
    public String getVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getPlatformInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }

    @Override
    public String getBranchInfo() {
        return Build.VERSION.SDK_INT + "";
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getPlatform() {
        return "android";
    }

    // ---- LockProcessor ---------------------------------------------------------------------

    /**
     * Derives the key that locks or unlocks a token from the PIN; the last argument is the key
     * size the token asks for (its getLength()).
     */
    @Override
    public byte[] process(LockAction action, SecureCharSequence pin, String unlockKeyId, int iterations) {
        try {
            return new StoredPinDerivation(this).derive(action, pin, unlockKeyId, iterations);
        } catch (PinDerivationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    // ---- token -----------------------------------------------------------------------------

    public TokenProvider getToken() {
        return token;
    }

    public void setTokenFacade(TokenFacade tokenFacade) {
        setTokenFacade(tokenFacade, true);
    }

    /**
     * Keeps the unlocked token. With startTimer the session timer restarts, as an unlock counts as
     * activity; the payment screens hand a re-unlocked token back without it.
     */
    public void setTokenFacade(TokenFacade tokenFacade, boolean startTimer) {
        token.setTokenFacade(tokenFacade);
        if (tokenFacade != null && token.getTokenName() == null) {
            token.setTokenName(new SessionPreferences(this).getCurrentTokenName());
        }
        sessionState.tokenReady.postValue(tokenFacade != null);
        if (tokenFacade != null) {
            lastActivityTime = System.currentTimeMillis();
            if (startTimer) {
                restartSessionTimer();
            }
        }
    }

    public void setToken(TokenFacade tokenFacade, boolean startTimer) {
        setTokenFacade(tokenFacade, startTimer);
    }

    /**
     * The legacy token loaded at login (LoginFragment), which TokenSyncLauncher migrates.
     */
    public BaseToken getBaseToken() {
        return baseToken;
    }

    public void setBaseToken(BaseToken baseToken) {
        this.baseToken = baseToken;
    }

    public void setCurrentTokenName(String tokenName) {
        token.setTokenName(tokenName);
    }

    public void clearTokenName(String tokenName) {
        token.setTokenName(tokenName);
    }

    public void setTokenMigrated(boolean tokenMigrated) {
        this.tokenMigrated = tokenMigrated;
    }

    /**
     * The legacy token's serial number: the held one, else the one saved at the last login.
     */
    public String getTokenSN() {
        return baseToken != null ? baseToken.getSerialNumber() : new SessionPreferences(this).getToken();
    }

    public LegacyTokenStorage getTokenStorage() {
        return new LegacyTokenStorage();
    }

    /**
     * The legacy (pre token-SDK) token kept in the app's files by TokenFileStore.
     */
    public class LegacyTokenStorage {
        /**
         * Null when the stored token has another serial number than the one asked for.
         */
        public BaseToken loadToken(int tokenType, String serialNumber) throws Exception {
            BaseToken stored = new TokenFileStore(JimbaApplication.this).readToken(tokenType, new TokenFactory.DefaultTokenFactory());
            if (stored != null && serialNumber != null && !serialNumber.isEmpty() && !serialNumber.equals(stored.getSerialNumber())) {
                return null;
            }
            return stored;
        }
    }

    // ---- session ---------------------------------------------------------------------------

    public void startSession() {
        sessionActive = true;
        restartSessionTimer();
    }

    public void endSession() {
        sessionActive = false;
        pendingCallback = null;
    }

    /**
     * Logout: the session ends, the held tokens and the server session id are dropped, and the next
     * login loads the session's data again (extendedLogin, cards).
     */
    public void clearSession() {
        endSession();
        hr.telleza.android.constants.AppConstants.homeDialogShown = false;
        hr.telleza.android.constants.AppConstants.waitingDialogShown = false;
        setTokenFacade(null);
        baseToken = null;
        userKey = null;
        token.setSessionToken(null);
        if (protocolHandler != null) {
            protocolHandler.reset(null, null);
        }
    }

    public void clearSessionState() {
        clearSession();
    }

    /**
     * The server said the session is gone: the next call sets up a new one.
     */
    public void markSessionExpired() {
        sessionActive = false;
        token.setSessionToken(null);
        if (protocolHandler != null) {
            protocolHandler.reset(null, null);
        }
    }

    public void refreshSession() {
        registerUserInteraction();
    }

    public void restartSessionTimer() {
        lastActivityTime = System.currentTimeMillis();
        if (timeoutHandler != null) {
            timeoutHandler.reset();
        }
    }

    /**
     * Each touch in a logged-in screen restarts the inactivity countdown.
     */
    public void registerUserInteraction() {
        if (sessionActive) {
            restartSessionTimer();
        }
    }

    private void onSessionTimeout() {
        Log.d(TAG, "session timed out");
        sessionActive = false;
    }

    public void clearSessionToken(String sessionToken) {
        token.setSessionToken(sessionToken);
    }

    public void clearUserKey(String userKey) {
        this.userKey = userKey;
    }

    public void clearLoginState(Object state) {
        pendingCallback = state;
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    public CurrentUser getSessionInfo() {
        return new CurrentUser();
    }

    public CurrentUser getCurrentUserInfo() {
        return new CurrentUser();
    }

    public CurrentUser getUserSession() {
        return new CurrentUser();
    }

    public CurrentUser getDevice() {
        return new CurrentUser();
    }

    /**
     * The stored user that a login adopts: the current one, else the first (and only) one stored.
     */
    public class CurrentUser {
        public int getUserIndex() {
            int current = new SessionPreferences(JimbaApplication.this).getCurrentUser();
            return current > -1 ? current : 0;
        }

        public int getId() {
            return getUserIndex();
        }

        public int getUserId() {
            return getUserIndex();
        }
    }

    /**
     * Token readiness that screens observe (the card screens wait for the token).
     */
    public static class SessionState {
        final MutableLiveData<Boolean> tokenReady = new MutableLiveData<>(Boolean.FALSE);

        public LiveData<Boolean> getTokenReady() {
            return tokenReady;
        }
    }

    // ---- waiting dialog --------------------------------------------------------------------

    public void setWaitingDialog(WaitingDialogFragment waitingDialog) {
        this.waitingDialog = waitingDialog;
    }

    public WaitingDialogFragment getWaitingDialog() {
        return waitingDialog;
    }

    public void hideProgress() {
        if (waitingDialog != null && waitingDialog.getFragmentManager() != null) {
            waitingDialog.dismissAllowingStateLoss();
        }
    }

    // ---- activities and RASP ---------------------------------------------------------------

    public void attachActivity(Activity activity) {
        registerActivity(activity);
    }

    public void detachActivity(Activity activity) {
        unregisterActivity(activity);
    }

    public synchronized void registerActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    public void removeActivity(Activity activity) {
        unregisterActivity(activity);
    }

    public RASPFacade getRaspFacade() {
        return raspFacade;
    }

    public synchronized void registerRaspCallback(RASPFacadeCallback callback) {
        if (!raspCallbacks.contains(callback)) {
            raspCallbacks.add(callback);
        }
    }

    public synchronized void unregisterRaspCallback(RASPFacadeCallback callback) {
        raspCallbacks.remove(callback);
    }

    public synchronized void addExternalIdentifierCallback(UpdateExternalIdentifierCallback callback) {
        if (!identifierCallbacks.contains(callback)) {
            identifierCallbacks.add(callback);
        }
    }

    public synchronized void removeExternalIdentifierCallback(UpdateExternalIdentifierCallback callback) {
        identifierCallbacks.remove(callback);
    }

    // ---- the pending callback, cleared under the names the screens use -----------------------

    public void setSessionData(Object value) {
        pendingCallback = value;
    }

    public void setSession(Object value) {
        setSessionData(value);
    }

    public void setUserSession(Object value) {
        setSessionData(value);
    }

    public void setLoginData(Object value) {
        setSessionData(value);
    }

    public void setLoginSession(Object value) {
        setSessionData(value);
    }

    public void setStoredToken(Object value) {
        setSessionData(value);
    }

    public void setPinToken(Object value) {
        setSessionData(value);
    }

    public void setBiometricToken(Object value) {
        setSessionData(value);
    }

    public void setSessionToken(Object value) {
        setSessionData(value);
    }

    public void setPendingToken(Object value) {
        setSessionData(value);
    }

    public void setPendingAuthentication(Object value) {
        setSessionData(value);
    }

    public void setUser(Object value) {
        setSessionData(value);
    }

    public void setLoggedInUser(Object value) {
        setSessionData(value);
    }

    public void setFingerprintCallback(Object value) {
        setSessionData(value);
    }

    public void setBiometricListener(Object value) {
        setSessionData(value);
    }

    public void setBiometricData(Object value) {
        setSessionData(value);
    }

    public void setBiometricsCallback(Object value) {
        setSessionData(value);
    }

    public void setFingerprintLogin(Object value) {
        setSessionData(value);
    }

    public void setLoginCallback(Object value) {
        setSessionData(value);
    }

    public void setAuthenticationListener(Object value) {
        setSessionData(value);
    }

    public void setUserData(Object value) {
        setSessionData(value);
    }
}
