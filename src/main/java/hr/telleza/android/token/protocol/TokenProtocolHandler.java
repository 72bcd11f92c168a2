/*
 * Contract for adding a session id and a mac to a call's storage and for clearing session state;
 * the result callbacks come from ResultHandler.
 */
package hr.telleza.android.token.protocol;

import hr.telleza.android.stub.ResultHandler;
import hr.telleza.android.stub.Storage;


public interface TokenProtocolHandler extends ResultHandler{
    void reset(Storage storage, String callerId);
    void addMac(Storage storage, String callerId) throws Storage.ClientException;

    void addSessionId(Storage storage, String callerId)  throws Storage.ClientException;
}
