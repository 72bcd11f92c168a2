// Stand-in for the vendor's hr.app.core crypto library (used by hr.eldeNex), not served by the registry.
package hr.app.core.crypto.encoding;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** UTF-8 bytes to chars, as com.obsatix.crypto.Utf8Codec.decodeUtf8; the decoder's buffer is wiped. */
public class CharDecoder {

    public static char[] decode(byte[] bytes) {
        CharBuffer chars = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
        char[] result = Arrays.copyOfRange(chars.array(), chars.position(), chars.limit());
        Arrays.fill(chars.array(), (char) 0);
        return result;
    }
}
