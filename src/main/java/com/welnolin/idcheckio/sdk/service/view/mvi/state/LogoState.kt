/*
 * Immutable State for the logo: whether it is shown and its colors, with the background color null
 * unless given.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

data class LogoState(
    val isLogoDisplayed: Boolean = false,
    val foregroundColor: Int = 0xFFFFFF,
    val logoBackgroundColor: Int? = null,
    val isDefaultLogo: Boolean = false
) : State
