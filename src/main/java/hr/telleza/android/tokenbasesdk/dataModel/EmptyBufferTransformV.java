/*
 * Builds a buffer by concatenating an empty SecretCharBuffer onto the stored generator's
 * generateOrNull() result, with the char passed in playing no part.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class EmptyBufferTransformV extends CodeGenerator {
    private CodeGenerator code;

    /**
     * code2 is stored and the first argument is discarded.
     */
    EmptyBufferTransformV(CodeGenerator code, CodeGenerator code2) {
        super((byte) 0);
        this.code = code2;
    }

    @Override
    public final SecretCharBuffer generate(char c) throws TokenBaseException {
        SecretCharBuffer fromChars = SecretCharBuffer.fromChars(new char[]{});
        SecretCharBuffer concat = this.code.generateOrNull().concat(fromChars, true);
        fromChars.clear();
        return concat;
    }
}
