/*
 * Adapts the platform FingerprintManager to FingerprintProvider, turning SecurityException and
 * NullPointerException from its queries into false. Registration is not offered through this
 * provider; registerFingerprint returns false.
 */
package hr.telleza.android.fingerprint.internal;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

class FingerprintManagerProvider implements FingerprintProvider
{
    private FingerprintManager fingerprintManager;
    private CancellationSignal cancellationSignal;

    FingerprintManagerProvider(Context context)
    {
        // getSystemService can return null when the service is absent; the catch blocks below turn
        // the resulting NullPointerException into false.
        this.fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public boolean isHardwareAvailable()
    {
        try
        {
            // Throws SecurityException without the fingerprint permission, and that case reads as
            // no hardware.
            return fingerprintManager.isHardwareDetected();
        }
        catch (SecurityException | NullPointerException ex)
        {
            return false;
        }
    }

    @Override
    public boolean hasEnrolledFingerprints()
    {
        try
        {
            return fingerprintManager.hasEnrolledFingerprints();
        }
        catch (SecurityException | NullPointerException ex)
        {
            return false;
        }
    }

    @Override
    public void cancelAuthentication()
    {
        if (cancellationSignal != null)
        {
            cancellationSignal.cancel();
        }
    }

    @Override
    public boolean registerFingerprint(RegistrationCallback callback)
    {
        return false;
    }
}
