package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.interfaces.NotifyIpsEndErrorMsg

/** Body of POST ips/notifyend: how the onboarding session ended. */
data class NotifyIpsEndRequest(
    val folderUid: String,
    val onboardingStatus: Boolean,
    val errorCode: NotifyIpsEndErrorMsg?,
    val typeOnboarding: OnboardingType?,
)
