// Stand-in for the vendor's hr.securestorage crypto library (used by hr.eldeNex), not served by the registry.
package hr.securestorage.core.crypto.encoding;

/** The same UTF-8 decoding as hr.app.core.crypto.encoding.CharDecoder.decode (inherited). */
public class CharCodec extends hr.app.core.crypto.encoding.CharDecoder {
}
