/*
 * Exposes PassportNfcReader as the INFCTagReader binding: each get() takes a reader from the
 * injected provider and passes it to PassportModule.provideTagReader. The result is null-checked
 * before being returned.
 */
package com.cyvaren.bacauth;

import com.cyvaren.nfc.INFCTagReader;

import javax.inject.Provider;

public final class TagReaderProvider implements Provider<INFCTagReader>
{
  private final PassportModule module;
  private final Provider<PassportNfcReader> provider;

  public TagReaderProvider(final PassportModule passportModule, final Provider<PassportNfcReader> passportNfcReaderProvider)
  {
    super();
    this.module = passportModule;
    this.provider = passportNfcReaderProvider;
  }

  public static TagReaderProvider create(final PassportModule passportModule, final Provider<PassportNfcReader> passportNfcReaderProvider) {
    return new TagReaderProvider(passportModule, passportNfcReaderProvider);
  }

  /**
   * Static form usable without a provider instance. A null from provideTagReader makes
   * checkNotNullFromProvides throw rather than being handed on.
   */
  public static INFCTagReader proxyProvideTagReader(final PassportModule passportModule, final PassportNfcReader passportNfcReader) {
    return (INFCTagReader) dagger.internal.Preconditions.checkNotNullFromProvides(passportModule.provideTagReader(passportNfcReader));
  }

  @Override
  public INFCTagReader get() {
    return proxyProvideTagReader(this.module, this.provider.get());
  }
}
