package hr.telleza.android.tokenbasesdk.dataModel;

import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;

/**
 * Dodaje znakovnu konstantu na kraj (sufix) polaznoga polja.
 */
final class EmptyCharTransform13 extends ObfuscatedCharArrayExt {
    /**
     * This object's toBuffer is called again on each charBuffer call, so results follow changes to
     * its content.
     */
    private ObfuscatedCharArrayExt firstDinDataObject18;
    EmptyCharTransform13(ObfuscatedCharArrayExt inputBuffer, ObfuscatedCharArrayExt inputBuffer1) {
        super((byte) 0);
        firstDinDataObject18 = inputBuffer1;
    }

    @Override
    public SecretCharBuffer charBuffer(char secret) throws TokenBaseException {
        SecretCharBuffer constant = SecretCharBuffer.fromChars(new char[] {});
        SecretCharBuffer s =  firstDinDataObject18.toBuffer().concat(constant, true);
        constant.clear();
        return s;
    }
}
