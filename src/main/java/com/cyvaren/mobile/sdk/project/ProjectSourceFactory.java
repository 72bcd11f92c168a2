/*
 * Injection provider for ProjectSource. Each get builds a new ProjectSource from the
 * ProjectProviderFactory that the wrapped provider returns.
 */
package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.factory.ProjectProviderFactory;

import javax.inject.Provider;

public final class ProjectSourceFactory implements Provider<ProjectSource> {
  private final Provider<ProjectProviderFactory> sourceProvider;

  public ProjectSourceFactory(Provider<ProjectProviderFactory> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ProjectSource get() {
    // Resolves the source provider anew on each call, so no ProjectSource is cached here.
    return newInstance(sourceProvider.get());
  }

  public static ProjectSourceFactory create(Provider<ProjectProviderFactory> sourceProvider) {
    return new ProjectSourceFactory(sourceProvider);
  }

  /**
   * Direct construction path for callers that already hold a source.
   */
  public static ProjectSource newInstance(ProjectProviderFactory source) {
    return new ProjectSource(source);
  }
}
