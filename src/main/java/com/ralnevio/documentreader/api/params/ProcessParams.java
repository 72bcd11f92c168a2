package com.ralnevio.documentreader.api.params;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.enums.Severity;
import com.ralnevio.documentreader.api.internal.core.ScenarioRegistry;
import com.ralnevio.documentreader.api.internal.params.FaceMetadata;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.results.PageQuadResult;
import com.ralnevio.documentreader.api.results.Scenario;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Class describes a set of parameters for document recognition.
 *
 */
@SuppressWarnings({"WeakerAccess", "unused", "DeprecatedIsStillUsed", "RedundantSuppression"})
public class ProcessParams {

    /**
     * Date format, by default the short date pattern of the current locale in upper case
     */
    public String dateFormat = createDateFormat();

    public Boolean checkAuth;

    /**
    * Indicates measure system used to display measurement data.
    */
    public Integer measureSystem = defaultMeasureSystem();

    private String createDateFormat() {
        // The cast assumes the short date instance is a SimpleDateFormat. Upper-casing turns a
        // pattern such as "M/d/yy" into "M/D/YY". The value is computed once per instance from the
        // default locale at construction.
        return ((SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault())).toLocalizedPattern().toUpperCase();
    }

    /**
     * The use face api
     * <br>true if we use faceapi
     */
    public Boolean useFaceApi;

    /**
     * Face api params
     */
    public FaceApiParams faceApi;

    public Boolean doFlipYAxis = null;

    /**
     * Log level for this session
     */
    public Severity logLevel;

    /**
     * Set strict mode for the expiry date checks
     */
    public Boolean strictDLCategoryExpiry;

    /**
     * 1 for the US, Liberia and Myanmar locales, 0 otherwise
     */
    private int defaultMeasureSystem() {
        // The country is empty for a language-only locale, which yields 0.
        String countryISO = Locale.getDefault().getCountry();
        if("US".equals(countryISO) || "LR".equals(countryISO) || "MM".equals(countryISO))
            return 1;
        else
            return 0;
    }

    /**
     * Time in seconds allowed to the process recognition of one (last) document.
     * Negative values are not sent.
     */
    public Double timeout;

    /**
     * Time in seconds during which it is necessary to collect and return all the document
     * items. Negative values are not sent.
     */
    public Double timeoutFromFirstDetect;

    /**
     * Time in seconds during which it is necessary to collect and return all the document
     * items. Negative values are not sent.
     */
    public Double timeoutFromFirstDocType;

    /**
     * Time in seconds allowed to the process recognition of one (last) document.
     * For liveness scenario only.
     */
    public Double timeoutLiveness;

    /**
     * Return log info
     */
    private Boolean log;

    /**
     * Save all debug images. Slows down capturing process.
     */
    public Boolean debugSaveImages;

    /**
     * Save threads logs to device
     */
    public Boolean debugSaveLogs;

    /**
     * The name of the scenario.
     */
    public String scenario = "";

    /**
     * Save all debug cropped images. Slows down capturing process.
     */
    public Boolean debugSaveCroppedImages;

    /**
     * Path to the log session folder
     */
    public String sessionLogFolder;

    /**
     * The list of document IDs to be recognized
     */
    public int[] documentIdList;

    /**
     * Barcode types to process
     */
    public String[] doBarcodes;

    /**
     * Case conversion mode for the names on the document
     */
    public Integer convertCase;

    public Boolean disableFocusingCheck;

    /**
     * The capture button scenario to be used
     */
    public String captureButtonScenario;
    /**
     * The frame drawn over the preview: 0 a full rounded rectangle, 1 four corner brackets. A
     * screen setting, not sent to the core.
     */
    public int cameraFrame = 1;
    /**
     * Faces found on the frame being sent, for the core to locate the portrait.
     */
    public com.ralnevio.documentreader.api.internal.params.DetectedArea[] detectedAreas;

    /**
     * Returns uncropped image, which were used to crop document from.
     */
    public Boolean returnUncroppedImage;

    /**
     * Returns cropped barcode image.
     */
    public Boolean returnCroppedBarcode;

