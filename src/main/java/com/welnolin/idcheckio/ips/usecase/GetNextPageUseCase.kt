/*
 * Chooses the screen that follows the given page, using the shared onboarding settings and the
 * camera permission. The when branches are checked in order, so the first match wins.
 */
package com.welnolin.idcheckio.ips.usecase

import android.Manifest
import android.content.pm.PackageManager
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GetNextPageUseCase @Inject constructor(
    private val ipsState: IpsState,
    private val packageManager: PackageManager,
    private val packageName: String) {

    enum class PageList {
        SPLASH,
        DOCUMENTS,
        CONSENT,
        PERMISSION
    }

    sealed class Result {
        object Capture : Result()
        object PVIDDocumentsList : Result()
        object Consent : Result()
        object Permission : Result()
        object DocumentsList : Result()
    }

    /**
     * True only when CAMERA is granted to this package name.
     */
    private fun checkCameraPermission() =
        packageManager.checkPermission(Manifest.permission.CAMERA,
        packageName) == PackageManager.PERMISSION_GRANTED

    operator fun invoke(currentPage :PageList) : Result {
        val ipsSettings = ipsState.ipsSettings

        return when {

            // PVID and ETSI onboardings take priority over showDocumentsList when leaving the
            // splash page.
            currentPage == PageList.SPLASH && listOf(
                OnboardingType.PVID, OnboardingType.ETSI).contains(ipsSettings.onboardingType) -> {
                Result.PVIDDocumentsList
            }
            currentPage == PageList.SPLASH && ipsSettings.showDocumentsList -> {
                Result.DocumentsList
            }
            // Consent can follow splash or the documents list; for example, from SPLASH with
            // showDocumentsList false and showConsent true, the result is Consent.
            listOf(PageList.SPLASH, PageList.DOCUMENTS).contains(currentPage)
                    && ipsSettings.showConsent -> {
                Result.Consent
            }
            // Leaving PERMISSION skips the check, so Capture is returned even if camera access is
            // still denied.
            currentPage != PageList.PERMISSION && !checkCameraPermission() -> {
                Result.Permission
            }
            else -> {
                Result.Capture
            }
        }
    }

}
