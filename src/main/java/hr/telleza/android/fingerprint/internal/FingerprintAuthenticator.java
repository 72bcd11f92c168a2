/*
 * Keeps one process-wide FingerprintAuthenticator that forwards each FingerprintProvider call to a
 * provider chosen in refresh. It uses the Samsung SDK provider when that reports hardware and
 * enrolled fingerprints. Otherwise it uses the platform FingerprintManager provider when
 * AppUtils.isSupported() holds, and otherwise a provider that answers false to everything.
 * Hardware availability also requires KeyStoreHelper.isSupported for the stored context.
 */
package hr.telleza.android.fingerprint.internal;

import android.content.Context;

import hr.telleza.android.utils.AppUtils;

public class FingerprintAuthenticator implements FingerprintProvider
{
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FingerprintAuthenticator instance;

    private Context context;
    private FingerprintProvider provider;

    private FingerprintAuthenticator(Context context)
    {
        // Holding the application context rather than the caller's keeps the singleton from
        // retaining an Activity.
        this.context = context.getApplicationContext();

        refresh();
    }

    /**
     * Chooses the provider again, so a Samsung device or an enrolment made since the last choice
     * is picked up.
     */
    public void refresh()
    {
        // The Samsung provider is always built first; its constructor swallows SDK failures, so on
        // other devices both checks below return false.
        provider = new SamsungFingerprintProvider(this.context);

        if (!provider.isHardwareAvailable() || !provider.hasEnrolledFingerprints())
        {
            if (AppUtils.isSupported())
            {
                // For example, Samsung hardware present but no enrolled fingers fails the check
                // above and lands here, not on the Samsung provider.
                provider = new FingerprintManagerProvider(this.context);
            }
            else
            {
                provider = new NoOpFingerprintProvider();
            }
        }
    }

    public static FingerprintAuthenticator getInstance(Context context)
    {
        // Later calls ignore their context argument and return the existing instance.
        if (instance == null)
        {
            instance = new FingerprintAuthenticator(context);
        }

        return instance;
    }

    @Override
    public boolean isSupported()
    {
        // The Samsung provider answers false here even when it is the chosen provider.
        return provider.isSupported();
    }

    @Override
    public boolean isHardwareAvailable()
    {
        return KeyStoreHelper.isSupported(context) && provider.isHardwareAvailable();
    }

    @Override
    public boolean hasEnrolledFingerprints()
    {
        return provider.hasEnrolledFingerprints();
    }

    @Override
    public void cancelAuthentication()
    {
        provider.cancelAuthentication();
    }

    @Override
    public boolean registerFingerprint(RegistrationCallback callback)
    {
        return provider.registerFingerprint(callback);
    }

    /**
     * Fallback when neither back end applies: every query returns false and cancelling does
     * nothing.
     */
    private static class NoOpFingerprintProvider implements FingerprintProvider
    {
        @Override
        public boolean isSupported()
        {
            return false;
        }

        @Override
        public boolean isHardwareAvailable()
        {
            return false;
        }

        @Override
        public boolean hasEnrolledFingerprints()
        {
            return false;
        }

        @Override
        public void cancelAuthentication()
        {

        }

        @Override
        public boolean registerFingerprint(RegistrationCallback callback)
        {
            return false;
        }
    }
}
