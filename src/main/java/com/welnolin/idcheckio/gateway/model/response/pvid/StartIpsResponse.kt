package com.welnolin.idcheckio.gateway.model.response.pvid

import com.welnolin.idcheckio.gateway.model.response.pvid.onboarding.Onboarding

/** Answer of POST ips/start: the onboarding the session runs. */
data class StartIpsResponse(val onboarding: Onboarding)
