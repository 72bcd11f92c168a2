package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Dodaje znakovnu konstantu na kraj (sufix) polaznoga polja.
 */
final class TwoDigitTransform extends ObfuscatedCharArrayExt {
    private ObfuscatedCharArrayExt firstDinDataObject13;
    TwoDigitTransform(ObfuscatedCharArrayExt inputBuffer, ObfuscatedCharArrayExt inputBuffer1) {
        super((byte) 0);
        firstDinDataObject13 = inputBuffer1;
    }

    @Override
    public SecretCharBuffer charBuffer(char secret) throws TokenBaseException {
        SecretCharBuffer constant = SecretCharBuffer.fromChars(new char[] {'2'});
        SecretCharBuffer s =  firstDinDataObject13.toBuffer().concat(constant, true);
        // The one-character constant is cleared only once concat has used it, so the suffix
        // survives and the temporary buffer is emptied afterwards.
        constant.clear();
        return s;
    }
}
