/*
 * Runs document-recognition commands against CoreWrapper on the inherited executor and delivers
 * outcomes on the callback executor. Bitmap, image-data, frame and RFID jobs build a JSON
 * parameter string, call the core with a numeric command and get back a response string.
 * runProcessing parses that string into an action, an optional error and DocumentResults, and
 * stores the results on the DocumentReader singleton before the completion runs. The inherited
 * enabled flag is raised during core calls, and most entry points refuse new work while
 * isEnabled() is true. Session start, parameter sending and package additions call the core
 * synchronously on the caller's thread.
 */
package com.ralnevio.documentreader.api;

import android.graphics.Bitmap;

import com.ralnevio.common.utils.DebugLogger;
import com.ralnevio.common.utils.MetadataFactory;
import com.ralnevio.documentreader.api.completions.ErrorCompletion;
import com.ralnevio.documentreader.api.completions.IntCompletion;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.params.BasicParams;
import com.ralnevio.documentreader.api.internal.params.CaptureParams2;
import com.ralnevio.documentreader.api.internal.params.OneShotParams;
import com.ralnevio.documentreader.api.internal.params.ParamsSource;
import com.ralnevio.documentreader.api.internal.params.ProcessJsonBuilder;
import com.ralnevio.documentreader.api.internal.params.RfidParamsBuilder;
import com.ralnevio.documentreader.api.internal.parser.ResultParser;
import com.ralnevio.documentreader.api.internal.utils.ImageUtils2;
import com.ralnevio.documentreader.api.internal.utils.JsonUtils;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.ProcessParams;
import com.ralnevio.documentreader.api.params.ReaderConfig;
import com.ralnevio.documentreader.api.results.CoreInfo;
import com.ralnevio.documentreader.api.results.DocumentResults;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

class CoreProcessor extends ExecutorHolder {
    /**
     * Runs as the completion of the RFID job, on the callback executor. The parser's action is
     * ignored and replaced: resultRfid 1 gives 0, resultRfid 2 gives 4, and null results give 0
     * even when an error is passed.
     */
    private static void onRfidCompleted(ResultCompletion resultCompletion, int action, DocumentResults documentResults, DocumentReaderException documentReaderException) {
        // A pending settings code overrides the parsed resultRfid and is then cleared, so it
        // affects one completion only; with null results it is dropped unused.
        RfidState.Settings2 settings = RfidState.settings;
        if (settings != null) {
            int code = settings.code;
            if (documentResults != null) {
                DocumentReader.getInstance().logger.debug("Replaced rfidResult code from " + documentResults.resultRfid + " to " + code);
                documentResults.resultRfid = code;
            }
            RfidState.settings = null;
        }
        // Any RFID result other than 1 is reported with action 4
        int resultAction = !(documentResults != null && documentResults.resultRfid != 1) ? 0 : 4;
        resultCompletion.onResult(resultAction, documentResults, documentReaderException);
    }

    /**
     * Runs on an executor thread, connects the tag and raises its transceive timeout to at least
     * 15000. A timeout of 5000 becomes 15000; one of 20000 is kept. Then the actual read is queued
     * as a separate processing job.
     */
    private void readRfidInBackground(IUniversalNfcTag tag, ResultCompletion resultCompletion) {
        tag.connect();
        if (tag.getTransceiveTimeout() < 15000) {
            tag.setTransceiveTimeout(15000);
        }
        submitProcessing((action, results, error) -> onRfidCompleted(resultCompletion, action, results, error), () -> GetRfidData());
    }

    /**
     * Failure is always reported with action 4 and no results.
     */
    private static void notifyError(ResultCompletion resultCompletion, DocumentReaderException documentReaderException) {
        resultCompletion.onResult(4, null, documentReaderException);
    }

    /**
     * Wraps any exception into a DocumentReaderException so completions only ever see that type.
     */
    private static void notifyException(ResultCompletion resultCompletion, Exception exception) {
        resultCompletion.onResult(4, null, new DocumentReaderException(exception));
    }

