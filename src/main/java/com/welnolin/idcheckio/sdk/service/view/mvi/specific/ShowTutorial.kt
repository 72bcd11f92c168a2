package com.welnolin.idcheckio.sdk.service.view.mvi.specific

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.TutorialId
import com.welnolin.idcheckio.sdk.service.view.TutorialMessage
import com.welnolin.idcheckio.sdk.service.view.tutorial.TutorialType

/**
 * Computes the [TutorialType] and the [TutorialMessage] from a tutorial-id string.
 *
 * The string is split on `+`, each token is matched by its `code` (see [TutorialId]) and added to
 * the message. An unknown token is logged at ERROR and skipped.
 *
 * The type comes from the first token that maps to one: [TutorialId.MOTION] to
 * [TutorialType.BIO_LIVENESS], [TutorialId.VIDEOIDSCAN] to [TutorialType.DOC_LIVENESS],
 * [TutorialId.VIDEOIDSCAN_ERROR_GENERIC] to [TutorialType.DOC_LIVENESS_RETRY], and the eMRTD error
 * ids to [TutorialType.START_NFC]. If no token maps to a type, the type is null.
 */
internal class ShowTutorial {

    data class Result(val tutorialType: TutorialType?, val tutorialMessage: TutorialMessage)

    fun process(tutorialIds: String): Result {
        LoggingService.writeLog(TAG, "showTutorial($tutorialIds)", EnumLogLevel.DEBUG)
        /**
         * Split is on the literal "+", not a regex: "a+b" gives two tokens, and an empty string
         * gives one empty token.
         */
        val tokens = tutorialIds.split(DELIMITER)

        val tutorialType = determineTutorialType(tokens)
        val tutorialMessage = TutorialMessage()
        /**
         * An unknown token is only logged, and the tokens after it are still added to the message.
         */
        tokens.forEach { token ->
            val tutorialId = TutorialId.fromCode(token)
            if (tutorialId != null) {
                tutorialMessage.addTutorialMessageType(tutorialId)
            } else {
                LoggingService.writeLog(TAG, "showTutorial: No Step enum found for value '$token'", EnumLogLevel.ERROR)
            }
        }

        return Result(tutorialType, tutorialMessage)
    }

    private fun determineTutorialType(tokens: List<String>): TutorialType? {
        // The first token in string order that maps to a type wins, so a VIDEOIDSCAN code placed
        // before the MOTION code gives DOC_LIVENESS.
        tokens.forEach { token ->
            when {
                token == TutorialId.MOTION.code -> return TutorialType.BIO_LIVENESS
                token == TutorialId.VIDEOIDSCAN.code -> return TutorialType.DOC_LIVENESS
                token == TutorialId.VIDEOIDSCAN_ERROR_GENERIC.code -> return TutorialType.DOC_LIVENESS_RETRY
                token == TutorialId.ERROR_EMRTD_MOVE_SLOWLY.code ||
                        token == TutorialId.ERROR_EMRTD_KEEP_PHONE_ON_DOC.code ||
                        token == TutorialId.ERROR_EMRTD_CHIP_NOT_DETECTED.code -> return TutorialType.START_NFC
            }
        }
        // Reached when no token maps to a type, for example when every id is unknown or only feeds
        // the message.
        return null
    }

    private companion object {
        const val TAG = "ShowTutorial"
        const val DELIMITER = "+"
    }
}
