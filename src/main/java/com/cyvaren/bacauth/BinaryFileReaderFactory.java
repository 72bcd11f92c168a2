/*
 * Provider that creates a new BinaryFileReader on each get() and sets its command sender and
 * parser from their own providers, through the same static setters the injector uses.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.ApduUtils;

import javax.inject.Provider;

public final class BinaryFileReaderFactory implements javax.inject.Provider<BinaryFileReader> {
  private final Provider<ApduTransceiver> commandProvider;

  private final Provider<ApduUtils> parserProvider;

  public BinaryFileReaderFactory(Provider<ApduTransceiver> commandProvider,
      Provider<ApduUtils> parserProvider) {
    this.commandProvider = commandProvider;
    this.parserProvider = parserProvider;
  }

  @Override
  public BinaryFileReader get() {
    BinaryFileReader instance = newInstance();
    // The reader's constructor is empty and these fields have no initializers, so both must be set
    // here before readFile is called.
    BinaryFileReaderInjector.injectCommandSender(instance, commandProvider.get());
    BinaryFileReaderInjector.injectParser(instance, parserProvider.get());
    return instance;
  }

  public static BinaryFileReaderFactory create(Provider<ApduTransceiver> commandProvider,
      Provider<ApduUtils> parserProvider) {
    return new BinaryFileReaderFactory(commandProvider, parserProvider);
  }

  public static BinaryFileReader newInstance() {
    return new BinaryFileReader();
  }
}
