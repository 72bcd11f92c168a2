/*
 * Starts and ends a session for a folder through ApiExecutor. Each call is logged at DEBUG level
 * and run via safeApiCall on the injected dispatcher (IO by default). startSession sends the
 * folder uid wrapped in a FolderUid body, and notifyEnd packs the outcome into a
 * NotifyIpsEndRequest. Both return the ResultWrapper as is, leaving failure handling to the
 * caller.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.FolderUid
import com.welnolin.idcheckio.gateway.model.response.pvid.NotifyIpsEndRequest
import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.interfaces.NotifyIpsEndErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class IpsRepositoryImpl(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : IpsRepository {

    override suspend fun startSession(folderUid: String): ResultWrapper<StartIpsResponse> {
        LoggingService.writeLog("IpsRepositoryImpl", "startSession(folderUid = $folderUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher){
            api.startIpsSession(FolderUid(folderUid))
        }
    }

    override suspend fun notifyEnd(
        folderUid: String,
        success: Boolean,
        errorMsg: NotifyIpsEndErrorMsg?,
        onboardingType: OnboardingType?
    ): ResultWrapper<Unit> {
        // Only folderUid is logged; success, errorMsg and onboardingType do not appear in the log.
        LoggingService.writeLog("IpsRepositoryImpl", "notifyEnd(folderUid = $folderUid)", EnumLogLevel.DEBUG)
        return safeApiCall(dispatcher) {
            // success is sent as onboardingStatus and errorMsg as errorCode. A null errorMsg or
            // onboardingType is passed on into the request unchanged.
            api.notifyEndIpsSession(
                NotifyIpsEndRequest(
                    folderUid = folderUid,
                    onboardingStatus = success,
                    errorCode = errorMsg,
                    typeOnboarding = onboardingType
                )
            )
        }
    }
}
