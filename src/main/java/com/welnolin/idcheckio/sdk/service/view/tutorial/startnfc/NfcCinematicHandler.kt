/*
 * Drives the NFC reading screen through a series of cinematic states, where each state is applied
 * to an already inflated view. handleNewCinematic is the only public entry point, and it runs the
 * same steps each time: it switches between the start and loading groups and the tips, sets up the
 * loading Lottie, then the card Lottie, and finally rewires the button. The handler remembers the
 * last cinematic applied and the last card animation resource, so it skips a repeated equal
 * cinematic and reloads the animation file only when it changes. Loader end callbacks go through a
 * main-looper Handler and raise NFC_END or DISPLAY_CINEMATIC messages, which move the flow
 * forward.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.FillViewWithTips
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.extension.doOnEnd
import com.welnolin.idcheckio.sdk.utils.extension.packedDrawable
import com.welnolin.idcheckio.sdk.utils.extension.setHtmlText
import com.welnolin.idcheckio.sdk.utils.extension.setVisibility
import com.welnolin.idcheckio.sdk.utils.extension.tintPathWithColor
import com.welnolin.lottie.LottieAnimationView

internal class NfcCinematicHandler {
    /**
     * Starts as StartNfc, so a first call with an equal StartNfc cinematic returns early from
     * handleNewCinematic and changes nothing on the view.
     */
    var lastCinematic: NfcCinematic = NfcCinematic.StartNfc
    /**
     * Resource id of the card animation currently loaded; it is null until the first load, so the
     * first handleAnimation call always loads one.
     */
    var lastAnimation: Int? = null
    /**
     * Passed to doOnEnd along with a delay, for the callbacks that run after a Lottie animation
     * ends.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Chooses the card animation: the cinematic's tutorialLottie when it is set, and otherwise the
     * NFC type's errorAnimation or animation depending on showErrorVariant. For example, a null
     * tutorialLottie with showErrorVariant true gives type.errorAnimation. Playback is then
     * limited to animationRange and played once.
     */
    private fun handleAnimation(
        view: View,
        cinematic: NfcCinematic,
        theme: CardTheme,
        type: NfcType
    ) {
        val cardAnimation =
            view.findViewById<LottieAnimationView>(R.id.idcheckio_sdk_la_card_animation)
        cardAnimation?.let {
            val animation: Int = cinematic.tutorialLottie
                ?: if (cinematic.showErrorVariant) type.errorAnimation else type.animation
            // Only reload the animation when it differs from the one already displayed
            if (lastAnimation != animation) {
                it.setAnimation(animation)
                lastAnimation = animation
            }
            // The range values are truncated by toInt, so fractional frame bounds are rounded down
            // toward zero.
            it.setMinAndMaxFrame(
                cinematic.animationRange.first.toInt(),
                cinematic.animationRange.second.toInt()
            )
            it.tintPathWithColor("#primary", theme.primaryColor)
            // A repeat count of 0 with cancel stops any previous run. When looping is wanted, the
            // end callback restarts playback, so loopingDelay can be put between runs, which a
            // Lottie repeat count cannot do.
            it.setRepeatCount(0)
            it.cancelAnimation()
            if (cinematic.isTutorialAnimationLooping) {
                it.doOnEnd(mainHandler, cinematic.loopingDelay) {
                    cardAnimation.playAnimation()
                }
            }
            cardAnimation.playAnimation()
        }
    }

    private fun handleLoader(view: View, cinematic: NfcCinematic, theme: CardTheme) {
        // When no session is in progress, the loading text and loader keep whatever state they had
        // before.
        if (!cinematic.isSessionInProgress) return
        val titleColor = ImageUtils.getContrastColor(theme.foregroundColor)
        val loadingText = view.findViewById<TextView>(R.id.idcheckio_sdk_tv_loading)
        loadingText?.let {
            // Uses theme.titleColor when set, and otherwise a color computed to contrast with the
            // foreground color.
            it.setTextColor(theme.titleColor ?: titleColor)
            it.setHtmlText(cinematic.loadingText)
        }

        val loadingAnimation =
            view.findViewById<LottieAnimationView>(R.id.idcheckio_sdk_la_loading_animation)
        if (cinematic.isLoaderDisplay) {
            loadingAnimation?.let {
                it.setVisibility(true)
                it.setAnimation(cinematic.loadingLottie)
                it.tintPathWithColor("#primary", theme.primaryColor)
                it.setRepeatCount(0)
                it.cancelAnimation()
                // Only the first matching branch applies. A final cinematic ends the NFC step
                // after a delay of 400. Otherwise, a redirect raises DISPLAY_CINEMATIC after
                // 1_500. Otherwise, a looping loader restarts with no delay. If none match, the
                // loader plays just once.
                when {
                    cinematic.isCinematicFinal -> {
                        it.doOnEnd(mainHandler, 400) {
                            // The result flag is the negation of showErrorVariant, so an
                            // error-variant final cinematic reports a failed end.
                            Idcheckio.msgHandler.raiseMsg(
                                EnumMsg.NFC_END,
                                !cinematic.showErrorVariant
                            )
                        }
                    }

                    cinematic.redirectCinematic != null -> {
                        it.doOnEnd(mainHandler, 1_500) {
                            Idcheckio.msgHandler.raiseMsg(
                                EnumMsg.DISPLAY_CINEMATIC,
                                cinematic.redirectCinematic
                            )
                        }
                    }

                    cinematic.isLoaderLooping -> {
                        it.doOnEnd(mainHandler, 0) {
                            loadingAnimation.playAnimation()
                        }
                    }
                }
                loadingAnimation.playAnimation()
            }
        } else {
            loadingAnimation?.setVisibility(false)
        }
    }

    /**
     * Runs on every new cinematic and replaces the earlier listener; a click only ever calls
     * onSuccess.
     */
    private fun setButtonAction(view: View, callback: SuccessOrFailure) {
        val button = view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)
        button?.setOnClickListener {
            callback.onSuccess()
        }
    }

    /**
     * The start group shows only before the session and the loading group only during it. When
     * tips exist they replace the card content text; when there are none, the tips container is
     * cleared and hidden, and the content text shows only while no session is in progress.
     */
    private fun startSession(view: View, cinematic: NfcCinematic, theme: CardTheme) {
        view.findViewById<Group>(R.id.idcheckio_sdk_nfc_start_group)?.setVisibility(
            !cinematic.isSessionInProgress,
            false
        )
        view.findViewById<Group>(R.id.idcheckio_sdk_loading_group)?.setVisibility(cinematic.isSessionInProgress)


        val titleTextView = view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_title)
        titleTextView?.setText(cinematic.tutorialTitle)

        val startButton = view.findViewById<Button>(R.id.idcheckio_sdk_btn_card)
        startButton?.run {
            setText(cinematic.buttonText)
            packedDrawable(0)
        }

        val tipsView = view.findViewById<LinearLayout>(R.id.idcheckio_sdk_tips_container)
        tipsView?.let {
            if (cinematic.tipsList.isNotEmpty()) {
                tipsView.setVisibility(true)
                val cardContent = view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content)
                cardContent?.setVisibility(false)
                val contrast = ImageUtils.getContrastColor(theme.foregroundColor)
                val isLight = ImageUtils.isColorLight(theme.foregroundColor)
                FillViewWithTips().fillWithTips(
                    view.context,
                    tipsView,
                    null,
                    cinematic.tipsList,
                    isLight,
                    contrast
                )
            } else {
                val cardContent = view.findViewById<TextView>(R.id.idcheckio_sdk_tv_card_content)
                cardContent?.setVisibility(!cinematic.isSessionInProgress)
                tipsView.removeAllViews()
                tipsView.setVisibility(false)
            }
        }
    }

    /**
     * The early return compares against the previously applied cinematic, and lastCinematic is
     * updated only after the event log, the debug log and all four view steps have run.
     */
    fun handleNewCinematic(
        view: View,
        cinematic: NfcCinematic,
        callback: SuccessOrFailure,
        cardTheme: CardTheme,
        nfcType: NfcType
    ) {
        if (lastCinematic == cinematic) return
        EventLogService.useScope { it.nfcCinematic(cinematic) }
        LoggingService.writeLog(
            "NfcCinematicHandler",
            "Handling new cinematic : ${cinematic.javaClass.canonicalName}",
            EnumLogLevel.DEBUG
        )
        startSession(view, cinematic, cardTheme)
        handleLoader(view, cinematic, cardTheme)
        handleAnimation(view, cinematic, cardTheme, nfcType)
        setButtonAction(view, callback)
        lastCinematic = cinematic
    }
}
