/*
 * Contract for turning a PIN into key bytes for a field tag. getType returns a numeric id: 1, 2
 * and 4 in the shown implementations.
 */
package hr.telleza.android.crypto.pinderivation;

import hr.telleza.android.crypto.LockProcessor.LockAction;
import hr.telleza.android.utils.SecureCharSequence;

public interface PinDerivationMethod {

    public byte[] derive(LockAction lockAction, SecureCharSequence pin, String pinFieldTag, int keySize) throws PinDerivationException;

    public int getType();
}
