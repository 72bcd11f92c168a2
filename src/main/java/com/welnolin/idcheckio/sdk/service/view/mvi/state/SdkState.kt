package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * The whole capture screen as one snapshot: one sub-state per screen part. A view model replaces
 * one sub-state at a time (see BaseSdkViewModel.updateState).
 */
data class SdkState(
    val logoState: LogoState = LogoState(),
    val maskState: MaskState = MaskState(),
    val debugState: DebugState = DebugState(),
    val torchState: TorchState = TorchState(),
    val manualButtonState: ManualButtonState = ManualButtonState(),
    val messageViewState: MessageViewState = MessageViewState(),
    val bannerViewState: BannerViewState = BannerViewState(),
    val adjustCropState: AdjustCropState = AdjustCropState(),
    val loadingViewState: LoadingViewState = LoadingViewState(),
    val tutorialState: TutorialState = TutorialState(),
    val dialogState: DialogState = DialogState(),
    val actionState: ActionState = ActionState(),
    val debugMaskState: DebugMaskState = DebugMaskState(),
    val debugTextState: DebugTextState = DebugTextState(),
    val timerState: TimerState = TimerState(),
    val tiltDocumentAnimationState: TiltDocumentAnimationState = TiltDocumentAnimationState(),
    val consentState: ConsentState = ConsentState(),
    val uploadAndAnalysisState: UploadAndAnalysisState = UploadAndAnalysisState(),
) : State
