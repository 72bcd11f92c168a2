package hr.garlador.android.integrity.scan.digest

import hr.shared.text.codec.encoding.ByteEncoder

/** Digests as lowercase hex (as apksigner prints certificate digests). */
internal class HexDigestFormatter : DigestFormatter {
    override fun formatDigest(digest: ByteArray): String = ByteEncoder.encode(digest)
}
