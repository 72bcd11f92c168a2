package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable

/**
 * Serializing this needs DataRequirement and FaceDetection to be Serializable too.
 */
data class Extraction(
        /**
         * The code line extraction configuration.
         */
        val codeline: DataRequirement,

        /**
         * The face extraction configuration.
         */
        val face: FaceDetection
) : Serializable