    /**
     * The field types filter. Can be used to return only some field types
     */
    public int[] fieldTypesFilter;

    /**
     * The lcid ignore filter
     */
    public int[] lcidIgnoreFilter;

    /**
     * The lcid filter
     */
    public int[] lcidFilter;

    /**
     * Custom parameters as JSON
     */
    public JSONObject customParams;

    public Boolean respectImageQuality;

    public Boolean strictImageQuality;

    public Boolean forceReadMrzBeforeLocate;

    public Boolean parseBarcodes;

    /**
     * The UV torch is present on the user device.
     */
    public Boolean uvTorchPresent;

    /**
     * The trigger for manual crop done after document capture
     */
    public Boolean manualCrop;

    /**
     * The double page spread detect enabled
     */
    public Boolean doublePageSpread;

    public Boolean fastDocDetect;

    /**
     * Specifies ocr validity update for texture check by glare detection
     */
    public Boolean updateOCRValidityByGlare;

    /**
     * Move expiry date for shiftExpiryDate months
     */
    public Integer shiftExpiryDate;

    public Integer forceDocFormat;

    /**
     * Do not return images in json results
     */
    public Boolean noGraphics;

    /**
     * The person minimal holder age
     */
    public Integer minimalHolderAge;

    /**
     * Sent only when set
     */
    public Boolean checkHologram;

    public Boolean checkRequiredTextFields;

    /**
     * The image is already cropped by user side
     */
    public Boolean alreadyCropped;

    public int[] resultTypeOutput;

    public Integer mrzDetectMode;

    /**
     * The maximum height of output image
     */
    public Integer imageOutputMaxHeight;

    /**
     * The maximum width of output image
     */
    public Integer imageOutputMaxWidth;

    /**
     * The maximum dots per inch of output image
     */
    public Integer imageDpiOutMax;

    public Boolean strictBarcodeDigitalSignatureCheck;

    /**
     * The person split names
     */
    public Boolean splitNames;

    /**
     * The person select longest names
     */
    public Boolean selectLongestNames;

    /**
     * The documents min area
     */
    public Double documentAreaMin;

    /**
     * Allowed perspective angle; negative values are not sent
     */
    public Integer perspectiveAngle;

    /**
     * Minimal DPI; negative values are not sent
     */
    public Integer minDPI;

    public Integer forceDocID;

    public Boolean matchTextFieldMask;

    public Boolean doDetectCan;

    public Integer processAuth;

    /**
     * The maximum number of PDF page to be read
     */
    public Integer pdfPagesLimit;

    /**
     * Force multi document recognition in image
     */
    public Boolean multiDocOnImage;

    /**
     * Disables detect and OCR of the document perforation.
     */
    public Boolean disablePerforationOCR;

    /**
     * The position of the document in the source image
     */
    public PageQuadResult docPosition;

    /**
     * The barcode parser type to use
     */
    public Integer barcodeParserType;

    /**
     * List of document groups to recognize
     */
    public int[] documentGroupFilter;

    /**
     * The multipage processing option
     */
    public Boolean multipageProcessing;

    /**
     * Whether to generate numeric aliases
     */
    public Boolean generateNumericCodes;

    /**
     * Process forced integral image from frontend
     */
    public Boolean integralImage;

    public Boolean generateDTCVC;

    /**
     * MRZ formats allowed to parse.
     */
    public String[] mrzFormatsFilter;

    /**
     * Get scenario name with default value
     *
     * @return nondefault value or "" string
     */
    public String getScenario() {
        // A null passed to setScenario reads back as "", but toJsonObject writes the raw field.
        return scenario == null ? "" : scenario;
    }

    public Boolean getLog() {
        return log;
    }

    // Not written by toJsonObject.
    public FaceMetadata[] internalParams;

    public Boolean depersonalizeLog;

    /**
     * True when the current scenario supports manual crop, manual crop is on
     * and double page spread is off
     */
    public boolean shouldManualCrop() {
        Scenario currentScenario = ScenarioRegistry.getCurrentScenario();

        // A null manualCrop counts as off, a null doublePageSpread does not block, and having no
        // current scenario gives false.
        return currentScenario != null && currentScenario.manualCrop &&
                manualCrop != null && manualCrop &&
                (doublePageSpread == null || !doublePageSpread);
    }

