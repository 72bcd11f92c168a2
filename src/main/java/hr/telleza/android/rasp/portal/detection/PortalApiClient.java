/*
 * Sends JSON POST requests to three endpoints under a shared base URL and returns each response
 * body as a string. Each method builds its JSONObject, caches its full endpoint URL in the shared
 * FacadeConnectionInfo on first use, opens and connects an HttpURLConnection, checks the server
 * certificates through the CertificateVerifier when the connection is HTTPS, then writes the body
 * and reads the reply with StreamReader.readAll. Error statuses do not throw: a code of 400 or
 * above makes the method read and return the error stream instead. After a successful connect, the
 * connection is disconnected when the certificate check fails and, through finally, after the
 * exchange.
 */
package hr.telleza.android.rasp.portal.detection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PortalApiClient {
    public final FacadeConnectionInfo endpoints;
    public final StreamReader responseReader;
    public final ReservedHolder2 guard;
    /**
     * Consulted after connect() but before any request bytes are written, so a rejected
     * certificate ends the call before the body is sent.
     */
    public final CertificateVerifier certificateValidator;

    public PortalApiClient(FacadeConnectionInfo endpoints, StreamReader responseReader, ReservedHolder2 guard, CertificateVerifier certificateValidator) {
        this.endpoints = endpoints;
        this.responseReader = responseReader;
        this.guard = guard;
        this.certificateValidator = certificateValidator;
    }

    /**
     * Posts {"mobileApplicationInstance": value} to the base URL plus "/identification", caching
     * that URL in fullGenerateCredentialsEndpoint; a JSONException from put is rethrown unchecked.
     */
    public final String identify(String mobileApplicationInstance) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject();
            request.put("mobileApplicationInstance", mobileApplicationInstance);
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
        // The endpoint URL is built lazily from the base URL and cached.
        if (this.endpoints.fullGenerateCredentialsEndpoint == null) {
            this.endpoints.fullGenerateCredentialsEndpoint = this.endpoints.baseUrl.concat("/identification");
        }
        String endpoint = this.endpoints.fullGenerateCredentialsEndpoint;
        CertificateVerifier tlsVerifier = this.certificateValidator;
        HttpURLConnection connection = HttpURLConnection.class.cast(new URL(endpoint).openConnection());
        connection.setRequestProperty("Content-Type", "application/json");
        // A chunk length of 0 asks HttpURLConnection for its default chunk size, so the body is
        // streamed without a Content-Length header.
        connection.setChunkedStreamingMode(0);
        connection.setDoOutput(true);
        // Connecting gives up with a SocketTimeoutException, an IOException, after 5000 ms.
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("POST");
        // getServerCertificates needs an established connection, so connect() must come before the
        // check below.
        connection.connect();
        if ((connection instanceof HttpsURLConnection) && !tlsVerifier.verify(HttpsURLConnection.class.cast(connection).getServerCertificates())) {
            connection.disconnect();
            // The unchecked exception carries no message and is not an IOException, so callers
            // catching only IOException will not see a certificate rejection.
            throw new RuntimeException();
        }
        try {
            OutputStream out = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(out, true);
            // println writes the JSON text plus a line separator; closing the writer closes the
            // output stream and finishes the chunked body before the response code is read.
            writer.println(request);
            writer.close();
            // For example a 401 response returns its error body exactly like a success body, so
            // callers must tell the two apart from the content.
            InputStream inByteStr = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String result = StreamReader.readAll(inByteStr);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts rbas as "username" and secPin as "password" to the base URL plus "/accessToken",
     * cached in fullGetAccessTokenEndpoint; otherwise the same flow as identify, including
     * returning error bodies.
     */
    public final String requestAccessToken(String rbas, String secPin) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject();
            request.put("username", rbas);
            request.put("password", secPin);
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
        if (this.endpoints.fullGetAccessTokenEndpoint == null) {
            this.endpoints.fullGetAccessTokenEndpoint = this.endpoints.baseUrl.concat("/accessToken");
        }
        String endpoint = this.endpoints.fullGetAccessTokenEndpoint;
        CertificateVerifier tlsVerifier = this.certificateValidator;
        HttpURLConnection connection = HttpURLConnection.class.cast(new URL(endpoint).openConnection());
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setChunkedStreamingMode(0);
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("POST");
        connection.connect();
        if ((connection instanceof HttpsURLConnection) && !tlsVerifier.verify(HttpsURLConnection.class.cast(connection).getServerCertificates())) {
            connection.disconnect();
            throw new RuntimeException();
        }
        try {
            OutputStream out = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(out, true);
            writer.println(request);
            writer.close();
            InputStream inByteStr = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String result = StreamReader.readAll(inByteStr);
            return result;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Sends fixed DO and EK values, type as TO, id as ID, dataMap as Data and the two lists as SW
     * and SWA to the base URL plus "/collect/customevent". Each map entry becomes a JSON array
     * under its key, e.g. {"root": {"a","b"}} gives "Data": {"root": ["a","b"]}, in the set's
     * iteration order. A null dataMap throws NullPointerException, which the JSONException handler
     * does not catch.
     */
    public final String sendCustomEvent(String type, String id, Map<String, Set<String>> dataMap, List<String> swList, List<String> swaList, String bearerToken) throws IOException {
        JSONObject request;
        try {
            request = new JSONObject();
            request.put("DO", "RASPPortalSDK");
            request.put("EK", "RASPDetection");
            request.put("TO", type);
            request.put("ID", id);
            JSONObject dataJson = new JSONObject();
            for (Map.Entry entry : dataMap.entrySet()) {
                dataJson.put((String) entry.getKey(), new JSONArray((Collection)entry.getValue()));
            }
            request.put("Data", dataJson);
            request.put("SW", new JSONArray((Collection)swList));
            request.put("SWA", new JSONArray((Collection)swaList));
        } catch (JSONException exception) {
            throw new RuntimeException(exception);
        }
        if (this.endpoints.fullDeviceCustomEventEndpoint == null) {
            this.endpoints.fullDeviceCustomEventEndpoint = this.endpoints.baseUrl.concat("/collect/customevent");
        }
        String endpoint = this.endpoints.fullDeviceCustomEventEndpoint;
        CertificateVerifier tlsVerifier = this.certificateValidator;
        HttpURLConnection connection = HttpURLConnection.class.cast(new URL(endpoint).openConnection());
        connection.setRequestProperty("Content-Type", "application/json");
        // The header is sent only for a non-null, non-empty token, e.g. "abc" becomes "Bearer
        // abc"; with null or "" the request goes out without Authorization.
        if (bearerToken != null && !"".equals(bearerToken)) {
            connection.setRequestProperty("Authorization", "Bearer ".concat(bearerToken));
        }
        connection.setChunkedStreamingMode(0);
        connection.setDoOutput(true);
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("POST");
        connection.connect();
        if ((connection instanceof HttpsURLConnection) && !tlsVerifier.verify(HttpsURLConnection.class.cast(connection).getServerCertificates())) {
            connection.disconnect();
            throw new RuntimeException();
        }
        try {
            OutputStream out = connection.getOutputStream();
            PrintWriter writer = new PrintWriter(out, true);
            writer.println(request);
            writer.close();
            InputStream inByteStr = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            String result = StreamReader.readAll(inByteStr);
            return result;
        } finally {
            connection.disconnect();
        }
    }

}
