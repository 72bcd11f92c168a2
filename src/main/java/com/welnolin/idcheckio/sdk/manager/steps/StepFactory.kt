package com.welnolin.idcheckio.sdk.manager.steps

import android.content.Context
import androidx.fragment.app.Fragment
import com.welnolin.idcheckio.gateway.repository.ConfigurationRepository
import com.welnolin.idcheckio.gateway.repository.DocumentRepository
import com.welnolin.idcheckio.gateway.repository.FileRepository
import com.welnolin.idcheckio.gateway.repository.LivenessRepository
import com.welnolin.idcheckio.gateway.repository.TaskRepository
import com.welnolin.idcheckio.ips.usecase.LoginUseCase
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IAbstractMsgSender
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.manager.ActivityProvider
import com.welnolin.idcheckio.sdk.manager.FalconTokenStorer
import com.welnolin.idcheckio.sdk.manager.ICommandRegistrar
import com.welnolin.idcheckio.sdk.manager.IRetry
import com.welnolin.idcheckio.sdk.manager.IUpload
import com.welnolin.idcheckio.sdk.manager.SdkManager
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepAddAttachment
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepAddImage
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCheckFull
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateDocument
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateFile
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepCreateFileForAttachment
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepGetCustomerConf
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepLinkDocument
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepPromptDocument
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepRetrySide1
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepRetrySide2
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide1
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepScanSide2
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepShowPopUpScanVersoOrSkip
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepThanks
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepUploadSide1
import com.welnolin.idcheckio.sdk.manager.steps.impl.StepUploadSide2
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepEmrtdSession
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepNfcMissingTutorial
import com.welnolin.idcheckio.sdk.manager.steps.impl.emrtd.StepStartEmrtd
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepBiometricConsent
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepGetTask
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepLiveness
import com.welnolin.idcheckio.sdk.manager.steps.impl.liveness.StepStartLiveness
import com.welnolin.idcheckio.sdk.manager.steps.impl.login.StepLogin
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanRun
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanRunFallback
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanStart
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanStartFallback
import com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan.StepVideoScanWaitProcessFirstSideToFinish
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader

/**
 * Builds each step of a capture sequence with what it needs. Every call returns a new step; the
 * fallback video-scan wait is the same step as the first one, built again for the fallback branch.
 */
internal class StepFactory : IStepFactory {
    override fun buildStepLogin(capture: CaptureParams, stepFinishedHandler: StepFinishedHandler, loginUseCase: LoginUseCase): StepLogin =
        StepLogin(capture, stepFinishedHandler, loginUseCase)

    override fun buildStepCreateFolder(capture: CaptureParams, fileRepository: FileRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider): StepCreateFile =
        StepCreateFile(capture, fileRepository, stepFinishedHandler, statesProvider)

    override fun buildStepCreateFolderForAttachment(capture: CaptureParams, fileRepository: FileRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider): StepCreateFileForAttachment =
        StepCreateFileForAttachment(capture, fileRepository, stepFinishedHandler, statesProvider)

    override fun buildStepAddAttachment(capture: CaptureParams, fileRepository: FileRepository, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, fileReader: IFileReader): StepAddAttachment =
        StepAddAttachment(capture, fileRepository, statesProvider, stepFinishedHandler, fileReader)

    override fun buildStepAddImage(capture: CaptureParams, documentRepository: DocumentRepository, context: Context, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, fileReader: IFileReader, deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder): StepAddImage =
        StepAddImage(capture, documentRepository, context, statesProvider, stepFinishedHandler, fileReader, deviceCapabilitiesBuilder)

    override fun buildStepLinkDocument(capture: CaptureParams, fileRepository: FileRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider): StepLinkDocument =
        StepLinkDocument(capture, fileRepository, stepFinishedHandler, statesProvider)

