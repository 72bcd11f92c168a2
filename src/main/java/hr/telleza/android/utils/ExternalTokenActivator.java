/*
 * Activates an external token by POSTing a JSON-RPC 2.0 activateExternalToken call to the MTS
 * endpoint under the given base URL. activateToken builds the request body, and postRequest sends
 * it and reads the whole response. activateToken then turns an error object, a missing result or
 * an empty result into an Exception with a message, and otherwise returns the result string.
 */
package hr.telleza.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public abstract class ExternalTokenActivator {

    public static String activateToken(String baseUrl, String tokenId, String otp) throws Exception {
        // values are quoted and escaped as JSON strings
        String requestBody = String.format(
                "{" +
                        "\"jsonrpc\":\"2.0\"," +
                        "\"method\":\"activateExternalToken\"," +
                        "\"params\":{" +
                        "\"tokenId\":%s," +
                        "\"otp\": %s" +
                        "}," +
                        "\"id\":0" +
                        "}", JSONObject.quote(tokenId), JSONObject.quote(otp));

        String responseBody = ExternalTokenActivator.postRequest(baseUrl, requestBody);

        JSONObject jsonObject = new JSONObject(responseBody);
        if (jsonObject.has("error")) {
            JSONObject errorObject = jsonObject.getJSONObject("error");

            // A missing or null code prints as "null". For example, {"error":{"message":"Bad
            // OTP"}} becomes "Bad OTP (code null)".
            Long errorCode = errorObject.has("code") && !errorObject.isNull("code") ? errorObject.getLong("code") : null;
            String errorMessage = errorObject.optString("message", null);

            String errorString = String.format(Locale.getDefault(), "%s (code %s)",
                    errorMessage == null ? "Unknown error" : errorMessage,
                    String.valueOf(errorCode));
            throw new Exception(errorString);
        }
        if (!jsonObject.has("result")) {
            throw new Exception("Invalid response");
        }

        String downloadId = jsonObject.getString("result");

        // An empty result string counts as a failure, just as a missing one does.
        if (downloadId == null || downloadId.isEmpty()) {
            throw new Exception("DownloadId is missing");
        }

        return downloadId;
    }

    private static String postRequest(String baseUrl, String body) throws IOException {
        String apiURL = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        apiURL += "MTS/activateExternalToken";

        URL url = new URL(apiURL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");

        conn.setRequestProperty( "Content-Type", "application/json");
        conn.setFixedLengthStreamingMode(body.length());

        OutputStream os = conn.getOutputStream();
        os.write(body.getBytes());

        // HttpURLConnection.getInputStream throws IOException for HTTP error statuses. In that
        // case no JSON is parsed, and the IOException reaches the caller.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined with '\n', and the trailing newline is removed below, so the body
            // keeps its inner line breaks.
            do {
                line = br.readLine();
                if (line != null) {
                    sb.append(line);
                    sb.append('\n');
                }
            } while (line != null);

            if (sb.length() > 0) {
                sb.setLength(sb.length() - 1);
            }

            return sb.toString();
        }
    }
}
