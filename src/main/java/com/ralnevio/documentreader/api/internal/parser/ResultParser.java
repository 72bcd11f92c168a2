/*
 * Turns the JSON strings returned by the processing core into results for the reader. The result
 * is either a map holding an "action" code plus an "error" or the parsed "docReaderResults", or an
 * exception describing a failed session start. parseCoreResults checks the command result, derives
 * the action with getAction, then hands the parsed object to parseRawResults. parseRawResults
 * reads the top-level values, walks ContainerList.List, reads each container's result type through
 * ContainerInfo, and dispatches to the matching helper, merging containers of the same kind into
 * one DocumentResults. Several helpers copy the container's page_idx into the nested object before
 * a fromJson factory reads it, and most helpers catch exceptions, log them and return null.
 */
package com.ralnevio.documentreader.api.internal.parser;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.SdkConstants;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.results.BarcodeList;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.PageQuadResult;
import com.ralnevio.documentreader.api.results.PageResult;
import com.ralnevio.documentreader.api.results.ProcessingStatus;
import com.ralnevio.documentreader.api.results.RectFloat;
import com.ralnevio.documentreader.api.results.ResultEntry;
import com.ralnevio.documentreader.api.results.ResultGroup;
import com.ralnevio.documentreader.api.results.SecureDocumentData;
import com.ralnevio.documentreader.api.results.StringFields;
import com.ralnevio.documentreader.api.results.authenticity.SecurityCheckGroup;
import com.ralnevio.documentreader.api.results.rfid.RfidEntry;
import com.ralnevio.documentreader.api.results.rfid.RfidSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResultParser
{
    /**
     * Derives the action code from ProcessingFinished: 1 gives 0, 2 gives 6, and any other value
     * scans lightType. A light type of 67108870 returns 5 at once. Seeing both 6 and 128 returns
     * 102, but 128 counts only when the reader config enables the torch. Otherwise
     * ProcessingFinished 0 gives 1 and anything else gives 4. For example, 0 with lightType [6,
     * 128] returns 102 when the torch is enabled and 1 when it is not. A null object returns 1.
     */
    static int getAction(JSONObject mainObject)
    {
        if (mainObject == null) return 1;
        int processingFinished = mainObject.optInt("ProcessingFinished");
        switch (processingFinished)
        {
            case 1:
                return 0;
            case 2:
                return 6;
            default:
                // Bit 1 records an accepted 128 light and bit 2 a 6 light; only both together
                // (value 3) change the result.
                int checkedFlags = 0;
                JSONArray lightingTypes = mainObject.optJSONArray("lightType");
                if (lightingTypes !=null) {
                    for (int i = 0; i < lightingTypes.length(); i++) {
                        int lightType = lightingTypes.optInt(i);
                        if (lightType == 128) {
                            if (DocumentReader.getInstance().getReaderConfig().isEnableTorch()) {
                                checkedFlags |= 1;
                            }
                        } else if (lightType == 6) {
                            checkedFlags |= 2;
                        } else if (lightType == 67108870) {
                            return 5;
                        }
                    }
                }
                if (checkedFlags == 3) {
                    return 102;
                }
                return processingFinished == 0
                        ? 1
                        : 4;
        }
    }

    /**
     * Adds the container's page_idx to the authenticity check list when the list has none, keeping
     * any page_idx it already has, then builds the group with SecurityCheckGroup.fromJson. A
     * failed put is logged as a warning and parsing continues.
     */
    static SecurityCheckGroup parseAuthenticityCheck(JSONObject containerObject) {
        if(null == containerObject) return null;

        JSONObject authenticityObject = containerObject.optJSONObject("AuthenticityCheckList");
        if(authenticityObject != null && !authenticityObject.has("page_idx")) {
            try {
                authenticityObject.put("page_idx", containerObject.optInt("page_idx"));
            } catch (JSONException e) {
                DocumentReader.getInstance().logger.logWarning(e);
            }
        }

        return SecurityCheckGroup.fromJson(authenticityObject);
    }

    /**
     * Propagates page_idx the same way as the authenticity list, but any exception from the put is
     * logged as an error.
     */
    static BarcodeList parseDocBarcodeInfo(JSONObject containerObject) {
        if(null == containerObject) return null;
        JSONObject docBarcodeObject = containerObject.optJSONObject("DocBarCodeInfo");
        if(docBarcodeObject != null && !docBarcodeObject.has("page_idx")) {
            try {
                docBarcodeObject.put("page_idx", containerObject.optInt("page_idx"));
            } catch (Exception e) {
                DocumentReader.getInstance().logger.logError(e);
            }
        }
        return BarcodeList.fromJson(docBarcodeObject);
    }

    /**
     * The result type picks the nested key: 85 reads DocumentPosition, 62 BarcodePosition and 61
     * MrzPosition. Unlike the other helpers, this one writes page_idx over the nested object even
     * when it already has one. Any exception is logged and gives null.
     */
    static PageQuadResult parsePosition(JSONObject containerObject, int resultType) {
        String jsonName ="";

        switch (resultType){
            case 85:
                jsonName = "DocumentPosition";
                break;
            case 62:
                jsonName = "BarcodePosition";
                break;
            case 61:
                jsonName = "MrzPosition";
                break;
        }
        if(containerObject == null || !containerObject.has(jsonName)) return null;
        try {
            JSONObject positionObject = containerObject.optJSONObject(jsonName);
            positionObject.put("page_idx", containerObject.optInt("page_idx"));
            return PageQuadResult.fromJson(positionObject);
        } catch (Exception e){
            DocumentReader.getInstance().logger.logError(e);
            return null;
        }
    }

    /**
     * Interprets the core's reply to a plain command. Only processCommandRes 0 gives action 0
     * without an error. Values 2 and 4 add a DocumentReaderException with a fixed message and
     * action 4. Empty input or unparsable JSON also gives action 4 with an error, and any other
     * value gives action 4 with no error. For example, {"processCommandRes":4} yields action 4
     * with "Currently Unavailable".
     */
    public static Map parseCommandResponse(String jsonString)
    {
        DocumentReader.getInstance().logger.logInfo("Start parse core results");
        Map<String, Object> map = new HashMap<String, Object>();
        if(jsonString == null || jsonString.isEmpty()){
            map.put("error", new DocumentReaderException("No result"));
            map.put("action", 4);
            DocumentReader.getInstance().logger.logInfo("Result is null or empty");
            return map;
        }
        JSONObject docReaderResultsJson;
        try {
            docReaderResultsJson = new JSONObject(jsonString);
        }catch (JSONException ex){
            DocumentReader.getInstance().logger.logError(ex);
            map.put("action", 4);
            map.put("error", new DocumentReaderException(ex));
            DocumentReader.getInstance().logger.logWarning("Error during convert raw results to json: " + ex.getMessage());
            return map;
        }

        int processCommandResult = docReaderResultsJson.optInt("processCommandRes");
        if(processCommandResult == 2){
            map.put("error", new DocumentReaderException("Wrong input Data") );
            map.put("action", 4);
            DocumentReader.getInstance().logger.logWarning("Wrong input Data");
            return map;
        }

        if(processCommandResult == 4){
            map.put("error", new DocumentReaderException("Currently Unavailable"));
            map.put("action", 4);

            DocumentReader.getInstance().logger.logWarning("Currently Unavailable");
            return map;
        }

        if(processCommandResult == 0){
            map.put("action", 0);
            return map;
        }
        map.put("action", 4);
        return map;
    }

    /**
     * Unlike parseCommandResponse, a null or empty string returns action 0 together with a "No
     * result" error. processCommandRes 5 is treated as a license rejection with error code 21,
     * using reject_message when present. Every other value goes on to full parsing, so the map
     * then carries the getAction code and the parsed DocumentResults.
     */
    public static Map parseCoreResults(String jsonString)
    {
        DocumentReader.getInstance().logger.logInfo("Start parse core results");
        Map<String, Object> map = new HashMap<>();
        if(jsonString == null || jsonString.isEmpty()){
            map.put("error", new DocumentReaderException("No result"));
            map.put("action", 0);
            DocumentReader.getInstance().logger.logInfo("Result is null or empty");
            return map;
        }
        JSONObject docReaderResultsJson;
        try {
            docReaderResultsJson = new JSONObject(jsonString);
        }catch (JSONException ex){
            DocumentReader.getInstance().logger.logError(ex);
            map.put("action", 4);
            map.put("error", new DocumentReaderException(ex));
            DocumentReader.getInstance().logger.logWarning("Error during convert raw results to json: " + ex.getMessage());
            return map;
        }

        int processCommandResult = docReaderResultsJson.optInt("processCommandRes");
        if(processCommandResult == 5){
            DocumentReaderException error;
            if (docReaderResultsJson.has("reject_message"))
                error = new DocumentReaderException(21, docReaderResultsJson.optString("reject_message"));
            else error = new DocumentReaderException(21, "Something went wrong with online license processing");
            map.put("error", error);
            map.put("action", 4);

            DocumentReader.getInstance().logger.logWarning("Bad license from core response");
            return map;
        }

        // The full raw JSON is logged only when the action is not 0.
        int action = ResultParser.getAction(docReaderResultsJson);
        if(action != 0){
            DocumentReader.getInstance().logger.logInfo("Result json: " + jsonString);
        }
        DocumentResults results = ResultParser.parseRawResults(docReaderResultsJson);
        // Keeps the original string on the results and records the SDK version as
        // transactionInfo's third value.
        results.rawJson = jsonString;
        results.transactionInfo.thirdValue = SdkConstants.version;

        map.put("action", action);
        map.put("docReaderResults", results);
        DocumentReader.getInstance().logger.logInfo("Finished parsing core results");
        return map;
    }

    /**
     * Before building the ResultGroup, gives each object in Images.fieldList the container's
     * page_idx unless it has its own, so every image field can be tied to its page. Returns the
     * group's items, or null when there is no Images object or the factory returns no group.
     */
    static List parseImages(JSONObject containerObject) {
        if (containerObject == null || !containerObject.has("Images")) return null;
        JSONObject imagesObject = containerObject.optJSONObject("Images");
        if (imagesObject == null) return null;
        JSONArray fieldsList = imagesObject.optJSONArray("fieldList");
        if (fieldsList != null) {
            for (int i = 0; i < fieldsList.length(); i++) {
                JSONObject fieldObject = fieldsList.optJSONObject(i);
                if (fieldObject != null) {
                    if (!fieldObject.has("page_idx")) {
                        try {
                            fieldObject.put("page_idx", containerObject.optInt("page_idx"));
                        } catch (JSONException e) {
                            DocumentReader.getInstance().logger.logWarning(e);
                        }
                    }
                }
            }
        }
        ResultGroup group = ResultGroup.fromJson(imagesObject);
        return group != null ? group.items : null;
    }

    /**
     * Adds page_idx to the image quality list when it is missing, then builds a PageResult. Any
     * exception, including one from the put, is logged and yields null.
     */
    static PageResult parseImageQualityCheck(JSONObject containerObject) {
        JSONObject imageQualityCheckReceived;
        try {
            if(null == containerObject) return null;
            imageQualityCheckReceived = containerObject.optJSONObject("ImageQualityCheckList");
            if(imageQualityCheckReceived != null && !imageQualityCheckReceived.has("page_idx")) {
                imageQualityCheckReceived.put("page_idx", containerObject.optInt("page_idx"));
            }
            return PageResult.fromJson(imageQualityCheckReceived);
        } catch (Exception e){
            DocumentReader.getInstance().logger.logError(e);
            return null;
        }
    }

    /**
     * Parses the OneCandidate object after adding the container's page_idx when it is missing;
     * exceptions are logged and null is returned.
     */
    static ResultEntry parseOneCandidate(JSONObject containerObject) {
        try {
            if (containerObject == null) return null;
            JSONObject oneCandidateObject = containerObject.optJSONObject("OneCandidate");

            if (null != oneCandidateObject && !oneCandidateObject.has("page_idx")) {
                oneCandidateObject.put("page_idx", containerObject.optInt("page_idx"));
            }

            return ResultEntry.fromJson(oneCandidateObject);
        } catch (Exception e){
            DocumentReader.getInstance().logger.logError(e);
        }
        return null;
    }

    /**
     * Top-level values are read first and are kept even when ContainerList or its List array is
     * missing, in which case the partly filled result is returned. Containers are handled in array
     * order. Kinds that are assigned (text, byte array, status, secure data, RFID data list) keep
     * the last container's value. Kinds that accumulate (positions, checks, barcodes, page
     * results, images, candidates) gather every container's entries.
     */
    public static DocumentResults parseRawResults(JSONObject jsonObject)
    {
        DocumentReader.getInstance().logger.logInfo("Start parse raw results");
        long startTime = System.currentTimeMillis();

        DocumentResults result = new DocumentResults();

        int processCompleted = jsonObject.optInt("ProcessingFinished");
        DocumentReader.getInstance().logger.logInfo("Process: Completed from JSON = " + processCompleted);

        // ppm is set only when the key exists, so a missing ppmIn leaves the DocumentResults
        // default in place.
        if(jsonObject.has("ppmIn")){
            result.ppm = jsonObject.optInt("ppmIn", 0);
        }

        result.processingFinished = processCompleted;
        result.hologramTiltType = jsonObject.optInt("hologramTiltType", 0);
        result.chipPage = jsonObject.optInt("ChipPage", 0);
        result.elapsedTime = jsonObject.optInt("elapsedTime", 0);
        result.elapsedTimeRfid = jsonObject.optInt("elapsedTimeRFID", 0);

        result.morePagesAvailable = jsonObject.optInt("morePagesAvailable");
        result.livenessAnimationImage = jsonObject.optInt("livenessAnimationImage");
        result.multipageAnimationImage = JsonUtils.getIntArray(jsonObject, "multipageAnimationImage");
        result.resultRfid = jsonObject.optInt("resultRfid");
        // resolutionType becomes a flag that is set only for the value 1.
        result.isResolutionType = jsonObject.optInt("resolutionType") == 1;

        // Empty objects are skipped before RectFloat.fromJson runs, and a null factory result is
        // not added.
        JSONArray docLivenessRectsArrayJson = jsonObject.optJSONArray("docLivenessRects");
        if(docLivenessRectsArrayJson != null && docLivenessRectsArrayJson.length() > 0){
            for (int i = 0; i < docLivenessRectsArrayJson.length(); i++) {
                JSONObject docLivenessRect = docLivenessRectsArrayJson.optJSONObject(i);
                if (docLivenessRect != null && docLivenessRect.length() != 0){
                    RectFloat rect = RectFloat.fromJson(docLivenessRect);
                    if(rect != null) result.docLivenessRects.add(rect);
                }
            }
        }

        JSONObject transactionInfoJson;
        // transactionInfo is replaced only when TransactionInfo has a non-empty TransactionID; the
        // Tag may still be empty.
        if((transactionInfoJson = jsonObject.optJSONObject("TransactionInfo")) != null && !transactionInfoJson.optString("TransactionID").isEmpty()){
            StringFields strings = new StringFields();
            strings.firstValue = transactionInfoJson.optString("TransactionID");
            strings.secondValue = transactionInfoJson.optString("Tag");
            result.transactionInfo = strings;
        }

        JSONObject containerList = jsonObject.optJSONObject("ContainerList");
        if (containerList == null) {
            DocumentReader.getInstance().logger.logWarning("ContainerList is null");
            return result;
        }

        JSONArray containers = containerList.optJSONArray("List");
        if (containers == null) {
            DocumentReader.getInstance().logger.logWarning("ContainerList doesn't have any List element");
            return result;
        }
        DocumentReader.getInstance().logger.logInfo("Process: Iterating Container List, count: " + containers.length());

        for (int i = 0; i < containers.length(); i++) {
            JSONObject containerObject = containers.optJSONObject(i);

            // Skips containers that are empty or not objects, and those whose ContainerInfo parse
            // fails.
            if (containerObject == null || containerObject.length() == 0) continue;

            ContainerInfo containerInfo = ContainerInfo.parse(containerObject);
            if (containerInfo == null) continue;
            switch (containerInfo.resultType) {
                case 85:
                case 62:
                case 61: {
                    // The three position types share one parser, and the inner switch then files
                    // the quad into its own list.
                    PageQuadResult position = parsePosition(containerObject, containerInfo.resultType);
                    if (position == null) break;
                    switch (containerInfo.resultType) {
                        case 85:
                            result.documentPositions.add(position);
                            // The first document found is the one the next frame set is sent with.
                            if (result.documentPosition == null) result.documentPosition = position;
                            break;
                        case 62:
                            result.barcodePositions.add(position);
                            break;
                        case 61:
                            result.mrzPositions.add(position);
                            break;
                    }
                    break;
                }

                case 20:
                case 34: {
                    // The group is created before parsing, so it exists after any 20 or 34
                    // container even when that container yields no checks. Checks from every such
                    // container are merged into it.
                    if(result.securityCheckGroup == null) {
                        result.securityCheckGroup = new SecurityCheckGroup();
                    }
                    SecurityCheckGroup securityCheckGroup = parseAuthenticityCheck(containerObject);
                    if (null != securityCheckGroup) {
                        result.securityCheckGroup.checks.addAll(securityCheckGroup.checks);
                    }
                    break;
                }
                case 5: {
                    // The first container's list becomes barcodeList even when it is null. A null
                    // barcodeList lets the next list take its place, and once it is non-null,
                    // later lists append their barcodes to it.
                    BarcodeList list = parseDocBarcodeInfo(containerObject);
                    if(result.barcodeList == null) {
                        result.barcodeList = list;
                    } else if(list != null) {
                        result.barcodeList.barcodes.addAll(list.barcodes);
                    }
                    break;
                }
                case 30:
                    PageResult pageCheckList = parseImageQualityCheck(containerObject);
                    if (null != pageCheckList) result.pageResults.add(pageCheckList);
                    break;

                // Each type 36 container replaces any earlier textResult.
                case 36:
                    result.textResult = FieldParser.parseText(containerObject);
                    break;

                case 37: {
                    List list = parseImages(containerObject);
                    if (null != list) {
                        if (null == result.resultGroup) {
                            result.resultGroup = new ResultGroup();
                        }

                        result.resultGroup.items.addAll(list);
                    }
                    break;
                }

                // The raw RFID data list replaces the session's dataList, and a session is created
                // first when none exists.
                case 101:
                    JSONObject rawDataInfo = containerObject.optJSONObject("TDocBinaryInfo");
                    if (rawDataInfo == null) break;
                    JSONArray rawData = rawDataInfo.optJSONArray("RFID_RAW_DATA");
                    if (rawData == null) break;

                    if (result.rfidSession == null) {
                        result.rfidSession = new RfidSession();
                    }
                    result.rfidSession.dataList = parseRfidDataList(rawData);
                    break;

                case 104:
                    JSONObject binaryInfo = containerObject.optJSONObject("TDocBinaryInfo");
                    if (binaryInfo == null) break;

                    JSONObject binaryData = binaryInfo.optJSONObject("RFID_BINARY_DATA");
                    if (binaryData == null) break;
                    // A new session replaces rfidSession but first takes over the dataList from a
                    // session built by an earlier raw data container, so that raw data is kept. If
                    // parseRfidSession returns null, rfidSession becomes null.
                    if (binaryData.has("RFID_Session_Data")) {
                        RfidSession tDRFID = parseRfidSession(binaryData);
                        if (result.rfidSession != null && tDRFID != null) {
                            tDRFID.dataList = result.rfidSession.dataList;
                        }
                        result.rfidSession = tDRFID;
                    } else if (binaryData.has("dftVDS_NC")) {
                        result.secureDocumentData = SecureDocumentData.fromJson(binaryData.optJSONObject("dftVDS_NC"));
                    }
                    break;

                case 109:
                    result.byteArray = containerObject.optString("ByteArray");
                    break;

                case 33:
                    result.documentStatus = parseStatus(containerObject);
                    break;

                case 9:
                    ResultEntry entry = parseOneCandidate(containerObject);
                    if (null != entry) result.resultEntries.add(entry);
                    break;
            }
        }

        if(result.textResult != null) {
            result.textResult.setActive(false);
        }

        // Rebuilds the group from the documentStatus security value set by a type 33 container,
        // then moves the merged checks onto it so the group carries both. A JSONException from the
        // put is ignored, and if the rebuilt group is null the merged group stays.
        if(result.securityCheckGroup != null) {
            JSONObject securityCheckGroupJson = new JSONObject();
            try {
                securityCheckGroupJson.put("security", result.documentStatus.getSecurity().toJson());
            } catch (JSONException ignored) {}
            SecurityCheckGroup securityCheckGroup = SecurityCheckGroup.fromJson(securityCheckGroupJson);
            if(securityCheckGroup != null) {
                securityCheckGroup.checks = result.securityCheckGroup.checks;
                result.securityCheckGroup = securityCheckGroup;
            }
        }

        long elapsedMs = System.currentTimeMillis() - startTime;
        DocumentReader.getInstance().logger.logInfo("Finished parsing raw results in " + elapsedMs + " ms");
        return result;
    }

    /**
     * A missing container or Status object is passed to ProcessingStatus.fromJson as null, so the
     * factory supplies the status in that case.
     */
    private static ProcessingStatus parseStatus(JSONObject containerObject) {
        if (containerObject == null) return ProcessingStatus.fromJson(null);

        JSONObject statusJson = containerObject.optJSONObject("Status");
        if (statusJson == null) return ProcessingStatus.fromJson(null);

        return ProcessingStatus.fromJson(statusJson);
    }

    /**
     * Returns a list in every case, empty for a null or empty array. Non-object entries are
     * skipped, and each RfidEntry.fromJson result is added as returned.
     */
    static List parseRfidDataList(JSONArray rawData) {
        if (rawData == null || rawData.length() == 0) return new ArrayList();
        List rfidDataList = new ArrayList();
        for (int i = 0; i < rawData.length(); i++) {
            JSONObject raw = rawData.optJSONObject(i);
            if (raw != null) {
                rfidDataList.add(RfidEntry.fromJson(raw));
            }
        }
        return rfidDataList;
    }

    /**
     * Copies the sibling status object and the ePassport directory array into the session object
     * before RfidSession.fromJson reads it, which changes the input JSON in place. Returns null
     * when there is no session object or when the put or the factory throws.
     */
    static RfidSession parseRfidSession(JSONObject binaryData) {
        if (!binaryData.has("RFID_Session_Data")) return null;
        JSONObject tDRFID = binaryData.optJSONObject("RFID_Session_Data");
        if (tDRFID == null) return null;
        try {
            tDRFID.put("RFID_Session_Data_Status", binaryData.optJSONObject("RFID_Session_Data_Status"));
            tDRFID.put("RFID_ePassp_Directory", binaryData.optJSONArray("RFID_ePassp_Directory"));
            return RfidSession.fromJson(tDRFID);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.logError(e);
            return null;
        }
    }

    /**
     * Returns null on success and an exception otherwise; success needs processCommandRes 0 and a
     * non-empty TransactionInfo.TransactionID. sessionLogFolder is appended to logPathBuilder
     * before the status check, so the caller gets the folder even when the start fails, and an
     * empty string when the key is absent. Every failure uses code 26, and for a non-zero
     * processCommandRes the message depends on the value: 2 gives bad input, 4 gives unavailable,
     * and any other gives a generic failure.
     */
    public static DocumentReaderException parseSessionStart(String responseJson, StringBuilder logPathBuilder)
    {
        if(responseJson == null || responseJson.isEmpty()){
            return new DocumentReaderException(26, "Response json is null or empty");
        }

        DocumentReaderException exception;
        try{
            JSONObject mainObject = new JSONObject(responseJson);
            String sessionLogFolder = mainObject.optString("sessionLogFolder");
            logPathBuilder.append(sessionLogFolder);
            int processCommandRes = mainObject.optInt("processCommandRes");
            if(processCommandRes == 0){
                JSONObject transactionInfoJson = mainObject.optJSONObject("TransactionInfo");

                if(transactionInfoJson != null && !transactionInfoJson.optString("TransactionID").isEmpty()){
                    exception = null;
                }else
                    exception = new DocumentReaderException(26, "Not found TransactionInfo");
            }else {
                if(processCommandRes == 2) {
                    exception = new DocumentReaderException(26, "Bad input data");
                }
                else if(processCommandRes == 4){
                    exception = new DocumentReaderException(26, "Service currently Unavailable");
                }else{
                    exception = new DocumentReaderException(26, "Failed to start session");
                }
            }
        }catch (JSONException ex){
            DocumentReader.getInstance().logger.logWarning(ex);
            exception = new DocumentReaderException(26, "JSONException " + ex);
        }

        return exception;
    }
}