    /**
     * The capture screen's flash setting for the current frame; the JSON builder sets it from
     * the capture params and restores it afterwards.
     */
    public Boolean flashEnabled;
    public Boolean debugSaveRFIDSession;
    public Boolean generateDoublePageSpreadImage;
    public Boolean generateAlpha2Codes;
    // Must stay non-null, because toJsonObject calls its toJsonObject without a check.
    public ImageQualityParams imageQuality = new ImageQualityParams();
    public Boolean returnPackageForReprocess;

    /**
     * Returns JSON string presentation of ProcessParams object, timeouts in milliseconds
     */
    public String toJsonString() {
        JSONObject o = toJsonObject();

        // captureButtonScenario stays in toJsonObject output but never reaches the JSON string.
        if (o.has("captureButtonScenario"))
            o.remove("captureButtonScenario");

        // toJsonObject wrote this timeout in seconds. Here it is replaced by whole milliseconds,
        // truncated toward zero, so 2.5 becomes 2500 and 0.0004 becomes 0. Values above about
        // 2147483 seconds saturate at Integer.MAX_VALUE. A null or negative timeout stays absent.
        if ((timeout != null) && (timeout >= 0)) {
            try {
                o.put("timeout", (int)(timeout * 1000));
            } catch (JSONException e) {
                DocumentReader.getInstance().logger.error(e);
            }
        }

        // Both puts share one try, so a failure on the first skips the second.
        try {
            if ((timeoutFromFirstDetect != null) && (timeoutFromFirstDetect >= 0))
                o.put("timeoutFromFirstDetect", (int)(timeoutFromFirstDetect * 1000));

            if ((timeoutFromFirstDocType != null) && (timeoutFromFirstDocType >= 0))
                o.put("timeoutFromFirstDocType", (int)(timeoutFromFirstDocType * 1000));
        } catch (JSONException e) {
            DocumentReader.getInstance().logger.error(e);
        }

        // Same seconds-to-milliseconds replacement as timeout, so 1.2 becomes 1200.
        if ((timeoutLiveness != null) && (timeoutLiveness >= 0)) {
            try {
                o.put("timeoutLiveness", (int)(timeoutLiveness * 1000));
            } catch (JSONException e) {
                DocumentReader.getInstance().logger.error(e);
            }
        }

        o.optJSONObject("backendProcessing");

        // The manualCrop value written by toJsonObject is always dropped. The key comes back only
        // as true, and only when no docPosition is given and shouldManualCrop holds, so false is
        // never sent.
        o.remove("manualCrop");

        if (docPosition == null && shouldManualCrop())
            JsonUtils.putBoolean(o, "manualCrop", true);

        // The config can force multipage processing on. An explicit true is already present from
        // toJsonObject. An explicit false survives only when the config has it off.
        if ((multipageProcessing == null || !multipageProcessing) && DocumentReader.getInstance().getReaderConfig().isMultipageProcessing())
            JsonUtils.putBoolean(o, "multipageProcessing", true);

        return o.toString();
    }

    /**
     * Returns debug JSON string
     */
    public String toDebugJsonString() {
        // Works on a re-parsed copy of toJsonString, so timeouts here are in milliseconds and
        // captureButtonScenario is absent. On a parse or put failure it logs the error and returns
        // an empty string.
        String jsonString = toJsonString();
        JSONObject json = null;
        try {
            json = new JSONObject(jsonString);
            JsonUtils.putObject(json,"debugSaveRFIDSession",debugSaveRFIDSession);
            // This key is added only here and never appears in toJsonObject or toJsonString
            // output.
            JsonUtils.putObject(json,"doLex",true);
            return json.toString();
        } catch (JSONException e) {
            DocumentReader.getInstance().logger.error(e);
        }
        return "";
    }

    /**
     * Set the processParams scenario
     * @param scenario - string value of the scenario
     */
    public void setScenario(String scenario) {
        // Accepts null. Only getScenario replaces it with "".
        this.scenario = scenario;
    }

