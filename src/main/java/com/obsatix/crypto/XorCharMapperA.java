package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorCharMapperA extends b {
    final b owner;
    final b delegate;

    public XorCharMapperA(b owner, b delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public a P(char c) throws CryptoException {
        a masked = a.k(new char[]{(char) (c ^ '7')});
        a mapped = this.delegate.J().b(masked);
        masked.i();
        return mapped;
    }
}
