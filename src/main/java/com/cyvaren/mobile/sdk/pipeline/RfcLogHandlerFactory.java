/*
 * Provider that creates a new RfcLogHandler on each get with the Logger taken from the wrapped
 * provider, plus static create methods for the factory or the handler.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.logging.Logger;

import javax.inject.Provider;

public final class RfcLogHandlerFactory implements Provider<RfcLogHandler> {
  private final Provider<Logger> provider;

  public RfcLogHandlerFactory(Provider<Logger> provider) {
    this.provider = provider;
  }

  @Override
  public RfcLogHandler get() {
    return create(provider.get());
  }

  public static RfcLogHandlerFactory create(Provider<Logger> provider) {
    return new RfcLogHandlerFactory(provider);
  }

  public static RfcLogHandler create(Logger logger) {
    return new RfcLogHandler(logger);
  }
}
