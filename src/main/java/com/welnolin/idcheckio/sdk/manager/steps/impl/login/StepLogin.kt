/*
 * Logs in with the access token held on Idcheckio, inside a coroutine started by the scope
 * provider, and reports the result to the step finished handler. An error result ends the step
 * with an IdcheckioError looked up by name plus the error's message and details. Any other result
 * finishes the step normally. The step needs no pipes and no modules.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl.login

import com.welnolin.idcheckio.ips.usecase.LoginUseCase
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.manager.steps.noModuleRequirements
import com.welnolin.idcheckio.sdk.module.EnumModule
import java.util.EnumMap

/**
 * Login step using the access token.
 */
internal class StepLogin(captureParams: CaptureParams,
                         private val stepFinishedHandler: StepFinishedHandler,
                         private val loginUseCase: LoginUseCase) : Step(captureParams) {

    override var requirePipes: Boolean = false
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> = noModuleRequirements()

    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        coroutineScopeProvider.executeSuspended {
            // The error's details string must be exactly the name of an IdcheckioError constant,
            // because valueOf throws IllegalArgumentException for any other value. The same string
            // is also passed on as the details.
            when (val result = loginUseCase(Idcheckio.accessToken)) {
                is LoginUseCase.Result.Error ->
                    stepFinishedHandler.onStepFinishedWithError(
                        IdcheckioError.valueOf(result.errorMsg.details),
                        result.errorMsg.message,
                        result.errorMsg.details)
                else -> stepFinishedHandler.onStepFinished()
            }
        }
    }

}
