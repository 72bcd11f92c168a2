/*
 * Reads an InputStream to its end in 8 KB chunks and decodes the bytes with the platform default
 * charset. An IOException is rethrown unchecked as ProtectorRuntimeException, and closing the
 * stream is left to the caller.
 */
package hr.telleza.android.rasp.portal.detection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class StreamReader {
    public static String readAll(InputStream stream) {
        try {
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int read;

            while (-1 != (read = stream.read(buffer))) {
                out.write(buffer, 0, read);
            }

            return new String(out.toByteArray());
        } catch (IOException e) {
            throw new ProtectorRuntimeException(e);
        }
    }
}
