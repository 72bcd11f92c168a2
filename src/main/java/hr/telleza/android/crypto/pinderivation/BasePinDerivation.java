/*
 * Turns a PIN into key bytes with PBKDF2-HmacSHA256. The salt comes from the seed that each
 * subclass's deriveSeed supplies. Derivations with more than 30 iterations are refused on the main
 * thread, and the UTF-8 PIN bytes are wiped after use.
 */
package hr.telleza.android.crypto.pinderivation;

import android.os.Looper;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.LockProcessor.LockAction;
import hr.telleza.android.crypto.Pbkdf2;
import hr.telleza.android.utils.SecureCharSequence;

import java.security.GeneralSecurityException;
import java.util.Arrays;

public abstract class BasePinDerivation implements PinDerivationMethod {
    /**
     * Set once by the constructor. The no-argument constructor uses 1000, so by default any call
     * made from the main thread throws.
     */
    private int iterations = 1000;

    protected static String logTag = "PINDerivation";

    public BasePinDerivation() {
        this(1000);
    }

    public BasePinDerivation(int iterations_) {
        iterations = iterations_;
    }

    protected abstract byte[] deriveSeed(final String pinFieldTag, boolean shouldCreateIfMissing) throws PinDerivationException;

    @Override
    public byte[] derive(LockAction lockAction, SecureCharSequence pin, String pinFieldTag, int keySize) throws PinDerivationException {
        if (AppConfig2.debugEnabled)
            android.util.Log.w(logTag, "keySize: " + keySize);

        // Compares the main looper's thread with the calling thread to detect the UI thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // only short derivations may run on the UI thread
            if (iterations > 30) {
                throw new PinDerivationException("Cannot run this function on UI thread");
            }
        }

        // A seed may be created only when locking. Unlocking relies on a seed that already exists.
        byte[] seed = deriveSeed(pinFieldTag, lockAction == LockAction.LOCK);
        if (AppConfig2.debugEnabled)
            android.util.Log.d(logTag, "seed derived");
        byte[] pinMaterial = null;


        try {
            // Convert PIN to bytes
            pinMaterial = SecureCharSequence.toUtf8Bytes(pin);
            // keySize is passed straight to Pbkdf2 as the requested output length.
            return Pbkdf2.pbkdf2("HmacSHA256", pinMaterial, seed, iterations, keySize);
        } catch (GeneralSecurityException e) {
            throw new PinDerivationException(String.format("Device dos not support '%s' !!!", "HmacSHA256"), e);
        } finally {
            // Runs on success and on failure, so the plain PIN bytes never outlive this call.
            if (pinMaterial != null) {
                Arrays.fill(pinMaterial, (byte) 0);
            }
        }
    }
}
