/*
 * Performs one streamed HTTP POST exchange over HttpURLConnection. getOutputStream first checks
 * that a network is available. It then makes up to ten attempts, and each attempt opens a fresh
 * connection through openConnection3, checks certificate pinning and asks for the request body
 * stream. The caller writes the body and then calls getInputStream, which requires status 200 and
 * wraps the response body so that closing it also disconnects. These steps share the connection
 * field, so getInputStream works only after getOutputStream has succeeded, and failures come back
 * as StreamingException with codes 1 to 7.
 */
package hr.fenlevik.mobile.smap.sdk.data.streaming.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import hr.telleza.android.AppConfig2;
import hr.telleza.android.utils.CertificateFingerprint;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingConnection;
import hr.fenlevik.mobile.smap.sdk.data.streaming.StreamingException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpStreamConnection implements StreamingConnection {

    /**
     * Default HTTP headers.
     */
    public static final List defaultHeaders = Arrays.asList(
            new HttpHeader("Content-Type", "application/json"),
            new HttpHeader("Connection", "Close")
    );

    /**
     * The field is static, so a factory set here applies to HTTPS connections opened by every
     * instance; while it is null, the platform default factory stays in place.
     */
    private static SSLSocketFactory sslSocketFactory;

    /**
     * Replaced on every attempt in getOutputStream and read later by getInputStream, which
     * therefore needs an earlier successful getOutputStream call.
     */
    protected HttpURLConnection connection;
    /**
     * Holds the accepted public-key hashes; when this is null or empty, verifyCertificatePinning
     * does nothing.
     */
    private Collection pinnedFingerprints = null;
    private String url;
    private Context context;
    /**
     * Expected to hold HttpHeader elements, since openConnection3 casts each one; a null list
     * sends no custom headers.
     */
    private List headers;
    private int connectTimeout;
    private int readTimeout;

    public HttpStreamConnection(Context context, String url) {
        this(context, url, defaultHeaders);
    }

    /**
     * Only stores its arguments and the default timeouts; no network access happens until
     * getOutputStream is called.
     */
    public HttpStreamConnection(Context context, String url, List headers) {
        this.context = context;
        this.headers = headers;
        this.url = url;
        this.connectTimeout = 60000 * 1; // 1 min
        this.readTimeout = 0; // infinite
    }

    /**
     * Fails early with code 3, before any connection is created, when there is no active network
     * or the active network is neither connected nor connecting.
     */
    private void checkConnectivity() throws StreamingException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            throw new StreamingException(3, "Please check your Internet connection.");
        }
    }


    /**
     * Build.VERSION.SDK holds the API level as a string. Below level 8, the system property turns
     * keep-alive off for the whole process, not just for this connection.
     */
    private void configureKeepAlive() {
        if (Integer.parseInt(Build.VERSION.SDK) < 8) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Connects early to run the TLS handshake, then accepts the server if any certificate in its
     * chain has a public-key hash in pinnedFingerprints, for example an intermediate certificate
     * rather than the leaf. If nothing matches, it throws code 1. getOutputStream calls this
     * before it asks for the body stream, so the request body is written only after the check
     * passes. Plain HTTP connections skip the check.
     */
    private void verifyCertificatePinning() throws StreamingException {
        if (pinnedFingerprints == null || pinnedFingerprints.isEmpty()) return;
        if (!(connection instanceof HttpsURLConnection)) return;
        try {
            connection.connect();
            Certificate certificates[] = ((HttpsURLConnection) connection).getServerCertificates();
            for (int i = 0, il = certificates.length; i < il; i++) {
                Certificate cert = certificates[i];
                String publicKeyHash = getCertificateFingerprint(cert);
                if (pinnedFingerprints.contains(publicKeyHash)) {
                    if (AppConfig2.debugEnabled) {
                        Log.d("HTTPStreamProxyAlt", "Found fingerprint: " + publicKeyHash);
                    }
                    return;
                }
            }
            StringBuilder message = new StringBuilder();
            message.append("Certificate pinning failure!");
            // Only when AppConfig2.debugEnabled is set does the message list each certificate's
            // hash, plus the subject name for X.509 certificates.
            if (AppConfig2.debugEnabled) {
                message.append("\n  Peer certificate chain:");
                for (Certificate cert : certificates) {
                    String publicKeyHash = getCertificateFingerprint(cert);
                    message.append("\n    ").append(publicKeyHash);
                    if (cert instanceof X509Certificate) {
                        X509Certificate x509Cert = (X509Certificate) cert;
                        message.append(": ").append(x509Cert.getSubjectDN().getName());
                    }
                }
            }
            throw new StreamingException(1, message.toString());
        } catch (Exception e) {
            if (AppConfig2.debugEnabled) {
                e.printStackTrace();
            }
            if (e instanceof StreamingException) {
                throw (StreamingException) e;
            } else {
                throw new StreamingException(2, "Error while extracting certificate public key.");
            }
        }

    }

    /**
     * Reads the status first. Any status other than 200 disconnects and throws code 6 with a
     * message such as "404 - Not Found", so another 2xx code such as 204 also fails. An I/O error
     * while reading the status disconnects and throws code 5.
     */
    @Override
    public InputStream getInputStream() throws StreamingException {
        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                String message = responseCode + " - " + connection.getResponseMessage();
                connection.disconnect();
                throw new StreamingException(6, message);
            }
        } catch (IOException e) {
            connection.disconnect();
            throw new StreamingException(5, e.getMessage(), e);
        }

        try {
            // The wrapper ties the connection to the stream: the caller must close the returned
            // stream for the connection to be disconnected.
            return new ResponseInputStream(connection, connection.getInputStream());
        } catch (Throwable e) {
            throw new StreamingException(5, "Error obtaining result stream.", e);
        }

    }

    /**
     * Only an IOException from the body stream leads to another attempt; a StreamingException from
     * openConnection3 or from the pinning check ends the call at once. Attempts follow each other
     * with no delay, and after the tenth failure the method throws code 4 with the last
     * IOException as its cause.
     */
    @Override
    public OutputStream getOutputStream() throws StreamingException {
        checkConnectivity();

        IOException lastException = null;
        int tries = 0;
        int maxTries = 10;

        // The post-increment test runs the body with tries 0 through 9, which is exactly ten
        // attempts.
        while (tries++ < maxTries) {
            openConnection3();
            verifyCertificatePinning();
            try {
                return connection.getOutputStream();
            } catch (IOException e) {
                lastException = e;
                if (AppConfig2.debugEnabled) {
                    Log.e("HTTPStreamProxyAlt", "error opening request stream", lastException);
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        throw new StreamingException(4, "Error opening output stream.", lastException);
    }

    /**
     * An overridable hook that produces the hash compared with pinnedFingerprints; a
     * NoSuchAlgorithmException thrown here surfaces as code 2 from verifyCertificatePinning.
     */
    protected String getCertificateFingerprint(Certificate cert) throws NoSuchAlgorithmException {
        return CertificateFingerprint.getPublicKeyHash(cert);
    }

    /**
     * Creates a new, unconnected connection in the connection field. It sets the connection up as
     * a POST with output enabled and no caching, then applies the stored timeouts and headers. Any
     * failure is wrapped as code 7, such as a malformed URL or a scheme whose connection is not an
     * HttpURLConnection.
     */
    public void openConnection3() throws StreamingException {
        try {
            configureKeepAlive();
			/*
			 * Create the HTTP connection to the server and set the communication properties.
			 */
            connection = (HttpURLConnection) new URL(url).openConnection();

            // The shared socket factory is applied only to HTTPS connections, and only when one
            // has been set.
            if (connection instanceof HttpsURLConnection && sslSocketFactory != null) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
            }

            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // A chunk length of 0 selects the default chunk size, so the body streams out without
            // a known length instead of being buffered first.
            connection.setChunkedStreamingMode(0);
            connection.setUseCaches(false);
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);

            if (headers != null) {
                for (Object object : headers) {
                    HttpHeader header = (HttpHeader) object;
                    connection.setRequestProperty(header.name, header.value);
                }
            }
        } catch (Throwable e) {
            if (AppConfig2.debugEnabled) {
                Log.e("HTTPStreamProxyAlt", "error opening connection", e);
            }
            throw new StreamingException(7, "Unable to execute request-response exchange.", e);
        }
    }

    /**
     * Passes every read, skip, mark and availability call straight to the response body stream;
     * close also disconnects the owning connection.
     */
    private static class ResponseInputStream extends InputStream {

        HttpURLConnection connection;
        InputStream stream;

        @Override
        public int read() throws IOException {
            return stream.read();
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            return stream.read(buffer);
        }

        @Override
        public int read(byte[] buffer, int offset, int len) throws IOException {
            return stream.read(buffer, offset, len);
        }

        ResponseInputStream(HttpURLConnection connection, InputStream stream) {
            this.connection = connection;
            this.stream = stream;
        }

        @Override
        public int available() throws IOException {
            return stream.available();
        }

        @Override
        public void close() throws IOException {
            // The body stream is closed first, and then the disconnect releases the underlying
            // connection.
            stream.close();
            connection.disconnect();
        }

        @Override
        public void mark(int readLimit) {
            stream.mark(readLimit);
        }

        @Override
        public boolean markSupported() {
            return stream.markSupported();
        }

        @Override
        public synchronized void reset() throws IOException {
            stream.reset();
        }

        @Override
        public long skip(long byteCount) throws IOException {
            return stream.skip(byteCount);
        }

    }

}
