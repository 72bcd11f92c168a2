/*
 * Relays a failed biometric attempt by calling onAuthenticationFailed on the progress callback of
 * the MainThreadBiometricCallback given at construction.
 */
package hr.telleza.android.tokenfacadesdk;

final class AuthenticationFailedRunner implements Runnable {

    private TokenFacade.MainThreadBiometricCallback listener;

    AuthenticationFailedRunner(TokenFacade.MainThreadBiometricCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void run() {
        listener.progress.onAuthenticationFailed();
    }
}
