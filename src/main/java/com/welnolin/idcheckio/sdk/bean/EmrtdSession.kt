package com.welnolin.idcheckio.sdk.bean

/**
 * Equality covers only initMessage, compared by array identity; apdu is ignored.
 */
data class EmrtdSession(val initMessage: ByteArray) {
    /**
     * APDUs of this session as byte arrays, keyed by name.
     **/
    val apdu: HashMap<String, ByteArray> = HashMap()
}
