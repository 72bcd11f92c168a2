/*
 * Declares a closed family of action values, each either a singleton object with no payload or a
 * data class whose constructor fields are all the data that action carries. Many come in show/hide
 * or start/stop pairs that toggle one screen element, and a few also carry a Context, a callback
 * or a lambda. Being sealed, every subclass lives here, so a `when` over SdkAction with no else
 * branch is checked for completeness, and adding a case requires updating each such `when`.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import android.content.Context
import android.graphics.Bitmap

import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.Data
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.bean.ui.FalconRetryType
import com.welnolin.idcheckio.sdk.bean.ui.RetryType
import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.UploadCallback
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.MessageViewType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskType
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcType
import com.welnolin.idcheckio.sdk.utils.TimerTs
import com.welnolin.protobuf.zmqpb.ZmqProtobuf
import com.welnolin.protobuf.zmqpb.ZmqProtobufResponse

/**
 * Data objects compare equal only to themselves and print their own name, while data classes
 * compare by every constructor field, so two actions with the same payload are equal.
 */
sealed class SdkAction: Action {
  data object ShowVideoPoint : SdkAction()
  data object HideVideoPoint : SdkAction()
  data object HideVideoOnTutorial : SdkAction()
  data class ShowMessageView (val messageView: EnumMessageView, val messageViewType: MessageViewType): SdkAction()
  data object HideMask: SdkAction()
  data object ShowFlash: SdkAction()
  data object HideFlash: SdkAction()
  data object SwitchFlash: SdkAction()
  data object HideMessageViewAndCancelTimer: SdkAction()
  data object StartMessageViewTimer: SdkAction()
  data class ShowCropProgressQuad(val maskType: MaskType): SdkAction()
  data class UpdateMask(val quad: Quad): SdkAction()
  data object Back: SdkAction()
  data class UpdateSide(val actualSide: Side): SdkAction()
  data object HideTutorial: SdkAction()
  /**
   * nfcCinematic defaults to null, so callers that pass only an id and bitmap still build a valid
   * action; documentBitmap may be null too.
   */
  data class ShowTutorial(val tutorialId: String, val documentBitmap: Bitmap?, val nfcCinematic: NfcCinematic? = null) : SdkAction()
  /**
   * Equality of this action also compares the Context and callback references, so two popups with
   * the same flag but different callbacks are different actions.
   */
  data class ShowSide2Popup(val isVersoWithSignature: Boolean, val context: Context, val callback: UploadCallback): SdkAction()
  data class SetCaptureParams(val captureParams: CaptureParams, val onboardingType: OnboardingType?): SdkAction()
  data class ShowPresentationPage(val captureMode: CaptureMode, val callback: UploadCallback): SdkAction()
  data class SelectConsentItem(val radioType: RadioType): SdkAction()
  /**
   * The Boolean is nullable, so this click can carry three states: true, false or null, and
   * handlers must cover all three.
   */
  data class ConsentClick(val isConsentGiven: Boolean?): SdkAction()
  data class NotifyUpload(val isUploadSelected: Boolean): SdkAction()
  /**
   * Unlike ShowErrorTutorial, this carries a Context as well as the SuccessOrFailure and retry
   * type.
   */
  data class ShowRetryPopup(val context: Context, val successOrFailure: SuccessOrFailure, val retryType: RetryType) : SdkAction()
  data class ShowErrorTutorial(val tutorialType: TutorialType, val successOrFailure: SuccessOrFailure) : SdkAction()
  data class ShowConfirmPopup(val data: Data, val context: Context): SdkAction()
  data class RegisterImageForRetry(val image: String): SdkAction()
  data class StoreIntermediateBitmap(val croppedBitmap: Bitmap?): SdkAction()
  data object ResetCurrentStep : SdkAction()
  data object ShowManualButton: SdkAction()
  data object HideManualButton: SdkAction()
  data object HideTutorialForAudioVideo: SdkAction()
  data object HideTutorialForRetry: SdkAction()
  data object ShowLoadingCard: SdkAction()
  data object ShowLoadingView: SdkAction()
  data object ShowConsentLoading: SdkAction()
  data class ShowConsentCard(val callback: SuccessOrFailure, val isConsentGiven: Boolean, val documentType: DocumentType): SdkAction()
  /**
   * Omitting backgroundColor leaves it null, so ShowLogo() with no argument is distinct from
   * ShowLogo(someColor).
   */
  data class ShowLogo(val backgroundColor: Int? = null) : SdkAction()
  data object HideLoadingView : SdkAction()
  data object HideConsentCard : SdkAction()
  data object HideMessageView: SdkAction()
  /**
   * The lambda is optional; with the default null there is nothing to invoke, and equality
   * compares the function reference, not its behaviour.
   */
  data class ShowQuitConfirmation(val lambda: (() -> Unit)? = null): SdkAction()
  data object HideQuitConfirmation: SdkAction()
  data object ShowMask: SdkAction()
  data class ShowFalconRetry(val retryType: FalconRetryType): SdkAction()
  data class ShowChallengeMask(val quad: Quad): SdkAction()
  data class ShowCompleteMask(val bioLiveness: Boolean): SdkAction()
  data object ShowFaceMaskProgress: SdkAction()
  data object ShowFaceMaskUploading: SdkAction()
  data object ShowFaceMask: SdkAction()
  data object HideFaceMask: SdkAction()
  data object ShowStepEnd: SdkAction()
  data class SetFaceSide(val side: Side): SdkAction()
  data class ShowActivateNfcTutorial(val successOrFailure: SuccessOrFailure): SdkAction()
  /**
   * Only nfcCinematic is required; successOrFailure and nfcType default to null, so a handler
   * cannot rely on either being present.
   */
  data class UpdateNfcCinematic(val nfcCinematic: NfcCinematic, val successOrFailure: SuccessOrFailure? = null, val nfcType: NfcType? = null): SdkAction()
  data object NfcBackPressed: SdkAction()
  data object HideFaceChallenge: SdkAction()
  data object StartColors: SdkAction()
  data object EndColors: SdkAction()
  /**
   * The duration arrives as a String, not a number, so any parsing or formatting is left to
   * whoever consumes it.
   */
  data class UpdateChallengesDuration(val duration: String): SdkAction()
  data class ShowNewStepBanner(val stepType: StepType): SdkAction()
  data object HideBanner: SdkAction()
  data object DeclineAdjustCrop: SdkAction()
  data class ShowDebugQuad(val quad: Quad): SdkAction()
  data class ShowVideoIdScanTiltDocumentXAxisAnimation(val isPortrait: Boolean): SdkAction()
  data object FadeOutVideoIdScanTiltDocumentAnimation: SdkAction()
  data object StopVideoIdScanTiltDocumentAnimation: SdkAction()
  data class ShowMaskInfiniteAnimation(val isFullPageAnimation: Boolean): SdkAction()
  /**
   * An id and colour, both strings, travel with the quad; ClearDebugMask carries only an id and no
   * quad or colour.
   */
  data class UpdateDebugMask(val mask: Quad, val id: String, val color: String): SdkAction()
  data class ClearDebugMask(val id: String): SdkAction()
  data object HideDebugQuad: SdkAction()
  data class AcceptAdjustCrop(val quad: Quad): SdkAction()
  /**
   * The mask and image are protobuf response messages passed through as they are, together with a
   * Context.
   */
  data class ShowAdjustCrop(val mask: ZmqProtobufResponse.Mask, val image: ZmqProtobufResponse.Image, val context: Context): SdkAction()
  data class StoreChallengeFace(val face: Bitmap?) : SdkAction()
  data class UpdateDebugText(val text: String): SdkAction()
  /**
   * The expected step count is a plain Int with no range check here, so zero or negative values
   * pass through unchanged.
   */
  data class UpdateExpectedSteps(val nbStepsExpected: Int) : SdkAction()
  data object StartFocusOnTouch: SdkAction()
  data object StopFocusOnTouch: SdkAction()
  data object OnClickFocus : SdkAction()
  data object VideoScanChallengeEnd : SdkAction()
  /**
   * Each default argument is evaluated at every construction, so DialogButtonClick() takes a fresh
   * TimerTs.time reading when built; with the defaults it means an OK status with no error
   * message.
   */
  data class DialogButtonClick(val isStatusOK: Boolean = true, val errorMessage: String? = null, val timestamp: Long = TimerTs.time) : SdkAction()
  /**
   * Wraps a ZmqProtobuf.ShowDialog message as it is, while DialogButtonClick carries the result
   * back as a status flag, an optional error text and a timestamp.
   */
  data class ShowDialog(val dialogData: ZmqProtobuf.ShowDialog): SdkAction()
  data object ManualButtonClick: SdkAction()
}
