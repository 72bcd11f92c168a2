/*
 * Supplies a portal access token, reusing the cached JWT until its exp claim has passed. When a
 * new token is needed, it first makes sure device credentials exist: if none are stored, it
 * identifies the device by its Android ID and saves the returned username and password, encrypted
 * and hex-encoded, in SharedPreferences under hashed keys. It then decrypts those credentials,
 * exchanges them for a token and caches the result. The cached value is null when that exchange
 * fails.
 */
package hr.telleza.android.rasp.portal.detection;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class TokenManager {
    public final ResultSupplier sessionProvider;
    public final PortalApiClient tokenClient;
    public final PreferencesHolder preferences;
    public final KeystoreCipher keyCrypto;
    public final Sentinel clock;
    public final TokenParser jwtParser;

    public TokenManager(
            ResultSupplier sessionProvider,
            PortalApiClient tokenClient,
            PreferencesHolder preferences,
            KeystoreCipher keyCrypto,
            Sentinel clock
    ) {
        this.sessionProvider = sessionProvider;
        this.tokenClient = tokenClient;
        this.preferences = preferences;
        this.keyCrypto = keyCrypto;
        this.clock = clock;
        this.jwtParser = new TokenParser();
    }

    /**
     * Last token received from the portal, or null before the first fetch and after a failed one.
     */
    public String cachedToken;

    public final String getToken() {
        String token = this.cachedToken;
        // Reuse the cached JWT while its "exp" claim lies in the future
        if (token != null && !token.isEmpty()) {
            long expiresAt;
            long nowSeconds;
            try {
                // A JWT has three dot-separated parts; only the middle payload part is decoded, as
                // URL-safe Base64, to read exp.
                String[] parts = token.split("\\.");
                if (parts.length != 3) {
                    throw new IllegalArgumentException("Invalid JWT Token format");
                }
                String payload = new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
                expiresAt = new JSONObject(payload).getLong("exp");
                // exp is in seconds, so the clock is converted from milliseconds; a token whose
                // exp equals the current second counts as expired.
                nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            } catch (JSONException e) {
                // A payload that is not JSON or lacks a numeric exp ends the call with
                // IllegalArgumentException instead of a new fetch.
                throw new IllegalArgumentException("Unable to parse input JSON");
            }
            if (nowSeconds < expiresAt) {
                return this.cachedToken;
            }
        }
        // Only the username entry is checked to decide whether credentials must be requested.
        if (!this.preferences.sharedPreferences.contains(getUsernameKey())) {
            acquireCredentials();
        }
        // The cache is overwritten even with null, so the next call fetches again.
        this.cachedToken = tryFetchToken();
        return this.cachedToken;
    }

    private void acquireCredentials() {
        // The device's Android ID is the only input to the identify request.
        String androidId = (String) ((DeviceInfoProvider) sessionProvider.get()).getAndroidId().value;

        try {
            String credentialJson = tokenClient.identify(androidId);
            CredentialPair credentials = TokenParser.parseCredentials(credentialJson);
            // Each credential is UTF-8 encoded, encrypted with the keystore cipher and stored as
            // hex, and the two entries are written in separate edits.
            this.preferences.sharedPreferences.edit()
                    .putString(getUsernameKey(), HexCodec.toHex(keyCrypto.encrypt(credentials.first.getBytes(StandardCharsets.UTF_8))))
                    .apply();
            this.preferences.sharedPreferences.edit()
                    .putString(getPasswordKey(), HexCodec.toHex(keyCrypto.encrypt(credentials.second.getBytes(StandardCharsets.UTF_8))))
                    .apply();
        } catch (IOException | PortalException e) {
        }
    }

    private String tryFetchToken() {
        try {
            String storedEncryptedUsername = this.preferences.sharedPreferences.getString(
                    getUsernameKey(), "");

            String storedEncryptedPassword = this.preferences.sharedPreferences.getString(
                    getPasswordKey(), "");

            String decryptedUsername = new String(keyCrypto.decrypt(HexCodec.fromHex(storedEncryptedUsername)));
            String decryptedPassword = new String(keyCrypto.decrypt(HexCodec.fromHex(storedEncryptedPassword)));

            String tokenString = this.tokenClient.requestAccessToken(
                    decryptedUsername,
                    decryptedPassword
            );

            return TokenParser.parseAccessToken(tokenString);

        } catch (IOException | PortalException e) {
            // An I/O or portal failure yields null instead of an exception.
            return null;
        }
    }

    private String getPasswordKey() {
        // Preference keys come from fixed names through KeystoreCipher.sha256 and are recomputed
        // on each call.
        return KeystoreCipher.sha256("key_password");
    }

    private String getUsernameKey() {
        return KeystoreCipher.sha256("key_username");
    }
}
