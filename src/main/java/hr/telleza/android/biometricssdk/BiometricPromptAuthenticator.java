/*
 * Runs one AndroidX BiometricPrompt authentication and blocks the calling thread until the prompt
 * reports a result. runAuthentication registers this object as the scan callback's cancel
 * delegate, builds a prompt whose AuthCallback runs on a shared single-thread executor, posts
 * showPrompt to the given Handler, then waits on a one-count latch. The callback writes the code
 * and optional cipher into a PromptResult and releases the latch. cancel dismisses the prompt of
 * the latest run.
 */
package hr.telleza.android.biometricssdk;

import android.os.Handler;
import android.text.TextUtils;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.ActionListener;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricAuthenticator;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenbasesdk.interfaces.TokenDataHolder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public final class BiometricPromptAuthenticator implements Cancellable, BiometricAuthenticator {
    private final FragmentActivity activity;
    private final ErrorCodeMapper errorMapper;
    private final Handler handler;
    /**
     * One callback thread for every authenticator, since a new authenticator is made for each
     * authentication.
     */
    private static final ExecutorService CALLBACK_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Replaced on every run and read by cancel; before the first run it is null and cancel does
     * nothing.
     */
    private BiometricPrompt prompt;

    /**
     * Holds one run's outcome; the fields are volatile because the callback thread writes them and
     * the waiting caller reads them after await returns.
     */
    static final class PromptResult {
        private volatile Integer code;
        private volatile Cipher cipher;

        private PromptResult() {
        }

        /**
         * The byte argument is ignored; it only delegates to the private constructor.
         */
        PromptResult(byte b2) {
            this();
        }

        /**
         * First write wins: once code is set, later calls change nothing. For example, a failure
         * that stores -115 followed by an error callback leaves the result at -115.
         */
        final void setResult(Integer num, Cipher cipher) {
            if (this.code == null) {
                this.code = num;
                this.cipher = cipher;
            }
        }
    }

    static final class AuthCallback extends BiometricPrompt.AuthenticationCallback {
        private final ActionListener callback;
        private final CountDownLatch latch;
        private final ErrorCodeMapper mapper;
        private final BiometricScanCallback request;
        private final boolean retryEnabled;
        private final PromptResult result;

        AuthCallback(PromptResult promptResult, ErrorCodeMapper errorCodeMapper, BiometricScanCallback biometricScanCallback, ActionListener actionListener, CountDownLatch countDownLatch, boolean retryEnabled) {
            this.result = promptResult;
            this.mapper = errorCodeMapper;
            this.request = biometricScanCallback;
            this.callback = actionListener;
            this.latch = countDownLatch;
            this.retryEnabled = retryEnabled;
        }

        /**
         * Ends the run with the mapped error code and no cipher.
         */
        @Override
        public final void onAuthenticationError(int errorCode, CharSequence charSequence) {
            super.onAuthenticationError(errorCode, charSequence);
            this.result.setResult(Integer.valueOf(this.mapper.mapError(errorCode)), null);
            this.latch.countDown();
        }

        @Override
        public final void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // With retries off, a failed scan ends the run with -115 and releases the latch before
            // asking the scan callback to cancel. With retries on, only the listener hears of it
            // and the latch stays closed, so the caller keeps waiting for a success or an error.
            if (!this.retryEnabled) {
                this.result.setResult(-115, null);
                this.latch.countDown();
                this.request.cancelBiometricScanning();
                return;
            }
            this.callback.onError();
        }

        @Override
        public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult authenticationResult) {
            super.onAuthenticationSucceeded(authenticationResult);
            // A run started without a cipher has no crypto object, so success then yields code 0
            // with a null cipher.
            if (authenticationResult.getCryptoObject() != null && authenticationResult.getCryptoObject().getCipher() != null) {
                this.result.setResult(0, authenticationResult.getCryptoObject().getCipher());
            } else {
                this.result.setResult(0, null);
            }
            this.latch.countDown();
        }
    }

    /**
     * Passes no cipher, so the prompt accepts BIOMETRIC_WEAK, and only the result code is
     * returned.
     */
    @Override
    public final int authenticate(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, TokenDataHolder tokenDataHolder) throws TokenBaseException {
        return authenticateWithCipher(biometricScanCallback, actionListener, retryEnabled, tokenDataHolder, null).resultCode;
    }

    @Override
    public final BiometricAuthenticator.AuthResult authenticateWithCipher(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, TokenDataHolder tokenDataHolder, Cipher cipher) throws TokenBaseException {
        return runAuthentication(biometricScanCallback, actionListener, retryEnabled, tokenDataHolder, cipher);
    }

    @Override
    public final void cancel() {
        BiometricPrompt biometricPrompt = this.prompt;
        if (biometricPrompt != null) {
            biometricPrompt.cancelAuthentication();
        }
    }

    /**
     * Title and negative button text are always set; subtitle and description are added only when
     * non-empty, and no explicit confirmation is asked after a match.
     */
    private static BiometricPrompt.PromptInfo buildPromptInfo(TokenDataHolder tokenDataHolder, int allowedAuthenticators) {
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        builder.setTitle(tokenDataHolder.getTitle().toString());
        builder.setNegativeButtonText(tokenDataHolder.getNegativeButtonText().toString());
        String subtitle = tokenDataHolder.getSubtitle().toString();
        if (!TextUtils.isEmpty(subtitle)) {
            builder.setSubtitle(subtitle);
        }
        String description = tokenDataHolder.getDescription().toString();
        if (!TextUtils.isEmpty(description)) {
            builder.setDescription(description);
        }
        builder.setAllowedAuthenticators(allowedAuthenticators);
        builder.setConfirmationRequired(false);
        return builder.build();
    }

    private void showPrompt(Cipher cipher, TokenDataHolder tokenDataHolder) {
        BiometricPrompt.PromptInfo buildPromptInfo;
        // A cipher needs BIOMETRIC_STRONG and is wrapped in a CryptoObject so the prompt unlocks
        // it; without one the weaker class is accepted.
        if (cipher != null) {
            buildPromptInfo = buildPromptInfo(tokenDataHolder, BiometricManager.Authenticators.BIOMETRIC_STRONG);
            this.prompt.authenticate(buildPromptInfo, new BiometricPrompt.CryptoObject(cipher));
        } else {
            buildPromptInfo = buildPromptInfo(tokenDataHolder, BiometricManager.Authenticators.BIOMETRIC_WEAK);
            this.prompt.authenticate(buildPromptInfo);
        }
    }

    private BiometricAuthenticator.AuthResult runAuthentication(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, final TokenDataHolder tokenDataHolder, final Cipher cipher) throws TokenBaseException {
        // Only scan callbacks that are ScanCancelDelegate instances are accepted; others fail with
        // -195 before any prompt is built.
        if (!(biometricScanCallback instanceof ScanCancelDelegate)) {
            throw new TokenBaseException(-195);
        }
        ((ScanCancelDelegate) biometricScanCallback).setDelegate(this);
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // Callbacks run on the shared callback thread, so they can release the latch while the
        // calling thread is blocked in await.
        PromptResult promptResult = new PromptResult((byte) 0);
        this.prompt = new BiometricPrompt(this.activity, CALLBACK_EXECUTOR, new AuthCallback(promptResult, this.errorMapper, biometricScanCallback, actionListener, countDownLatch, retryEnabled));
        // The prompt has to be shown on the handler's thread while this one waits for the result
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                BiometricPromptAuthenticator.this.showPrompt(cipher, tokenDataHolder);
            }
        });
        // Precondition: the caller must not be on the handler's thread, since await would then
        // block the very thread that has to run showPrompt.
        try {
            countDownLatch.await();
        } catch (InterruptedException unused) {
            // An interrupt ends the wait with -121, written straight to the field rather than
            // through setResult.
            promptResult.code = -121;
        }
        return new BiometricAuthenticator.AuthResult(promptResult.code, promptResult.cipher);
    }

    public BiometricPromptAuthenticator(FragmentActivity fragmentActivity, BiometricChecker biometricChecker, ErrorCodeMapper errorCodeMapper, Handler handler) {
        this.activity = fragmentActivity;
        this.errorMapper = errorCodeMapper;
        this.handler = handler;
    }
}
