package com.ralnevio.documentreader.api.results;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A processing scenario as the core describes it at initialisation: its name and the capture
 * settings the camera screens read.
 */
public class Scenario {
    public String name;
    public int captureMode;
    public int orientation;
    public int retryLimit;
    public int frameCountLimit;
    public double ratio;
    public double ratioAlt;
    public double aspectRatio;
    public double aspectRatioAlt;
    public double offsetX;
    public double offsetY;
    public boolean uvTorchSupported;
    public boolean useConfiguredCameraMode;
    public boolean supportsCrop;
    public boolean singlePageOnly;
    public boolean faceDetection;
    public boolean manualCrop;
    /**
     * Delays in milliseconds, keyed by step; read through ScanConfigUtils.
     */
    public JSONObject timeouts;

    /**
     * Takes the scenario's JSON description, or a bare name (then every setting keeps its
     * default). Null, empty or unreadable text gives null.
     */
    public static Scenario fromName(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String trimmed = text.trim();
        if (!trimmed.startsWith("{")) {
            Scenario scenario = new Scenario();
            scenario.name = trimmed;
            return scenario;
        }
        try {
            return fromJson(new JSONObject(trimmed));
        } catch (JSONException e) {
            return null;
        }
    }

    static Scenario fromJson(JSONObject json) {
        String name = json.optString("name");
        if (name.isEmpty()) return null;
        Scenario scenario = new Scenario();
        scenario.name = name;
        scenario.captureMode = json.optInt("captureMode");
        scenario.orientation = json.optInt("orientation");
        scenario.retryLimit = json.optInt("retryLimit");
        scenario.frameCountLimit = json.optInt("frameCountLimit");
        scenario.ratio = json.optDouble("ratio", 0);
        scenario.ratioAlt = json.optDouble("ratioAlt", 0);
        scenario.aspectRatio = json.optDouble("aspectRatio", 0);
        scenario.aspectRatioAlt = json.optDouble("aspectRatioAlt", 0);
        scenario.offsetX = json.optDouble("offsetX", 0);
        scenario.offsetY = json.optDouble("offsetY", 0);
        scenario.uvTorchSupported = json.optBoolean("uvTorchSupported");
        scenario.useConfiguredCameraMode = json.optBoolean("useConfiguredCameraMode");
        scenario.supportsCrop = json.optBoolean("supportsCrop");
        scenario.singlePageOnly = json.optBoolean("singlePageOnly");
        scenario.faceDetection = json.optBoolean("faceDetection");
        scenario.manualCrop = json.optBoolean("manualCrop");
        scenario.timeouts = json.optJSONObject("timeouts");
        return scenario;
    }
}
