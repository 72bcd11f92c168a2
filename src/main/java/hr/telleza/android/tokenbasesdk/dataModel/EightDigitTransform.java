package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Dodaje znakovnu konstantu na kraj (sufix) polaznoga polja.
 */
final class EightDigitTransform extends ObfuscatedCharArrayExt {
    private ObfuscatedCharArrayExt firstDinDataObject07;
    EightDigitTransform(ObfuscatedCharArrayExt inputBuffer, ObfuscatedCharArrayExt inputBuffer1) {
        super((byte) 0);
        firstDinDataObject07 = inputBuffer1;
    }

    @Override
    public SecretCharBuffer charBuffer(char secret) throws TokenBaseException {
        SecretCharBuffer constant = SecretCharBuffer.fromChars(new char[] {'8'});
        SecretCharBuffer s =  firstDinDataObject07.toBuffer().concat(constant, true);
        // The one-character constant is cleared only after concat has taken its character, so the
        // suffix is not lost and the temporary holds nothing afterwards.
        constant.clear();
        return s;
    }
}