    override fun buildStepCreateDocument(capture: CaptureParams, documentRepository: DocumentRepository, statesProvider: IStatesProvider, context: Context, stepFinishedHandler: StepFinishedHandler, fileReader: IFileReader, deviceCapabilitiesBuilder: IDeviceCapabilitiesBuilder, msgHandler: IMsgHandler): StepCreateDocument =
        StepCreateDocument(capture, documentRepository, statesProvider, context, stepFinishedHandler, fileReader, deviceCapabilitiesBuilder, msgHandler)

    override fun buildStepScanSide1(capture: CaptureParams, msgHandler: IMsgHandler): StepScanSide1 =
        StepScanSide1(capture, msgHandler)

    override fun buildStepScanSide2(capture: CaptureParams, msgHandler: IMsgHandler): StepScanSide2 =
        StepScanSide2(capture, msgHandler)

    override fun buildStepCheckFull(capture: CaptureParams, documentRepository: DocumentRepository, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider): StepCheckFull =
        StepCheckFull(capture, documentRepository, stepFinishedHandler, statesProvider)

    override fun buildStepUploadSide1(capture: CaptureParams, statesProvider: IStatesProvider, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, uploadManager: IUpload, fragment: Fragment): StepUploadSide1 =
        StepUploadSide1(capture, statesProvider, msgHandler, stepFinishedHandler, uploadManager, fragment)

    override fun buildStepUploadSide2(capture: CaptureParams, statesProvider: IStatesProvider, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, uploadManager: IUpload, fragment: Fragment): StepUploadSide2 =
        StepUploadSide2(capture, statesProvider, msgHandler, stepFinishedHandler, uploadManager, fragment)

    override fun buildStepShowPopUpScanVersoOrSkip(msgHandler: IMsgHandler, setParams: CaptureParams, stateProvider: IStatesProvider, manager: StepFinishedHandler): StepShowPopUpScanVersoOrSkip =
        StepShowPopUpScanVersoOrSkip(msgHandler, setParams, stateProvider, manager)

    override fun buildStepRetrySide1(capture: CaptureParams, msgHandler: IMsgHandler, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, retry: IRetry): StepRetrySide1 =
        StepRetrySide1(capture, msgHandler, statesProvider, stepFinishedHandler, retry)

    override fun buildStepRetrySide2(capture: CaptureParams, msgHandler: IMsgHandler, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler, retry: IRetry): StepRetrySide2 =
        StepRetrySide2(capture, msgHandler, statesProvider, stepFinishedHandler, retry)

    override fun buildStepThanks(capture: CaptureParams, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler): StepThanks =
        StepThanks(capture, msgHandler, stepFinishedHandler)

    override fun buildStepVideoScanStart(capture: CaptureParams, statesProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository, mediaRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler): StepVideoScanStart =
        StepVideoScanStart(capture, statesProvider, falconTokenStorer, stepFinishedHandler, documentRepository, mediaRegistrar, activityProvider, msgHandler)

    override fun buildStepVideoScanRun(capture: CaptureParams, mediaRegistrar: ICommandRegistrar, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, statesProvider: IStatesProvider): StepVideoScanRun =
        StepVideoScanRun(capture, mediaRegistrar, msgHandler, stepFinishedHandler, statesProvider)

    override fun buildStepVideoScanStartFallback(setParams: CaptureParams, stateProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler): StepVideoScanStartFallback =
        StepVideoScanStartFallback(setParams, stateProvider, falconTokenStorer, stepFinishedHandler, documentRepository, commandRegistrar, activityProvider, msgHandler)

    override fun buildStepVideoScanRunFallback(setParams: CaptureParams, commandRegistrar: ICommandRegistrar, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, stateProvider: IStatesProvider): StepVideoScanRunFallback =
        StepVideoScanRunFallback(setParams, commandRegistrar, msgHandler, stepFinishedHandler, stateProvider)

