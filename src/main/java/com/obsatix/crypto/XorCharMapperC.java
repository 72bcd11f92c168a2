/*
 * Maps a character to a protected one-character secret, XORing it with a fixed constant and
 * appending it to an empty secret from the delegate.
 */
package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.ProtectedChars;
import hr.telleza.android.obfuscation.dataModel.SecretBuilder;

public class XorCharMapperC extends SecretBuilder {
    final SecretBuilder owner;
    final SecretBuilder delegate;

    public XorCharMapperC(SecretBuilder owner, SecretBuilder delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public ProtectedChars newSecret(char ch) throws CryptoException {
        // Example: 'A' (0x41) XOR 0x39 gives 0x78, which is 'x'.
        ProtectedChars masked = ProtectedChars.fromChars(new char[]{(char) (ch ^ '9')});
        ProtectedChars mapped = this.delegate.createEmptySecret().concat(masked);
        masked.destroy();
        return mapped;
    }
}
