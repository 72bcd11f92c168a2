package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.dataModel.OtpResult;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

public interface TokenOperations {
    SecretCharBuffer calculate(SecretCharBuffer slot);
    SecretCharBuffer calculate(SecretCharBuffer slot, SecretCharBuffer challenge);
    SecretCharBuffer calculate(SecretCharBuffer[] key, SecretCharBuffer challenge);

    String getName();
    /**
     * Takes a slot buffer. Error code -150 covers elapsed time that cannot be computed for a
     * counter-based slot.
     */
    long getElapsedTime(SecretCharBuffer name);

    SecretCharBuffer derive(SecretCharBuffer key, SecretCharBuffer ctx);
    void reset();
    long getCounter(SecretCharBuffer slot);

    OtpResult getSlot(SecretCharBuffer slotName);
}
