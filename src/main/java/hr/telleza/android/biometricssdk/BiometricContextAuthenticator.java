package hr.telleza.android.biometricssdk;

import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;
import android.text.TextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.ActionListener;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricAuthenticator;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenbasesdk.interfaces.TokenDataHolder;

/**
 * Platform BiometricPrompt (API 28+) for a plain Context, the counterpart of the AndroidX
 * BiometricPromptAuthenticator: shows the prompt and blocks the calling thread until a result.
 * The scan is cancelled through the CancellableScan the caller passes.
 */
public final class BiometricContextAuthenticator implements BiometricAuthenticator {

    private final Context context;
    private final BiometricChecker checker;
    private final ErrorCodeMapper errorMapper;

    public BiometricContextAuthenticator(Context context, BiometricChecker checker, ErrorCodeMapper errorMapper) {
        this.context = context;
        this.checker = checker;
        this.errorMapper = errorMapper;
    }

    @Override
    public int authenticate(BiometricScanCallback cbCancel, ActionListener listener, boolean retryEnabled, TokenDataHolder tokenData) throws TokenBaseException {
        return authenticateWithCipher(cbCancel, listener, retryEnabled, tokenData, null).resultCode;
    }

    /**
     * The third argument tells whether a failed match may be retried (as for the AndroidX
     * authenticator): without retry the first failed match ends the scan with -115.
     */
    @Override
    public AuthResult authenticateWithCipher(final BiometricScanCallback biometricCancel, final ActionListener listener, final boolean retry,
                                             TokenDataHolder tokenData, Cipher cipher) throws TokenBaseException {
        if (!(biometricCancel instanceof CancellableScan)) {
            throw new TokenBaseException(-195);
        }
        checker.isAvailable();
        final CancellationSignal signal = ((CancellableScan) biometricCancel).getCancellationSignal();
        final CountDownLatch latch = new CountDownLatch(1);
        final int[] code = {-121};
        final Cipher[] unlocked = {null};
        ExecutorService executor = Executors.newSingleThreadExecutor();
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context)
                .setTitle(tokenData.getTitle().toString())
                .setNegativeButton(tokenData.getNegativeButtonText().toString(), executor, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        code[0] = -119;
                        latch.countDown();
                    }
                });
        if (!TextUtils.isEmpty(tokenData.getSubtitle().toString())) {
            builder.setSubtitle(tokenData.getSubtitle().toString());
        }
        if (!TextUtils.isEmpty(tokenData.getDescription().toString())) {
            builder.setDescription(tokenData.getDescription().toString());
        }
        BiometricPrompt.AuthenticationCallback callback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                code[0] = errorMapper.mapError(errorCode);
                latch.countDown();
            }

            @Override
            public void onAuthenticationFailed() {
                if (!retry) {
                    code[0] = -115;
                    latch.countDown();
                    biometricCancel.cancelBiometricScanning();
                    return;
                }
                listener.onError();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                code[0] = 0;
                if (result.getCryptoObject() != null) {
                    unlocked[0] = result.getCryptoObject().getCipher();
                }
                latch.countDown();
            }
        };
        BiometricPrompt prompt = builder.build();
        if (cipher != null) {
            prompt.authenticate(new BiometricPrompt.CryptoObject(cipher), signal, executor, callback);
        } else {
            prompt.authenticate(signal, executor, callback);
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            code[0] = -121;
        } finally {
            executor.shutdown();
        }
        return new AuthResult(code[0], unlocked[0]);
    }
}
