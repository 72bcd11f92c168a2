/*
 * Builds CaptureViewModel instances for dependency injection. get pulls one use case from each of
 * its two providers and hands them to newInstance, which calls the view model constructor. create
 * only wraps the two providers without resolving them, so no dependency is fetched until get runs.
 */
package com.welnolin.idcheckio.ips.capture;

import com.welnolin.idcheckio.ips.usecase.GetDocumentToCaptureUseCase;
import com.welnolin.idcheckio.ips.usecase.GetNextDocumentUseCase;

import javax.inject.Provider;

public final class CaptureViewModel_Factory implements Provider<CaptureViewModel> {
  private final Provider<GetDocumentToCaptureUseCase> getDocumentToCaptureUseCaseProvider;

  private final Provider<GetNextDocumentUseCase> getNextDocumentUseCaseProvider;

  public CaptureViewModel_Factory(
      Provider<GetDocumentToCaptureUseCase> getDocumentToCaptureUseCaseProvider,
      Provider<GetNextDocumentUseCase> getNextDocumentUseCaseProvider) {
    this.getDocumentToCaptureUseCaseProvider = getDocumentToCaptureUseCaseProvider;
    this.getNextDocumentUseCaseProvider = getNextDocumentUseCaseProvider;
  }

  /**
   * Each call asks both providers again, so whether view models share the same use case objects
   * depends on how those providers are scoped.
   */
  @Override
  public CaptureViewModel get() {
    return newInstance(getDocumentToCaptureUseCaseProvider.get(), getNextDocumentUseCaseProvider.get());
  }

  public static CaptureViewModel_Factory create(
      Provider<GetDocumentToCaptureUseCase> getDocumentToCaptureUseCaseProvider,
      Provider<GetNextDocumentUseCase> getNextDocumentUseCaseProvider) {
    return new CaptureViewModel_Factory(getDocumentToCaptureUseCaseProvider, getNextDocumentUseCaseProvider);
  }

  /**
   * Builds a view model from use cases that are already resolved, without going through any
   * provider.
   */
  public static CaptureViewModel newInstance(
      GetDocumentToCaptureUseCase getDocumentToCaptureUseCase,
      GetNextDocumentUseCase getNextDocumentUseCase) {
    return new CaptureViewModel(getDocumentToCaptureUseCase, getNextDocumentUseCase);
  }
}
