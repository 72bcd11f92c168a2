/*
 * Pairs a list of signature hashes with their algorithm; getDefault returns one shared instance
 * with no hashes and SHA_256.
 */
package hr.garlador.android.integrity.api

data class ApplicationSignatures private constructor (
    val applicationSignatureHashes: List<String>,
    val hashesAlgorithm: HashAlgorithm,

    ) {
    companion object {
        private val DEFAULT = ApplicationSignatures(
            emptyList(),
            HashAlgorithm.SHA_256
        )

        fun getDefault() = DEFAULT
    }
}
