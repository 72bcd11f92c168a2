/*
 * Holds one immutable snapshot of the consent screen for the MVI view. Every property is a val, so
 * a changed state is made with copy() and the fields that differ.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi.state

import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.service.view.customview.RadioType
import com.welnolin.idcheckio.sdk.service.view.mvi.State

/**
 * By default the consent view is hidden, consent counts as given, and the button is disabled. No
 * radio is selected or chosen, and the document type is LIVENESS. Null title color, text color and
 * secondary background leave those colors unset.
 */
data class ConsentState(
    val isConsentDisplayed: Boolean = false,
    val isConsentGiven: Boolean = true,
    val selected: RadioType? = null,
    val isLoadingDisplay: Boolean = false,
    val isButtonEnabled: Boolean = false,
    val primaryColor: Int = 0xe75c33,
    val backgroundColor: Int = 0x23232B,
    val foregroundColor: Int = 0xFFFFFF,
    val titleColor: Int? = null,
    val textColor: Int? = null,
    val documentType: DocumentType = DocumentType.LIVENESS,
    val show: Boolean = false,
    val hide: Boolean = false,
    val isExpanded: Boolean = false,
    val chosenRadioType: RadioType? = null,
    val secondaryBackgroundColor: Int? = null
): State