    /**
     * On conversion failure the error is posted here and the job then throws, so runProcessing
     * never parses or posts a second completion. An OutOfMemoryError maps to code 1000 with the
     * original error kept as cause.
     */
    private String processBitmap(Bitmap bitmap, ResultCompletion resultCompletion, OneShotParams params, int command) {
        byte[] bytes = null;
        try {
            bytes = ImageUtils2.bitmapToBytes(bitmap);
        } catch (OutOfMemoryError e) {
            DocumentReader.getInstance().logger.debug(e.getMessage());
            DocumentReaderException documentReaderException = new DocumentReaderException(1000);
            documentReaderException.initCause(e);
            clearInitParams();
            getCallbackExecutor().execute(() -> notifyError(resultCompletion, documentReaderException));
            // Already reported; abort the job so no second completion is posted.
            throw e;
        } catch (Exception e) {
            DocumentReader.getInstance().logger.error(e);
            clearInitParams();
            getCallbackExecutor().execute(() -> notifyException(resultCompletion, e));
            // Already reported; abort the job so no second completion is posted.
            throw new RuntimeException(e);
        }
        return processFrameWithCommand(bytes, params, command);
    }

    private String processImageData(CoreImageData[] coreImageDataArray, ParamsSource params, int command) {
        return processCoreImageData(coreImageDataArray, params, command);
    }

    /**
     * Live camera frames always use command 12101, unlike bitmaps and image data, which take a
     * caller-supplied command.
     */
    private String processFrame(byte[] bytes, BasicParams params) {
        return processFrameWithCommand(bytes, params, 12101);
    }

    /**
     * Does nothing when CoreWrapper.getInstance() returns null.
     */
    private static void setCoreLogsEnabled(boolean enabled) {
        if (CoreWrapper.getInstance() != null) {
            CoreWrapper.getInstance().setLogsEnabled(enabled);
        }
    }

    /**
     * Runs on the callback executor. The pending flag is cleared in every case.
     * backendSessionStarted is set only when the completion was still reachable and no error came
     * back.
     */
    private static void onBackendSessionStarted(WeakReference weakReference, DocumentReaderException documentReaderException) {
        DocumentReader.getInstance().setBackendSessionPending(false);
        ErrorCompletion errorCompletion = (ErrorCompletion) weakReference.get();
        if (errorCompletion != null) {
            errorCompletion.onError(documentReaderException);
            if (documentReaderException == null) {
                DocumentReader.getInstance().backendSessionStarted = true;
            }
        }
    }

    /**
     * Sends command 12125 with processParam, metadata, tag, tenant and env. The metadata's SDK
     * version falls back to an empty string without session results. The completion is held
     * weakly, so this queued job does not keep the caller's object alive.
     */
    private void startBackendSessionInBackground(ProcessParams processParams, WeakReference weakReference) {
        JSONObject json = new JSONObject();
        JsonUtils.putJsonOrString(json, "processParam", processParams.toJsonString());
        CoreInfo coreInfo = DocumentReader.getInstance().sessionResults;
        JsonUtils.putObject(json, "metadata", MetadataFactory.create(null, null, null, coreInfo != null ? coreInfo.sdkVersion : "", false));
        JsonUtils.putObject(json, "tag", DocumentReader.getInstance().sessionId2);
        JsonUtils.putObject(json, "tenant", DocumentReader.getInstance().scenario);
        JsonUtils.putObject(json, "env", DocumentReader.getInstance().env);
        String response = callCore(12125, null, json.toString());
        DocumentReader.getInstance().logger.debug("ePC_ProcMgr_CreateBackendTransaction response = " + response);
        StringBuilder sb = new StringBuilder();
        // The parser returns the error, if any, and writes a log-folder string into sb. When that
        // string is non-empty it replaces SdkConstants.version.
        DocumentReaderException parseSessionStart = ResultParser.parseSessionStart(response, sb);
        String logFolder = sb.toString();
        if (!logFolder.isEmpty()) {
            SdkConstants.version = logFolder;
        }
        getCallbackExecutor().execute(() -> onBackendSessionStarted(weakReference, parseSessionStart));
        DocumentReader.getInstance().logger.debug("startBackendSession completed");
    }

