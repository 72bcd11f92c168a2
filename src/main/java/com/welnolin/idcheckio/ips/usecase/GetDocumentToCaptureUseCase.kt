/*
 * Returns the capture step for the document at the shared state's current index, with the
 * configured day/night theme applied and the onboarding type and online context attached; invoke
 * never moves the index.
 */
package com.welnolin.idcheckio.ips.usecase

import com.welnolin.idcheckio.ips.common.DocumentToCapture
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GetDocumentToCaptureUseCase @Inject constructor(
    private val ipsState: IpsState,
    private val sdkConfig: SdkConfig
){

    sealed class Result {
        data class Step(val stepBuilder: DocumentToCapture,
                        val onboardingType: OnboardingType,
                        val onlineContext: OnlineContext?): Result()
    }

    fun invoke() : Result {
        // currentIndex must lie within documentsToCapture, or list indexing throws.
        val nextDocument = ipsState.documentsToCapture[ipsState.currentIndex]
        // This sets the theme on the document object held in the shared state's list.
        nextDocument.dayNightTheme = sdkConfig.dayNightTheme
        return Result.Step(nextDocument,
            ipsState.ipsSettings.onboardingType,
            ipsState.onlineContext)
    }

}
