package com.welnolin.idcheckio.sdk.utils

object StringUtils {

    /**
     * Compare a region of two [CharSequence]s, optionally ignoring case.
     */
    private fun regionMatches(thisStr: CharSequence, ignoreCase: Boolean, thisOffset: Int, other: CharSequence, otherOffset: Int, length: Int): Boolean {
        // The String path returns false for out-of-range offsets, while the loop below throws
        // IndexOutOfBoundsException.
        return if ((thisStr is String && other is String))
            thisStr.regionMatches(thisOffset, other, otherOffset, length, ignoreCase)
        else {
            var i1 = thisOffset
            var i2 = otherOffset
            var l = length

            while (l-- > 0) {
                val c1 = thisStr[i1++]
                val c2 = other[i2++]
                if (c1 == c2) {
                    continue
                }
                if (!ignoreCase) {
                    return false
                }
                // If characters don't match but case may be ignored,
                // try converting both characters to uppercase.
                // If the results match, then the comparison scan should
                // continue.
                if (c1.uppercaseChar() == c2.uppercaseChar() || c1.lowercaseChar() == c2.lowercaseChar()) {
                    continue
                }
                return false
            }
            true
        }
    }

    /**
     * Convert a [ByteArray] to its colon-separated uppercase hexadecimal representation.
     */
    fun byte2HexFormatted(arr: ByteArray): String {
        val str = StringBuilder(arr.size * 2)
        for (i in arr.indices) {
            // Negative bytes sign-extend, so -1 gives "ffffffff" and only the last two digits are
            // kept. 10 gives "a", padded to "0A". [0x0A, 0xFF] becomes "0A:FF".
            var h = Integer.toHexString(arr[i].toInt())
            val l = h.length
            if (l == 1) h = "0$h"
            if (l > 2) h = h.substring(l - 2, l)
            str.append(h.uppercase())
            if (i < arr.size - 1) str.append(':')
        }
        return str.toString()
    }

    /**
     * Convert [String] with Snake Case to Camel Case
     */
    fun String.snakeToCamelCase(): String {
        // Only a lowercase letter after an underscore is converted: "user_id" becomes "userId" and
        // "_x" becomes "X". "_A" is left unchanged.
        val regex = "_[a-z]".toRegex()
        return regex.replace(this) { matchResult ->
            matchResult.value.last().uppercase()
        }
    }

    /**
     * a method that has the same behavior as com.welnolin.idcheckio.sdk.utils.StringUtils.trimToEmpty
     */
    fun trimToEmpty(str: String?): String {
        if (str == null) return ""
        var beg = 0
        var end = str.length - 1
        var startFound = false

        while (beg <= end) {
            // Any char with code <= 32 (space and control chars) counts as blank. "  ab \n" gives
            // "ab", and an all-blank string gives "".
            val match = str[if (startFound) end else beg].code <= 32
            if (!startFound) {
                if (!match) {
                    startFound = true
                } else {
                    ++beg
                }
            } else {
                if (!match) {
                    break
                }
                --end
            }
        }
        return str.subSequence(beg, end + 1).toString()
    }
}
