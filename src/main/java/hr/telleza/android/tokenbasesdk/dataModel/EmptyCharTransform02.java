package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Dodaje znakovnu konstantu na kraj (sufix) polaznoga polja.
 */
final class EmptyCharTransform02 extends ObfuscatedCharArrayExt {
    private ObfuscatedCharArrayExt firstDinDataObject04;
    EmptyCharTransform02(ObfuscatedCharArrayExt inputBuffer, ObfuscatedCharArrayExt inputBuffer1) {
        super((byte) 0);
        firstDinDataObject04 = inputBuffer1;
    }

    @Override
    public SecretCharBuffer charBuffer(char secret) throws TokenBaseException {
        SecretCharBuffer constant = SecretCharBuffer.fromChars(new char[] {});
        SecretCharBuffer s =  firstDinDataObject04.toBuffer().concat(constant, true);
        // The zero-length constant is cleared after concat, in the same order that the
        // digit-suffix transforms need.
        constant.clear();
        return s;
    }
}
