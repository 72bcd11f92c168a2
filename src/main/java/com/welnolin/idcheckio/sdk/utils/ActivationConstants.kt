package com.welnolin.idcheckio.sdk.utils

/**
 * Key material for reading the licence token. The vendor's values are not in the tree and are not
 * made up here: both stay empty, so no token can be read.
 */
internal object ActivationConstants {
    val DEOBFUSCATE_KEY: ByteArray = ByteArray(0)
    val IV: ByteArray = ByteArray(0)
}
