package hr.telleza.android.biometricssdk;

import android.hardware.biometrics.BiometricPrompt;

import javax.crypto.Cipher;

/**
 * Wraps a {@link Cipher} into a platform {@link BiometricPrompt.CryptoObject}.
 */
public abstract class CryptoObjectFactory {

    public static BiometricPrompt.CryptoObject createCryptoObject(Cipher forSigning) {
        return new BiometricPrompt.CryptoObject(forSigning);
    }
}
