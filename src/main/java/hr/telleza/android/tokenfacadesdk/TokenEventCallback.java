/*
 * Receives token events as a String identifier paired with a TokenEvent.
 */
package hr.telleza.android.tokenfacadesdk;

public interface TokenEventCallback {

    void onTokenEvent(String className, TokenEvent tokenEvent);
}
