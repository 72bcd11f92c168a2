package hr.telleza.android.biometricssdk;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;

/**
 * {@link BiometricService} implementation that produces {@link BiometricScanCallback} instances for a given {@link BiometricApi}.
*/
public final class BiometricScannerFactory implements BiometricService {

    /**
     * Creates an {@link BiometricScanCallback} instance specific to given {@link BiometricApi}.
     * {@link BiometricApi#ANDROID_X} gets a {@link ScanCancelDelegate}, the platform APIs get a {@link CancellableScan}.
     *
     * @param biometricApi biometric API for which the {@link BiometricScanCallback} is created.
     * @throws TokenBaseException if {@link BiometricApi#UNKNOWN} provided as biometricApi.
     **/
    @Override
    public final BiometricScanCallback authenticate(BiometricApi biometricApi) throws TokenBaseException {
        switch (biometricApi) {
            case FINGERPRINT_MANAGER:
                return new CancellableScan();
            case ANDROID_BIOMETRIC_PROMPT:
                return new CancellableScan();
            case ANDROID_X:
                return new ScanCancelDelegate();
            default:
                throw new TokenBaseException(-194);
        }
    }


}
