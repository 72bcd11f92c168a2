/*
 * Common contract for fingerprint back ends: capability queries, cancelling an identification in
 * progress, and starting registration with a callback for when it finishes.
 */
package hr.telleza.android.fingerprint.internal;

public interface FingerprintProvider
{
    interface RegistrationCallback
    {
        void onFingerprintRegistered();
    }

    boolean isSupported();
    boolean isHardwareAvailable();
    boolean hasEnrolledFingerprints();

    void cancelAuthentication();

    boolean registerFingerprint(RegistrationCallback callback);
}
