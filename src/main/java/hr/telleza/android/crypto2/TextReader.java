/*
 * Turns the whole content of an InputStream into a String, failing with IOException.
 */
package hr.telleza.android.crypto2;

import java.io.IOException;
import java.io.InputStream;

public interface TextReader {
    String read(InputStream inputStream) throws IOException;
}
