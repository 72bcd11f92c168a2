package hr.telleza.android.rasp.portal.detection;

import java.util.Map;

/** The portal's HTTPS transport (TrustedHttpClient: public-key pinned). */
public interface HttpRequester {
    String get(String url, Map<String, String> headers, Map<String, String> urlParams);

    String post(String url, String body, Map<String, String> headers);

    String put(String url, String body, Map<String, String> headers);
}
