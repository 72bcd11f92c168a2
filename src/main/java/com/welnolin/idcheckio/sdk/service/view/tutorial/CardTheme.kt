/*
 * Serializable set of colours, with optional text colours and wordings, that tutorial cards
 * receive through their fragment arguments.
 */
package com.welnolin.idcheckio.sdk.service.view.tutorial

import java.io.Serializable

typealias Wordings = Map<String, String>

data class CardTheme(
    val primaryColor: Int,
    val backgroundColor: Int,
    val foregroundColor: Int,
    val textColor: Int? = null,
    val titleColor: Int? = null,
    val wordings: Wordings? = null,
) : Serializable
