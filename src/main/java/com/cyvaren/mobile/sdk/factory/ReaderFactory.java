/*
 * Supplies a DocumentReader by passing a DocumentReaderDecorator and an inner DocumentReader, each
 * from its own provider, to ExtractorModule.decorateDocumentReader. get reads both providers each
 * time, and provideReader does the same work for values already in hand.
 */
package com.cyvaren.mobile.sdk.factory;

import com.cyvaren.mobile.sdk.decorator.DocumentReaderDecorator;
import com.cyvaren.mobile.sdk.extraction.DocumentReader;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ReaderFactory implements Provider<DocumentReader> {
  @Override
  public DocumentReader get() {
    return provideReader(module, sourceProvider.get(), readerProvider.get());
  }

  public static ReaderFactory create(ExtractorModule module, Provider<DocumentReaderDecorator> sourceProvider, Provider<DocumentReader> readerProvider) {
    return new ReaderFactory(module, sourceProvider, readerProvider);
  }

  public static DocumentReader provideReader(ExtractorModule instance, DocumentReaderDecorator source, DocumentReader reader) {
    // Dagger's check turns a null from the module into a NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.decorateDocumentReader(source, reader));
  }

  private final ExtractorModule module;

  private final Provider<DocumentReaderDecorator> sourceProvider;

  /**
   * Provides the reader handed to the module together with the decorator. It has the same type as
   * this factory's result.
   */
  private final Provider<DocumentReader> readerProvider;

  public ReaderFactory(ExtractorModule module, Provider<DocumentReaderDecorator> sourceProvider, Provider<DocumentReader> readerProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
    this.readerProvider = readerProvider;
  }
}
