/*
 * Supplies DocumentDetector instances to Dagger: get takes a Context from the wrapped provider and
 * passes it to newInstance, which calls the constructor, so each get makes a new detector and runs
 * its license and context checks again.
 */
package com.cyvaren.kmc.ken.engines;

import android.content.Context;

import javax.inject.Provider;

public final class DocumentDetector_Factory implements Provider<DocumentDetector> {
  private final Provider<Context> contextProvider;

  public DocumentDetector_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DocumentDetector get() {
    return newInstance(contextProvider.get());
  }

  public static DocumentDetector_Factory create(Provider<Context> contextProvider) {
    return new DocumentDetector_Factory(contextProvider);
  }

  public static DocumentDetector newInstance(Context context) {
    return new DocumentDetector(context);
  }
}
