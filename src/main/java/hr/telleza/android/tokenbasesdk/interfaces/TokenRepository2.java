package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;

public interface TokenRepository2 {

    int countTokens(SecretCharBuffer context);

    /**
     * Reading takes the pin and several context buffers, whereas putToken stores under a single
     * context.
     */
    SlotList getToken(String tokenName, SecretCharBuffer pin, SecretCharBuffer[] contexts);

    void putToken(String tokenName, SlotList slots, SecretCharBuffer context);

    boolean isActivated(String tokenName);

    boolean isLoaded(String tokenName);

    boolean isInMemory(String tokenName);

    /**
     * Blocked and archived states are queried separately from activation and loading.
     */
    boolean isBlocked(String tokenName);

    boolean isArchived(String tokenName);
}
