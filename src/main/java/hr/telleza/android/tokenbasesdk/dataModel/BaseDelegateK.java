package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * One piece of a CodeGenerator chain, in the form of its neighbours. Its character is not in the
 * source, so it adds none.
 */
final class BaseDelegateK extends CodeGenerator {
    private CodeGenerator delegate;

    BaseDelegateK(CodeGenerator owner, CodeGenerator delegate) {
        super((byte) 0);
        this.delegate = delegate;
    }

    @Override
    public final SecretCharBuffer generate(char separator) throws TokenBaseException {
        SecretCharBuffer piece = SecretCharBuffer.fromChars(new char[]{});
        SecretCharBuffer result = this.delegate.generateOrNull().concat(piece, true);
        piece.clear();
        return result;
    }
}
