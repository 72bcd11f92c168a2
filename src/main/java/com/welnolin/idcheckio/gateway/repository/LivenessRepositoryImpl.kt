/*
 * Starts a liveness session on the gateway. The call's arguments are logged at debug level, and
 * biometric consent and reference document are packed into a request body. That body goes to
 * ApiExecutor together with the remaining arguments. The network call runs through safeApiCall on
 * the injected dispatcher, which is Dispatchers.IO unless another is supplied, and whatever
 * ResultWrapper it yields is returned.
 */
package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.api.ApiExecutor
import com.welnolin.idcheckio.gateway.model.request.liveness.StartLivenessRequest
import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.network.helper.safeApiCall
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

@Singleton
class LivenessRepositoryImpl @Inject constructor(
    private val api: ApiExecutor,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO
) : LivenessRepository {

    override suspend fun startLiveness(
        realm: String?,
        folderUid: String?,
        biometricConsent: Boolean,
        referenceDocumentUid: String?,
        disableManualAnalysis: Boolean?
    ): ResultWrapper<GatewayResponse> {
        LoggingService.writeLog(
            TAG,
            "startLiveness(realm = $realm, folderUid = $folderUid, biometricConsent = $biometricConsent, referenceDocumentUid = $referenceDocumentUid,disableManualAnalysis = $disableManualAnalysis)",
            EnumLogLevel.DEBUG
        )

        // Only consent and the reference document go into the body; realm, folder uid and the
        // manual-analysis flag are passed to the api call as separate arguments.
        val request = StartLivenessRequest(
            biometricConsent = biometricConsent,
            referenceDocumentUid = referenceDocumentUid
        )
        return safeApiCall(dispatcher) {
            api.startLiveness(request, realm, folderUid, disableManualAnalysis)
        }
    }

    companion object {
        const val TAG = "LivenessRepositoryImpl"
    }
}
