package com.welnolin.idcheckio.ips.doclist

import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.tutorial.CardTheme

/**
 * DocList state
 */
data class DocListState(
    val documentList: List<Pair<String, Int>>,
    val theme: CardTheme,
    val isLogoVisible: Boolean
) : State
