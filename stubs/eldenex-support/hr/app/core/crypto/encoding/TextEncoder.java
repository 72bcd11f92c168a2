// Stand-in for the vendor's hr.app.core crypto library (used by hr.eldeNex), not served by the registry.
package hr.app.core.crypto.encoding;

/** Bytes to Base64 text on one line, as com.obsatix.crypto.Base64Codec.encodeBase64(data, false). */
public class TextEncoder {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
