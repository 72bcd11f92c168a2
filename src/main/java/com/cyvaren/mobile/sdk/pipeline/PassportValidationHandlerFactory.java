/*
 * Provider that creates a new PassportValidationHandler on each get, using the validator taken
 * from the wrapped provider at that moment. The static create methods build either the factory or
 * a handler directly.
 */
package com.cyvaren.mobile.sdk.pipeline;

import com.cyvaren.mobile.sdk.pipeline.PassportValidationHandler.PassportValidator;

import javax.inject.Provider;

public final class PassportValidationHandlerFactory implements Provider<PassportValidationHandler> {
  private final Provider<PassportValidator> provider;

  public PassportValidationHandlerFactory(Provider<PassportValidator> provider) {
    this.provider = provider;
  }

  @Override
  public PassportValidationHandler get() {
    return create(provider.get());
  }

  public static PassportValidationHandlerFactory create(
      Provider<PassportValidator> provider) {
    return new PassportValidationHandlerFactory(provider);
  }

  public static PassportValidationHandler create(PassportValidator validator) {
    return new PassportValidationHandler(validator);
  }
}
