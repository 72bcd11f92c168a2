/*
 * Wraps untyped data as a no-argument callback that calls success on it.
 */
package com.welnolin.idcheckio.sdk.module.ui

import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure

internal class SuccessAction(private val data: Any?) : () -> Unit {

  /**
   * Data must be a non-null SuccessOrFailure, or this cast throws at call time.
   */
  override fun invoke() {
    (data as SuccessOrFailure).onSuccess()
  }
}
