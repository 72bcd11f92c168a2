package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Dodaje znakovnu konstantu na kraj (sufix) polaznoga polja.
 */
final class FiveDigitTransform extends ObfuscatedCharArrayExt {
    private ObfuscatedCharArrayExt firstDinDataObject05;
    FiveDigitTransform(ObfuscatedCharArrayExt inputBuffer, ObfuscatedCharArrayExt inputBuffer1) {
        super((byte) 0);
        firstDinDataObject05 = inputBuffer1;
    }

    @Override
    public SecretCharBuffer charBuffer(char secret) throws TokenBaseException {
        SecretCharBuffer constant = SecretCharBuffer.fromChars(new char[] {'5'});
        SecretCharBuffer s =  firstDinDataObject05.toBuffer().concat(constant, true);
        // The one-character constant is cleared only after concat has taken its character, so the
        // suffix is not lost and the temporary holds nothing afterwards.
        constant.clear();
        return s;
    }
}
