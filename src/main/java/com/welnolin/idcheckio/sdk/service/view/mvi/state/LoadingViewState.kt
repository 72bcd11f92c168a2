/*
 * Immutable State value holding the loading view's settings: which flags show the view, card and
 * red point, which layout resources to use, and its colors.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Both loadingId and layoutToDisplay default to the same indeterminate loading layout; as a data
 * class, changed states come from copy() and compare by value.
 */
data class LoadingViewState(
    val isLoadingViewDisplayed: Boolean = false,
    val loadingId: Int = R.layout.idcheckio_sdk_indeterminate_loading_view,
    val isLoadingCardDisplayed: Boolean = false,
    val isInfinite: Boolean = true,
    val isLoadingRedPointDisplayed: Boolean = false,
    val primaryColor: Int = 0xE75C33,
    val backgroundColor: Int = 0x23232B,
    val foregroundColor: Int = 0xFFFFFF,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val hide: Boolean = true,
    val layoutToDisplay: Int = R.layout.idcheckio_sdk_indeterminate_loading_view,
    val secondaryBackgroundColor: Int? = null,
    val showProgress: Boolean = true,
    val isBlocker: Boolean = false
) : State
