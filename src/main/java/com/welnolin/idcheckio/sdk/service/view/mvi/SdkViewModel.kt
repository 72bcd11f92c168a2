package com.welnolin.idcheckio.sdk.service.view.mvi

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.interfaces.camera.Size
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureNoOp
import com.welnolin.idcheckio.sdk.module.ui.command.AcceptAdjustCrop
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.utils.DesignSystemUtils
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.ViewUtils

/**
 * The capture screen's view model: its colours (the host's theme over the day/night theme), the
 * commands its buttons run, the pictures kept between steps, and the reducer turning each
 * SdkAction into new state through the state-update functions and objects of this package.
 */
class SdkViewModel : BaseSdkViewModel() {
    private var theme: Theme = Theme()
    private var dayNightTheme: DayNightTheme = DayNightTheme()
    private var resources: Resources? = null
    private var appTheme: Resources.Theme? = null

    var primaryColor: Int = Color.BLACK
        private set
    var backgroundColor: Int = Color.WHITE
        private set
    var secondaryBackgroundColor: Int = Color.LTGRAY
        private set
    var borderColor: Int = Color.GRAY
        private set
    var titleColor: Int? = null
        private set
    var textColor: Int? = null
        private set

    /** What the buttons of the capture screen run, set by UIModule for each command it offers. */
    val commandList: MutableMap<IEnumCommand, Command> = mutableMapOf()

    /** Told when the user closes a liveness (Falcon) retry card. */
    val falconCallback: SuccessOrFailure = FalconSuccessOrFailure(this)

    /** Told when the user closes a tutorial card. */
    val successOrFailureTutorial: SuccessOrFailure = TutorialSuccessOrFailure(this)

    /** The last cropped document and challenge face, kept for the cards that show them again. */
    var tempCroppedImage: Bitmap? = null
    var tempFaceImage: Bitmap? = null

    /** The size of the capture view, as last laid out. */
    var viewSize: Size = Size(0, 0)
        private set

    fun setTheme(theme: Theme) {
        this.theme = theme
        resolveColors()
    }

    fun setDayNightTheme(dayNightTheme: DayNightTheme) {
        this.dayNightTheme = dayNightTheme
        resolveColors()
    }

    fun setResources(resources: Resources) {
        this.resources = resources
        resolveColors()
    }

    fun setAppTheme(appTheme: Resources.Theme) {
        this.appTheme = appTheme
        resolveColors()
    }

    fun setViewSize(size: Size) {
        viewSize = size
    }

    /** Starts from an empty screen and gives the design system the resolved colours. */
    fun initDesignSystem() {
        init(SdkState())
        resources?.let { res ->
            DesignSystemUtils.setupWith(res, accentColor = primaryColor, mainColor = backgroundColor, primaryColor = textColor, secondaryColor = titleColor)
        }
    }

    /** A colour the host set wins; else the day/night theme's colour resource, once resources are known. */
    private fun resolveColors() {
        val res = resources
        val app = appTheme
        fun resolve(set: Int?, id: Int?): Int? = set ?: if (res != null && app != null && id != null) ViewUtils.getColorForId(id, app, res) else null
        resolve(theme.primaryColor, dayNightTheme.primaryColor)?.let { primaryColor = it }
        resolve(theme.backgroundColor, dayNightTheme.backgroundColor)?.let { backgroundColor = it }
        resolve(theme.borderColor, dayNightTheme.borderColor)?.let { borderColor = it }
        resolve(theme.foregroundColor, dayNightTheme.foregroundColor)?.let { foreground ->
            secondaryBackgroundColor = foreground
        } ?: run {
            // Without a foreground colour, cards use the background shaded towards its contrast.
            secondaryBackgroundColor = ColorUtils.blendARGB(backgroundColor, ImageUtils.getContrastColor(backgroundColor), 0.08f)
        }
        titleColor = resolve(theme.titleColor, dayNightTheme.titleColor)
        textColor = resolve(theme.textColor, dayNightTheme.textColor)
    }

