package com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.Tip
import java.io.Serializable

/**
 * Object that holds a step of the NFC cinematic
 * Each step represent a step of the lottie animation and the associated properties
 * (animation range, tutorial content, etc...)
 */
sealed class NfcCinematic : Serializable {

    /**
     * Displays the loader or not
     */
    open val isLoaderDisplay: Boolean = true

    /**
     * The animation of the loader loops or not
     */
    open val isLoaderLooping: Boolean = true

    /**
     * The loader animation resource
     */
    open val loadingLottie: Int = R.raw.idcheckio_sdk_lottie_animation_loading

    /**
     * The text to display in loader
     */
    open val loadingText: Int = R.string.axt_loading_connection_in_progress

    /**
     * The resource of the tutorial animation
     */
    open val tutorialLottie: Int? = null

    /**
     * The first and last frames of the part of the animation to be played
     */
    open val animationRange: Pair<Int, Int> = Pair(0, 170)

    /**
     * True if the tutorial animation is looping
     */
    open val isTutorialAnimationLooping: Boolean = true

    /**
     * The delay between loops (not relevant if animation loop is false)
     */
    open val loopingDelay: Long = 0

    /**
     * The title of the tutorial to display
     */
    open val tutorialTitle: Int = R.string.axt_nfc_title

    /**
     * The text on the button
     */
    open val buttonText: Int = R.string.axt_start_reading

    /**
     * The list of the tips for this tutorial page
     */
    open val tipsList: List<Tip> = listOf()

    /**
     * True if we display the final page of the cinematic
     */
    open val isCinematicFinal: Boolean = false

    /**
     * If non-null, the redirect cinematic to follow this one
     */
    open val redirectCinematic: NfcCinematic? = null

    /**
     * Whether to display the error variant or not
     */
    open val showErrorVariant: Boolean = false

    /**
     * True if an NFC session is currently in progress
     */
    abstract val isSessionInProgress: Boolean

    /**
     * The start cinematic
     */
    object StartNfc : NfcCinematic() {
        override val isSessionInProgress: Boolean = false
        override val isTutorialAnimationLooping: Boolean = true
    }

    /**
     * Steps of the NFC cinematic
     */
    object NfcConnection : NfcCinematic() {
        override val isTutorialAnimationLooping: Boolean = false
        override val isSessionInProgress: Boolean = true
        /**
         * Plays frames 0-7 once, without looping, as the lead-in to chip detection's 7-82 segment.
         */
        override val animationRange: Pair<Int, Int> = Pair(0, 7)
    }

    object NfcChipDetection : NfcCinematic() {
        override val isSessionInProgress: Boolean = true
        override val isTutorialAnimationLooping: Boolean = true
        /**
         * The loader is hidden while waiting for the chip, so the looping tutorial segment is the
         * only animation shown.
         */
        override val isLoaderDisplay: Boolean = false
        override val loadingText: Int = R.string.axt_nfc_waiting_for_chip_content
        /**
         * Frames 7 to 82 pick up where NfcConnection stops at 7. The stages split the default
         * range of 0 to 170 into 0-7, 7-82, 82-142 and 142-170, so each stage plays its own
         * segment of one tutorial animation.
         */
        override val animationRange: Pair<Int, Int> = Pair(7, 82)
        /**
         * Delay of 500 between two plays of frames 7-82. It has no effect when looping is off.
         */
        override val loopingDelay: Long = 500
    }

    object NfcChipDetectionTips : NfcCinematic() {
        override val isSessionInProgress: Boolean = false
        override val isTutorialAnimationLooping: Boolean = true
        /**
         * Uses the same frames as NfcChipDetection, so the tips page keeps the animation of the
         * stage that failed. isSessionInProgress is false here, and the button restarts the
         * reading.
         */
        override val animationRange: Pair<Int, Int> = Pair(7, 82)
        override val tutorialTitle: Int = R.string.axt_error_title_reading_failed
        override val buttonText: Int = R.string.axt_restart_reading
        override val loopingDelay: Long = 500
        /**
         * isFirst is set only on the tip at the head of the list.
         */
        override val tipsList: List<Tip> = listOf(
            Tip.buildMoveSlowly().copy(isError = true),
            Tip.buildClosedPassport()
        )
    }

