package hr.telleza.android.utils;

import android.app.Activity;

import androidx.lifecycle.ViewModel;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.token.TokenStorageKey;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricKeyProtectionLevel;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.BiometricSecuritySpecification;
import hr.telleza.android.tokenfacadesdk.ServerInfo;
import hr.telleza.android.tokenfacadesdk.TokenFacade;

/**
 * Token steps of the fingerprint settings screen (ChangeFingerprintFragment), run off the main
 * thread: unlocking the current user's token with the PIN, and securing that token with a
 * biometric key (the same call UserSettingsFragment makes).
 */
public class BiometricViewModel extends ViewModel {

    /**
     * Loads the current user's token with the PIN and hands it to the application. A wrong PIN
     * throws.
     */
    public void initializeToken(ServerInfo serverInfo, JimbaApplication app, CharArrayExt pin) throws TokenBaseException {
        TokenFacade token = TokenFacade.loadToken(new SessionPreferences(app).getCurrentTokenName(),
                CharArrayExt.valueOf(TokenStorageKey.VALUE), pin);
        if (token != null) {
            app.setToken(token, false);
        }
    }

    /**
     * Secures the loaded token with biometrics: the PIN is checked again and wrapped by a key that
     * needs a biometric scan, shown with the app's prompt texts.
     */
    public void registerBiometrics(Activity activity, IBiometricProgress progress, BiometricScanCallback cancellation,
                                   ServerInfo serverInfo, JimbaApplication app, CharArrayExt pin) throws TokenBaseException {
        TokenFacade token = app.getToken().getTokenFacade();
        if (token == null) {
            throw new TokenBaseException(-3);
        }
        token.secureTokenWithBiometrics(pin, serverInfo, cancellation, progress,
                BiometricPromptText.create(
                        activity.getString(R.string.scan_fingerprint_title),
                        activity.getString(R.string.login_scan_fingerprint),
                        null,
                        activity.getString(R.string.cancel)),
                true,
                new BiometricSecuritySpecification(BiometricKeyProtectionLevel.NONE, true),
                BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,
                activity);
    }
}
