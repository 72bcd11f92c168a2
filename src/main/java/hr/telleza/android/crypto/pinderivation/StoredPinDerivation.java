/*
 * Uses the text PinStore holds for the field tag, as default-charset bytes, as the PBKDF2 seed.
 * Its type id is 4.
 */
package hr.telleza.android.crypto.pinderivation;

import android.content.Context;

import hr.telleza.android.crypto.PinStore;

public class StoredPinDerivation extends BasePinDerivation {

    private Context context;

    public StoredPinDerivation(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    protected byte[] deriveSeed(final String pinFieldTag, boolean shouldCreateIfMissing) throws PinDerivationException {
        // Locking may create the stored value. Unlocking asks PinStore with a null supplier, so no
        // new value is created.
        return (shouldCreateIfMissing ? PinStore.getOrCreatePair(context, pinFieldTag) : PinStore.getOrCreatePairWith(context, pinFieldTag, null)).getBytes();
    }
}
