/*
 * Defines a two-way byte connection: one stream sends the request, the other reads the response,
 * and each can fail with StreamingException.
 */
package hr.fenlevik.mobile.smap.sdk.data.streaming;

import java.io.InputStream;
import java.io.OutputStream;

public interface StreamingConnection {

	InputStream getInputStream() throws StreamingException;

	OutputStream getOutputStream() throws StreamingException;

}
