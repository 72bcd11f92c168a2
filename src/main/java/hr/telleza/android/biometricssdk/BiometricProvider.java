/*
 * Builds availability checkers, authenticators and keystore-backed ciphers, choosing an
 * implementation from the requested BiometricApi and the device's SDK level. It keeps one
 * process-wide instance holding a context, a permission checker and an error-mapper provider. Each
 * factory call creates fresh system-service wrappers from that context. The AndroidX choice is
 * wrapped so that missing AndroidX classes surface as code -196 rather than as an error.
 */
package hr.telleza.android.biometricssdk;

import javax.crypto.Cipher;

import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.crypto2.ContextPermissionChecker;
import hr.telleza.android.crypto2.DataModelConstants;
import hr.telleza.android.crypto2.PermissionChecker;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricAuthenticator;

import java.security.KeyStore;
import java.security.KeyStoreException;

public final class BiometricProvider {
    private static BiometricProvider instance;
    private final Context context;
    /**
     * Shared by every checker this provider creates.
     */
    private final PermissionChecker permissionChecker;
    private final ErrorMapperProvider errorMapperProvider;

    /**
     * Lazily creates the single instance without locking; the context of the first call is kept
     * and later contexts are ignored.
     */
    public static BiometricProvider getInstance(Context context) {
        if (instance == null) {
            instance = new BiometricProvider(context, new ContextPermissionChecker(context, context.getPackageManager()), new DataUtils());
        }
        return instance;
    }

    /**
     * Example: on API 29 with ANDROID_BIOMETRIC_PROMPT the R branch is skipped and a
     * BiometricManagerChecker is returned. On API 28 the same request falls through to the
     * fingerprint checker, as does FINGERPRINT_MANAGER on any level.
     */
    public final BiometricChecker getChecker(BiometricApi biometricApi) throws TokenBaseException {
        if (biometricApi == BiometricApi.ANDROID_X) {
            try {
                return createAndroidXChecker();
            } catch (NoClassDefFoundError unused) {
                throw new TokenBaseException(-196);
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.R && biometricApi == BiometricApi.ANDROID_BIOMETRIC_PROMPT) {
            return new BiometricChecker2(getBiometricManager(), this.permissionChecker);
        }
        if (sdkInt >= Build.VERSION_CODES.Q && biometricApi == BiometricApi.ANDROID_BIOMETRIC_PROMPT) {
            return createBiometricManagerChecker();
        }
        return createFingerprintChecker();
    }

    /**
     * Falls back to the shared UnsupportedAuthenticator when no fingerprint service is available.
     */
    private BiometricAuthenticator createFingerprintAuthenticator() throws TokenBaseException {
        FingerprintManager fingerprintManager = getFingerprintManager();
        if (fingerprintManager != null) {
            return new FingerprintAuthenticator(createFingerprintChecker(), createKeyStoreHelper(), getErrorMapper(), fingerprintManager);
        }
        return UnsupportedAuthenticator.INSTANCE;
    }

    /**
     * The host is inspected only for ANDROID_X, where it must be a Fragment or a FragmentActivity,
     * else -194. Other choices ignore host and handler. From P on, FINGERPRINT_MANAGER gives the
     * fingerprint authenticator and anything else a BiometricContextAuthenticator; below P it is
     * always the fingerprint authenticator.
     */
    public final BiometricAuthenticator createAuthenticator(BiometricApi biometricApi, Object host, Handler handler) throws TokenBaseException {
        FragmentActivity activity;
        if (biometricApi == BiometricApi.ANDROID_X) {
            if (host instanceof Fragment) {
                activity = ((Fragment) host).getActivity();
            } else if (host instanceof FragmentActivity) {
                activity = (FragmentActivity) host;
            } else {
                throw new TokenBaseException(-194);
            }
            try {
                // This path uses a new ErrorCodeTable instead of the provider's mapper.
                return new BiometricPromptAuthenticator(activity, createAndroidXChecker(), new ErrorCodeTable(), handler);
            } catch (NoClassDefFoundError unused) {
                throw new TokenBaseException(-196);
            }
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.P) {
            if (biometricApi == BiometricApi.FINGERPRINT_MANAGER) {
                return createFingerprintAuthenticator();
            }
            // Example: API 28 with ANDROID_BIOMETRIC_PROMPT pairs the context authenticator with a
            // FingerprintChecker, and API 29 pairs it with a BiometricManagerChecker.
            if (sdkInt >= Build.VERSION_CODES.Q) {
                return new BiometricContextAuthenticator(this.context, createBiometricManagerChecker(), getErrorMapper());
            }
            return new BiometricContextAuthenticator(this.context, createFingerprintChecker(), getErrorMapper());
        }
        return createFingerprintAuthenticator();
    }

    private BiometricProvider(Context context, PermissionChecker permissionChecker, ErrorMapperProvider errorMapperProvider) {
        this.context = context;
        this.permissionChecker = permissionChecker;
        this.errorMapperProvider = errorMapperProvider;
    }

    private ErrorCodeMapper getErrorMapper() {
        return this.errorMapperProvider.getErrorMapper();
    }

    /**
     * Cipher over the biometric keystore key: encrypt mode makes the key when missing, decrypt
     * mode needs the IV of the encryption. The cipher is unlocked by the biometric prompt.
     */
    public final Cipher createBiometricCipher(boolean encrypt, byte[] iv) throws TokenBaseException {
        KeyStoreHelper helper = createKeyStoreHelper();
        if (encrypt) {
            if (!helper.hasKey()) {
                helper.generateKey();
            }
            return helper.createEncryptCipher();
        }
        // Decrypting never creates a key; without one it fails with -190.
        if (!helper.hasKey()) {
            throw new TokenBaseException(-190);
        }
        return helper.createDecryptCipher(iv);
    }

    /**
     * Each call builds a new helper over a freshly obtained KeyStore.
     */
    private KeyStoreHelper createKeyStoreHelper() throws TokenBaseException {
        return new KeyStoreHelper(loadKeyStore());
    }

    /**
     * The keystore type comes from a shared constant; a KeyStoreException while obtaining it
     * becomes -123.
     */
    private static KeyStore loadKeyStore() throws TokenBaseException {
        try {
            return KeyStore.getInstance(DataModelConstants.senaryEndpoint.toString());
        } catch (KeyStoreException unused) {
            throw new TokenBaseException(-123);
        }
    }

    private BiometricManagerChecker createBiometricManagerChecker() {
        return new BiometricManagerChecker(getBiometricManager(), this.permissionChecker);
    }

    /**
     * Fetched from the context on each call; when the service is absent the cast passes null
     * through.
     */
    private BiometricManager getBiometricManager() {
        return BiometricManager.class.cast(this.context.getSystemService(Context.BIOMETRIC_SERVICE));
    }

    private FingerprintChecker createFingerprintChecker() {
        return new FingerprintChecker(this.permissionChecker, getFingerprintManager(), getKeyguardManager());
    }

    private AndroidXBiometricChecker createAndroidXChecker() {
        return new AndroidXBiometricChecker(androidx.biometric.BiometricManager.from(this.context), this.permissionChecker);
    }

    private FingerprintManager getFingerprintManager() {
        return FingerprintManager.class.cast(this.context.getSystemService(Context.FINGERPRINT_SERVICE));
    }

    private KeyguardManager getKeyguardManager() {
        return KeyguardManager.class.cast(this.context.getSystemService(Context.KEYGUARD_SERVICE));
    }
}
