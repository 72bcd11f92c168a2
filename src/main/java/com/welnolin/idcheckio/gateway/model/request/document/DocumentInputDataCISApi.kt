package com.welnolin.idcheckio.gateway.model.request.document

/**
 * Input data joined to a document: what the user typed and what the document refers to.
 */
data class DocumentInputDataCISApi(
    val birthData: Any? = null,
    val infoData: InputInfoDataCISApi? = null,
)

/**
 * Information already known about the holder or the document; only referenceDocUid is sent by the SDK.
 */
data class InputInfoDataCISApi(
    val firstName: String? = null,
    val lastName: String? = null,
    val birthDate: String? = null,
    val birthPlace: String? = null,
    val documentNumber: String? = null,
    val expirationDate: String? = null,
    val referenceDocUid: String? = null,
    val extraData: String? = null,
)
