package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * The piece behind the CodeGenerator steps whose classes are not in the source (the short-named
 * steps and the variant steps without a class). In the form of its neighbours, but its character
 * is lost, so it adds none.
 */
final class EmptyCodeStep extends CodeGenerator {
    private CodeGenerator delegate;

    EmptyCodeStep(CodeGenerator owner, CodeGenerator delegate) {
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
