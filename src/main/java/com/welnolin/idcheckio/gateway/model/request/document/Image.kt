package com.welnolin.idcheckio.gateway.model.request.document

import com.google.gson.annotations.SerializedName

/**
 * One image of a document, sent as Base64 with the part of the document it shows.
 */
data class Image(
    val content: String?,
    val documentPart: DocumentPartEnum,
    val type: TypeEnum,
) {
    enum class DocumentPartEnum {
        @SerializedName("RECTO") RECTO,
        @SerializedName("VERSO") VERSO,
        @SerializedName("OTHER") OTHER,
    }

    /** DL: the image was captured (downloaded) by the device. */
    enum class TypeEnum {
        @SerializedName("DL") DL,
    }
}
