/*
 * Name-keyed token store: getToken returns a SlotList for a name, PIN and context array, and
 * putToken stores one under a single context. countTokens counts tokens for a context, and four
 * boolean queries report activation, loading, memory, blocked and archived state.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;
import hr.telleza.android.tokenbasesdk.dataModel.SlotList;

public interface TokenRepository2 {

    int countTokens(SecretCharBuffer context) throws TokenBaseException;

    SlotList getToken(String tokenName, SecretCharBuffer pin, SecretCharBuffer[] contexts) throws TokenBaseException;

    void putToken(String tokenName, SlotList slots, SecretCharBuffer context) throws TokenBaseException;

    boolean isActivated(String tokenName) throws TokenBaseException;

    boolean isLoaded(String tokenName) throws TokenBaseException;

    boolean isInMemory(String tokenName) throws TokenBaseException;

    boolean isBlocked(String tokenName) throws TokenBaseException;

    boolean isArchived(String tokenName) throws TokenBaseException;
}
