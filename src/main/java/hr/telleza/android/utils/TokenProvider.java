package hr.telleza.android.utils;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;

/**
 * The user's unlocked token as the application holds it (JimbaApplication.getToken()). It keeps the
 * TokenFacade handed over after an unlock (setTokenFacade/setToken) and the token's serial number,
 * which is also the download id that the server knows the device by. Callers name the facade in
 * several ways (getFacade, getTokenManager, getTokenHolder, ...); all of them give the same facade.
 */
public class TokenProvider {

    private TokenFacade tokenFacade;
    private String tokenName;
    private String sessionToken;

    public TokenFacade getTokenFacade() {
        return tokenFacade;
    }

    public void setTokenFacade(TokenFacade tokenFacade) {
        this.tokenFacade = tokenFacade;
    }

    public TokenFacade getFacade() {
        return tokenFacade;
    }

    public TokenFacade getTokenManager() {
        return tokenFacade;
    }

    public TokenFacade getTokenHolder() {
        return tokenFacade;
    }

    public TokenFacade getTokenBase() {
        return tokenFacade;
    }

    public TokenFacade getTokenSignature() {
        return tokenFacade;
    }

    public TokenFacade getManager() {
        return tokenFacade;
    }

    /**
     * The serial number of the unlocked token, null while no token is unlocked or its serial cannot be read.
     */
    public String getSerialNumber() {
        try {
            return tokenFacade != null ? tokenFacade.getTokenSN() : null;
        } catch (TokenBaseException e) {
            return null;
        }
    }

    /**
     * The name the token is stored under (SessionPreferences.getCurrentTokenName()).
     */
    public String getTokenName() {
        return tokenName;
    }

    public void setTokenName(String tokenName) {
        this.tokenName = tokenName;
    }

    /**
     * The token's id towards the server: its serial number (sent as downloadID).
     */
    public String getTokenId() {
        return getSerialNumber();
    }

    public String getValue() {
        return getSerialNumber();
    }

    /**
     * The session id the server gave for this token (Session/setup), null before one is set up.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * The token in use, seen as ready or not; callers check it for null, then isTokenReady().
     */
    public TokenProvider getActiveToken() {
        return tokenFacade != null ? this : null;
    }

    public TokenProvider getSoftToken() {
        return getActiveToken();
    }

    public TokenProvider getTokenSession() {
        return getActiveToken();
    }

    /**
     * Ready when a facade is unlocked and the token stored under its name is ready.
     */
    public boolean isTokenReady() {
        return tokenFacade != null && tokenName != null && TokenFacade.isTokenReady(tokenName);
    }
}
