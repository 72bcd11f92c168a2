package com.welnolin.idcheckio.gateway.model.request.document

import com.welnolin.idcheckio.gateway.model.response.ImagePart

/** Body of POST document/{uid}/videoscan: the side whose video scan starts. */
data class StartVideoScanRequest(val imagePart: ImagePart)
