package com.ralnevio.documentreader.api.params;

import androidx.annotation.Keep;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.face.FaceInfo;

import org.json.JSONObject;

/**
 * Face API service parameters.
 */
@Keep
public class FaceApiParams {
    /**
     * These defaults stay in place for any key that fromJson does not find.
     */
    private String url = "https://faceapi.example";
    private String mode = "match";
    private SearchParams search;
    private FaceInfo faceCreate;
    private int threshold = 75;
    private int serviceTimeout = 3000;
    private String proxy;
    private String proxyUserPwd;
    private Integer proxyType;

    /**
     * @param jsonObject json with params
     * @return parsed params
     */
    public static FaceApiParams fromJson(JSONObject jsonObject) {
        // Null input gives null, not an object with defaults.
        if (jsonObject == null) {
            return null;
        }
        FaceApiParams faceApiParams = new FaceApiParams();
        // Each default is passed as the fallback, so a missing key keeps it.
        faceApiParams.setUrl(jsonObject.optString("url", faceApiParams.getUrl()));
        faceApiParams.setMode(jsonObject.optString("mode", faceApiParams.getMode()));
        final JSONObject searchJson = jsonObject.optJSONObject("search");
        if (searchJson != null) {
            // Search is created only when the key holds an object; otherwise it stays null and
            // toJsonObject omits it.
            faceApiParams.setSearch(new SearchParams());
            faceApiParams.getSearch().parseJson(searchJson);
        }
        final JSONObject createJson = jsonObject.optJSONObject("create");
        if (createJson != null) {
            // Face create parameters are set only when "create" holds an object.
            faceApiParams.setFaceCreate(FaceInfo.fromJson(createJson));
        }
        // optInt falls back to the current value when the key is missing or not numeric.
        faceApiParams.setThreshold(jsonObject.optInt("threshold", faceApiParams.getThreshold()));
        faceApiParams.setServiceTimeout(jsonObject.optInt("serviceTimeout", faceApiParams.getServiceTimeout()));
        // The proxy keys have no defaults here, unlike the keys above.
        faceApiParams.setProxy(JsonUtils.getString(jsonObject, "proxy"));
        faceApiParams.setProxyUserPwd(JsonUtils.getString(jsonObject, "proxy_userpwd"));
        faceApiParams.setProxyType(JsonUtils.getInteger(jsonObject, "proxy_type"));
        return faceApiParams;
    }

    /**
     * @return Gets time out
     */
    public int getServiceTimeout() {
        return serviceTimeout;
    }

    /**
     * @param serviceTimeout Sets time out
     */
    public void setServiceTimeout(int serviceTimeout) {
        this.serviceTimeout = serviceTimeout;
    }

    /**
     * @return Gets threshold
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * @param threshold Sets threshold. Default = 75
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * @return Gets face API mode
     */
    public String getMode() {
        return mode;
    }

    /**
     * @param mode The mode for face matching. If mode is not specified, it is <tt>match</tt> by default.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @return Gets Face API url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @param url Specifies Face API service url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return Gets search parameters
     */
    public SearchParams getSearch() {
        return search;
    }

    /**
     * @param search Sets search parameters
     */
    public void setSearch(SearchParams search) {
        this.search = search;
    }

    /**
     * @return Gets face create parameters
     */
    public FaceInfo getFaceCreate() {
        return this.faceCreate;
    }

    /**
     * @param faceCreate Sets face create parameters
     */
    public void setFaceCreate(FaceInfo faceCreate) {
        this.faceCreate = faceCreate;
    }

    /**
     * @return Gets proxy server address
     */
    public String getProxy() {
        return proxy;
    }

    /**
     * @param proxy Sets proxy server address
     */
    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    /**
     * @return Gets proxy server auth info
     */
    public String getProxyUserPwd() {
        return this.proxyUserPwd;
    }

    /**
     * @param proxyUserPwd Sets proxy server auth info
     */
    public void setProxyUserPwd(String proxyUserPwd) {
        this.proxyUserPwd = proxyUserPwd;
    }

    /**
     * Proxy server type
     *
     * @return Gets proxy server type
     */
    public Integer getProxyType() {
        return proxyType;
    }

    /**
     * @param proxyType Sets proxy server type
     */
    public void setProxyType(Integer proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * Writes the same keys fromJson reads, including "create" and "proxy_userpwd"; search and
     * create are omitted while null.
     */
    public JSONObject toJsonObject() {
        JSONObject obj = new JSONObject();
        JsonUtils.putObject(obj, "url", url);
        JsonUtils.putObject(obj, "mode", mode);
        if (search != null)
            JsonUtils.putObject(obj, "search", search.toJsonObject());
        JsonUtils.putObject(obj, "threshold", threshold);
        JsonUtils.putObject(obj, "serviceTimeout", serviceTimeout);
        JsonUtils.putObject(obj, "proxy", proxy);
        JsonUtils.putObject(obj, "proxy_userpwd", proxyUserPwd);
        JsonUtils.putObject(obj, "proxy_type", proxyType);
        if (faceCreate != null)
            JsonUtils.putObject(obj, "create", faceCreate.toJson());
        return obj;
    }

    /**
     * Search parameters for Face API service params
     */
    public static class SearchParams {
        /**
         * Defaults are a limit of 100 and a threshold of 1.
         */
        private int[] groupIds;
        private int limit = 100;
        private float threshold = 1f;

        /**
         * @param searchJson json with params
         */
        public void parseJson(JSONObject searchJson) {
            if (searchJson == null) {
                return;
            }
            // A missing limit or threshold keeps the current value.
            limit = searchJson.optInt("limit", limit);
            // The JSON double is narrowed to float.
            threshold = (float) searchJson.optDouble("threshold", threshold);
            // Always reassigned from the JSON, unlike limit and threshold.
            groupIds = JsonUtils.getIntArray(searchJson, "group_ids");
        }

        public JSONObject toJsonObject() {
            JSONObject obj = new JSONObject();
            JsonUtils.putObject(obj, "limit", limit);
            JsonUtils.putObject(obj, "threshold", threshold);
            JsonUtils.putIntArray(obj, "group_ids", groupIds);
            return obj;
        }
    }
}
