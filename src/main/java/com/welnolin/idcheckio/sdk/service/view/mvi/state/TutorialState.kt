/*
 * Holds everything the tutorial screens need to render as one immutable value: the tutorial to
 * show, document images, colors, retry reasons, the NFC step and banner or sheet flags. Every
 * property has a default, so TutorialState() is a complete starting state. Each change is made
 * with copy(), naming only the fields that change. Nullable fields stay null until a caller sets
 * them.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import android.graphics.Bitmap
import com.welnolin.idcheckio.sdk.bean.DataCardView
import com.welnolin.idcheckio.sdk.bean.DocumentPresentation
import com.welnolin.idcheckio.sdk.bean.Side
import com.welnolin.idcheckio.sdk.bean.ui.FalconRetryType
import com.welnolin.idcheckio.sdk.bean.ui.RetryType
import com.welnolin.idcheckio.sdk.manager.steps.Callback
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailureNoOp
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcType

/**
 * Several fields have close twins (tutorialToShow, type and currentTutorial; documentBitmap and
 * documentImage; nfcCinematic and cinematic). Each twin is a separate property, so setting one
 * through copy() leaves the other untouched. callback defaults to a fresh SuccessOrFailureNoOp per
 * construction, so it is never null, while falconCallback and successOrFailure may be.
 * showBottomSheet and showBanner are nullable Booleans, so null is a third state apart from false.
 * Both actualSide and faceSide start at Side.FIRST.
 */
data class TutorialState(
    val tutorialToShow: TutorialType? = null,
    val tutorialMessage: TutorialMessage? = null,
    val documentBitmap: Bitmap? = null,
    val croppedImage: String? = null,
    val isUploadEnabled: Boolean = false,
    val callback: Callback = SuccessOrFailureNoOp(),
    val primaryColor: Int = 15162419,
    val backgroundColor: Int = 2302763,
    val foregroundColor: Int = 16777215,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val isLoadingDisplayed: Boolean = false,
    val dataCardView: DataCardView? = null,
    val retryType: RetryType = RetryType.Default,
    val falconRetryType: FalconRetryType = FalconRetryType.GenericError,
    val actualSide: Side = Side.FIRST,
    val faceSide: Side = Side.FIRST,
    val imageForRetry: String? = null,
    val hideVideo: Boolean = false,
    val forceUpload: Boolean = false,
    val isUnstructuredDocument: Boolean = false,
    val nfcCinematic: NfcCinematic = NfcCinematic.StartNfc,
    val nfcType: NfcType = NfcType.EID,
    val documentPresentation: DocumentPresentation? = null,
    val showBottomSheet: Boolean? = null,
    val showBanner: Boolean? = null,
    val bannerText: String? = null,
    val isPassport: Boolean = false,
    val selfiePossible: Boolean = false,
    val parentApproval: Boolean = false,
    val type: TutorialType? = null,
    val message: TutorialMessage? = null,
    val documentImage: Bitmap? = null,
    val currentTutorial: TutorialType? = null,
    val falconCallback: SuccessOrFailure? = null,
    val successOrFailure: SuccessOrFailure? = null,
    val tutorialPrimaryColor: Int? = null,
    val tutorialSecondaryBackgroundColor: Int? = null,
    val tutorialBackgroundColor: Int? = null,
    val tutorialTitleColor: Int? = null,
    val tutorialTextColor: Int? = null,
    val secondaryBackgroundColor: Int? = null,
    val descriptionColor: Int? = null,
    val cinematic: NfcCinematic? = null,
    val customView: DataCardView? = null,
    val qualityErrorsList: RetryType? = null,
    val notifyUploadSelection: Boolean = false,
    val isUploadSelection: Boolean = false
) : State
