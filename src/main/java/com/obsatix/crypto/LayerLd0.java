package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

/**
 * One layer of the SecretBuilder chain, in the form of its XorLayer neighbours. Its character is
 * not in the source, so it adds none.
 */
public class LayerLd0 extends SecretBuilder {

    final SecretBuilder first;
    final SecretBuilder second;

    public LayerLd0(SecretBuilder first, SecretBuilder second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public ProtectedChars newSecret(char data) throws CryptoException {
        final ProtectedChars input = ProtectedChars.fromChars(new char[] {});
        final ProtectedChars ret = second.createEmptySecret().concat(input);
        input.destroy();
        return ret;
    }
}
