/*
 * Appends the single character '6' to the buffer from the base generator, so a chain of these
 * wrappers can assemble a text one character per link.
 */
package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

final class SixSeedExt extends ObfuscatedCharArrayExt {

    private ObfuscatedCharArrayExt base;

    SixSeedExt(ObfuscatedCharArrayExt codeGenerator, ObfuscatedCharArrayExt codeGenerator2) {

        super((byte) 0);
        base = codeGenerator2;
    }

    @Override
    public final SecretCharBuffer charBuffer(char seed) throws TokenBaseException {
        SecretCharBuffer seedBuffer = SecretCharBuffer.fromChars(new char[]{'6'});
        SecretCharBuffer seedBase = base.toBuffer();
        SecretCharBuffer seedCopy = seedBase.concat(seedBuffer, true);
        // The one-character buffer is cleared after concat has used it; only the combined result
        // goes back to the caller.
        seedBuffer.clear();
        return seedCopy;
    }
}
