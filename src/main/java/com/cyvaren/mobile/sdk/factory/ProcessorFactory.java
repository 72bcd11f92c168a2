/*
 * Hands out a new ProcessorImpl on every get. The factory itself is one instance held in Holder
 * and created the first time getInstance loads that class.
 */
package com.cyvaren.mobile.sdk.factory;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class ProcessorFactory implements Provider<ProcessorImpl> {
  public static ProcessorFactory getInstance() {
    return Holder.INSTANCE;
  }
  public static ProcessorImpl createProcessor() {
    return new ProcessorImpl();
  }
  
  private static final class Holder {
    private static final ProcessorFactory INSTANCE = new ProcessorFactory();
  }

  @Override
  public ProcessorImpl get() {
    return createProcessor();
  }
}
