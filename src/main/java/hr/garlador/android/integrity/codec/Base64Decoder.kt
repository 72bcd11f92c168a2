package hr.garlador.android.integrity.codec

import android.util.Base64

/** Decodes the asset's Base64 text (the HMAC key); invalid text throws IllegalArgumentException. */
object Base64Decoder {
    fun decode(text: String): ByteArray = Base64.decode(text, Base64.DEFAULT)
}
