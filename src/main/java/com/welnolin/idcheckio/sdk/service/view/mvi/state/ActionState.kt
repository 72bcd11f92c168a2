/*
 * Immutable action view state implementing State; every field has a default, so ActionState()
 * gives a full starting value.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Change fields through copy(); equality compares the confirmAction lambda by reference.
 */
data class ActionState(
    val isIps: Boolean = false,
    val isConfirmAbortActivated: Boolean = false,
    val isConfirmPopupDisplayed: Boolean = false,
    val isFocusOnTouchActivated: Boolean = false,
    val foregroundColor: Int = 16777215,
    val primaryColor: Int = 15162419,
    val confirmAction: (() -> Unit)? = null,
    val retryUpload: Boolean = false,
    val isGoBackInCycle: Boolean = false,
    val autoCapture: Boolean = true
) : State
