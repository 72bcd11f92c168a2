package hr.telleza.android.biometricssdk;

import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;

/**
 * <p>A {@link BiometricScanCallback} implementation that forwards cancellation requests
 * to a {@link Cancellable} delegate, if one is set.</p>
 * @see androidx.biometric.BiometricPrompt
 * */
public final class ScanCancelDelegate implements BiometricScanCallback {

    private Cancellable delegate;

    public final void setDelegate (Cancellable cancellable) {
        this.delegate = cancellable;
    }

    @Override
    public final void cancelBiometricScanning() {
        if (delegate != null) {
            delegate.cancel();
        }
    }

}
