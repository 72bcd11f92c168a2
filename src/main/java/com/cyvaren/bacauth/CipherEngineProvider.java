/*
 * Supplies the CipherEngine binding: each get() takes a DesCipher from the injected provider and
 * passes it through PassportModule.provideKeyStore. The result is null-checked and returned as the
 * engine.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.CipherEngine;

import javax.inject.Provider;

public final class CipherEngineProvider implements Provider<CipherEngine> {
    private final PassportModule module;
    private final Provider<DesCipher> provider;

    public CipherEngineProvider(final PassportModule passportModule, final Provider<DesCipher> desCipherProvider) {
        super();
        this.module = passportModule;
        this.provider = desCipherProvider;
    }

    public static CipherEngineProvider create(final PassportModule passportModule, final Provider<DesCipher> desCipherProvider) {
        return new CipherEngineProvider(passportModule, desCipherProvider);
    }

    /**
     * Static form usable without a provider instance. A null from provideKeyStore makes
     * checkNotNullFromProvides throw.
     */
    public static CipherEngine proxyProvideCipherEngine(final PassportModule passportModule, final DesCipher desCipher) {
        return (CipherEngine) dagger.internal.Preconditions.checkNotNullFromProvides(passportModule.provideKeyStore(desCipher));
    }

    @Override
    public CipherEngine get() {
        return proxyProvideCipherEngine(this.module, this.provider.get());
    }
}
