package com.ralnevio.common.http;

import com.ralnevio.common.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * The HTTP calls the core asks for. The answer's command is 0 with the body for a 2xx status and
 * 1 (with the error body, if any) otherwise; null when the request could not be made at all.
 */
public abstract class HttpHelper {
    private static final int TIMEOUT_MS = 30000;

    public static RequestResponseData get(String url, Map<String, String> headers) {
        return execute(url, "GET", null, headers);
    }

    public static RequestResponseData post(String url, byte[] body, Map<String, String> headers) {
        return execute(url, "POST", body, headers);
    }

    private static RequestResponseData execute(String url, String method, byte[] body, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            boolean ok = status >= 200 && status < 300;
            byte[] response = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
            return new RequestResponseData(ok ? 0 : 1, null, response);
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.logException(e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
