/*
 * Hands out a new DocumentMerger on every get. The factory itself is one instance held in Holder
 * and created the first time getInstance loads that class.
 */
package com.cyvaren.mobile.sdk.factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class MergerFactory implements Provider<DocumentMerger> {
  public static MergerFactory getInstance() {
    return Holder.INSTANCE;
  }
  public static DocumentMerger createMerger() {
    return new DocumentMerger();
  }
  
  private static final class Holder {
    private static final MergerFactory INSTANCE = new MergerFactory();
  }

  @Override
  public DocumentMerger get() {
    return createMerger();
  }
}
