/*
 * Builds up the steps and tips to show from each TutorialId passed to addTutorialMessageType.
 * Steps keep insertion order with duplicates skipped, and tips are deduplicated by type with error
 * tips moved to the front. containErrors reports a forced error or any stored error tip.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.bean.ui.StepType
import java.io.Serializable

class TutorialMessage: Serializable {
    private val storedTips = mutableListOf<Tip>()
    private val stepsList = ArrayList<StepType>()
    private var forcedError: Boolean = false

    private fun addSteps(steps: List<StepType>){
        steps.forEach {
            // CenterFace is a single object, so adding MOTION after FACE keeps just one
            // CenterFace.
            if(!stepsList.contains(it)){
                stepsList.add(it)
            }
        }
    }

    private fun addTips(tips: List<Tip>){
        tips.forEach{
            // An error tip replaces any tip of its type and goes first: stored [A, B] plus an
            // error B' gives [B', A]; a non-error tip is appended only if its type is absent.
            if(it.isError){
                storedTips.removeAll { t -> t.type == it.type }
                storedTips.add(0, it)
            }
            else if(storedTips.none { t -> t.type == it.type }){
                storedTips.add(it)
            }
        }
    }

    private fun forceError() {
        forcedError = true;
    }

    fun addTutorialMessageType(type: TutorialId){
        when(type) {
            TutorialId.FACE -> addSteps(listOf(StepType.CenterFace))
            TutorialId.MOTION -> {
                addSteps(listOf(StepType.CenterFace))
                addSteps(listOf(StepType.TurnFace))
            }
            TutorialId.HAND -> addSteps(listOf(StepType.CoverEye))
            TutorialId.VIDEOIDSCAN -> {
                addTips(listOf(
                    Tip.buildDontHideWithFingers(),
                    Tip.buildAvoidTooDarkOrLightPlaces(),
                    Tip.buildStabilizeDocumentAndCamera(),
                    Tip.buildKeepDocumentInCenter()
                ))
                addSteps(listOf(StepType.CenterDoc(false), StepType.TiltDoc(false)))
            }
            TutorialId.VIDEOIDSCAN_ERROR_GENERIC -> forceError()
            TutorialId.FACE_SIDE -> {
                // Drops the earlier document steps, whatever their flag, so that only the true
                // variants remain after VIDEOIDSCAN and then FACE_SIDE.
                stepsList.removeAll { it is StepType.CenterDoc || it is StepType.TiltDoc }
                addSteps(listOf(
                    StepType.CenterDoc(true),
                    StepType.TiltDoc(true),
                    StepType.FaceChallenge
                ))
            }
            else -> {}
        }
    }

    /**
     * Returns the internal list itself, so changes made by a caller alter this message.
     */
    fun getSteps() = stepsList

    fun getTips() = storedTips

    fun containErrors(): Boolean = if (forcedError) true else storedTips.any { it.isError }
}
