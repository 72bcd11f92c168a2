/*
 * Wraps the Samsung Pass SDK as a FingerprintProvider and catches every Throwable from it. Devices
 * without the SDK or its service therefore just report no hardware and no enrolled fingers. The
 * constructor sets initialized only after every SDK setup step succeeds, and isHardwareAvailable
 * checks that flag before touching the SDK. isSupported returns false.
 */
package hr.telleza.android.fingerprint.internal;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;

import hr.telleza.android.JimbaApplication;

class SamsungFingerprintProvider implements FingerprintProvider
{
    private Context context;
    /**
     * Becomes true only after Spass.initialize and the SpassFingerprint constructor have both
     * succeeded.
     */
    private boolean initialized = false;
    private Spass spass;
    private SpassFingerprint spassFingerprint;

    SamsungFingerprintProvider(Context context)
    {
        this.context = context;

        try
        {
            spass = new Spass();
            // Initializes with the application instance rather than the context passed in.
            spass.initialize(JimbaApplication.getInstance(context));
            spassFingerprint = new SpassFingerprint(context);

            initialized = true;
        }
        catch (Throwable tr)
        {
            // spassFingerprint may still be null here; the other methods rely on their catch
            // blocks for that case.
            spass = null;
        }
    }

    @Override
    public boolean isSupported()
    {
        return false;
    }

    @Override
    public boolean isHardwareAvailable()
    {
        try
        {
            // Short-circuits so isFeatureEnabled is only called on a Spass that initialized
            // successfully.
            return initialized && spass != null && spass.isFeatureEnabled(Spass.DEVICE_FINGERPRINT);
        }
        catch (Throwable ex)
        {
            return false;
        }
    }

    @Override
    public boolean hasEnrolledFingerprints()
    {
        try
        {
            // A null spassFingerprint throws here and is reported as no enrolled fingers.
            return spassFingerprint.hasRegisteredFinger();
        }
        catch (Throwable tr)
        {
            Log.d("SamsungFingerprintModul", "hasRegisteredFingerprints: exception");
            return false;
        }
    }

    @Override
    public void cancelAuthentication()
    {
        try
        {
            spassFingerprint.cancelIdentify();
        }
        catch (Throwable tr)
        {
            Log.d("SamsungFingerprintModul", "cancelFingerprintAuthentication: ");
        }
    }

    @Override
    public boolean registerFingerprint(RegistrationCallback callback)
    {
        try
        {
            // The adapter forwards the SDK's onFinished to the given callback.
            spassFingerprint.registerFinger(context, new RegisterListenerAdapter(callback));
        }
        catch (Throwable tr)
        {
            Log.d("SamsungFingerprintModul", "callRegisterFingerprint: exception");
        }

        // Returns true even when registerFinger threw, so the result does not confirm that
        // registration started.
        return true;
    }

    /**
     * Bridges SpassFingerprint.RegisterListener to RegistrationCallback; onFinished calls the
     * callback with no null check.
     */
    private static class RegisterListenerAdapter implements SpassFingerprint.RegisterListener
    {
        private RegistrationCallback callback;

        RegisterListenerAdapter(RegistrationCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onFinished()
        {
            callback.onFingerprintRegistered();
        }
    }
}
