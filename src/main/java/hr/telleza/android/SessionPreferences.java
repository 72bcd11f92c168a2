/*
 * Stores login-session state and user settings as key-value entries in two inherited stores,
 * appPrefs and defaultPrefs, with one key per value. Most keys live in appPrefs. The camera, image
 * path, theme, language list, action state and deactivated values live in defaultPrefs, and a key
 * written to one store is never read from the other. The saved user list is one JSON string built
 * with Gson. getLoginUsers decodes and filters it, and saveLoginUser and removeLoginUser rewrite
 * it from that filtered view. Several fingerprint keys end with the current download id, so
 * setCurrentDownloadId must come first. Many later methods are plain aliases that share the
 * earlier keys.
 */
package hr.telleza.android;

import android.content.Context;
import android.util.Pair;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;

import hr.telleza.android.jimba.utils.PreferencesStore;
import hr.telleza.android.prelogin.util.LoginUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SessionPreferences extends PreferencesStore {
    /**
     * appPrefs, defaultPrefs and editor are inherited fields, not declared in this class.
     */
    public SessionPreferences(final Context ctx) {
        super(ctx);
    }

    public String getToken() {
        // Defaults to "" rather than null, so callers test this with isEmpty, unlike getHMSToken,
        // which defaults to null.
        return this.appPrefs.getString("token", "");
    }

    public void setToken(String token) {
        // Each write starts a new editor, stores it in the shared editor field and commits it at
        // once, so the change is on disk before the method returns.
        this.editor = this.appPrefs.edit();
        this.editor.putString("token", token);
        this.editor.commit();
    }

    public int getCurrentUser() {
        // -1 means no user was set. The same int also becomes the suffix of the InterCont keys
        // below.
        return this.appPrefs.getInt("CurrentUser", -1);
    }

    public void setCurrentUser(int currentUser) {
        this.editor = this.appPrefs.edit();
        this.editor.putInt("CurrentUser", currentUser);
        this.editor.commit();
    }

    public String getCurrentAlias() {
        return this.appPrefs.getString("currentAlias", null);
    }

    public void setCurrentAlias(String currentAlias) {
        this.editor = this.appPrefs.edit();
        // Stored upper-cased, so "ab" is saved as "AB". A null alias throws at toUpperCase, and
        // the getter returns null until the first set.
        this.editor.putString("currentAlias", currentAlias.toUpperCase());
        this.editor.commit();
    }

    public String getCurrentTokenName() {
        // A fixed default name is returned until a token name has been stored.
        return this.appPrefs.getString("currentTokenName", "TokenMbanking");
    }

    public void setCurrentTokenName(String tokenName) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("currentTokenName", tokenName);
        this.editor.commit();
    }

    public String getCurrentDownloadId() {
        // Null until set. The per-user fingerprint keys append this value, and a null id turns
        // into the suffix "null".
        return this.appPrefs.getString("currentDownloadId", null);
    }

    public void setCurrentDownloadId(String currentDownloadId) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("currentDownloadId", currentDownloadId);
        this.editor.commit();
    }

    public String getCurrentProfilePhoto() {
        return this.appPrefs.getString("currentProfilePhoto", null);
    }

    public void setCurrentProfilePhoto(String profilePhoto) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("currentProfilePhoto", profilePhoto);
        this.editor.commit();
    }

    public String getCountryAuthority() {
        return this.appPrefs.getString("countryAuthority", "");
    }

    public void setCountryAuthority(String countryAuthority) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("countryAuthority", countryAuthority);
        this.editor.commit();
    }

    public boolean isFromLogin() {
        return this.appPrefs.getBoolean("isFromLogin", false);
    }

    public void setFromLogin(boolean fromLogin) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("isFromLogin", fromLogin);
        this.editor.commit();
    }

    public void setFromLoginForAlias(boolean fromLoginForAlias) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("isFromLoginForAlias", fromLoginForAlias);
        this.editor.commit();
    }

    public boolean isFirstLogin() {
        // Defaults to true, so a store that was never written reports a first login.
        return this.appPrefs.getBoolean("isFirstLogin", true);
    }

    public void setFirstLogin(boolean firstLogin) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("isFirstLogin", firstLogin);
        this.editor.commit();
    }

    /**
     * Writes the list exactly as given, with no filtering. Entries with a blank tokenName or
     * tokenSn are saved but hidden by getLoginUsers.
     */
    public void storeLoginUsers(List<LoginUser> loginUsers) {
        Gson json = new Gson();
        this.editor = this.appPrefs.edit();
        this.editor.putString("loginUsers", json.toJson(loginUsers));
        this.editor.commit();
    }

    /**
     * Same as storeLoginUsers: both write the same key the same way.
     */
    public void setLoginUsers(List<LoginUser> loginUsers) {
        Gson json = new Gson();
        this.editor = this.appPrefs.edit();
        this.editor.putString("loginUsers", json.toJson(loginUsers));
        this.editor.commit();
    }

    public void removeLoginUser(String downloadId) {
        // Works on the filtered list, so this rewrite also drops any stored entries that
        // getLoginUsers hides.
        List<LoginUser> loginUsers = this.getLoginUsers();
        List<LoginUser> loginUsersShrinked = new ArrayList<>();
        for (LoginUser loginUser : loginUsers) {
            // Every entry with a matching downloadId is removed, not just the first one. A null
            // argument matches nothing and keeps all entries.
            if (!loginUser.downloadId.equals(downloadId)) {
                loginUsersShrinked.add(loginUser);
            }
        }
        Gson json = new Gson();
        this.editor = this.appPrefs.edit();
        this.editor.putString("loginUsers", json.toJson(loginUsersShrinked));
        this.editor.commit();
    }

    public List<LoginUser> getLoginUsers() {
        Gson json = new Gson();
        String loginUsersAsJson = this.appPrefs.getString("loginUsers", null);
        // When the key is absent, Gson gets null and returns null, which produces the empty list
        // below.
        LoginUser[] loginUsers = json.fromJson(loginUsersAsJson, LoginUser[].class);
        if (loginUsers == null) {
            return new ArrayList<>();
        }

        // Skip users whose tokenName or tokenSn is null, empty or whitespace.
        List<LoginUser> validLoginUsers = new ArrayList<>();
        for (int i = 0; i < loginUsers.length; i++) {
            // JSON null elements arrive as null array slots and are skipped here together with
            // blank token names or serials. The stored order is kept.
            if (loginUsers[i] != null && !Strings.isEmptyOrWhitespace(loginUsers[i].tokenName) && !Strings.isEmptyOrWhitespace(loginUsers[i].tokenSn)) {
                validLoginUsers.add(loginUsers[i]);
            }
        }

        return validLoginUsers;
    }

    /**
     * Upserts one user, keyed by token name. For example, with stored token names "A" and "b",
     * saving "B" drops "b" and appends the new entry, giving "A", then the new user.
     */
    public void saveLoginUser(String downloadId, String firstName, String lastName, String tokenName, String tokenSn, String profilePhoto, boolean useFingerprintForLogin, boolean isFingerprintInitialized, boolean useFingerprintForPayment, String alias) {
        Gson json = new Gson();

        List<LoginUser> loginUsers = this.getLoginUsers();
        List<LoginUser> newLoginUsersList = new ArrayList<>();

        for (LoginUser localLoginUser : loginUsers) {
            // Matching ignores case and uses tokenName, not downloadId, so two users with the same
            // token name cannot both be kept.
            if (localLoginUser == null || localLoginUser.tokenName == null || localLoginUser.tokenName.equalsIgnoreCase(tokenName)) {
                continue;
            }

            newLoginUsersList.add(localLoginUser);
        }

        // An empty downloadId turns the call into a removal by token name with nothing added. A
        // null downloadId throws here.
        if (!downloadId.isEmpty()) {
            newLoginUsersList.add(new LoginUser(firstName, lastName, downloadId, tokenName, tokenSn, profilePhoto, useFingerprintForLogin, isFingerprintInitialized, useFingerprintForPayment, alias));
        }

        this.editor = this.appPrefs.edit();
        this.editor.putString("loginUsers", json.toJson(newLoginUsersList));
        this.editor.commit();
    }

    /**
     * The parameter order is (value, key), the reverse of setIntPreference's (key, value).
     */
    public void setBooleanPreference(boolean value, String key) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public boolean getBooleanPreference(String key) {
        return this.appPrefs.getBoolean(key, false);
    }

    public void setIntPreference(String key, int value) {
        this.editor = this.appPrefs.edit();
        this.editor.putInt(key, value);
        // Uses apply instead of commit, so the write is not awaited; the in-memory value is still
        // readable at once.
        this.editor.apply();
    }

    public int getIntPreference(String key) {
        // Defaults to 0 for an unset key.
        return this.appPrefs.getInt(key, 0);
    }

    public void setPinDerivationMethod(int method) {
        this.editor = this.appPrefs.edit();
        this.editor.putInt("pinDerivationMethod", method);
        this.editor.commit();
    }

    public int getPinDerivationMethod() {
        // -1 means no method has been stored yet.
        return this.appPrefs.getInt("pinDerivationMethod", -1);
    }

    public void setSkipUserSelection(boolean skipUserSelection) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("skipUserSelection", skipUserSelection);
        this.editor.commit();
    }

    public boolean isSkipUserSelection() {
        return this.appPrefs.getBoolean("skipUserSelection", false);
    }

    public void setWrongAttemptsNumber(int attemptsNumber) {
        this.editor = this.appPrefs.edit();
        this.editor.putInt("wrongAttemptsNumber", attemptsNumber);
        this.editor.commit();
    }

    public int getWrongAttemptsNumber() {
        return this.appPrefs.getInt("wrongAttemptsNumber", 0);
    }

    public void setUseFingerprintForPayment(boolean useFingerprint) {
        this.editor = this.appPrefs.edit();
        // The key is per user: with download id "42" it becomes "useFingerprintForPayment42", and
        // each stored user keeps a separate flag.
        this.editor.putBoolean("useFingerprintForPayment" + getCurrentDownloadId(), useFingerprint);
        this.editor.commit();
    }

    public boolean isUseFingerprintForPayment() {
        return this.appPrefs.getBoolean("useFingerprintForPayment" + getCurrentDownloadId(), false);
    }

    public void setUserDeletedBySwipe(boolean deletedBySwipe) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("userDeletedBySwipe", deletedBySwipe);
        this.editor.commit();
    }

    public boolean isUserDeletedBySwipe() {
        return this.appPrefs.getBoolean("userDeletedBySwipe", false);
    }

    public void setUseCurrentUserFingerprintForLogin(boolean useFingerprint) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("useCurrentUserFingerprintForLogin" + getCurrentDownloadId(), useFingerprint);
        this.editor.commit();
    }

    public boolean isUseCurrentUserFingerprintForLogin() {
        // Reads only the current download id's flag, so switching users changes the result without
        // any write.
        return this.appPrefs.getBoolean("useCurrentUserFingerprintForLogin" + getCurrentDownloadId(), false);
    }

    public void setCurrentUserFingerprintInitialized(boolean isCurrentUserFingerprintInitialized) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("currentUserFingerprintInitialized" + getCurrentDownloadId(), isCurrentUserFingerprintInitialized);
        this.editor.commit();
    }

    public boolean isCurrentUserFingerprintInitialized() {
        return this.appPrefs.getBoolean("currentUserFingerprintInitialized" + getCurrentDownloadId(), false);
    }



    public void setDeepLink(String deepLink) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("deepLink", deepLink);
        this.editor.commit();
    }

    public String getDeepLink() {
        // Defaults to "", so an empty string means no deep link is waiting.
        return this.appPrefs.getString("deepLink", "");
    }

    public void setShortCut(String shortCut) {
        this.editor = appPrefs.edit();
        this.editor.putString("shortCut", shortCut);
        this.editor.commit();
    }

    public String getStringPreference(String key) {
        return this.appPrefs.getString(key, "");
    }

    public void clearShortCut() {
        this.editor = appPrefs.edit();
        // Removes the key instead of storing "", and uses apply. Afterwards,
        // getStringPreference("shortCut") returns "".
        this.editor.remove("shortCut");
        this.editor.apply();
    }

    public void setSessionIsMissing(boolean sessionIsMissing) {
        this.editor = appPrefs.edit();
        this.editor.putBoolean("isSessionIsMissing", sessionIsMissing);
        this.editor.commit();
    }

    public boolean isSessionIsMissing() {
        return this.appPrefs.getBoolean("isSessionIsMissing", false);
    }

    public void setListLanguages(String listLanguages) {
        // Written to defaultPrefs, unlike most keys.
        this.editor = this.defaultPrefs.edit();
        this.editor.putString("list_languges", listLanguages);
        this.editor.commit();
        // A new language list clears the loaded flag in appPrefs. The two stores are committed
        // separately, so the pair is not written atomically.
        setLbsLoaded(false);
    }

    public void setLbsLoaded(boolean isLoaded) {
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean("lbsloaded", isLoaded);
        this.editor.commit();
    }

    public boolean isLbsLoaded() {
        return this.appPrefs.getBoolean("lbsloaded", false);
    }

    public void setTransactionIdsAndTimestamp(Set<String> transactionIds) {
        this.editor = appPrefs.edit();
        this.editor.putStringSet("transactionIdsAndTimestamp", transactionIds);
        this.editor.commit();
    }

    public Set<String> getTransactionIdsAndTimestamp() {
        // Null when never set, not an empty set.
        return this.appPrefs.getStringSet("transactionIdsAndTimestamp", null);
    }

    public void setServiceWasBlocked(String serviceId) {
        this.editor = appPrefs.edit();
        this.editor.putString("serviceWasBlocked", serviceId);
        this.editor.commit();
    }

    public String getServiceWasBlocked() {
        // Null when unset. setLogoutMessage, saveMessage and showMessage all write this same key.
        return this.appPrefs.getString("serviceWasBlocked", null);
    }

    public void setCameraIntent(boolean cameraIntent) {
        this.editor = this.defaultPrefs.edit();
        this.editor.putBoolean("cameraIntent", cameraIntent);
        this.editor.commit();
    }

    public void setImageAbsolutePath(String path) {
        this.editor = this.defaultPrefs.edit();
        this.editor.putString("imageAbsolutePath", path);
        this.editor.commit();
    }

    public String getImageAbsolutePath() {
        // Read from defaultPrefs and defaults to "".
        return this.defaultPrefs.getString("imageAbsolutePath", "");
    }

    public boolean isCameraIntent() {
        return this.defaultPrefs.getBoolean("cameraIntent", false);
    }

    public void setAppTheme(int appTheme) {
        this.editor = this.defaultPrefs.edit();
        this.editor.putInt("app_theme", appTheme);
        this.editor.commit();
    }

    public int getAppTheme() {
        // -1 means no theme was chosen.
        return this.defaultPrefs.getInt("app_theme", -1);
    }

    // action state flags are kept in the default preferences
    public void setActionState(String actionName, boolean isActionInProgress, boolean isActionHandled) {
        // Both flags for one action go into a single editor and a single commit. For an action
        // "pay", the keys are "pay_isActionInProgress" and "pay_isActionHandled".
        this.editor = this.defaultPrefs.edit();
        this.editor.putBoolean(actionName + "_isActionInProgress", isActionInProgress);
        this.editor.putBoolean(actionName + "_isActionHandled", isActionHandled);
        this.editor.commit();
    }

    public Pair<Boolean, Boolean> getActionState(String actionName) {
        boolean isActionInProgress = this.defaultPrefs.getBoolean(actionName + "_isActionInProgress", false);
        boolean isActionHandled = this.defaultPrefs.getBoolean(actionName + "_isActionHandled", false);
        // The pair's first value is the in-progress flag and its second is the handled flag; both
        // are false when unset.
        return new Pair<>(isActionInProgress, isActionHandled);
    }

    public void resetActionState(String actionName) {
        // Writes explicit false values instead of removing the keys, which reads the same as never
        // set.
        setActionState(actionName, false, false);
    }

    public void setDeactivated(boolean deactivated) {
        this.editor = this.defaultPrefs.edit();
        this.editor.putBoolean("deactivated", deactivated);
        this.editor.commit();
    }

    public boolean isDeactivated() {
        return this.defaultPrefs.getBoolean("deactivated", false);
    }

    public boolean isProd() {
        // The stored environment defaults to "uat", so only a stored value equal to "prod",
        // ignoring case, gives true.
        return "prod".equalsIgnoreCase(this.appPrefs.getString("environment", "uat"));
    }

    public void setInAppReview(long time) {
        this.editor = appPrefs.edit();
        this.editor.putLong("InAppReview", time);
        this.editor.commit();
    }

    public long getInAppReview() {
        // -1 means no time has been recorded.
        return this.appPrefs.getLong("InAppReview", -1);
    }

    public void setCashOut(boolean cashOut) {
        this.editor = appPrefs.edit();
        this.editor.putBoolean("CashOut", cashOut);
        this.editor.commit();
    }

    public boolean getCashOut() {
        // Defaults to true, so the feature counts as on until it is explicitly set to false.
        return this.appPrefs.getBoolean("CashOut", true);
    }

    public void setBranches(boolean branches) {
        this.editor = appPrefs.edit();
        this.editor.putBoolean("Branches", branches);
        this.editor.commit();
    }

    public boolean getBranches() {
        // Defaults to true when never set, like getCashOut.
        return this.appPrefs.getBoolean("Branches", true);
    }

    public void setDeepLinkP2PType(String type) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("deepLinkP2PType", type);
        this.editor.commit();
    }

    public String getDeepLinkP2PType() {
        return this.appPrefs.getString("deepLinkP2PType", "");
    }

    // PSD2 deep linking
    public void setSkillPSD2(String skill) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("skillPSD2", skill);
        this.editor.commit();
    }

    public String getSkillPSD2() {
        return this.appPrefs.getString("skillPSD2", "");
    }

    public void setDeepLinkPSD2(String type) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("deepLinkPSD2", type);
        this.editor.commit();
    }

    public String getDeepLinkPSD2() {
        return this.appPrefs.getString("deepLinkPSD2", "");
    }

    public void setHMSToken(String token) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("HMSToken", token);
        this.editor.commit();
    }

    public String getHMSToken() {
        return this.appPrefs.getString("HMSToken", null);
    }

    public String getCurrency() {
        // When nothing is stored under "Currency1", a fixed default currency code is returned.
        return this.appPrefs.getString("Currency1", "RON");
    }

    public void setMigrationDone(boolean isMigrationDone) {
        this.editor = appPrefs.edit();
        this.editor.putBoolean("isMigrationDone", isMigrationDone);
        this.editor.commit();
    }

    public boolean isMigrationDone() {
        return this.appPrefs.getBoolean("isMigrationDone", false);
    }

    public void setMigrationToNewTokenDone(boolean isMigrationToNewTokenDone) {
        this.editor = appPrefs.edit();
        this.editor.putBoolean("isMigrationToNewTokenDone", isMigrationToNewTokenDone);
        this.editor.commit();
    }

    public boolean isMigrationToNewTokenDone() {
        return this.appPrefs.getBoolean("isMigrationToNewTokenDone", false);
    }

    public void setInterContWebViewParameters(String encrypInterContWebViewParameters) {
        this.editor = this.appPrefs.edit();
        // Keyed by the int current user: with no user set, the key becomes
        // "interContWebViewParameters-1".
        this.editor.putString("interContWebViewParameters" + getCurrentUser(), encrypInterContWebViewParameters);
        this.editor.commit();
    }

    public String getInterContWebViewParameters() {
        return this.appPrefs.getString("interContWebViewParameters" + getCurrentUser(), "");
    }

    public void setInterContMoneyTransferParameters(String encrypInterContMoneyTransferParameters) {
        this.editor = this.appPrefs.edit();
        this.editor.putString("interContMoneyTransferParameters" + getCurrentUser(), encrypInterContMoneyTransferParameters);
        this.editor.commit();
    }

    public String getInterContMoneyTransferParameters() {
        // Like the web-view parameters, this read follows getCurrentUser, so the stored value
        // changes with the current user.
        return this.appPrefs.getString("interContMoneyTransferParameters" + getCurrentUser(), "");
    }

    public String getCurrentUserAlias(Context context) {
        // Reads through a new instance built from the given context, not through this one.
        SessionPreferences sessionPreferences = new SessionPreferences(context);
        List<LoginUser> loginUsersList = sessionPreferences.getLoginUsers();
        String currentUserAlias = "";
        for (LoginUser loginUser : loginUsersList) {
            if (loginUser.downloadId.equals(sessionPreferences.getCurrentDownloadId())) {
                // No break here, so the last entry with the current download id wins. When none
                // matches, "" is returned upper-cased, which is still "".
                currentUserAlias = loginUser.alias;
            }
        }
        return currentUserAlias.toUpperCase();
    }


    // ---- names the screens use for the values above, and the flags they keep ----

    private void putBoolean(String key, boolean value) {
        // The private helpers commit synchronously, as the older setters do.
        this.editor = this.appPrefs.edit();
        this.editor.putBoolean(key, value);
        this.editor.commit();
    }

    public void putString(String key, String value) {
        // Public, unlike putBoolean and putInt, so callers may write any string key directly.
        this.editor = this.appPrefs.edit();
        this.editor.putString(key, value);
        this.editor.commit();
    }

    private void putInt(String key, int value) {
        this.editor = this.appPrefs.edit();
        this.editor.putInt(key, value);
        this.editor.commit();
    }

    public boolean isFingerprintPaymentEnabled() {
        // Reads the same per-user flag as isUseFingerprintForPayment.
        return isUseFingerprintForPayment();
    }

    /**
     * These three getters read one per-user flag, so a change made through
     * setUseFingerprintForLogin shows in all of them.
     */
    public boolean isFingerprintLoginEnabled() {
        return isUseCurrentUserFingerprintForLogin();
    }

    public boolean isBiometricLoginEnabled() {
        return isUseCurrentUserFingerprintForLogin();
    }

    public boolean isBiometricsEnabled() {
        return isUseCurrentUserFingerprintForLogin();
    }

    public void setUseFingerprintForLogin(boolean useFingerprint) {
        // Writes the per-user login flag under the current download id.
        setUseCurrentUserFingerprintForLogin(useFingerprint);
    }

    public void setFingerprintInitialized(boolean initialized) {
        // Writes the same per-user flag that the three initialised-state getters below read.
        setCurrentUserFingerprintInitialized(initialized);
    }

    /** The current user's fingerprint is set up (initialised) on this device. */
    public boolean isFingerprintActive() {
        return isCurrentUserFingerprintInitialized();
    }

    /**
     * Returns the same flag as isFingerprintActive and isFingerprintActivated.
     */
    public boolean isFingerprintEnabled() {
        return isCurrentUserFingerprintInitialized();
    }

    public boolean isFingerprintActivated() {
        return isCurrentUserFingerprintInitialized();
    }

    /** Per user, like the other fingerprint flags. */
    public boolean isFingerprintConfirmed() {
        return this.appPrefs.getBoolean("fingerprintConfirmed" + getCurrentDownloadId(), false);
    }

    public void setFingerprintConfirmed(boolean confirmed) {
        putBoolean("fingerprintConfirmed" + getCurrentDownloadId(), confirmed);
    }

    public boolean isFingerprintSaved() {
        // A separate per-user key from fingerprintConfirmed and newFingerprintSaved. Setting one
        // leaves the others unchanged.
        return this.appPrefs.getBoolean("fingerprintSaved" + getCurrentDownloadId(), false);
    }

    public void setFingerprintSaved(boolean saved) {
        putBoolean("fingerprintSaved" + getCurrentDownloadId(), saved);
    }

    public boolean isNewFingerprintSaved() {
        return this.appPrefs.getBoolean("newFingerprintSaved" + getCurrentDownloadId(), false);
    }

    public void setNewFingerprintSaved(boolean saved) {
        putBoolean("newFingerprintSaved" + getCurrentDownloadId(), saved);
    }

    public boolean isBiometricTokenEnabled() {
        // The key name "biometricToken" is suffixed with the current download id, like the other
        // fingerprint keys.
        return this.appPrefs.getBoolean("biometricToken" + getCurrentDownloadId(), false);
    }

    public void setBiometricTokenEnabled(boolean enabled) {
        putBoolean("biometricToken" + getCurrentDownloadId(), enabled);
    }

    /** Set once the device was checked for fingerprint hardware with enrolled prints. */
    public boolean isFingerprintSupported() {
        // Device-wide: this key has no download id suffix, so every stored user shares it.
        return this.appPrefs.getBoolean("fingerprintSupported", false);
    }

    public void setFingerprintSupported(boolean supported) {
        putBoolean("fingerprintSupported", supported);
    }

    /** -1 when no device is registered. */
    public int getDeviceId() {
        return this.appPrefs.getInt("deviceId", -1);
    }

    public void setDeviceId(int deviceId) {
        putInt("deviceId", deviceId);
    }

    /** The message the login screen shows after a forced logout; the same value as getServiceWasBlocked. */
    public void setLogoutMessage(String message) {
        setServiceWasBlocked(message);
    }

    public void saveMessage(String message) {
        // This and showMessage only store the message under the serviceWasBlocked key; nothing is
        // displayed here.
        setServiceWasBlocked(message);
    }

    public void showMessage(String message) {
        setServiceWasBlocked(message);
    }

    public void saveLoginUsers(List<LoginUser> loginUsers) {
        // Alias of storeLoginUsers, so the list is stored without filtering.
        storeLoginUsers(loginUsers);
    }

    public void saveUsers(List<LoginUser> loginUsers) {
        storeLoginUsers(loginUsers);
    }

    /**
     * Alias of removeLoginUser.
     */
    public void removeUser(String downloadId) {
        removeLoginUser(downloadId);
    }

    public String getDownloadId() {
        // Plain aliases over the current-user getters and setters; both names read and write the
        // same keys.
        return getCurrentDownloadId();
    }

    public void setDownloadId(String downloadId) {
        setCurrentDownloadId(downloadId);
    }

    public String getTokenName() {
        return getCurrentTokenName();
    }

    public void setTokenName(String tokenName) {
        setCurrentTokenName(tokenName);
    }

    public String getProfilePhoto() {
        return getCurrentProfilePhoto();
    }

    public void setProfilePhoto(String profilePhoto) {
        setCurrentProfilePhoto(profilePhoto);
    }

    /** The token serial number of the current user, "" when the user is not stored. */
    public String getSerialNumber() {
        // Searches the filtered list and returns the first match, so any serial found is
        // non-blank. A null current download id matches nothing and gives "".
        String downloadId = getCurrentDownloadId();
        for (LoginUser user : getLoginUsers()) {
            if (user.downloadId != null && user.downloadId.equals(downloadId)) {
                return user.tokenSn;
            }
        }
        return "";
    }

    public String getTokenId() {
        // Defaults to null, while clientId and userId default to "".
        return this.appPrefs.getString("tokenId", null);
    }

    public void setTokenId(String tokenId) {
        putString("tokenId", tokenId);
    }

    public String getClientId() {
        return this.appPrefs.getString("clientId", "");
    }

    public void setClientId(String clientId) {
        putString("clientId", clientId);
    }

    public String getUserId() {
        return this.appPrefs.getString("userId", "");
    }

    public void setUserId(String userId) {
        putString("userId", userId);
    }

    public int getLastFragmentJob() {
        // -1 means no job has been recorded.
        return this.appPrefs.getInt("lastFragmentJob", -1);
    }

    public void setLastFragmentJob(int job) {
        putInt("lastFragmentJob", job);
    }

    public int getUserState() {
        // -1 means no state has been stored.
        return this.appPrefs.getInt("userState", -1);
    }

    public void setUserState(int state) {
        putInt("userState", state);
    }

    public String getSessionParams() {
        // Null until saveSessionParams has stored a value.
        return this.appPrefs.getString("sessionParams", null);
    }

    public void saveSessionParams(String params) {
        putString("sessionParams", params);
    }

    public String getRegistrationKey() {
        return this.appPrefs.getString("registrationKey", null);
    }

    public String getDisabledMessage() {
        return this.appPrefs.getString("disabledMessage", null);
    }

    public void setDisabledMessage(String message) {
        putString("disabledMessage", message);
    }

    public void setVignetteData(String data) {
        putString("vignetteData", data);
    }

    public boolean isActiveSession() {
        return this.appPrefs.getBoolean("activeSession", false);
    }

    public void setActiveSession(boolean active) {
        putBoolean("activeSession", active);
    }

    public boolean isUserLoggedOut() {
        return this.appPrefs.getBoolean("userLoggedOut", false);
    }

    public void setUserLoggedOut(boolean loggedOut) {
        // Logging out forces the session inactive. Logging in leaves it as it was: with loggedOut
        // false and an active session, it stays true; with loggedOut true, it becomes false.
        putBoolean("userLoggedOut", loggedOut);
        // Reads activeSession after the loggedOut write; the two flags are committed separately.
        setActiveSession(!loggedOut && isActiveSession());
    }

    public void setReturnToLogin(boolean value) {
        putBoolean("returnToLogin", value);
    }

    public void setSkipRoutineConfiguration(boolean value) {
        putBoolean("skipRoutineConfiguration", value);
    }

    public void setLegacyTokenActive(boolean value) {
        putBoolean("legacyTokenActive", value);
    }

    public void setLoginScreenOpened(boolean value) {
        putBoolean("loginScreenOpened", value);
    }

    public void setUsersChanged(boolean value) {
        putBoolean("usersChanged", value);
    }

    public void setLoginFinished(boolean value) {
        putBoolean("loginFinished", value);
        // The session's active flag is set to the same value as loginFinished.
        setActiveSession(value);
    }

    public void setGeolocationPending(boolean value) {
        putBoolean("geolocationPending", value);
    }

    public void setUserDisabled(boolean value) {
        putBoolean("userDisabled", value);
    }

    public boolean isUserDisabled() {
        return this.appPrefs.getBoolean("userDisabled", false);
    }

    public void setDeregistered(boolean value) {
        putBoolean("deregistered", value);
    }

    /** A value the app keeps under its own key; null when there is none. */
    public String getString(String key) {
        // Same store as getStringPreference, but this returns null for a missing key where that
        // returns "".
        return this.appPrefs.getString(key, null);
    }

    /** Forgets a stored registration (its key). */
    public void clearRegistration(String key) {
        // A null key is ignored. Removing a key that is absent changes nothing.
        if (key != null) {
            this.editor = this.appPrefs.edit();
            this.editor.remove(key);
            this.editor.commit();
        }
    }
}
