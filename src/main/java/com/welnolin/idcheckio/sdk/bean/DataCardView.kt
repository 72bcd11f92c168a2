package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable

/**
 * The data read from a document, as shown on the confirmation card: label/value rows and, when
 * the document has one, the path of the holder's face picture.
 */
class DataCardView : Serializable {
    val fields: MutableList<Field> = mutableListOf()
    private var facePath: String? = null
    private var faceShown: Boolean = false

    val face: String?
        get() = facePath

    val isFaceVisible: Boolean
        get() = faceShown

    fun setFace(path: String) {
        facePath = path
    }

    fun setFaceVisible(visible: Boolean) {
        faceShown = visible
    }

    data class Field(val label: String, val value: String) : Serializable
}
