/*
 * Injection provider for ProjectFileLocator. Each get takes a ProjectProviderFactory from the
 * wrapped provider and constructs a new locator, which rejects a null source.
 */
package com.cyvaren.mobile.sdk.project;

import com.cyvaren.mobile.sdk.factory.ProjectProviderFactory;

import javax.inject.Provider;

public final class ProjectFileLocatorFactory implements Provider<ProjectFileLocator> {
  private final Provider<ProjectProviderFactory> sourceProvider;

  public ProjectFileLocatorFactory(Provider<ProjectProviderFactory> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public ProjectFileLocator get() {
    // A new locator, and with it a new ProjectLookup, is built on every call.
    return newInstance(sourceProvider.get());
  }

  public static ProjectFileLocatorFactory create(Provider<ProjectProviderFactory> sourceProvider) {
    return new ProjectFileLocatorFactory(sourceProvider);
  }

  /**
   * Direct construction path that throws IllegalArgumentException when source is null.
   */
  public static ProjectFileLocator newInstance(ProjectProviderFactory source) {
    return new ProjectFileLocator(source);
  }
}
