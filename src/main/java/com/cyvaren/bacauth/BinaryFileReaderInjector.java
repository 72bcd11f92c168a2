/*
 * Fills the commandSender and parser fields of an already built BinaryFileReader from two
 * providers; the static setters are shared with BinaryFileReaderFactory.
 */
package com.cyvaren.bacauth;

import com.cyvaren.api.ApduTransceiver;
import com.cyvaren.api.ApduUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BinaryFileReaderInjector implements MembersInjector {
  private final Provider<ApduTransceiver> commandProvider;

  private final Provider<ApduUtils> parserProvider;

  public BinaryFileReaderInjector(Provider<ApduTransceiver> commandProvider,
      Provider<ApduUtils> parserProvider) {
    this.commandProvider = commandProvider;
    this.parserProvider = parserProvider;
  }

  public static MembersInjector create(Provider<ApduTransceiver> commandProvider,
      Provider<ApduUtils> parserProvider) {
    return new BinaryFileReaderInjector(commandProvider, parserProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    // Objects other than a BinaryFileReader fail this cast with ClassCastException.
    injectMembersOf((BinaryFileReader) instance);
  }

  /**
   * Each call pulls values from both providers again; whether those are shared instances depends
   * on the providers.
   */
  public void injectMembersOf(BinaryFileReader instance) {
    injectCommandSender(instance, commandProvider.get());
    injectParser(instance, parserProvider.get());
  }

  /**
   * Writes the package-visible field directly, so this class must stay in the reader's package.
   */
  public static void injectCommandSender(BinaryFileReader instance, ApduTransceiver commandSender) {
    instance.commandSender = commandSender;
  }

  public static void injectParser(BinaryFileReader instance, ApduUtils parser) {
    instance.parser = parser;
  }
}
