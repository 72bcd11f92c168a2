package com.welnolin.idcheckio.sdk.manager.steps

import android.content.Context
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.CoroutineScopeProvider
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled
import java.io.Serializable
import java.util.EnumMap
import java.util.EnumSet

/**
 * Step base class
 *
 * @param captureParams The parameters related to the step, like the type of document
 */
abstract class Step(val captureParams: CaptureParams) : Serializable {

    /**
     * Personal step id
     */
    internal open var stepId = StepId.NONE

    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException.
     */
    internal lateinit var orientation: Orientation

    internal open val sideAgnostic: Boolean = false

    /**
     * The list of outputModule associated to an EnumModule that this module does not support
     */
    internal open val outputModuleForceStop: EnumSet<EnumModule> = EnumSet.noneOf(EnumModule::class.java)

    /**
     * Define the module requirements
     */
    internal abstract val moduleRequirements: EnumMap<EnumModule, ModuleRequirement>

    internal fun acceptPrerequisite(statesProvider: IStatesProvider): Boolean {
        // A step that is not side-agnostic runs only on the first side or when secondSideCis is
        // exactly true; a null secondSideCis blocks it the same as false.
        return if (sideAgnostic || statesProvider.currentlyOnFirstSide || statesProvider.secondSideCis == true) {
            acceptPrerequisiteInSteps(statesProvider)
        } else {
            false
        }
    }

    protected open fun acceptPrerequisiteInSteps(statesProvider: IStatesProvider): Boolean {
        return true
    }

    abstract val requirePipes: Boolean

    internal open val orientationRequest: OrientationRequest
        get() = OrientationRequest.FORCE_FROM_PARAMETER

    protected fun addErrorMessageToSessionInfos(statesProvider: IStatesProvider, errorType: IdcheckioError, message: String) {
        statesProvider.latestIdcheckioResult?.let { idcheckioResult ->
            if (idcheckioResult.sessionInfos.any { it.details == errorType.name }) {
                return
            }
            idcheckioResult.addErrorMsgToSessionInfos(errorType.toErrorMsg(message))
        }
    }

    /**
     * Execute the step
     * This method has to launch jobs in the step scope
     *
     * @param coroutineScopeProvider Provider allowing to get the scope associated to this step.
     */
    internal abstract fun execute(coroutineScopeProvider: CoroutineScopeProvider)

    internal open fun onLeaveStepIfExecuted() {}

    internal open fun onLeaveStepIfSkipped(statesProvider: IStatesProvider) {}

    internal open fun onLeaveStepInAllCases() {}

    /**
     * Parse the output of the online result and handle the error cases
     *
     * @param stepFinishedHandler The object to communicate with the logic
     * @param wrapper The online result
     * @param e The custom error to set in case of ResultWrapper.GenericError
     * @return Null if the result is not success, else the value is returned
     */
    fun <T> parseOnlineResult(
        stepFinishedHandler: StepFinishedHandler,
        wrapper: ResultWrapper<T?>,
        e: IdcheckioError? = null
    ): T? {
        when (wrapper) {
            is ResultWrapper.Success -> return wrapper.value
            is ResultWrapper.GenericError -> {
                // A custom error replaces both the error and the details, and the message always
                // comes from the server. Without one, INTERNAL_ERROR is reported with the server
                // detail.
                val error = e ?: IdcheckioError.INTERNAL_ERROR
                val message = wrapper.message
                val details = e?.name ?: wrapper.detail
                stepFinishedHandler.onStepFinishedWithError(error, message, details)
            }
            ResultWrapper.NetworkError -> {
                stepFinishedHandler.onStepFinishedWithNetworkError()
            }
            ResultWrapper.SessionTimeout -> {
                stepFinishedHandler.onStepFinishedWithError(IdcheckioError.SESSION_TIMEOUT)
            }
        }

        // Every non-success case returns null after the handler has been notified. A Success
        // carrying a null value also returns null, so callers cannot tell the two apart from the
        // result alone.
        return null
    }
}

/**
 * True only when the state allows eMRTD reading and NFC is enabled on the device.
 */
internal fun IStatesProvider.canEmrtdStepBeExecuted(context: Context) =
    useEmrtd() && context.isNfcEnabled

/**
 * Captures whose CIS type resolves to OTHER are sent as an attachment.
 */
internal fun CaptureParams.mustUseAddAttachment(): Boolean {
    return getCisTypeFrom() == CISType.OTHER
}

/**
 * An empty map means the step requires no module.
 */
internal fun noModuleRequirements(): EnumMap<EnumModule, ModuleRequirement> {
    return EnumMap(EnumModule::class.java)
}
