package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.GatewayResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper

interface LivenessRepository {
    /**
     * initialNFC is a required primitive, while returnReasonsOnFail is a boxed Boolean and may be
     * null.
     */
    suspend fun startLiveness(realm: String?, folderUid: String?, biometricConsent: Boolean, referenceDocumentUid: String?, disableManualAnalysis: Boolean?): ResultWrapper<GatewayResponse>
}
