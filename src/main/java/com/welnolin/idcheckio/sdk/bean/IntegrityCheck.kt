package com.welnolin.idcheckio.sdk.bean

import java.io.Serializable

data class IntegrityCheck(

    /**
     * Requests an integrity check on the data read from the chip.
     *
     * Defaults to false.
     */
    val readEmrtd: Boolean = false,
    /**
     * Requests an integrity check on the captured document.
     *
     * Defaults to false.
     */
    val docLiveness: Boolean = false

) : Serializable {

        companion object {
            fun none() = IntegrityCheck()
        }

        fun isAbsent() = !isPresent()
        /**
         * True when at least one check is requested; none() gives false, so isAbsent() is true.
         */
        fun isPresent() = readEmrtd || docLiveness

}
