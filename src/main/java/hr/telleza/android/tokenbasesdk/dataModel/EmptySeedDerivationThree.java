/*
 * Concatenates an empty char buffer onto the base generator's generateOrNull result, so this link
 * adds no characters of its own.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class EmptySeedDerivationThree extends CodeGenerator {

    private CodeGenerator base;

    EmptySeedDerivationThree(CodeGenerator codeGenerator1, CodeGenerator codeGenerator2) {

        super((byte) 0);
        base = codeGenerator2;
    }

    @Override
    public final SecretCharBuffer generate(char seed) throws TokenBaseException {
        SecretCharBuffer seedBuffer = SecretCharBuffer.fromChars(new char[]{});
        SecretCharBuffer seedBase = base.generateOrNull();
        SecretCharBuffer seedCopy = seedBase.concat(seedBuffer, true);
        // The temporary buffer is cleared once concat has used it; the caller gets only the concat
        // result.
        seedBuffer.clear();
        return seedCopy;
    }
}
