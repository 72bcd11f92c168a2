package com.welnolin.idcheckio.sdk.manager.steps

import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError

/**
 * Define steps's callback
 */
interface StepFinishedHandler {
    /**
     * The step have ended wihout error.
     * @param id Optional step's id.
     */
    fun onStepFinished(id: StepId = StepId.NONE)

    /**
     * A error occurred during the step.
     * @param error Error that ended the step.
     * @param message Optional message to describe the error.
     * @param details Optional, more information about the error.
     */
    fun onStepFinishedWithError(
        error: IdcheckioError = IdcheckioError.INTERNAL_ERROR,
        message: String? = null,
        details: String = error.name
    )

    /**
     * A error occurred during the step, this time called by network steps.
     */
    fun onStepFinishedWithNetworkError(
        error: IdcheckioError = IdcheckioError.NETWORK_ERROR,
        message: String? = null
    )
}