    override fun buildStepVideoScanWaitProcessFirstSideToFinish(capture: CaptureParams, documentRepository: DocumentRepository, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler): StepVideoScanWaitProcessFirstSideToFinish =
        StepVideoScanWaitProcessFirstSideToFinish(capture, documentRepository, statesProvider, stepFinishedHandler)

    override fun buildStepVideoScanWaitProcessFirstSideToFinishFallback(capture: CaptureParams, documentRepository: DocumentRepository, statesProvider: IStatesProvider, stepFinishedHandler: StepFinishedHandler): StepVideoScanWaitProcessFirstSideToFinish =
        StepVideoScanWaitProcessFirstSideToFinish(capture, documentRepository, statesProvider, stepFinishedHandler)

    override fun buildStepStartEmrtd(setParams: CaptureParams, context: Context, stepFinishedHandler: StepFinishedHandler, msgHandler: IMsgHandler, stateProvider: IStatesProvider): StepStartEmrtd =
        StepStartEmrtd(setParams, context, stepFinishedHandler, msgHandler, stateProvider)

    override fun buildStepNfcMissingTutorial(setParams: CaptureParams, stateProvider: IStatesProvider, context: Context, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, documentRepository: DocumentRepository): StepNfcMissingTutorial =
        StepNfcMissingTutorial(setParams, stateProvider, context, msgHandler, stepFinishedHandler, documentRepository)

    override fun buildStepEmrtdSession(setParams: CaptureParams, context: Context, msgSender: IAbstractMsgSender, documentRepository: DocumentRepository, falconTokenStorer: FalconTokenStorer, stepFinishedHandler: StepFinishedHandler, mainSdkManager: SdkManager, commandRegistrar: ICommandRegistrar, activityProvider: ActivityProvider, msgHandler: IMsgHandler, emrtdSetup: IEmrtdSetup, statesProvider: IStatesProvider): StepEmrtdSession =
        StepEmrtdSession(setParams, context, msgSender, documentRepository, falconTokenStorer, stepFinishedHandler, mainSdkManager, commandRegistrar, activityProvider, msgHandler, emrtdSetup, statesProvider)

    override fun buildStepGetCustomerConf(setParams: CaptureParams, stateProvider: IStatesProvider, configurationRepository: ConfigurationRepository, stepFinishedHandler: StepFinishedHandler): StepGetCustomerConf =
        StepGetCustomerConf(setParams, stateProvider, configurationRepository, stepFinishedHandler)

    override fun buildStepStartLiveness(setParams: CaptureParams, stepFinishedHandler: StepFinishedHandler, livenessRepository: LivenessRepository, stateProvider: IStatesProvider, falconTokenStorer: FalconTokenStorer): StepStartLiveness =
        StepStartLiveness(setParams, stepFinishedHandler, livenessRepository, stateProvider, falconTokenStorer)

    override fun buildStepGetTask(setParams: CaptureParams, stepFinishedHandler: StepFinishedHandler, stateProvider: IStatesProvider, taskRepository: TaskRepository): StepGetTask =
        StepGetTask(setParams, stepFinishedHandler, stateProvider, taskRepository)

    override fun buildStepLiveness(setParams: CaptureParams, msgHandler: IMsgHandler, stepFinishedHandler: StepFinishedHandler, stateProvider: IStatesProvider): StepLiveness =
        StepLiveness(setParams, msgHandler, stepFinishedHandler, stateProvider)

    override fun buildStepBiometricConsent(setParams: CaptureParams, stepFinishedHandler: StepFinishedHandler, stateProvider: IStatesProvider, msgHandler: IMsgHandler): StepBiometricConsent =
        StepBiometricConsent(setParams, stepFinishedHandler, stateProvider, msgHandler)

    override fun buildStepPromptUpload(setParams: CaptureParams, stateProvider: IStatesProvider, msgHandler: IMsgHandler, manager: StepFinishedHandler): StepPromptDocument =
        StepPromptDocument(setParams, stateProvider, msgHandler, manager)
}
