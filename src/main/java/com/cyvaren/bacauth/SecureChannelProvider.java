/*
 * Supplies the SecureChannel binding: each get() takes a BinaryFileReader from the injected
 * provider and passes it to PassportModule.provideReadCommandSender. The result is null-checked
 * before being returned.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.SecureChannel;

import javax.inject.Provider;

public final class SecureChannelProvider implements Provider<SecureChannel> {
    private final PassportModule module;
    private final Provider<BinaryFileReader> provider;

    public SecureChannelProvider(final PassportModule passportModule, final Provider<BinaryFileReader> binaryFileReaderProvider) {
        super();
        this.module = passportModule;
        this.provider = binaryFileReaderProvider;
    }

    public static SecureChannelProvider create(final PassportModule passportModule, final Provider<BinaryFileReader> binaryFileReaderProvider) {
        return new SecureChannelProvider(passportModule, binaryFileReaderProvider);
    }

    /**
     * Static form usable without a provider instance. A null from provideReadCommandSender makes
     * checkNotNullFromProvides throw.
     */
    public static SecureChannel proxyProvideSecureChannel(final PassportModule passportModule, final BinaryFileReader binaryFileReader) {
        return (SecureChannel) dagger.internal.Preconditions.checkNotNullFromProvides(passportModule.provideReadCommandSender(binaryFileReader));
    }

    @Override
    public SecureChannel get() {
        return proxyProvideSecureChannel(this.module, this.provider.get());
    }
}
