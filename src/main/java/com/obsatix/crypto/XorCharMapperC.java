package com.obsatix.crypto;

import hr.telleza.android.obfuscation.dataModel.a;
import hr.telleza.android.obfuscation.dataModel.b;

public class XorCharMapperC extends b {
    final b owner;
    final b delegate;

    public XorCharMapperC(b owner, b delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public a P(char ch) throws CryptoException {
        a masked = a.k(new char[]{(char) (ch ^ '9')});
        a mapped = this.delegate.J().b(masked);
        masked.i();
        return mapped;
    }
}
