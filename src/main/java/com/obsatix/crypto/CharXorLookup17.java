/*
 * A SecretBuilder whose newSecret turns one char into a ProtectedChars: the char is XORed with a
 * fixed mask, wrapped in a one-char holder, and concatenated onto the value from the second
 * constructor argument's createEmptySecret.
 */
package com.obsatix.crypto;

public class CharXorLookup17 extends hr.telleza.android.obfuscation.dataModel.SecretBuilder {

    final hr.telleza.android.obfuscation.dataModel.SecretBuilder primarySource;
    final hr.telleza.android.obfuscation.dataModel.SecretBuilder lookupSource;

    public CharXorLookup17(hr.telleza.android.obfuscation.dataModel.SecretBuilder source0, hr.telleza.android.obfuscation.dataModel.SecretBuilder source1) {
        this.primarySource = source0;
        this.lookupSource = source1;
    }

    // XOR-decodes the char and adds it to the wrapped builder's value; the temporary holder is wiped.
    @Override
    public hr.telleza.android.obfuscation.dataModel.ProtectedChars newSecret(char c) throws CryptoException {
        // Mask 0x11: 'A' (0x41) becomes 'P' (0x50); XOR with the same mask gives the char back.
        hr.telleza.android.obfuscation.dataModel.ProtectedChars lookupKey = hr.telleza.android.obfuscation.dataModel.ProtectedChars.fromChars(new char[]{(char) (c ^ 0x11)});
        hr.telleza.android.obfuscation.dataModel.ProtectedChars result = this.lookupSource.createEmptySecret().concat(lookupKey);

        // Destroyed only after concat has read it.
        lookupKey.destroy();

        return result;
    }
}
