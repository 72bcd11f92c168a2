/*
 * Injection provider for ProjectDirectory. get fetches a ProjectProviderFactory from the wrapped
 * provider and builds a new directory from it on each call.
 */
package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.factory.ProjectProviderFactory;

import javax.inject.Provider;

public final class ProjectDirectoryFactory implements Provider<ProjectDirectory> {
  private final Provider<ProjectProviderFactory> sourceProvider;

  public ProjectDirectoryFactory(Provider<ProjectProviderFactory> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ProjectDirectory get() {
    // Queries the source provider again on each call, so every ProjectDirectory gets whatever
    // instance that provider returns.
    return newInstance(sourceProvider.get());
  }

  public static ProjectDirectoryFactory create(Provider<ProjectProviderFactory> sourceProvider) {
    return new ProjectDirectoryFactory(sourceProvider);
  }

  /**
   * Builds a ProjectDirectory directly from a source that is already resolved.
   */
  public static ProjectDirectory newInstance(ProjectProviderFactory source) {
    return new ProjectDirectory(source);
  }
}
