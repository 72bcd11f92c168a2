package com.welnolin.idcheckio.gateway.repository

import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.interfaces.NotifyIpsEndErrorMsg
import kotlin.Unit

interface IpsRepository {
    suspend fun startSession(folderUid: String): ResultWrapper<StartIpsResponse>
    /**
     * success is a primitive flag, so it must always be given, and error is passed beside it; a
     * successful call returns only Unit.
     */
    suspend fun notifyEnd(folderUid: String, success: Boolean, errorMsg: NotifyIpsEndErrorMsg?, onboardingType: OnboardingType?): ResultWrapper<Unit>
}
