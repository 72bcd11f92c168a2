/*
 * Builds a one-character protected secret: the character is XORed with a fixed constant, then
 * appended to the delegate's new empty secret.
 */
package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

public class XorCharMapperB extends SecretBuilder {
    final SecretBuilder owner;
    final SecretBuilder delegate;

    public XorCharMapperB(SecretBuilder owner, SecretBuilder delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public ProtectedChars newSecret(char c) throws CryptoException {
        // Example: 'A' (0x41) XOR 0x67 gives 0x26, which is '&'.
        ProtectedChars masked = ProtectedChars.fromChars(new char[]{(char) (c ^ 'g')});
        ProtectedChars mapped = this.delegate.createEmptySecret().concat(masked);
        masked.destroy();
        return mapped;
    }
}
