package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Dodaje znakovnu konstantu na kraj (sufix) polaznoga polja.
 */
final class FourDigitTransform extends ObfuscatedCharArrayExt {
    private ObfuscatedCharArrayExt firstDinDataObject01;
    FourDigitTransform(ObfuscatedCharArrayExt startInputBuffer, ObfuscatedCharArrayExt inputBuffer) {
        super((byte) 0);
        firstDinDataObject01 = inputBuffer;
    }

    @Override
    public SecretCharBuffer charBuffer(char secret) throws TokenBaseException {
        SecretCharBuffer constant = SecretCharBuffer.fromChars(new char[] {'4'});
        SecretCharBuffer s =  firstDinDataObject01.toBuffer().concat(constant, true);
        // The one-character constant is cleared only once concat has used it, so the suffix
        // survives and the temporary buffer is emptied afterwards.
        constant.clear();
        return s;
    }
}
