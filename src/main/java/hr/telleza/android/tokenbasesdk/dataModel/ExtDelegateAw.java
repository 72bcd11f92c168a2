package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * One piece of an ObfuscatedCharArrayExt chain, in the form of its neighbours. Its character is
 * not in the source, so it adds none.
 */
final class ExtDelegateAw extends ObfuscatedCharArrayExt {
    private ObfuscatedCharArrayExt delegate;

    ExtDelegateAw(ObfuscatedCharArrayExt outer, ObfuscatedCharArrayExt delegate) {
        super((byte) 0);
        this.delegate = delegate;
    }

    @Override
    public final SecretCharBuffer charBuffer(char first) throws TokenBaseException {
        SecretCharBuffer piece = SecretCharBuffer.fromChars(new char[]{});
        SecretCharBuffer result = delegate.toBuffer().concat(piece, true);
        piece.clear();
        return result;
    }
}
