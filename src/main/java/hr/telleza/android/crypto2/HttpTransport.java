/*
 * Sends a JSON POST request over HttpURLConnection and hands back the response, as one exchange
 * split over two calls that share the connection field. openOutputStream opens and configures the
 * connection, checks HTTPS server certificates through the optional verifier, and returns the
 * request body stream, retrying when that stream cannot be opened. openInputStream must come after
 * it; it checks for status 200 and wraps the body in HttpResponseStream. HttpHeader carries the
 * extra request headers.
 */
package hr.telleza.android.crypto2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

public final class HttpTransport implements RpcTransport {
  private final String url;
  private final List<HttpHeader> headers;
  private final CertificateVerifier certificateValidator;
  /**
   * Set by openOutputStream and read by openInputStream. It holds the connection of the latest
   * attempt.
   */
  private HttpURLConnection connection;

  public HttpTransport(Context context, String url, List<HttpHeader> headers, CertificateVerifier certificateValidator) {
    this.url = url;
    this.headers = headers;
    this.certificateValidator = certificateValidator;
  }

  @Override
  public OutputStream openOutputStream() throws RpcException, CertificateMismatchException {
    IOException cause = null;
    int retryCount = -1;

    // Only failures of opening the output stream are retried, at most 10 attempts.
    do {
      ++retryCount;
      try {
        // Turns off HTTP keep-alive for the whole process, matching the Connection: Close header
        // below.
        System.setProperty("http.keepAlive", "false");
        this.connection = (HttpURLConnection) (new URL(this.url)).openConnection();
        this.connection.setRequestProperty("Content-Type", "application/json");
        this.connection.setRequestProperty("Connection", "Close");
        this.connection.setRequestMethod("POST");
        this.connection.setDoOutput(true);
        // Chunk length 0 asks for the default chunk size, so the body is streamed without a known
        // length.
        this.connection.setChunkedStreamingMode(0);
        this.connection.setUseCaches(false);
        this.connection.setConnectTimeout(18000);
        // Extra headers are set after the defaults, so a header named Content-Type or Connection
        // replaces the default value.
        Iterator headerIterator = this.headers.iterator();

        while (headerIterator.hasNext()) {
          HttpTransport.HttpHeader header = (HttpTransport.HttpHeader) headerIterator.next();
          this.connection.setRequestProperty(header.name, header.value);
        }

        this.connection.connect();
        // The check runs after connect, when the server certificates are available. A null
        // verifier skips it, and a plain HTTP connection is never checked.
        if (this.connection instanceof HttpsURLConnection && this.certificateValidator != null && !this.certificateValidator.verify(((HttpsURLConnection) this.connection).getServerCertificates())) {
          this.connection.disconnect();
          throw new CertificateMismatchException();
        }
      } catch (CertificateMismatchException e) {
        // Rethrown as is, ahead of the Exception catch, so a mismatch is not wrapped in
        // RpcException.
        throw e;
      } catch (SSLHandshakeException e) {
        // A failed TLS handshake becomes RpcSslException, a subclass of RpcException that callers
        // can catch on its own.
        throw new RpcSslException("Unable to verify SSL Certificate", e);
      } catch (Exception e) {
        throw new RpcException("Unable to execute request-response exchange.", e);
      }

      try {
        return this.connection.getOutputStream();
      } catch (IOException e) {
        // The last failure is kept as the cause of the final error. The connection is dropped
        // before the next pass builds a new one.
        cause = e;
        if (this.connection != null) {
          this.connection.disconnect();
        }
      }
    } while (retryCount < 9);

    throw new RpcException("Error opening output stream.", cause);
  }

  @Override
  public InputStream openInputStream() throws RpcException {
    try {
      int responseCode = this.connection.getResponseCode();
      // Any code other than 200, including other 2xx codes, becomes an RpcException whose message
      // reads like "404 - Not Found".
      if (responseCode != HttpURLConnection.HTTP_OK) {
        RpcException error = new RpcException(responseCode + " - " + this.connection.getResponseMessage());
        this.connection.disconnect();
        // RpcException is not an IOException, so it passes the catch below untouched.
        throw error;
      }
    } catch (IOException e) {
      this.connection.disconnect();
      throw new RpcException(e.getMessage(), e);
    }

    try {
      // From here on, the connection belongs to the caller through the returned stream.
      return new HttpTransport.HttpResponseStream(this.connection, this.connection.getInputStream());
    } catch (Throwable e) {
      throw new RpcException("Error obtaining result stream.", e);
    }
  }

  // Disconnects the connection when the response stream is closed.
  final static class HttpResponseStream extends InputStream {
    private HttpURLConnection connection;
    private InputStream stream;

    HttpResponseStream(HttpURLConnection connection, InputStream stream) {
      this.connection = connection;
      this.stream = stream;
    }

    /**
     * This and the other read, mark and skip methods forward to the wrapped stream unchanged.
     */
    public int available() throws IOException {
      return this.stream.available();
    }

    public void close() throws IOException {
      this.stream.close();
      this.connection.disconnect();
    }

    public void mark(int readLimit) {
      this.stream.mark(readLimit);
    }

    public boolean markSupported() {
      return this.stream.markSupported();
    }

    public int read() throws IOException {
      return this.stream.read();
    }

    public int read(byte[] buffer) throws IOException {
      return this.stream.read(buffer);
    }

    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
      return this.stream.read(buffer, byteOffset, byteCount);
    }

    public synchronized void reset() throws IOException {
      this.stream.reset();
    }

    public long skip(long byteCount) throws IOException {
      return this.stream.skip(byteCount);
    }
  }

  /**
   * Name and value of one extra request header, applied in list order by openOutputStream.
   */
  public static final class HttpHeader {
    final String name;
    final String value;

    public HttpHeader(String name, String value) {
      this.name = name;
      this.value = value;
    }
  }
}
