// Stand-in for the vendor's hr.shared text codec library (used by hr.garlador), not served by the registry.
// Kotlin, so that Kotlin callers resolve it from stubs/ (Java stubs there resolve only from Java).
package hr.shared.text.codec.encoding

/** Bytes to lowercase hex text, two digits a byte: {0x0A, 0xFF} gives "0aff". */
object ByteEncoder {
    private val DIGITS = "0123456789abcdef".toCharArray()

    @JvmStatic
    fun encode(bytes: ByteArray): String {
        val out = CharArray(bytes.size * 2)
        for (i in bytes.indices) {
            out[2 * i] = DIGITS[(bytes[i].toInt() shr 4) and 0xf]
            out[2 * i + 1] = DIGITS[bytes[i].toInt() and 0xf]
        }
        return String(out)
    }
}
