/*
 * Holds the geometry and status of one detected page quadrilateral and converts it to and from
 * org.json objects. fromJson reads each field by its JSON key and hands the center and four corner
 * points to Point2.fromJson. toJson writes the same keys back, so a parsed object can be
 * serialized again under the same names. Some JSON keys differ from the field names, such as
 * ObjArea for occupiedArea and ObjIntAngleDev for tiltAngle.
 */
package com.ralnevio.documentreader.api.results;

import com.ralnevio.documentreader.api.internal.utils.JsonUtils;

import org.json.JSONObject;

public class PageQuadResult {
    public int width;
    public int height;
    public double angle;
    public int inverse;
    public int perspectiveTr;
    public int occupiedArea;
    public int tiltAngle;
    public int resultStatus;
    public int dpi;
    public int docFormat;
    public Point2 center;
    /**
     * The four corners start as empty points, but fromJson replaces each one with whatever
     * Point2.fromJson returns for the matching key.
     */
    public Point2 leftTop = new Point2();
    public Point2 leftBottom = new Point2();
    public Point2 rightBottom = new Point2();
    public Point2 rightTop = new Point2();
    public int pageIdx;

    /**
     * Returns null for null input; otherwise each missing integer key reads as 0 through optInt.
     */
    public static PageQuadResult fromJson(JSONObject json) {
        if (json != null) {
            PageQuadResult pageQuadResult = new PageQuadResult();
            pageQuadResult.docFormat = json.optInt("docFormat");
            pageQuadResult.width = json.optInt("Width");
            pageQuadResult.height = json.optInt("Height");
            // optDouble yields NaN rather than 0 when Angle is absent, so a missing angle can be
            // told apart from a zero angle.
            pageQuadResult.angle = json.optDouble("Angle");
            pageQuadResult.inverse = json.optInt("Inverse");
            pageQuadResult.perspectiveTr = json.optInt("PerspectiveTr");
            pageQuadResult.occupiedArea = json.optInt("ObjArea");
            pageQuadResult.tiltAngle = json.optInt("ObjIntAngleDev");
            pageQuadResult.resultStatus = json.optInt("ResultStatus");
            pageQuadResult.dpi = json.optInt("Dpi");
            pageQuadResult.center = Point2.fromJson(json.optJSONObject("Center"));
            pageQuadResult.leftTop = Point2.fromJson(json.optJSONObject("LeftTop"));
            pageQuadResult.leftBottom = Point2.fromJson(json.optJSONObject("LeftBottom"));
            pageQuadResult.rightTop = Point2.fromJson(json.optJSONObject("RightTop"));
            pageQuadResult.rightBottom = Point2.fromJson(json.optJSONObject("RightBottom"));
            pageQuadResult.pageIdx = json.optInt("page_idx");
            return pageQuadResult;
        }

        return null;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        // Scalar fields are passed to JsonUtils.putObject with no null or default check, unlike
        // the points below.
        JsonUtils.putObject(json, "docFormat", this.docFormat);
        JsonUtils.putObject(json, "Width", this.width);
        JsonUtils.putObject(json, "Height", this.height);
        JsonUtils.putObject(json, "Angle", this.angle);
        JsonUtils.putObject(json, "Inverse", this.inverse);
        JsonUtils.putObject(json, "PerspectiveTr", this.perspectiveTr);
        JsonUtils.putObject(json, "ObjArea", this.occupiedArea);
        JsonUtils.putObject(json, "ObjIntAngleDev", this.tiltAngle);
        JsonUtils.putObject(json, "ResultStatus", this.resultStatus);
        JsonUtils.putObject(json, "page_idx", this.pageIdx);
        JsonUtils.putObject(json, "Dpi", this.dpi);
        // Null points are left out of the output rather than being written under their keys.
        if (center != null) {
            JsonUtils.putObject(json, "Center", center.toJson());
        }
        if (leftTop != null) {
            JsonUtils.putObject(json, "LeftTop", leftTop.toJson());
        }
        if (leftBottom != null) {
            JsonUtils.putObject(json, "LeftBottom", leftBottom.toJson());
        }
        if (rightTop != null) {
            JsonUtils.putObject(json, "RightTop", rightTop.toJson());
        }
        if (rightBottom != null) {
            JsonUtils.putObject(json, "RightBottom", rightBottom.toJson());
        }
        return json;
    }
}
