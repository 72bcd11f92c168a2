/*
 * Sends PUT, POST and GET requests over HttpURLConnection and returns the response body as a
 * string, checking HTTPS server public keys against a pin list. Each request opens a fresh
 * connection and sets method, connect timeout and headers. It then connects, runs verifyPinning,
 * writes any body and reads the response, always disconnecting in finally. Connection, protocol,
 * I/O and pinning failures surface as ConnectionStreamException, while HTTP error statuses return
 * the error body instead of throwing.
 */
package hr.telleza.android.rasp.portal.detection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

public final class TrustedHttpClient implements HttpRequester {

    static {
        TimeUnit.SECONDS.toMillis(10L);
    }

    /** Encoding za HTTP parametre */
    public static final String ENCODING = StandardCharsets.UTF_8.toString();
    /**
     * Entries must equal the string HexUtils.toHex gives for the SHA-256 digest of a certificate's
     * encoded public key, because matching is a plain List.contains. A null or empty list turns
     * pinning off.
     */
    public final List<String> pinnedHashes;  // Lista SHA-256 hashiranih public ključeva za pinning
    /**
     * Passed to setConnectTimeout after an int cast, so values above Integer.MAX_VALUE wrap.
     */
    public final long timeoutMs;             // Timeout za uspostavu veze
    public final DummyTokenProvider transport;

    /**
     * Konstruira klijent s listom dopuštenih javnih ključeva (pinning)
     * i timeoutom.
     *
     * @param transport                   Pomoćni objekt klijenta
     * @param pinnedHashes                Lista hashiranih ključeva za validaciju
     * @param timeoutMs                   Timeout zahtjeva u milisekundama.
     */
    public TrustedHttpClient(DummyTokenProvider transport,
                      List<String> pinnedHashes, long timeoutMs) {
        this.transport = transport;
        this.pinnedHashes = pinnedHashes;
        this.timeoutMs = timeoutMs;
    }

    /**
     * Validacija costum pinninga certifikata.
     *
     * @param connection Connection za sa se sprema provjeriti.
     * @throws ConnectionStreamException Ako nijedan certifikat servera ne odgovara pinovima.
     */
    public final void verifyPinning(HttpsURLConnection connection) {
        try {
            // getServerCertificates needs an established connection, so callers must connect
            // first. It runs before the empty-pin check, so an unconnected connection fails with
            // ConnectionStreamException even when no pins are set.
            Certificate[] certs = connection.getServerCertificates();

            if (pinnedHashes == null || pinnedHashes.isEmpty()) return;

            // A match on any single certificate in the server chain is enough; it does not have to
            // be the first one.
            for (Certificate cert : certs) {
                byte[] publicKey = cert.getPublicKey().getEncoded();
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(publicKey);
                byte[] hash = digest.digest();

                String base64Hash = HexUtils.toHex(hash);

                if (pinnedHashes.contains(base64Hash)) {
                    return;
                }
            }

            // The catch below also catches this exception, so callers receive it wrapped inside
            // another ConnectionStreamException.
            throw new ConnectionStreamException("Untrusted certificate");
        } catch (Exception e) {
            throw new ConnectionStreamException(e);
        }
    }

