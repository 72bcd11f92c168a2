/*
 * Holds helpers shared by both start steps: one picks the next side to send, the other decides
 * whether video scan applies to the capture params and the current state. JvmName fixes the class
 * name that Java callers see.
 */
@file:JvmName("StepVideoScanStartKt")

package com.welnolin.idcheckio.sdk.manager.steps.impl.videoscan

import com.welnolin.idcheckio.gateway.model.response.ImagePart
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatusKt
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.isVideoScanUsed as isCaptureVideoScanUsed
import com.welnolin.idcheckio.sdk.manager.states.IStatesProvider

/**
 * Example: with parts [A, B] and A already treated, the result is B; with [A] and A treated the
 * result is null, and a null list also gives null.
 */
internal fun List<ImagePart>?.determineImagePart(treatedImageParts: Set<ImagePart>): ImagePart? =
    this
        ?.filter{ it !in treatedImageParts }
        ?.run {
            if (isEmpty()) null else get(0)
        }

/**
 * All three conditions must hold, so a usable eMRTD status disables video scan even when the
 * params ask for it and the video scan status is AVAILABLE.
 */
internal fun isVideoScanUsed(params: CaptureParams?, statesProvider: IStatesProvider): Boolean =
        params.isCaptureVideoScanUsed() &&
                !EmrtdStatusKt.isEmrtdStatusConsideredAvailable(statesProvider.emrtdStatus) &&
                statesProvider.videoScanStatus == VideoScanStatus.AVAILABLE
