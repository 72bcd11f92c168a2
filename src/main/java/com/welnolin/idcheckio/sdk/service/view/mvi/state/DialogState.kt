/*
 * Holds one immutable dialog snapshot: whether it shows, its DialogType, and its optional icon id,
 * text and button label.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * Content fields default to null, so a default instance is a hidden dialog with no type, icon,
 * text or label.
 */
data class DialogState(
    val isDialogDisplayed: Boolean = false,
    val dialogType: DialogType? = null,
    val iconId: String? = null,
    val text: String? = null,
    val buttonLabel: String? = null,
    val foregroundColor: Int = 0xFFFFFF,
    val primaryColor: Int = 0xe75c33
): State
