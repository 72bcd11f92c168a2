/*
 * Produces a new SecretCharBuffer holding the delegate's toBuffer content followed by the
 * character '7', so "12" becomes "127".
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class SevenSecretProvider extends ObfuscatedCharArrayExt {

    private ObfuscatedCharArrayExt delegate;

    SevenSecretProvider (ObfuscatedCharArrayExt outer, ObfuscatedCharArrayExt e) {
        super((byte) 0);
        delegate = e;
    }

    @Override
    public final SecretCharBuffer charBuffer(char first) throws TokenBaseException {
        SecretCharBuffer stub = SecretCharBuffer.fromChars(new char[]{'7'});
        // Passing true recycles the storage of the toBuffer result, and the one-character stub is
        // cleared on the next line.
        SecretCharBuffer str = delegate.toBuffer().concat(stub, true);
        stub.clear();
        return str;
    }
}