    /**
     * Shared synchronous core call used by the frame, session, package and deinit paths. It blocks
     * whichever thread calls it and returns null when the core throws.
     */
    private String callCore(int command, byte[] bytes, String inputParams) {
        String processCommand;
        DocumentReader.getInstance().logger.debug("Process data: Passing to CORE, command: " + command);
        // enabled is true only while the core call runs; the catch turns core exceptions into a
        // null response so the flag is still cleared afterwards.
        enabled = true;
        long currentTimeMillis = System.currentTimeMillis();
        DocumentReader.getInstance().logger.debug("Process data | InputParams: " + inputParams);
        try {
            processCommand = CoreWrapper.getInstance().processCommand(command, bytes, inputParams);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.error(e);
            processCommand = null;
        }
        DocumentReader.getInstance().logger.debug(String.format("Process data: Received from CORE in %1$d ms", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
        enabled = false;
        return processCommand;
    }

    /**
     * The timing covers JSON building plus the core call, so it is always at least the time
     * callCore logs.
     */
    private String processFrameWithCommand(byte[] bytes, ParamsSource params, int command) {
        DocumentReader.getInstance().logger.debug("Process frame: Passing to CORE, command: " + command);
        long currentTimeMillis = System.currentTimeMillis();
        String buildProcessJsonForString = ProcessJsonBuilder.buildProcessJsonForString(params, DocumentReader.getInstance().getReaderConfig(), null);
        DocumentReader.getInstance().logger.debug("Frame | InputParams: " + buildProcessJsonForString);
        String response = callCore(command, bytes, buildProcessJsonForString);
        long elapsed = System.currentTimeMillis() - currentTimeMillis;
        DebugLogger logger = DocumentReader.getInstance().logger;
        logger.debug(String.format("Process: Received from CORE in %1$d ms", Long.valueOf(elapsed)));
        return response;
    }

    /**
     * Raises and clears enabled itself instead of going through callCore, because it calls
     * processImageData on the wrapper. It changes the callers' CoreImageData objects in place.
     */
    private String processCoreImageData(CoreImageData[] coreImageDataArray, ParamsSource params, int command) {
        DocumentReader.getInstance().logger.debug("Process core image data: Passing to CORE, command: " + params);
        enabled = true;
        long currentTimeMillis = System.currentTimeMillis();
        ReaderConfig readerConfig = DocumentReader.getInstance().getReaderConfig();
        String buildProcessJsonForString = ProcessJsonBuilder.buildProcessJsonForString(params, readerConfig, null);
        DocumentReader.getInstance().logger.debug("Core image data | InputParams: " + buildProcessJsonForString);
        // The core expects image buffers padded to a multiple of 4 bytes
        for (CoreImageData data : coreImageDataArray) {
            if (!(data.imgBytes == null || data.imgBytes.length % 4 == 0)) {
                DocumentReader.getInstance().logger.debug("ImageData length is not a multiple of 4");
                byte[] imgBytes = data.imgBytes;
                // Pads to the next multiple of 4 with trailing zeros: length 10 gives 10 % 4 = 2,
                // so the new array is 10 + 2 = 12 bytes. Lengths already divisible by 4 and null
                // arrays are left as they are.
                ByteBuffer wrap = ByteBuffer.wrap(new byte[(imgBytes.length + (4 - (imgBytes.length % 4)))]);
                wrap.put(data.imgBytes);
                data.imgBytes = wrap.array();
            }
        }
        String response = null;
        try {
            response = CoreWrapper.getInstance().processImageData(command, coreImageDataArray, buildProcessJsonForString);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.error(e);
        }
        DocumentReader.getInstance().logger.debug(String.format("Process: Received from CORE in %1$d ms", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
        enabled = false;
        return response;
    }

    /**
     * The RFID parameters include the documentResults that the last runProcessing stored on the
     * singleton, so RFID reading uses the preceding recognition's output.
     */
    private String GetRfidData() {
        enabled = true;
        String buildRfidJson = RfidParamsBuilder.buildRfidJson(DocumentReader.getInstance().getParams(), DocumentReader.getInstance().getScanParams(), DocumentReader.getInstance().documentResults);
        long currentTimeMillis = System.currentTimeMillis();
        String response = null;
        try {
            response = CoreWrapper.getInstance().readRfid(buildRfidJson);
        } catch (Exception e) {
            DocumentReader.getInstance().logger.error(e);
        }
        DocumentReader.getInstance().logger.debug(String.format("Process core image data: Received from CORE in %1$d ms", Long.valueOf(System.currentTimeMillis() - currentTimeMillis)));
        enabled = false;
        return response;
    }

    /**
     * Drops the static live-portrait, external-portrait and image-byte inputs held by
     * ProcessJsonBuilder. Called after every parsed run and on bitmap conversion failure.
     */
    private void clearInitParams() {
        ProcessJsonBuilder.livePortraitBitmap = null;
        ProcessJsonBuilder.extPortraitBitmap = null;
        ProcessJsonBuilder.imageBytes = null;
    }

    /**
     * Only queues the work; the supplier and the parsing run later on an executor thread.
     */
    private void submitProcessing(ResultCompletion resultCompletion, ResultSupplier supplier) {
        DocumentReader.getInstance().logger.debug("Processing started");
        getExecutorService().submit(() -> {
            runProcessing(supplier, resultCompletion);
        });
    }

    /**
     * A null completion is allowed and simply receives nothing.
     */
    private static void notifyIntCompletion(IntCompletion intCompletion, int action, DocumentReaderException documentReaderException) {
        if (intCompletion != null) {
            intCompletion.onResult(action, documentReaderException);
        }
    }

    /**
     * Sends command 12107 through callCore and then releases the wrapper. Both run on the
     * executor, after work submitted before them.
     */
    private void deinitializeInBackground() {
        DocumentReader.getInstance().logger.debug("deinitializeReader called in background, call process");
        callCore(12107, null, null);
        CoreWrapper.release();
        DocumentReader.getInstance().logger.debug("deinit  called in background, finished");
    }

    private static void notifyCompletion(int action, ResultCompletion resultCompletion, DocumentResults documentResults, DocumentReaderException documentReaderException) {
        DocumentReader.getInstance().logger.debug("Notify document reader completion with action: " + action);
        resultCompletion.onResult(action, documentResults, documentReaderException);
    }

    /**
     * Executor-side half of every submitted job: fetch the raw response, parse it, publish it,
     * then notify.
     */
    private void runProcessing(ResultSupplier supplier, ResultCompletion resultCompletion) {
        long currentTimeMillis = System.currentTimeMillis();
        String response = supplier.get();
        DocumentReader.getInstance().logger.debug("Processing finished in: " + (System.currentTimeMillis() - currentTimeMillis) + " ms");
        DocumentReader.getInstance().logger.debug("Start parsing results started");
        long parsingStartMillis = System.currentTimeMillis();
        Map parseCoreResults = ResultParser.parseCoreResults(response);
        DocumentReader.getInstance().logger.debug("Finish parsing results in: " + (System.currentTimeMillis() - parsingStartMillis) + " ms");
        // "action" is read as an Integer unconditionally. "error" and "docReaderResults" are
        // optional and default to null.
        int intValue = ((Integer) parseCoreResults.get("action")).intValue();
        DocumentReaderException documentReaderException = parseCoreResults.containsKey("error") ? (DocumentReaderException) parseCoreResults.get("error") : null;
        DocumentResults documentResults = parseCoreResults.containsKey("docReaderResults") ? (DocumentResults) parseCoreResults.get("docReaderResults") : null;
        // Overwrites the previous results even with null, so GetRfidData always sees the latest
        // run.
        DocumentReader.getInstance().documentResults = documentResults;
        clearInitParams();
        // The completion is posted only after the static inputs are cleared, so it runs with them
        // already reset.
        getCallbackExecutor().execute(() -> notifyCompletion(intValue, resultCompletion, documentResults, documentReaderException));
        DocumentReader.getInstance().logger.debug("Processing completed");
    }

    /**
     * Unlike the recognize methods, this does not check isEnabled() before queueing.
     */
    void startRfidReading(IUniversalNfcTag tag, ResultCompletion resultCompletion) {
        DocumentReader.getInstance().logger.debug("Processing read rfid started");
        getExecutorService().submit(() -> {
            readRfidInBackground(tag, resultCompletion);
        });
    }

    /**
     * Returns false when busy so the caller can tell the job was refused; the other recognize
     * methods just return. enabled is raised only once a job reaches the core, so the check does
     * not see jobs still waiting in the queue.
     */
    boolean recognizeBitmap(int command, Bitmap bitmap, OneShotParams params, ResultCompletion resultCompletion) {
        DocumentReader.getInstance().logger.debug("recognizeBitmap | Called recognize bitmap method");
        if (isEnabled()) {
            DocumentReader.getInstance().logger.debug("recognizeBitmap | Already in process");
            return false;
        }
        DocumentReader.getInstance().logger.debug("recognizeBitmap | Recognize bitmap: command=" + command);
        submitProcessing(resultCompletion, () -> processBitmap(bitmap, resultCompletion, params, command));
        return true;
    }

    void recognizeImageData(int command, CoreImageData[] coreImageDataArray, ParamsSource params, ResultCompletion resultCompletion) {
        if (isEnabled()) {
            DocumentReader.getInstance().logger.debug("Already in process");
            return;
        }
        DocumentReader.getInstance().logger.debug("Recognize core image data: command" + command + " core image size:" + coreImageDataArray.length);
        submitProcessing(resultCompletion, () -> processImageData(coreImageDataArray, params, command));
    }

    /**
     * Capture parameters are merged with the reader's global params on the caller's thread, before
     * the job is queued.
     */
    void recognizeFrame(byte[] bytes, CaptureParams2 captureParams, ResultCompletion resultCompletion) {
        if (isEnabled()) {
            DocumentReader.getInstance().logger.debug("Already in process");
            return;
        }
        BasicParams basicParams = new BasicParams(captureParams, DocumentReader.getInstance().getParams());
        DocumentReader.getInstance().logger.debug("Recognize frame");
        submitProcessing(resultCompletion, () -> processFrame(bytes, basicParams));
    }

    /**
     * Queued like other jobs, so the switch takes effect only after earlier work has run.
     */
    void setLogsEnabled(boolean enabled) {
        getExecutorService().submit(() -> {
            setCoreLogsEnabled(enabled);
        });
    }

    /**
     * With a null completion nothing is started at all. When busy, error 26 is delivered
     * synchronously on the caller's thread.
     */
    void startBackendSession(ProcessParams processParams, ErrorCompletion errorCompletion) {
        if (errorCompletion != null) {
            if (isEnabled()) {
                DocumentReader.getInstance().logger.debug("Already in process");
                errorCompletion.onError(new DocumentReaderException(26, "Core is already in process"));
                return;
            }
            WeakReference weakReference = new WeakReference<>(errorCompletion);
            getExecutorService().submit(() -> {
                startBackendSessionInBackground(processParams, weakReference);
            });
        }
    }

    /**
     * Synchronous command 12106 on the caller's thread, with no busy check; the core's response is
     * discarded.
     */
    void sendProcessParams(ProcessParams processParams) {
        JSONObject json = new JSONObject();
        JsonUtils.putJsonOrString(json, "processParam", processParams.toJsonString());
        callCore(12106, null, json.toString());
    }

    /**
     * Synchronous command 12105. The response's sessionLogFolder goes into both processParams and
     * SdkConstants.version; optString gives an empty string when the key is absent. A response
     * that fails to parse is only logged.
     */
    void startSession(ProcessParams processParams) {
        if (isEnabled()) {
            DocumentReader.getInstance().logger.debug("Already in process");
            return;
        }
        JSONObject json = new JSONObject();
        JsonUtils.putJsonOrString(json, "processParam", processParams.toJsonString());
        JsonUtils.putObject(json, "tag", DocumentReader.getInstance().sessionId2);
        JsonUtils.putObject(json, "tenant", DocumentReader.getInstance().scenario);
        JsonUtils.putObject(json, "env", DocumentReader.getInstance().env);
        String response = callCore(12105, null, json.toString());
        if (response != null && !response.isEmpty()) {
            try {
                JSONObject responseJson = new JSONObject(response);
                processParams.sessionLogFolder = responseJson.optString("sessionLogFolder");
                SdkConstants.version = responseJson.optString("sessionLogFolder");
            } catch (Exception e) {
                DocumentReader.getInstance().logger.error(e);
            }
        }
    }

    /**
     * Synchronous command 12121 on the caller's thread, while the outcome is posted to the
     * callback executor. bytes must be non-null because its length is read first. Any "error" key,
     * even with a null value, produces code 27 carrying the parsed message.
     */
    void addDataToPackage(byte[] bytes, JSONObject metadata, String dataName, IntCompletion intCompletion) {
        DocumentReaderException documentReaderException;
        String message;
        JSONObject json = new JSONObject();
        JsonUtils.putObject(json, "sizeBytes", bytes.length);
        JsonUtils.putObject(json, "dataName", dataName);
        if (metadata != null) {
            JsonUtils.putObject(json, "metadata", metadata);
        }
        String response = callCore(12121, bytes, json.toString());
        DocumentReader.getInstance().logger.debug("ePC_ProcMgr_AddDataToPackage response = " + response);
        Map parseCommandResponse = ResultParser.parseCommandResponse(response);
        int intValue = ((Integer) parseCommandResponse.get("action")).intValue();
        if (parseCommandResponse.containsKey("error")) {
            if (parseCommandResponse.get("error") != null) {
                message = ((DocumentReaderException) parseCommandResponse.get("error")).getMessage();
            } else {
                message = null;
            }
            documentReaderException = new DocumentReaderException(27, message);
        } else {
            documentReaderException = null;
        }
        getCallbackExecutor().execute(() -> notifyIntCompletion(intCompletion, intValue, documentReaderException));
    }

    void deinitialize() {
        getExecutorService().submit(() -> {
            deinitializeInBackground();
        });
    }

    /**
     * Yields the raw core response string that runProcessing parses; it may be null when the core
     * call failed.
     */
    private interface ResultSupplier {
        String get();
    }
}
