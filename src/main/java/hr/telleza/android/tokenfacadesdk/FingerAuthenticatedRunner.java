/*
 * When run, calls onFingerAuthenticated on the progress callback of the
 * MainThreadBiometricCallback passed to the constructor, so the call can be queued as a Runnable.
 */
package hr.telleza.android.tokenfacadesdk;

final class FingerAuthenticatedRunner implements Runnable {

    private TokenFacade.MainThreadBiometricCallback listener;

    FingerAuthenticatedRunner(TokenFacade.MainThreadBiometricCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void run() {
        listener.progress.onFingerAuthenticated();
    }
}
