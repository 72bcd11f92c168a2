/*
 * A Storage that also takes plain string parameters and derives a session id from a nonce.
 */
package hr.telleza.android.token.remoting;

import hr.telleza.android.stub.Storage;

public interface TokenRemoteService extends Storage {
    String computeMac(byte[] nonce) throws TokenException;

    void putParam(String key, String value);


}
