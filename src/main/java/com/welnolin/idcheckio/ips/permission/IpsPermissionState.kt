/*
 * The permission screen's immutable state; a non-null uiEvent is a one-off action run against a
 * Context.
 */
package com.welnolin.idcheckio.ips.permission

import android.content.Context
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme

data class IpsPermissionState(
    val theme: CardTheme,
    val isLogoVisible: Boolean,
    val uiEvent: ((Context) -> Unit)?
) : State