    object NfcChipDetectionError : NfcCinematic() {
        override val isSessionInProgress: Boolean = true
        override val isTutorialAnimationLooping: Boolean = true
        override val animationRange: Pair<Int, Int> = Pair(7, 82)
        override val isLoaderDisplay: Boolean = true
        override val isLoaderLooping: Boolean = false
        override val loadingLottie: Int = R.raw.idcheckio_sdk_lottie_animation_error
        override val loadingText: Int = R.string.axt_nfc_reading_failed
        /**
         * Once the error loader has played a single time, this stage is followed by the tips page
         * for the same stage.
         */
        override val redirectCinematic: NfcCinematic = NfcChipDetectionTips
        override val loopingDelay: Long = 500
    }

    object NfcReading : NfcCinematic() {
        override val isSessionInProgress: Boolean = true
        override val isTutorialAnimationLooping: Boolean = true
        override val animationRange: Pair<Int, Int> = Pair(82, 142)
        override val loadingText: Int = R.string.axt_nfc_loading_stand_still
    }

    object NfcReadingTips : NfcCinematic() {
        override val isSessionInProgress: Boolean = false
        override val isTutorialAnimationLooping: Boolean = true
        override val animationRange: Pair<Int, Int> = Pair(82, 142)
        override val tutorialTitle: Int = R.string.axt_error_title_reading_failed
        override val buttonText: Int = R.string.axt_restart_reading
        override val tipsList: List<Tip> = listOf(
            Tip.buildDontMoveDuringReading().copy(isError = true),
            Tip.buildClosedPassport(),
            Tip.buildMoveSlowly()
        )
    }

    object NfcReadingError : NfcCinematic() {
        override val isSessionInProgress: Boolean = true
        override val isTutorialAnimationLooping: Boolean = true
        override val animationRange: Pair<Int, Int> = Pair(82, 142)
        override val isLoaderDisplay: Boolean = true
        override val isLoaderLooping: Boolean = false
        override val loadingLottie: Int = R.raw.idcheckio_sdk_lottie_animation_error
        override val loadingText: Int = R.string.axt_nfc_reading_failed
        /**
         * Follows the same pattern as NfcChipDetectionError: the error loader plays once, then
         * NfcReadingTips follows.
         */
        override val redirectCinematic: NfcCinematic = NfcReadingTips
    }

    object NfcSuccess : NfcCinematic() {
        override val isSessionInProgress: Boolean = true
        override val isTutorialAnimationLooping: Boolean = false
        override val isLoaderDisplay: Boolean = true
        override val isLoaderLooping: Boolean = false
        override val loadingLottie: Int = R.raw.idcheckio_sdk_lottie_animation_checkmark
        override val loadingText: Int = R.string.axt_nfc_reading_success
        /**
         * The final segment ends at 170, the upper bound of the default range. NfcError shares
         * these frames and differs by its error loader and showErrorVariant.
         */
        override val animationRange: Pair<Int, Int> = Pair(142, 170)
        /**
         * Only NfcSuccess and NfcError set this to true.
         */
        override val isCinematicFinal: Boolean = true
    }

    object NfcError : NfcCinematic() {
        override val isSessionInProgress: Boolean = true
        override val isTutorialAnimationLooping: Boolean = false
        override val isLoaderDisplay: Boolean = true
        override val isLoaderLooping: Boolean = false
        override val loadingLottie: Int = R.raw.idcheckio_sdk_lottie_animation_error
        override val loadingText: Int = R.string.axt_nfc_reading_failed
        override val animationRange: Pair<Int, Int> = Pair(142, 170)
        override val showErrorVariant: Boolean = true
        override val isCinematicFinal: Boolean = true
    }

    object NfcConnectionTips : NfcCinematic() {
        override val isSessionInProgress: Boolean = false
        override val isTutorialAnimationLooping: Boolean = false
        /**
         * This is the only step that sets its own tutorial animation; all other steps leave
         * tutorialLottie null. It keeps the default range of 0 to 170.
         */
        override val tutorialLottie: Int? = R.raw.idcheckio_sdk_lottie_connection_error
        override val tutorialTitle: Int = R.string.axt_error_title_connection_failed
        override val buttonText: Int = R.string.axt_restart_reading
        override val tipsList: List<Tip> = listOf(Tip.buildGoodNetwork())
    }
}
