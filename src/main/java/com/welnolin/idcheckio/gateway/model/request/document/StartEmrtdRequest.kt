package com.welnolin.idcheckio.gateway.model.request.document

/** Body of POST document/{uid}/emrtd: whether the chip of the document will be read. */
data class StartEmrtdRequest(val useEmrtd: Boolean = true)
