package com.welnolin.idcheckio.gateway.model.request.document

import com.welnolin.idcheckio.gateway.model.request.DeviceCapabilities
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType

/**
 * Body of POST cis/v1/{realm}/document: the captured images of one document and how they were taken.
 */
data class DocumentRequest(
    val type: CISType,
    val images: List<Image>,
    val biometricConsent: Boolean? = null,
    val deviceCompatibilities: DeviceCapabilities? = null,
    val folderUid: String? = null,
    val inputData: DocumentInputDataCISApi? = null,
    val isSessionIdRequired: Boolean? = null,
    val onboardingType: OnboardingType? = null,
    val didUserUseUpload: Boolean = false,
)
