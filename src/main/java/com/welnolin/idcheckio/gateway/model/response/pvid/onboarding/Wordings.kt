package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding

import kotlin.m

/**
 * Defaults to null. copy() shares the same mutable HashMap instance.
 */
data class Wordings(var documentsWordingsMap: HashMap<m, Map<String, String>>? = null)
