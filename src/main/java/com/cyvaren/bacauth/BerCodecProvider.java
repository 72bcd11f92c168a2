/*
 * Supplies the ApduUtils binding: each get() takes a BerCodec from the injected provider and
 * passes it to PassportModule.provideDocumentVerifier. The result is null-checked before being
 * returned.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduUtils;

import javax.inject.Provider;

public final class BerCodecProvider implements Provider<ApduUtils> {
    private final PassportModule module;
    private final Provider<BerCodec> codecProvider;

    public BerCodecProvider(final PassportModule passportModule, final Provider<BerCodec> berCodecProvider) {
        super();
        this.module = passportModule;
        this.codecProvider = berCodecProvider;
    }

    public static BerCodecProvider create(final PassportModule passportModule, final Provider<BerCodec> berCodecProvider) {
        return new BerCodecProvider(passportModule, berCodecProvider);
    }

    /**
     * Static form usable without a provider instance. A null from the module method makes
     * checkNotNullFromProvides throw.
     */
    public static ApduUtils proxyProvideBerCodec(final PassportModule passportModule, final BerCodec berCodec) {
        return (ApduUtils) dagger.internal.Preconditions.checkNotNullFromProvides(passportModule.provideDocumentVerifier(berCodec));
    }

    @Override
    public ApduUtils get() {
        return proxyProvideBerCodec(this.module, this.codecProvider.get());
    }
}
