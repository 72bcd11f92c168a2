/*
 * Starts an identity-proofing session for a folder and loads its settings and capture steps into
 * the shared IpsState. The invoke method clears that state and calls startSession on the IO
 * dispatcher. On success it first stores the settings, then builds the ordered capture steps, then
 * hands the access token and a realm to Idcheckio. Each failed network outcome becomes a
 * Result.Error. Configuration problems are different: they throw IllegalArgumentException, which
 * leaves invoke as an exception instead of a Result.
 */
package com.welnolin.idcheckio.ips.usecase

import com.welnolin.idcheckio.gateway.model.response.pvid.StartIpsResponse
import com.welnolin.idcheckio.gateway.model.response.pvid.onboarding.OnboardingDocumentType
import com.welnolin.idcheckio.gateway.network.helper.ResultWrapper
import com.welnolin.idcheckio.gateway.repository.IpsRepository
import com.welnolin.idcheckio.gateway.repository.TokenRepository
import com.welnolin.idcheckio.ips.common.DocumentToCapture
import com.welnolin.idcheckio.ips.common.IpsSettings
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton

/**
 * As a singleton, this one instance keeps using the same injected IpsState for every session it
 * starts.
 */
@Singleton
class StartOnboardingUseCase @Inject constructor(
    private val tokenRepository: TokenRepository,
    private val ipsRepository: IpsRepository,
    private val ipsState: IpsState
) {
    /**
     * StartOnboarding copies orientation and confirmAbort from the stored settings so the caller
     * can set up its screens without reading IpsState.
     */
    sealed class Result {
        data class StartOnboarding(val orientation: Orientation, val confirmAbort: Boolean) : Result()
        data class Error(val errorMsg: ErrorMsg) : Result()
    }

    private val tag = "StartOnboardingUseCase"
    /**
     * Replaces any previous ipsState.ipsSettings. OnboardingType.valueOf throws if the
     * certification name matches no OnboardingType constant.
     */
    private fun addSettingsToState(startIpsResponse: StartIpsResponse, folderUid: String) {
        with(startIpsResponse.onboarding) {
            ipsState.ipsSettings = IpsSettings(
                settings.customerName,
                OnboardingType.valueOf(flow.certification.name),
                mobileSettings.orientation,
                mobileSettings.confirmAbort,
                settings.showConsentPage,
                settings.showReferences,
                settings.showDocumentsList,
                folderUid,
                flow.acceptedIDSubtypes
            )
        }
    }

    /**
     * Fills ipsState.documentsToCapture with one entry per server step, in the server's order. A
     * single badly configured step throws and stops the whole session start.
     */
    private fun prepareCaptureSteps(startIpsResponse: StartIpsResponse, folderUid: String) {
        startIpsResponse.onboarding.run {
            val orientation = mobileSettings.orientation
            val onboardingDocuments =
                flow.onboardingDocuments ?: throw IllegalArgumentException("Your list of documents to capture is empty, abnormal. Please contact the CSM team.")
            ipsState.documentsToCapture = onboardingDocuments.documentsToCapture.map { step ->
                // Wordings in the device language, falling back to English
                val documentWordings = step.code?.let {
                    // For example, with a device language of "fr" and a step code c, it looks up
                    // Pair("fr", c) and then Pair("en", c). The result is null if the step has no
                    // code or neither key is found.
                    wordings.documentsWordingsMap?.get(Pair(Locale.getDefault().language, it))
                        ?: wordings.documentsWordingsMap?.get(Pair("en", it))
                }
                val onboardingDocument = when (step.type) {
                    OnboardingDocumentType.IDENTITY_DOCUMENT -> {
                        val captureMode = mobileSettings.captureModeIdentityDocument
                        // Chip reading and document liveness need the camera. An emrtd or liveness
                        // step with any other capture mode is rejected.
                        if ((step.emrtd == true || step.liveness == true) && captureMode != CaptureMode.CAMERA) {
                            throw IllegalArgumentException("Wrong configuration, no integrity check (emrtd, document liveness, ...) can be used with the capture mode PROMPT or UPLOAD. Please contact the CSM team.")
                        }
                        // Null reference, liveness and emrtd flags count as false.
                        DocumentToCapture.IdentityDocument(
                            orientation,
                            captureMode,
                            step.reference ?: false,
                            step.liveness ?: false,
                            step.emrtd ?: false
                        )
                    }
                    OnboardingDocumentType.BIOMETRIC -> {
                        if (step.liveness == true) {
                            DocumentToCapture.BiometricLiveness
                        } else {
                            // A selfie takes the identity-document capture mode, since the
                            // settings hold no separate mode for it.
                            DocumentToCapture.Selfie(orientation, mobileSettings.captureModeIdentityDocument)
                        }
                    }
                    OnboardingDocumentType.UNSTRUCTURED_DOCUMENT -> {
                        // Only the first docType is used. CISType.valueOf then throws if that name
                        // is not a CISType constant.
                        val documentType = step.docTypes?.firstOrNull() ?: throw IllegalArgumentException("Wrong configuration, no docType assigned to an unstructured document, abnormal. Please contact the CSM team.")
                        val documentCISType = CISType.valueOf(documentType)
                        val mode = mobileSettings.captureModeUnstructuredDocument
                        if (documentCISType == CISType.IBAN) {
                            DocumentToCapture.Iban(orientation, mode)
                        } else {
                            DocumentToCapture.UnstructuredDocument(orientation, mode, documentCISType)
                        }
                    }
                    OnboardingDocumentType.OTHER -> {
                        // Attachments have no fixed label, so their wordings are required here;
                        // they are attached a few lines below.
                        documentWordings ?: throw IllegalArgumentException("Wrong configuration, no wordings assigned to the attachment, a label and description are mandatory. Please contact the CSM team.")
                        DocumentToCapture.Attachment(orientation, mobileSettings.captureModeUnstructuredDocument)
                    }
                }
                // Wordings are set only when a lookup succeeded, so other document types keep
                // whatever wordings they start with.
                documentWordings?.let { onboardingDocument.wordings = it }
                onboardingDocument.folderUid = folderUid
                onboardingDocument
            }
        }
    }

    suspend operator fun invoke(folderUid: String): Result {
        LoggingService.writeLog(tag, "getOnboarding($folderUid)", EnumLogLevel.DEBUG)
        // Clearing state before the request means a failed attempt does not leave the previous
        // session's settings or steps behind.
        ipsState.reset()
        // The when is an expression and must cover every ResultWrapper case to produce a Result.
        return when (val result = withContext(Dispatchers.IO) { ipsRepository.startSession(folderUid) }) {
            is ResultWrapper.Success -> {
                addSettingsToState(result.value, folderUid)
                prepareCaptureSteps(result.value, folderUid)
                // The realm of the onboarding type comes first, then the licence's "REALM"
                // feature. This relies on addSettingsToState having already run.
                val realm =
                    ipsState.ipsSettings.onboardingType.realm ?: Idcheckio.activationService.licenceFeatures["REALM"] as String?
                        ?: throw IllegalArgumentException("realm is null, abnormal")
                // The !! throws NullPointerException if the token repository holds no keycloak
                // token at this point.
                Idcheckio.setCredentials(tokenRepository.keycloakToken!!.accessToken, realm)
                Result.StartOnboarding(ipsState.ipsSettings.orientation, ipsState.ipsSettings.confirmAbort)
            }
            is ResultWrapper.GenericError -> {
                // The server's message is passed through, while a network error gets a fixed text.
                Result.Error(IdcheckioError.IPS_SESSION_FAILED.toErrorMsg(result.message))
            }
            is ResultWrapper.NetworkError -> {
                Result.Error(IdcheckioError.NETWORK_ERROR.toErrorMsg("No internet access."))
            }
            is ResultWrapper.SessionTimeout -> {
                Result.Error(IdcheckioError.SESSION_TIMEOUT.toErrorMsg())
            }
        }
    }
}
