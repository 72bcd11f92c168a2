/*
 * Drives the capture screen and receives the capture view's callbacks. On construction it asks
 * GetDocumentToCaptureUseCase what to capture, and a Step result seeds the state with a builder,
 * online context and onboarding type. Each RESULT interaction goes to GetNextDocumentUseCase. That
 * use case either ends the flow, reopens CaptureFragment for the next document, or reports an
 * error. An ERROR interaction ends the flow with its message.
 */
package com.welnolin.idcheckio.ips.capture

import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.usecase.GetDocumentToCaptureUseCase
import com.welnolin.idcheckio.ips.usecase.GetNextDocumentUseCase
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import javax.inject.Inject

class CaptureViewModel @Inject constructor(
  private val getDocumentToCaptureUseCase: GetDocumentToCaptureUseCase,
  private val getNextDocumentUseCase: GetNextDocumentUseCase
) : BaseViewModel<CaptureState, CaptureAction>(), IdcheckioInteractionInterface {

  init {
    prepareSession()
  }

  override fun handle(action: CaptureAction, state: CaptureState) {
    when (action) {
      // Clearing the builder keeps the fragment from starting the session again on later states.
      CaptureAction.NotifySessionStarted -> updateState { it.copy(startSession = null) }
    }
  }

  private fun prepareSession() {
    when(val result = getDocumentToCaptureUseCase.invoke()) {
      is GetDocumentToCaptureUseCase.Result.Step -> {
        // Only a Step result initialises the state here.
        init(CaptureState(result.stepBuilder.mapToIDCheckBuilder(), result.onlineContext, result.onboardingType))
      }
    }
  }

  private fun reduceForError(msg: ErrorMsg) {
    // Setting both fields makes the fragment end the flow with this error rather than with
    // success.
    updateState { it.copy(error = msg, finish = true) }
  }

  // Handle capture results
  override fun onIdcheckioInteraction(
    idcheckioInteraction: IdcheckioInteraction,
    params: Any?
  ) {
    when {
      idcheckioInteraction === IdcheckioInteraction.RESULT -> {
        when (val result = getNextDocumentUseCase.invoke(params as IdcheckioResult)) {
          GetNextDocumentUseCase.Result.EndOnboarding -> updateState { it.copy(finish = true) }
          GetNextDocumentUseCase.Result.GoToNextStep -> {
            // relaunch another capture instance to capture another document
            navigate(
              CaptureFragmentDirections.actionCaptureFragmentSelf()
            )
          }
          is GetNextDocumentUseCase.Result.Error -> reduceForError(result.errorMsg)
        }
      }
      idcheckioInteraction === IdcheckioInteraction.ERROR -> reduceForError(params as ErrorMsg)
    }
  }
}
