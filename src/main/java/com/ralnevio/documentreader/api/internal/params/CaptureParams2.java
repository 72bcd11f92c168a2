package com.ralnevio.documentreader.api.internal.params;

import com.ralnevio.documentreader.api.DocumentReader;

import org.json.JSONObject;

public class CaptureParams2 {
    public Float brightness;
    public String cameraType;
    public boolean cropped;
    public double exposureTime;
    public double frameDuration;
    public int frameLeft;
    public int frameRight;
    public int frameTop;
    public int frameBottom;
    public int resolutionType;
    public int sensorMode;
    public boolean disableFrameShiftIR;
    public Boolean flashEnabled;
    public int height;
    public int light;
    public Integer ppmIn;
    public int rotation;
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
     * readerLight goes to type, not light; light defaults to 6. A value of -1 marks exposure,
     * frame duration and sensitivity as unset. A null flashEnabled leaves the flag unset.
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

    /**
     * cameraType, cropped, sensorMode and flashEnabled are not written here.
     */
    public String toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("rotation", this.rotation);
            jSONObject.put("frameLeft", this.frameLeft);
            jSONObject.put("frameBottom", this.frameBottom);
            jSONObject.put("frameRight", this.frameRight);
            jSONObject.put("frameTop", this.frameTop);
            jSONObject.put("type", this.type);
            jSONObject.put("height", this.height);
            jSONObject.put("width", this.width);
            double d = this.exposureTime;
            // Only values above -1 are sent; the -1 default omits the key.
            if (d > -1.0d) {
                jSONObject.put("exposureTime", d);
            }
            double d2 = this.frameDuration;
            if (d2 > -1.0d) {
                jSONObject.put("frameDuration", d2);
            }
            int i = this.iso;
            if (i > -1) {
                jSONObject.put("sensorSensitivity", i);
            }
            jSONObject.put("resolutionType", this.resolutionType);
            jSONObject.put("light", this.light);
            Integer num = this.ppmIn;
            if (num != null) {
                jSONObject.put("ppmIn", num);
            }
            // False is omitted rather than sent.
            jSONObject.put("frameSource", this.frameSource);
            if (this.torchConnected) {
                jSONObject.put("torchConnected", true);
            }
            if (this.angle != 0) {
                jSONObject.put("angle", this.angle);
            }
            if (this.flipVertical) {
                jSONObject.put("flipVertical", true);
            }
            if (this.flipHorizontal) {
                jSONObject.put("flipHorizontal", true);
            }
            if (this.documentPosition != null) {
                jSONObject.put("documentPosition", this.documentPosition.toJson());
            }
            if (this.disableFrameShiftIR) {
                jSONObject.put("disableFrameShiftIR", true);
            }
            Float f = this.brightness;
            if (f != null) {
                jSONObject.put("brightnessValue", f);
            }
            return jSONObject.toString();
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logException(e);
            // Returns an empty string on failure instead of partial JSON.
            return "";
        }
    }
}
