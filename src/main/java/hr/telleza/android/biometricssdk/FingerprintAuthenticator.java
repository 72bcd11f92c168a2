/*
 * Authenticates with the FingerprintManager API and blocks the caller until a scan ends, returning
 * a result code and, on success, the unlocked cipher. authenticateLoop starts each attempt with a
 * fresh AuthenticationListener, latch and AuthOutcome, waits on the latch, and restarts only while
 * attempts fail with -115 and retries are allowed. All attempts share the cancellation signal
 * taken from the scan callback, and the loop cancels it once a final result is reached. Restarted
 * attempts wrap the listener in a RetryCallback.
 */
package hr.telleza.android.biometricssdk;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.ActionListener;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricAuthenticator;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenbasesdk.interfaces.TokenDataHolder;

import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;

final class FingerprintAuthenticator implements BiometricAuthenticator {
    private final ErrorCodeMapper errorMapper;
    private final FingerprintManager fingerprintManager;
    private final KeyStoreHelper keyHolder;

    /**
     * One attempt's result, written by a framework callback and read by the waiting loop, hence
     * volatile; only the first setOutcome call sticks.
     */
    static final class AuthOutcome {
        volatile Integer code;
        volatile Cipher cipher;

        private AuthOutcome() {
        }

        /**
         * The byte argument is ignored.
         */
        AuthOutcome(byte b2) {
            this();
        }

        final void setOutcome(Integer num, Cipher cipher) {
            if (this.code == null) {
                this.code = num;
                this.cipher = cipher;
            }
        }
    }

    // Swallows the first error with code 5 (canceled) and forwards everything else
    static final class RetryCallback extends FingerprintManager.AuthenticationCallback {
        private final FingerprintManager.AuthenticationCallback delegate;
        /**
         * Kept per wrapper, so only the first canceled error reaching this wrapper is dropped; a
         * dropped error leaves the latch closed until another event arrives.
         */
        private boolean retried;

        RetryCallback(FingerprintManager.AuthenticationCallback authenticationCallback) {
            this.delegate = authenticationCallback;
        }

        @Override
        public final void onAuthenticationError(int errorCode, CharSequence charSequence) {
            super.onAuthenticationError(errorCode, charSequence);
            if (errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED && !this.retried) {
                this.retried = true;
            } else {
                this.delegate.onAuthenticationError(errorCode, charSequence);
            }
        }

        @Override
        public final void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            this.delegate.onAuthenticationFailed();
        }

        @Override
        public final void onAuthenticationHelp(int helpCode, CharSequence charSequence) {
            super.onAuthenticationHelp(helpCode, charSequence);
            this.delegate.onAuthenticationHelp(helpCode, charSequence);
        }

