/*
 * Snapshot the fragment renders: acceptedDocument holds string resource ids, and a set uiEvent
 * takes the place of a normal redraw.
 */
package com.welnolin.idcheckio.ips.pvidDocList

import android.content.Context
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme

data class PvidDocListState(
    val theme: CardTheme,
    val isLogoVisible: Boolean,
    val acceptedDocument: List<Int>,
    val uiEvent: (Context.() -> Unit)?,
    val noDocument: Boolean
) : State
