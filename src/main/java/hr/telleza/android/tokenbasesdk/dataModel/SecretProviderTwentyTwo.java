/*
 * Builds a new SecretCharBuffer holding the delegate's toBuffer content followed by an empty
 * suffix, so the characters come through unchanged.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class SecretProviderTwentyTwo extends ObfuscatedCharArrayExt {

    private ObfuscatedCharArrayExt delegate;

    SecretProviderTwentyTwo (ObfuscatedCharArrayExt outer, ObfuscatedCharArrayExt e) {
        super((byte) 0);
        delegate = e;
    }

    @Override
    public final SecretCharBuffer charBuffer(char first) throws TokenBaseException {
        SecretCharBuffer stub = SecretCharBuffer.fromChars(new char[]{});
        // Passing true recycles the storage of the toBuffer result, and the stub is cleared on the
        // next line.
        SecretCharBuffer str = delegate.toBuffer().concat(stub, true);
        stub.clear();
        return str;
    }
}
