package com.welnolin.idcheckio.sdk.manager.steps

import android.content.Context

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.getCisTypeFrom
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

import java.util.EnumMap

/**
 * True only when the state allows eMRTD reading and NFC is enabled on the device.
 */
internal fun canEmrtdStepBeExecuted(statesProvider: IStatesProvider, context: Context) =
    statesProvider.useEmrtd() && context.isNfcEnabled

/**
 * Captures whose CIS type resolves to OTHER are sent as an attachment.
 */
internal fun mustUseAddAttachment(captureParams: CaptureParams): Boolean {
    return captureParams.getCisTypeFrom() == CISType.OTHER
}

/**
 * An empty map means the step requires no module.
 */
internal fun noModuleRequirements(): EnumMap<EnumModule, ModuleRequirement> {
    return EnumMap(EnumModule::class.java)
}