    /**
     * Returns {@link org.json.JSONObject} object representation of ProcessParams object
     *
     * @return {@link org.json.JSONObject} object
     */
    public JSONObject toJsonObject() {
        // Timeouts are written here in seconds, as set, and toJsonString converts them afterwards.
        // Negative timeouts, minDPI and perspectiveAngle are left out. docPosition, faceApi,
        // detectedAreas and documentGroupFilter are checked for null before they are serialized.
        JSONObject o = new JSONObject();

        JsonUtils.putObject(o, "scenario", scenario);
        JsonUtils.putObject(o, "uvTorchPresent", uvTorchPresent);
        JsonUtils.putObject(o, "log", log);
        JsonUtils.putObject(o, "debugSaveImages", debugSaveImages);
        JsonUtils.putObject(o, "debugSaveLogs", debugSaveLogs);
        JsonUtils.putObject(o, "dateFormat", dateFormat);
        JsonUtils.putObject(o, "debugSaveCroppedImages", debugSaveCroppedImages);
        JsonUtils.putObject(o, "sessionLogFolder", sessionLogFolder);
        JsonUtils.putIntArray(o, "documentIdList", documentIdList);
        JsonUtils.putObjectArray(o, "doBarcodes", doBarcodes);
        JsonUtils.putIntArray(o, "fieldTypesFilter", fieldTypesFilter);
        JsonUtils.putObject(o, "disableFocusingCheck", disableFocusingCheck);
        JsonUtils.putObject(o, "captureButtonScenario", captureButtonScenario);
        JsonUtils.putObject(o, "returnUncroppedImage", returnUncroppedImage);
        JsonUtils.putObject(o, "returnCroppedBarcode", returnCroppedBarcode);

        JsonUtils.putObject(o, "customParams", customParams);

        JsonUtils.putObject(o, "debugSaveRFIDSession", debugSaveRFIDSession);
        JsonUtils.putObject(o, "doublePageSpread", doublePageSpread);
        JsonUtils.putObject(o, "barcodeParserType", barcodeParserType);
        JsonUtils.putObject(o, "manualCrop", manualCrop);
        JsonUtils.putObject(o, "multipageProcessing", multipageProcessing);
        JsonUtils.putObject(o, "integralImage", integralImage);
        if (checkHologram != null) {
            JsonUtils.putObject(o, "checkHologram", checkHologram);
        }
        JsonUtils.putObject(o, "checkRequiredTextFields", checkRequiredTextFields);
        JsonUtils.putObject(o, "depersonalizeLog", depersonalizeLog);

        if (minDPI != null && minDPI >= 0) {
            JsonUtils.putObject(o, "minDPI", minDPI);
        }
        if (perspectiveAngle != null && perspectiveAngle >= 0) {
            JsonUtils.putObject(o, "perspectiveAngle", perspectiveAngle);
        }

        if (timeout != null && timeout >= 0) {
            JsonUtils.putObject(o, "timeout", timeout);
        }

        if (timeoutFromFirstDetect != null && timeoutFromFirstDetect >= 0) {
            JsonUtils.putObject(o, "timeoutFromFirstDetect", timeoutFromFirstDetect);
        }
        if (timeoutFromFirstDocType != null && timeoutFromFirstDocType >= 0) {
            JsonUtils.putObject(o, "timeoutFromFirstDocType", timeoutFromFirstDocType);
        }
        if (timeoutLiveness != null && timeoutLiveness >= 0) {
            JsonUtils.putObject(o, "timeoutLiveness", timeoutLiveness);
        }

        JsonUtils.putIntArray(o, "resultTypeOutput", resultTypeOutput);
        JsonUtils.putObject(o, "generateDoublePageSpreadImage", generateDoublePageSpreadImage);
        JsonUtils.putObject(o, "imageDpiOutMax", imageDpiOutMax);
        JsonUtils.putObject(o, "imageOutputMaxHeight", imageOutputMaxHeight);
        JsonUtils.putObject(o, "imageOutputMaxWidth", imageOutputMaxWidth);
        JsonUtils.putObject(o, "alreadyCropped", alreadyCropped);
        JsonUtils.putObject(o, "forceDocID", forceDocID);
        JsonUtils.putObject(o, "matchTextFieldMask", matchTextFieldMask);
        JsonUtils.putObject(o, "fastDocDetect", fastDocDetect);
        JsonUtils.putObject(o, "updateOCRValidityByGlare", updateOCRValidityByGlare);
        // imageQuality is dereferenced without a null check, so assigning null to the field makes
        // this method throw NullPointerException.
        JsonUtils.putObject(o, "imageQa", imageQuality.toJsonObject());
        JsonUtils.putObject(o, "forceDocFormat", forceDocFormat);
        JsonUtils.putObject(o, "noGraphics", noGraphics);
        JsonUtils.putObject(o, "documentAreaMin", documentAreaMin);
        JsonUtils.putObject(o, "multiDocOnImage", multiDocOnImage);
        JsonUtils.putObject(o, "shiftExpiryDate", shiftExpiryDate);
        JsonUtils.putObject(o, "minimalHolderAge", minimalHolderAge);
        JsonUtils.putObjectArray(o, "mrzFormatsFilter", mrzFormatsFilter);
        JsonUtils.putObject(o, "forceReadMrzBeforeLocate", forceReadMrzBeforeLocate);
        JsonUtils.putObject(o, "parseBarcodes", parseBarcodes);
        JsonUtils.putObject(o, "returnPackageForReprocess", returnPackageForReprocess);
        JsonUtils.putObject(o, "doDetectCan", doDetectCan);
        JsonUtils.putObject(o, "measureSystem", measureSystem);
        if (docPosition != null) {
            JsonUtils.putObject(o, "docPosition", docPosition.toJson());
        }
        JsonUtils.putObject(o, "disablePerforationOCR", disablePerforationOCR);
        JsonUtils.putObject(o, "respectImageQuality", respectImageQuality);
        JsonUtils.putObject(o, "strictImageQuality", strictImageQuality);
        if (documentGroupFilter != null) {
            JsonUtils.putIntArray(o, "documentGroupFilter", documentGroupFilter);
        }
        JsonUtils.putObject(o, "splitNames", splitNames);
        JsonUtils.putObject(o, "processAuth", processAuth);
        JsonUtils.putObject(o, "useFaceApi", useFaceApi);
        if (faceApi != null) {
            JsonUtils.putObject(o, "faceApi", faceApi.toJsonObject());
        }
        if (detectedAreas != null) {
            JSONArray areas = new JSONArray();
            try {
                for (com.ralnevio.documentreader.api.internal.params.DetectedArea area : detectedAreas)
                    areas.put(area.toJson());
            } catch (JSONException e) {
                DocumentReader.getInstance().logger.error(e);
            }
            JsonUtils.putObject(o, "detectedAreas", areas);
        }
        JsonUtils.putObject(o, "convertCase", convertCase);
        JsonUtils.putObject(o, "doFlipYAxis", doFlipYAxis);
        JsonUtils.putIntArray(o, "lcidIgnoreFilter", lcidIgnoreFilter);
        JsonUtils.putIntArray(o, "lcidFilter", lcidFilter);
        JsonUtils.putObject(o, "checkAuth", checkAuth);
        JsonUtils.putObject(o, "logLevel", logLevel);
        JsonUtils.putObject(o, "mrzDetectMode", mrzDetectMode);
        JsonUtils.putObject(o, "pdfPagesLimit", pdfPagesLimit);
        JsonUtils.putObject(o, "generateNumericCodes", generateNumericCodes);
        JsonUtils.putObject(o, "generateDTCVC", generateDTCVC);
        JsonUtils.putObject(o, "strictBarcodeDigitalSignatureCheck", strictBarcodeDigitalSignatureCheck);
        JsonUtils.putObject(o, "selectLongestNames", selectLongestNames);
        JsonUtils.putObject(o, "strictDLCategoryExpiry", strictDLCategoryExpiry);
        JsonUtils.putObject(o, "generateAlpha2Codes", generateAlpha2Codes);

        return o;
    }

}
