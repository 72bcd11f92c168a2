/*
 * Supplies an ApduProcessor for injection. Each get() takes a new IsoDepTagTransport from the
 * injected provider and hands it to PassportModule.provideIsoDepSession. The module's result is
 * returned only after a null check.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduProcessor;

import javax.inject.Provider;

public final class ApduProcessorProvider implements Provider<ApduProcessor> {
    private final PassportModule module;
    private final Provider<IsoDepTagTransport> provider;

    public ApduProcessorProvider(final PassportModule passportModule, final Provider<IsoDepTagTransport> isoDepTagTransportProvider) {
        super();
        this.module = passportModule;
        this.provider = isoDepTagTransportProvider;
    }

    public static ApduProcessorProvider create(final PassportModule passportModule, final Provider<IsoDepTagTransport> isoDepTagTransportProvider) {
        return new ApduProcessorProvider(passportModule, isoDepTagTransportProvider);
    }

    /**
     * Static entry point that calls the module method without needing a provider instance. A null
     * returned by provideIsoDepSession makes checkNotNullFromProvides throw instead of handing
     * null to the caller.
     */
    public static ApduProcessor proxyProvideApduProcessor(final PassportModule passportModule, final IsoDepTagTransport isoDepTagTransport) {
        return (ApduProcessor) dagger.internal.Preconditions.checkNotNullFromProvides(passportModule.provideIsoDepSession(isoDepTagTransport));
    }

    @Override
    public ApduProcessor get() {
        return proxyProvideApduProcessor(this.module, this.provider.get());
    }
}
