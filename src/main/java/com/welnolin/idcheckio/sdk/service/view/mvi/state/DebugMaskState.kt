/*
 * Holds the debug mask list and the quad list together as one State snapshot.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.DebugMask
import com.welnolin.idcheckio.sdk.service.view.mvi.State

import java.util.ArrayList

/**
 * Each default argument creates its own empty ArrayList, which stays mutable.
 */
data class DebugMaskState(
    val debugMaskList: ArrayList<DebugMask> = ArrayList(),
    val quadList: ArrayList<DebugMask> = ArrayList()
): State
