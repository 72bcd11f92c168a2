package com.welnolin.idcheckio.gateway.model.request.document

/** Body of POST document/{uid}/fastcheck: the images to check quickly. */
data class FastCheckRequest(val images: List<Image>)