    public final String put(String urlStr, String body, Map<String, String> headers) {
        HttpURLConnection connection = openConnection(urlStr);
        try {
            try {
                // The method must be set before connect, because setRequestMethod throws
                // ProtocolException once the connection is open.
                connection.setRequestMethod("PUT");
            } catch (ProtocolException e) {
                throw new ConnectionStreamException(e);
            }
            // doOutput must be true before connect, or getOutputStream will refuse the body.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout((int) timeoutMs);

            // Headers must be added before connect, because addRequestProperty throws
            // IllegalStateException on an open connection. A null headers map throws
            // NullPointerException here.
            for (Map.Entry<String, String> header : headers.entrySet())
                connection.addRequestProperty(header.getKey(), header.getValue());

            try {
                connection.connect();
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }

            // Pinning is checked after the handshake but before the body is written, so a mismatch
            // throws before any body is sent. Plain http URLs skip the check.
            if (connection instanceof HttpsURLConnection) verifyPinning((HttpsURLConnection) connection);

            PrintWriter writer;
            try {
                // PrintWriter encodes the body with the platform default charset, and a null body
                // makes write throw NullPointerException.
                writer = new PrintWriter(connection.getOutputStream(), true);
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }
            writer.write(body);
            // close flushes and closes the request stream, which has to happen before
            // getResponseCode reads the reply.
            writer.close();

            int responseCode;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }

            // Status codes from 400 up return normally: the error body if the server sent one,
            // otherwise an empty string.
            if (responseCode >= 400) {
                InputStream errorStream = connection.getErrorStream();
                return errorStream == null ? "" : readStream(errorStream);
            } else {
                InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    throw new ConnectionStreamException(e, 0);
                }
                return readStream(inputStream);
            }
        } finally {
            // Runs on every path, exceptions included, so no connection outlives the call and none
            // is reused.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Follows exactly the same steps as put, differing only in the request method.
     */
    public final String post(String urlStr, String body, Map<String, String> headers) {
        HttpURLConnection connection = openConnection(urlStr);
        try {
            try {
                connection.setRequestMethod("POST");
            } catch (ProtocolException e) {
                throw new ConnectionStreamException(e);
            }
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setConnectTimeout((int) timeoutMs);

            for (Map.Entry<String, String> header : headers.entrySet())
                connection.addRequestProperty(header.getKey(), header.getValue());

            try {
                connection.connect();
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }

            if (connection instanceof HttpsURLConnection) verifyPinning((HttpsURLConnection) connection);

            PrintWriter writer;
            try {
                writer = new PrintWriter(connection.getOutputStream(), true);
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }
            writer.write(body);
            writer.close();

            int responseCode;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }

            if (responseCode >= 400) {
                InputStream errorStream = connection.getErrorStream();
                return errorStream == null ? "" : readStream(errorStream);
            } else {
                InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    throw new ConnectionStreamException(e, 0);
                }
                return readStream(inputStream);
            }
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public final String get(String urlStr, Map<String, String> headers, Map<String, String> urlParams) {
        // Builds the query in the map's iteration order. An empty map leaves urlStr unchanged, and
        // a null one throws NullPointerException. urlStr must not already contain a query, since
        // the first pair is always prefixed with '?'.
        if (!urlParams.isEmpty()) {
            boolean first = true;

            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                String encodedKey, encodedValue;

                try {
                    encodedKey = URLEncoder.encode(entry.getKey(), ENCODING);
                    // URLEncoder uses form encoding. Example: an ordered map {q: "a b", n: "1"}
                    // turns urlStr into urlStr + "?q=a+b&n=1".
                    encodedValue = URLEncoder.encode(entry.getValue(), ENCODING);
                } catch (UnsupportedEncodingException e) {
                    throw new ConnectionStreamException("Encoding for URL params not supported: " + ENCODING);
                }

                if (first) {
                    urlStr += "?";
                    first = false;
                } else {
                    urlStr += "&";
                }

                urlStr += encodedKey + "=" + encodedValue;
            }
        }

        HttpURLConnection connection = openConnection(urlStr);
        try {
            try {
                connection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                throw new ConnectionStreamException(e);
            }
            // GET writes no body, so doOutput stays unset and only the timeout and headers are
            // applied before connect.
            connection.setConnectTimeout((int) timeoutMs);

            for (Map.Entry<String, String> header : headers.entrySet())
                connection.addRequestProperty(header.getKey(), header.getValue());

            try {
                connection.connect();
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }

            if (connection instanceof HttpsURLConnection) verifyPinning((HttpsURLConnection) connection);

            int responseCode;
            try {
                responseCode = connection.getResponseCode();
            } catch (IOException e) {
                throw new ConnectionStreamException(e);
            }

            if (responseCode >= 400) {
                InputStream errorStream = connection.getErrorStream();
                return errorStream == null ? "" : readStream(errorStream);
            } else {
                InputStream inputStream;
                try {
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    throw new ConnectionStreamException(e, 0);
                }
                return readStream(inputStream);
            }
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Otvara konekciju prema URL-u.
     *
     * @param urlStr URL koji treba otvoriti.
     * @return {@link HttpURLConnection} konekcija.
     */
    public static HttpURLConnection openConnection(String urlStr) {
        try {
            // MalformedURLException is an IOException, so a bad URL becomes
            // ConnectionStreamException. A scheme that does not give an HttpURLConnection fails
            // the cast with ClassCastException instead. openConnection does not connect yet, so
            // callers can still configure it.
            return (HttpURLConnection) new URL(urlStr).openConnection();
        } catch (IOException e) {
            throw new ConnectionStreamException(e);
        }
    }

    /**
     * Čita sav sadržaj s input stream-a i vraća kao string.
     *
     * @param inputStream {@link InputStream} iz kojeg se čita.
     * @return {@link String} pročitani sadržaj.
     * @throws ConnectionStreamException U slučaju greške pri čitanju.
     */
    public final String readStream(InputStream inputStream) {
        try {
            // A null stream throws NullPointerException, which neither catch handles, so it is not
            // wrapped.
            Objects.requireNonNull(inputStream, "inputStream == null");
            try {
                // Reads in 8 KB chunks until read returns -1 and holds the whole body in memory.
                // The stream is not closed here; disconnect in the caller's finally releases it.
                byte[] buffer = new byte[8192];
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                }
                // Decodes with the platform default charset, not with ENCODING.
                return new String(output.toByteArray());
            } catch (IOException e) {
                // The outer catch rewraps this in ConnectionStreamException, so callers only ever
                // see that type for read failures.
                throw new ProtectorRuntimeException(e);
            }
        } catch (ProtectorRuntimeException io) {
            throw new ConnectionStreamException(io);
        }
    }
}
