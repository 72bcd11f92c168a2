/*
 * Holds optional, reassignable wordings: maps keyed by string pairs, null until assigned.
 */
package com.welnolin.idcheckio.gateway.model.response.pvid.onboarding

import kotlin.Pair

data class Wordings(var documentsWordingsMap: HashMap<Pair<String, String>, Map<String, String>>? = null)