    override fun handle(action: SdkAction, state: SdkState) {
        when (action) {
            is SdkAction.ShowLogo -> updateState(LogoShown(action))
            is SdkAction.SetFaceSide -> updateState(FaceSideSet(action))
            is SdkAction.ShowErrorTutorial -> updateState(ErrorTutorialShown(action, this))
            is SdkAction.ShowFalconRetry -> updateState(FalconRetryShown(action, this))
            is SdkAction.ShowMessageView -> updateState { ShowMessage(action)(this) }
            is SdkAction.HideMessageView, SdkAction.HideMessageViewAndCancelTimer -> updateState { MessageHidden(this) }
            is SdkAction.ShowManualButton -> updateState { manualButtonState.copy(isManualButtonDisplayed = true) }
            is SdkAction.HideManualButton -> updateState { ManualButtonHidden(this) }
            is SdkAction.ShowFlash -> updateState { TorchEnabled(this) }
            is SdkAction.HideFlash -> updateState { TorchDisabled(this) }
            is SdkAction.UpdateMask -> updateState { UpdateMaskLambda(action)(this) }
            is SdkAction.UpdateSide -> updateState { UpdateSideLambda(action)(this) }
            is SdkAction.HideTutorial -> updateState { HideTutorialLambda(this) }
            is SdkAction.RegisterImageForRetry -> updateState { RetryImage(action)(this) }
            is SdkAction.StoreIntermediateBitmap -> tempCroppedImage = action.croppedBitmap
            is SdkAction.StoreChallengeFace -> tempFaceImage = action.face
            is SdkAction.NotifyUpload -> updateState { UploadSelection(action)(this) }
            is SdkAction.ShowConfirmPopup -> updateState { ShowExtractedData(action, this@SdkViewModel, SuccessOrFailureHandler(this@SdkViewModel))(this) }
            is SdkAction.ShowChallengeMask -> updateState { ChallengeMaskShown(action, this@SdkViewModel)(this) }
            is SdkAction.UpdateChallengesDuration -> updateState { UpdateChallengesDurationLambda(action)(this) }
            is SdkAction.UpdateExpectedSteps -> updateState { UpdateExpectedStepsLambda(action)(this) }
            is SdkAction.ShowDebugQuad -> updateState { DebugQuadShown(action)(this) }
            is SdkAction.HideDebugQuad -> updateState { DebugStateClosed(this) }
            is SdkAction.UpdateDebugText -> updateState { DebugTextUpdated(action)(this) }
            is SdkAction.ShowConsentCard -> updateState { ConsentCardShown(action, this@SdkViewModel)(this) }
            is SdkAction.HideConsentCard -> updateState { ConsentCardHidden(this) }
            is SdkAction.SelectConsentItem -> updateState { ConsentItemSelected(action)(this) }
            is SdkAction.ShowActivateNfcTutorial -> updateState { ActivateNfcTutorialShown(action, this@SdkViewModel)(this) }
            is SdkAction.UpdateNfcCinematic -> updateState { NfcCinematicUpdated(action, this@SdkViewModel)(this) }
            is SdkAction.ShowLoadingView -> updateState { LoadingViewShown(this) }
            is SdkAction.ShowConsentLoading -> updateState { ConsentLoadingShown(true, this@SdkViewModel)(this) }
            is SdkAction.StopVideoIdScanTiltDocumentAnimation -> updateState { TiltDocumentAnimationStopped(this) }
            is SdkAction.FadeOutVideoIdScanTiltDocumentAnimation -> updateState { TiltDocumentAnimationFadedOut(this) }
            is SdkAction.HideBanner -> updateState { ClearBannerViewStateLambda(this) }
            is SdkAction.HideMask -> updateState(MaskHidden)
            is SdkAction.HideLoadingView -> updateState { loadingViewState.copy(hide = true) }
            is SdkAction.ShowQuitConfirmation -> updateState { actionState.copy(isConfirmPopupDisplayed = true, confirmAction = action.lambda) }
            is SdkAction.HideQuitConfirmation -> updateState { actionState.copy(isConfirmPopupDisplayed = false, confirmAction = null) }
            is SdkAction.ShowRetryPopup -> updateState { ShowQualityRetry(action, this@SdkViewModel)(this) }
            is SdkAction.AcceptAdjustCrop -> {
                (commandList[EnumCommand.AcceptAdjustCrop] as? AcceptAdjustCrop)?.execute(action.quad)
                updateState(AdjustCropHidden)
            }
            is SdkAction.DeclineAdjustCrop -> {
                commandList[EnumCommand.DeclineAdjustCrop]?.execute()
                updateState(AdjustCropHidden)
            }
            is SdkAction.ClearDebugMask -> updateState { debugMaskState.copy(debugMaskList = ArrayList(debugMaskState.debugMaskList.filterNot(DebugMaskIdMatches(action)))) }
            is SdkAction.DialogButtonClick -> updateState(DialogHidden)
            is SdkAction.ShowAdjustCrop -> ImageUtils.convertProtobufImageToBitmap(action.image)?.let { source ->
                updateState(AdjustCropShown(action, this, source))
            }
            else -> Unit
        }
    }
}
