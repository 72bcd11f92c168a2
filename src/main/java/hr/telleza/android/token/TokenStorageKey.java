package hr.telleza.android.token;

/**
 * The app key under which the SDK token is stored (second argument of TokenFacade.activateAndLoad,
 * loadToken and loadTokenWithBiometrics). One stored token is read by every screen, so all of them
 * must pass this same value. The value is a placeholder that the bank supplies.
 */
public final class TokenStorageKey {

    public static final String VALUE = "<TOKEN_STORAGE_KEY>";

    private TokenStorageKey() {
    }
}
