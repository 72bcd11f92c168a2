/*
 * Assembles the JSON request for one processing call from the internal capture params, the image
 * list, the serialized ProcessParams, face metadata, session values and portrait images. The
 * static imageBytes and portrait bitmaps are shared state read on every build, so whatever a
 * caller left there is sent with each later request. Several ProcessParams fields are overwritten
 * only while they are serialized and are put back afterwards.
 */
package com.ralnevio.documentreader.api.internal.params;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.enums.Severity;
import com.ralnevio.documentreader.api.internal.utils.ImageUtils2;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.params.ApiParams;
import com.ralnevio.documentreader.api.params.FaceApiParams;
import com.ralnevio.documentreader.api.params.ImageInputData;
import com.ralnevio.documentreader.api.params.ReaderConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ProcessJsonBuilder {
    public static byte[] imageBytes;
    public static Bitmap extPortraitBitmap;
    public static Bitmap livePortraitBitmap;

    public static String buildProcessJsonForString(ParamsSource p, ReaderConfig rc, String s) {
        // A null string gives a null image array, so the list then holds only imageBytes, if that
        // is set.
        return buildProcessJson(p, rc, null, (s != null) ? new String[]{s} : null);
    }

    public static String buildProcessJson(ParamsSource p, ReaderConfig rc, ApiParams ap, String[] images) {
        return buildProcessJsonWithImages(p, rc, ap, images, null);
    }

    private static String buildProcessJsonWithImages(ParamsSource p, ReaderConfig rc, ApiParams ap, String[] images, ImageInputData[] inputData) {
        JSONObject request = new JSONObject();
        // Saved first because flashEnabled is overwritten from the capture params below and
        // restored just before returning.
        Boolean savedFlashEnabled = p.getApiParam().flashEnabled;
        if (p.getInternalParam() != null) {
            JsonUtils.putString(request, "imageInputParam", p.getInternalParamsJson());
            JsonUtils.putString(request, "cameraType", p.getInternalParam().cameraType);
            p.getApiParam().uvTorchPresent = p.getInternalParam().cropped;
            // The capture value, including null, replaces the api value while the request is
            // built.
            p.getApiParam().flashEnabled = p.getInternalParam().flashEnabled;
        }
        JSONArray imageList = new JSONArray();
        // String images take precedence: inputData is read only when no strings are given.
        if (images == null || images.length <= 0) {
            if (inputData != null && inputData.length > 0) {
                for (ImageInputData data : inputData) {
                    if (data != null) {
                        try {
                            JSONObject imageDataObject = new JSONObject();
                            JSONObject imageObject = new JSONObject();
                            // A bitmap takes precedence over raw bytes; an entry with neither
                            // still sends page index, light and type without an image.
                            if (data.getBitmap() != null) {
                                JsonUtils.putString(imageObject, "image", ImageUtils2.encodeBitmap(data.getBitmap(), ap));
                                imageObject.put("height", data.getBitmap().getHeight());
                                imageObject.put("width", data.getBitmap().getWidth());
                            } else if (data.getImgBytes() != null) {
                                JsonUtils.putString(imageObject, "image", Base64.encodeToString(data.getImgBytes(), Base64.NO_WRAP));
                                imageObject.put("height", data.getHeight());
                                imageObject.put("width", data.getWidth());
                            }
                            imageObject.put("page_idx", data.getPageIndex());
                            imageObject.put("light", data.getLight());
                            imageObject.put("type", data.getType());
                            JsonUtils.putValue(imageDataObject, "ImageData", imageObject);
                            imageList.put(imageDataObject);
                        } catch (Exception e) {
                            DocumentReader.getInstance().logger.logException(e);
                        }
                    }
                }
            }
        } else {
            for (String image : images) {
                JSONObject imageDataObject = new JSONObject();
                JSONObject imageObject = new JSONObject();
                JsonUtils.putString(imageObject, "image", image);
                JsonUtils.putValue(imageDataObject, "ImageData", imageObject);
                imageList.put(imageDataObject);
            }
        }
        // The raw bytes are appended after the images as a separate entry tagged with result_type
        // 109.
        byte[] bytes = imageBytes;
        if (bytes != null) {
            JSONObject byteArrayObject = new JSONObject();
            JsonUtils.putValue(byteArrayObject, "ByteArray", Base64.encodeToString(bytes, Base64.NO_WRAP));
            JsonUtils.putValue(byteArrayObject, "result_type", 109);
            imageList.put(byteArrayObject);
        }
        // With no entries, the List key is left out entirely.
        if (imageList.length() > 0) {
            JsonUtils.putValue(request, "List", imageList);
        }
        if (rc.isDbAutoUpdate()) {
            JsonUtils.putString(request, "dbAutoUpdate", String.valueOf(true));
        }
        FaceApiParams faceApiParams = p.getApiParam().faceApi;
        Boolean fromApi = p.getApiParam().useFaceApi;
        // An explicit false removes faceApi from the output, while null together with faceApi
        // settings turns useFaceApi on.
        if (fromApi != null) {
            if (!fromApi) {
                p.getApiParam().faceApi = null;
            }
        } else if (faceApiParams != null) {
            p.getApiParam().useFaceApi = true;
        }
        // A live or external portrait forces the face API unless it was already explicitly true.
        // For example, useFaceApi null, no faceApi and a live portrait set gives true in the JSON
        // and null again afterwards.
        if ((fromApi == null || !fromApi) && (livePortraitBitmap != null || extPortraitBitmap != null)) {
            p.getApiParam().useFaceApi = true;
        }
        Boolean auth = p.getApiParam().checkAuth;
        Severity currentLogLevel = p.getApiParam().logLevel;
        Boolean isEnabled = p.getApiParam().getLog();
        // The log level is serialized only when logging is explicitly enabled.
        if (isEnabled == null || !isEnabled) {
            p.getApiParam().logLevel = null;
        }
        JsonUtils.putString(request, "processParam", p.getApiParamsJson());
        // The values changed above only apply to the serialized params; restore them.
        p.getApiParam().faceApi = faceApiParams;
        p.getApiParam().useFaceApi = fromApi;
        p.getApiParam().checkAuth = auth;
        p.getApiParam().logLevel = currentLogLevel;
        // faceMetadata is added only when there is at least one entry.
        if (p.getApiParam().internalParams != null && p.getApiParam().internalParams.length > 0) {
            JSONArray metaDataArray = new JSONArray();

            for (FaceMetadata metadata : p.getApiParam().internalParams) {
                metaDataArray.put(metadata.toJson());
            }

            try {
                request.put("faceMetadata", metaDataArray);
            } catch (JSONException e) {
                DocumentReader.getInstance().logger.logError(e);
            }
        }
        // Uses the same reader fields for tag, tenant and env as the RFID request.
        JsonUtils.putValue(request, "tag", DocumentReader.getInstance().sessionId2);
        JsonUtils.putValue(request, "tenant", DocumentReader.getInstance().scenario);
        JsonUtils.putValue(request, "env", DocumentReader.getInstance().env);
        String epBase64 = null;
        // Each portrait is base64-encoded only when present and is null otherwise.
        String lpBase64 = livePortraitBitmap == null ? null : ImageUtils2.toBase64(livePortraitBitmap);
        if (extPortraitBitmap != null) {
            epBase64 = ImageUtils2.toBase64(extPortraitBitmap);
        }
        JsonUtils.putValue(request, "livePortrait", lpBase64);
        JsonUtils.putValue(request, "extPortrait", epBase64);
        // Restored last, after every read of the api params.
        p.getApiParam().flashEnabled = savedFlashEnabled;
        return request.toString();
    }
}
