/*
 * Builds the PBKDF2 seed from the telephony device ID text followed by the value PinStore keeps
 * for the tag. The result is turned into bytes with the platform default charset. Its type id is
 * 1.
 */
package hr.telleza.android.crypto.pinderivation;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.crypto.PinStore;

/**
 * PIN derivation method whose seed is the device IMEI combined with a stored
 * value; it does not use the KeyStore.
 */
public class ImeiPinDerivation extends BasePinDerivation {

    private Context context;

    public ImeiPinDerivation(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    protected byte[] deriveSeed(final String keyAlias, boolean create) throws PinDerivationException {
        // Reads the device ID on every derivation, so the seed changes if that ID changes.
        final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = null;
        try {
            // Any exception from the telephony call is wrapped, so callers only see
            // PinDerivationException.
            IMEI = telephonyManager.getDeviceId();
        } catch (Exception e) {
            if (AppConfig2.debugEnabled)
                Log.e("IMEIPinDerivationMethod", "error in getSeed: ", e);
            throw new PinDerivationException(e);
        }
        // The create flag is not consulted. The stored part always comes from getOrCreatePair.
        return (IMEI + PinStore.getOrCreatePair(context, keyAlias)).getBytes();
    }
}
