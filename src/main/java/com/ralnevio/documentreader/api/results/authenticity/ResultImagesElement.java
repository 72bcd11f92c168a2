/*
 * Parses an authenticity element holding two image lists plus reserved values, a result code, an
 * area and a light index. addImage wraps ImageData.fromJson and appends only non-null images.
 * parseResultImages feeds it from the ResultImages and SourceImage keys, which are nested
 * differently.
 */
package com.ralnevio.documentreader.api.results.authenticity;

import com.ralnevio.documentreader.api.results.ImageData;
import com.ralnevio.documentreader.api.results.PixelBounds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultImagesElement extends AuthenticityElement {
    public List<ImageData> resultImages = new ArrayList<>();
    public List<ImageData> sourceImages = new ArrayList<>();
    public int reserved1;
    public int reserved2;
    public int reserved3;
    /**
     * This result is separate from the inherited elementResult; it is read from the Result key and
     * defaults to 0 rather than 2.
     */
    public int result;
    public PixelBounds area;
    public int lightIndex;

    private static void addImage(JSONObject json, List<ImageData> res) {
        ImageData image = ImageData.fromJson(json);
        if (image != null) {
            res.add(image);
        }
    }

    public static ResultImagesElement parseResultImages(JSONObject json) {
        if (json != null) {
            AuthenticityElement el = AuthenticityElement.fromJson(json);
            ResultImagesElement element = new ResultImagesElement();
            if (el != null) {
                element.elementResult = el.elementResult;
                element.elementType = el.elementType;
                element.elementDiagnose = el.elementDiagnose;
            }
            element.reserved1 = json.optInt("Reserved1");
            element.reserved2 = json.optInt("Reserved2");
            element.reserved3 = json.optInt("Reserved3");
            element.lightIndex = json.optInt("LightIndex");
            element.result = json.optInt("Result");
            element.area = PixelBounds.fromJson(json.optJSONObject("Area"));

            // The lists are created anew on each parse; a missing key or a missing Images array
            // leaves the list empty, never null.
            element.resultImages = new ArrayList<>();
            if (json.has("ResultImages")) {
                JSONObject resObj = json.optJSONObject("ResultImages");
                // ResultImages is read only in its object-with-Images-array form; any other shape
                // adds nothing.
                JSONArray resArr = resObj != null ? resObj.optJSONArray("Images") : null;
                if (resArr != null) {
                    for (int i = 0; i < resArr.length(); i++) {
                        addImage(resArr.optJSONObject(i), element.resultImages);
                    }
                }
            }

            element.sourceImages = new ArrayList<>();
            if (json.has("SourceImage")) {
                JSONObject srcObj = json.optJSONObject("SourceImage");
                if (srcObj != null) {
                    JSONArray srcArr = srcObj.optJSONArray("Images");
                    if (srcArr != null) {
                        for (int i = 0; i < srcArr.length(); i++) {
                            addImage(srcArr.optJSONObject(i), element.sourceImages);
                        }
                    } else {
                        addImage(srcObj, element.sourceImages);
                    }
                }

            }

            return element;
        }
        return null;
    }
}