        @Override
        public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
            super.onAuthenticationSucceeded(authenticationResult);
            this.delegate.onAuthenticationSucceeded(authenticationResult);
        }
    }

    static final class AuthenticationListener extends FingerprintManager.AuthenticationCallback {
        /**
         * Makes the first event final; later callbacks for the same attempt are ignored even
         * before setOutcome's own guard applies.
         */
        private volatile boolean finished;
        private final CountDownLatch latch;
        private final ErrorCodeMapper mapper;
        private final AuthOutcome outcome;
        private final CancellationSignal signal;

        AuthenticationListener(CancellationSignal cancellationSignal, CountDownLatch countDownLatch, ErrorCodeMapper errorCodeMapper, AuthOutcome authOutcome) {
            this.signal = cancellationSignal;
            this.latch = countDownLatch;
            this.mapper = errorCodeMapper;
            this.outcome = authOutcome;
        }

        @Override
        public final void onAuthenticationError(int errorCode, CharSequence charSequence) {
            super.onAuthenticationError(errorCode, charSequence);
            if (!this.finished) {
                this.finished = true;
                // A canceled error arriving after the shared signal was canceled becomes -121
                // instead of the mapper's code.
                if (this.signal.isCanceled() && errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    this.outcome.setOutcome(-121, null);
                } else {
                    this.outcome.setOutcome(Integer.valueOf(this.mapper.mapError(errorCode)), null);
                }
                this.latch.countDown();
            }
        }

        @Override
        public final void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            // Unlike the prompt path, a failed match ends the attempt at once with -115; the loop
            // then decides whether to retry.
            if (!this.finished) {
                this.finished = true;
                this.outcome.setOutcome(-115, null);
                this.latch.countDown();
            }
        }

        @Override
        public final void onAuthenticationHelp(int helpCode, CharSequence charSequence) {
            super.onAuthenticationHelp(helpCode, charSequence);
            // Help code 1011 ends the attempt with -121 and cancels the shared signal; other help
            // codes are ignored.
            if (!this.finished && helpCode == 1011) {
                this.finished = true;
                this.outcome.setOutcome(-121, null);
                this.signal.cancel();
                this.latch.countDown();
            }
        }

        @Override
        public final void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult authenticationResult) {
            super.onAuthenticationSucceeded(authenticationResult);
            if (!this.finished) {
                this.finished = true;
                // Reads the cipher from the result's crypto object; every scan this class starts
                // passes one.
                this.outcome.setOutcome(0, authenticationResult.getCryptoObject().getCipher());
                this.latch.countDown();
            }
        }
    }

    @Override
    public final int authenticate(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, TokenDataHolder tokenDataHolder) throws TokenBaseException {
        // Makes sure a key exists, then scans with a fresh encrypt cipher; the unlocked cipher is
        // dropped and only the code is returned.
        if (!this.keyHolder.hasKey()) {
            this.keyHolder.generateKey();
        }
        return authenticateLoop(biometricScanCallback, actionListener, retryEnabled, new FingerprintManager.CryptoObject(this.keyHolder.createEncryptCipher())).resultCode;
    }

    private BiometricAuthenticator.AuthResult authenticateLoop(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, FingerprintManager.CryptoObject cryptoObject) throws TokenBaseException {
        // Only CancellableScan callbacks are accepted, since they supply the cancellation signal;
        // others fail with -195.
        if (!(biometricScanCallback instanceof CancellableScan)) {
            throw new TokenBaseException(-195);
        }
        CancellationSignal cancellationSignal = ((CancellableScan) biometricScanCallback).getCancellationSignal();
        boolean restarted = false;
        // Each failed attempt restarts the scan while retries are allowed
        while (true) {
            // Each attempt gets its own outcome and latch, so a late callback from an earlier
            // attempt cannot change the new result.
            AuthOutcome authOutcome = new AuthOutcome((byte) 0);
            FingerprintManager.AuthenticationCallback authenticationCallback = null;
            CountDownLatch countDownLatch = new CountDownLatch(1);
            if (restarted) {
                authenticationCallback = new RetryCallback(new AuthenticationListener(cancellationSignal, countDownLatch, this.errorMapper, authOutcome));
            }
            if (authenticationCallback == null) {
                authenticationCallback = new AuthenticationListener(cancellationSignal, countDownLatch, this.errorMapper, authOutcome);
            }
            startAuthentication(cancellationSignal, cryptoObject, authenticationCallback);
            try {
                countDownLatch.await();
            } catch (InterruptedException unused) {
                // An interrupt counts as -121 unless a callback already stored a result.
                authOutcome.setOutcome(-121, null);
            }
            // Any code other than -115 is final: the shared signal is canceled if still active,
            // and the code and cipher are returned.
            if (authOutcome.code.intValue() != -115) {
                if ((cancellationSignal == null || !cancellationSignal.isCanceled()) && cancellationSignal != null) {
                    cancellationSignal.cancel();
                }
                return new BiometricAuthenticator.AuthResult(authOutcome.code, authOutcome.cipher);
            }
            // Example with retries on: a first failed touch yields -115, the listener's onError
            // runs, and a new attempt starts under a RetryCallback; a match on the second touch
            // returns 0 with the cipher. With retries off, the first -115 cancels the signal and
            // returns -115 with no cipher.
            if (retryEnabled) {
                actionListener.onError();
            }
            if (!retryEnabled) {
                if (!cancellationSignal.isCanceled()) {
                    cancellationSignal.cancel();
                }
                return new BiometricAuthenticator.AuthResult(-115, null);
            }
            restarted = true;
        }
    }

    @Override
    public final BiometricAuthenticator.AuthResult authenticateWithCipher(BiometricScanCallback biometricScanCallback, ActionListener actionListener, boolean retryEnabled, TokenDataHolder tokenDataHolder, Cipher cipher) throws TokenBaseException {
        return authenticateLoop(biometricScanCallback, actionListener, retryEnabled, new FingerprintManager.CryptoObject(cipher));
    }

    private void startAuthentication(CancellationSignal cancellationSignal, FingerprintManager.CryptoObject cryptoObject, FingerprintManager.AuthenticationCallback authenticationCallback) {
        // Starts the framework scan with flags 0 and no handler.
        this.fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, authenticationCallback, null);
    }

    FingerprintAuthenticator(BiometricChecker biometricChecker, KeyStoreHelper keyStoreHelper, ErrorCodeMapper errorCodeMapper, FingerprintManager fingerprintManager) {
        this.keyHolder = keyStoreHelper;
        this.errorMapper = errorCodeMapper;
        this.fingerprintManager = fingerprintManager;
    }
}
