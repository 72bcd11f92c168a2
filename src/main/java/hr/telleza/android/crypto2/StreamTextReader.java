package hr.telleza.android.crypto2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads text from a stream using the platform default charset, because InputStreamReader gets no
 * explicit charset.
 */
public final class StreamTextReader implements TextReader {
    /**
     * @param bufferedReader {@link BufferedReader}
     * @return all lines of the reader joined without line separators
     * @throws IOException on read errors
     */
    private static String readAllLines(final BufferedReader bufferedReader) throws IOException {
        String tempLine;
        final StringBuilder responseBuilder = new StringBuilder();
        // readLine strips line terminators, so "a\nb" becomes "ab". An empty stream yields "".
        while ((tempLine = bufferedReader.readLine()) != null)
            responseBuilder.append(tempLine);

        return responseBuilder.toString();
    }

    /**
     * Reads the whole stream as text.
     *
     * @param inputStream {@link InputStream} to read.
     * @return {@link String} content of the stream.
     * @throws IOException on read errors
     */
    @Override
    public final String read(InputStream inputStream) throws IOException {
        // Neither reader is closed here, so the caller still owns the stream and must close it.
        BufferedReader responseReader = new BufferedReader(new InputStreamReader(inputStream));
        return readAllLines(responseReader);
    }
}
