/*
 * Fetches the customer configuration from the backend on the IO dispatcher and stores the parsed
 * result in the states provider. After storing it, the step calls onStepFinished. When leaving the
 * step, it raises a SHOW_LOGO message unless either the customer configuration or the activation
 * service hides the logo. The step needs the UI module.
 */
package com.welnolin.idcheckio.sdk.manager.steps.impl

import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.ModuleRequirement
import com.welnolin.idcheckio.sdk.manager.steps.Step
import com.welnolin.idcheckio.sdk.manager.steps.StepFinishedHandler
import com.welnolin.idcheckio.sdk.module.EnumModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.EnumMap

/**
 * Get customer's configuration from the backend
 */
class StepGetCustomerConf(captureParams: CaptureParams,
                          private val statesProvider: IStatesProvider,
                          val configurationRepository: ConfigurationRepository,
                          private val stepFinishedHandler: StepFinishedHandler)
    :Step(captureParams) {
    override val requirePipes: Boolean
        get() = false

    /**
     * The map is built once when the step is constructed and then reused, unlike StepCreateFile,
     * which builds a new map in its getter on each access.
     */
    override val moduleRequirements: EnumMap<EnumModule, ModuleRequirement> =
        EnumMap<EnumModule, ModuleRequirement>(EnumModule::class.java).apply {put(EnumModule.UI,ModuleRequirement.NEEDED) }


    override fun execute(coroutineScopeProvider: CoroutineScopeProvider) {
        //get configuration
        coroutineScopeProvider.executeSuspended {
            val gatewayResponse = withContext(Dispatchers.IO) {
                configurationRepository.getCustomerConfiguration()
            }
            // On a null parse result the coroutine returns at once, so customerConfiguration keeps
            // its earlier value and onStepFinished is not called here.
            val response = parseOnlineResult(stepFinishedHandler, gatewayResponse) ?: return@executeSuspended

            // The configuration is stored before the step reports finished, so whatever runs after
            // onStepFinished reads the fetched values.
            statesProvider.customerConfiguration = response
            stepFinishedHandler.onStepFinished()
        }
    }

    override fun onLeaveStepInAllCases() {
        // show Vendor logo by default if not hidden by customer
        if(!statesProvider.customerConfiguration.hideLogo && !Idcheckio.activationService.hideLogo) {
            Idcheckio.msgHandler.raiseMsg(EnumMsg.SHOW_LOGO, null)
        }
    }
}
