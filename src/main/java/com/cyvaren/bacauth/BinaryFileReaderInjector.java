package com.cyvaren.bacauth;

import com.cyvaren.api.ApduProcessor2;
import com.cyvaren.api.ApduUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BinaryFileReaderInjector implements MembersInjector {
  private final Provider<ApduProcessor2> commandProvider;

  private final Provider<ApduUtils> parserProvider;

  public BinaryFileReaderInjector(Provider<ApduProcessor2> commandProvider,
      Provider<ApduUtils> parserProvider) {
    this.commandProvider = commandProvider;
    this.parserProvider = parserProvider;
  }

  public static MembersInjector create(Provider<ApduProcessor2> commandProvider,
      Provider<ApduUtils> parserProvider) {
    return new BinaryFileReaderInjector(commandProvider, parserProvider);
  }

  @Override
  public void injectMembers(Object instance) {
    // Anything other than a BinaryFileReader fails here with ClassCastException.
    injectMembersOf((BinaryFileReader) instance);
  }

  public void injectMembersOf(BinaryFileReader instance) {
    injectCommandSender(instance, commandProvider.get());
    injectParser(instance, parserProvider.get());
  }

  public static void injectCommandSender(BinaryFileReader instance, ApduProcessor2 commandSender) {
    instance.commandSender = commandSender;
  }

  public static void injectParser(BinaryFileReader instance, ApduUtils parser) {
    instance.parser = parser;
  }
}
