/*
 * Carries per-frame capture settings, such as frame size, crop edges, rotation, exposure and
 * light, and serializes them to the JSON string sent as imageInputParam. Optional values stay out
 * of the JSON while they hold their unset marker: -1 for the timing values and sensitivity, null
 * for boxed values, false for flags and 0 for angle.
 */
package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

public class CaptureParams2 {
    /**
     * Left null by the constructor, so brightnessValue is absent from the JSON until this is set.
     */
    public Float brightness;
    /**
     * Not part of toJson; ProcessJsonBuilder sends it separately, and the constructor defaults it
     * to back.
     */
    public String cameraType;
    /**
     * cropped and flashEnabled are also left out of toJson; ProcessJsonBuilder copies them into
     * the api params instead.
     */
    public boolean cropped;
    public double exposureTime;
    public double frameDuration;
    public int frameLeft;
    public int frameRight;
    public int frameTop;
    public int frameBottom;
    public int resolutionType;
    /**
     * sensorMode, like imageFormat, is not written by toJson.
     */
    public int sensorMode;
    public boolean disableFrameShiftIR;
    public Boolean flashEnabled;
    public int height;
    public int light;
    public Integer ppmIn;
    public int rotation;
    /**
     * Written under the key sensorSensitivity, and only when above -1.
     */
    public int iso;
    public int type;
    public int width;
    /** The camera's image format (NV21 for preview frames). */
    public int imageFormat;
    /** 0 a preview frame, 1 a picture. */
    public int frameSource;
    /** A light (built-in LEDs or the Bluetooth torch) is ready. */
    public boolean torchConnected;
    /** Rotation and flips the core applies before reading a frame set. */
    public int angle;
    public boolean flipVertical;
    public boolean flipHorizontal;
    /** Where the document was found on the previous frame. */
    public com.ralnevio.documentreader.api.results.PageQuadResult documentPosition;

    /**
     * readerLight is stored in type, not light. light starts at 6, and exposureTime, frameDuration
     * and iso start at -1, so toJson omits them until they are set.
     */
    public CaptureParams2(int width, int height, int readerLight) {
        this.light = 6;
        this.flashEnabled = null;
        this.width = width;
        this.height = height;
        this.type = readerLight;
        this.exposureTime = -1.0D;
        this.frameDuration = -1.0D;
        this.iso = -1;
        this.cameraType = "back";
        this.resolutionType = 0;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("rotation", this.rotation);
            json.put("frameLeft", this.frameLeft);
            json.put("frameBottom", this.frameBottom);
            json.put("frameRight", this.frameRight);
            json.put("frameTop", this.frameTop);
            json.put("type", this.type);
            json.put("height", this.height);
            json.put("width", this.width);
            if (this.exposureTime > -1.0d) {
                json.put("exposureTime", this.exposureTime);
            }
            if (this.frameDuration > -1.0d) {
                json.put("frameDuration", this.frameDuration);
            }
            if (this.iso > -1) {
                json.put("sensorSensitivity", this.iso);
            }
            json.put("resolutionType", this.resolutionType);
            json.put("light", this.light);
            if (this.ppmIn != null) {
                json.put("ppmIn", this.ppmIn);
            }
            json.put("frameSource", this.frameSource);
            if (this.torchConnected) {
                json.put("torchConnected", true);
            }
            if (this.angle != 0) {
                json.put("angle", this.angle);
            }
            if (this.flipVertical) {
                json.put("flipVertical", true);
            }
            if (this.flipHorizontal) {
                json.put("flipHorizontal", true);
            }
            if (this.documentPosition != null) {
                json.put("documentPosition", this.documentPosition.toJson());
            }
            if (this.disableFrameShiftIR) {
                json.put("disableFrameShiftIR", true);
            }
            if (this.brightness != null) {
                json.put("brightnessValue", this.brightness);
            }
            return json.toString();
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
            return "";
        }
    }
}
