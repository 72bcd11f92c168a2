package hr.telleza.android.biometricssdk;

import android.os.CancellationSignal;

import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;

/**
 * <p>A {@link BiometricScanCallback} implementation that can only propagate cancellation requests to the {@link CancellationSignal}.</p>
 *
 * @see android.hardware.biometrics.BiometricPrompt
 * @see android.hardware.fingerprint.FingerprintManager
 * */
public final class CancellableScan implements BiometricScanCallback {

    private final CancellationSignal cancellationSignal = new CancellationSignal();

    public final CancellationSignal getCancellationSignal() {
        return cancellationSignal;
    }

    @Override
    public final void cancelBiometricScanning() {
        if (!cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

}
