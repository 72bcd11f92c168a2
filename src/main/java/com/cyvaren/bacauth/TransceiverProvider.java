/*
 * Supplies the ApduTransceiver binding: each get() takes a CardApduProcessor from the injected
 * provider and passes it to PassportModule.provideApduSender. The result is null-checked before
 * being returned as the transceiver.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;

import javax.inject.Provider;

public final class TransceiverProvider implements Provider<ApduTransceiver>
{
  private final PassportModule module;
  private final Provider<CardApduProcessor> provider;

  public TransceiverProvider(final PassportModule passportModule, final Provider<CardApduProcessor> cardApduProcessorProvider)
  {
    super();
    this.module = passportModule;
    this.provider = cardApduProcessorProvider;
  }

  public static TransceiverProvider create(final PassportModule passportModule, final Provider<CardApduProcessor> cardApduProcessorProvider) {
    return new TransceiverProvider(passportModule, cardApduProcessorProvider);
  }

  /**
   * Static form usable without a provider instance. A null from provideApduSender makes
   * checkNotNullFromProvides throw rather than being returned.
   */
  public static ApduTransceiver proxyProvideTransceiver(final PassportModule passportModule, final CardApduProcessor cardApduProcessor) {
    return (ApduTransceiver) dagger.internal.Preconditions.checkNotNullFromProvides(passportModule.provideApduSender(cardApduProcessor));
  }

  @Override
  public ApduTransceiver get() {
    return proxyProvideTransceiver(this.module, this.provider.get());
  }
}
