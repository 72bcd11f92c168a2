package com.ralnevio.documentreader.api;

import android.app.Activity;

import com.ralnevio.common.video.VideoRecorder;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import android.content.Context;

import com.ralnevio.common.utils.FileUtils;
import com.ralnevio.documentreader.api.completions.AbstractBoolCompletion;
import com.ralnevio.documentreader.api.completions.BoolCompletionListener;
import com.ralnevio.documentreader.api.completions.ErrorCompletion;
import com.ralnevio.documentreader.api.completions.IntCompletion;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.completions.rfid.RfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.RfidHandle;
import com.ralnevio.documentreader.api.config.ScanConfig;
import com.ralnevio.documentreader.api.internal.core.ScenarioRegistry;
import com.ralnevio.documentreader.api.internal.helpers.ScenarioChecks;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.DocumentParams;
import com.ralnevio.documentreader.api.params.ProcessParams;
import com.ralnevio.documentreader.api.params.ReaderConfig;
import com.ralnevio.documentreader.api.params.RfidParams;
import com.ralnevio.documentreader.api.params.StyleParams;
import com.ralnevio.documentreader.api.results.CoreInfo;
import com.ralnevio.documentreader.api.results.DocumentResults;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Used to manage the whole document reading process.
 */

public final class DocumentReader extends DocumentReaderBase {
    /**
     * Created lazily on the first getInstance call.
     */
    private static DocumentReader instance;
    public List pendingOperations;

    public String sessionId2;
    public String tag;
    public String scenario;
    /**
     * The backend environment sent with each session, with the tag and tenant above.
     */
    public String env;
    public CoreInfo sessionResults;
    /**
     * The results of the last recognition, as the processor stored them.
     */
    public DocumentResults documentResults;
    /**
     * The results the capture screen keeps between frames.
     */
    public DocumentResults lastResults;
    public boolean backendSessionStarted;
    private boolean backendSessionPending;
    private final CaptureSettings captureSettings = new CaptureSettings();
    private final Customization customization = new Customization();
    private ProcessParams processParams;
    private RfidParams rfidParams;
    /**
     * Note the types: getRfidParams returns this StyleParams, and getScanParams returns the
     * RfidParams field.
     */
    private StyleParams styleParams;

    private final Object sessionLock = new Object();

    private ReaderConfig readerConfig;

    /**
     * Default private constructor
     */
    private DocumentReader() {
        latestResults = new DocumentResults();

        pendingOperations = new ArrayList();
        readerConfig = new ReaderConfig();
        styleParams = new StyleParams();

        processParams = new ProcessParams();
        rfidParams = new RfidParams();

        licenseStatus =  new LicenseStatus();
        licenseInfo = new LicenseInfo();

        logger.enabled = false;

        resetParams();
    }

    public static DocumentReader getInstance() {
        if (instance == null) {
            instance = new DocumentReader();
        }
        return instance;
    }

    @Override
    public void setAvailable(Boolean flag) {
        // Null is treated as false. Both the result logs and the logger are switched together.
        if (flag == null) {
            processor.setLogsEnabled(false);
            getInstance().logger.enabled = false;
        }
        else {
            processor.setLogsEnabled(flag);
            getInstance().logger.enabled = flag;
        }
    }

    @Override
    public void reset() {
        // Clears busy first. restartSession does nothing when the reader is not ready.
        busy = false;
        restartSession();
    }

    @Override
    public ProcessParams getParams() {
        return processParams;
    }

    @Override
    public boolean isReady() {
        return CoreWrapper.getInstance() != null && licenseStatus.isLicenseValid();
    }

    void handleResult(byte[] outputs, JSONObject json, String decodedString, IntCompletion listener) {
        processor.addDataToPackage(outputs, json, decodedString, listener);
    }

    public StyleParams getRfidParams() {
        return styleParams;
    }

    public void deinitializeReader() {
        // Only runs when ready. Old results are cleared before being replaced, so anyone still
        // holding them sees an empty object.
        if (isReady()) {
            getInstance().logger.log("deinitializeReader status: " + isReady());

            processor.deinitialize();

            if (videoPath != null) {
                FileUtils.deleteFile(videoPath);
            }

            licenseStatus = new LicenseStatus();
            licenseInfo = new LicenseInfo();

            pendingOperations = new ArrayList();

            if (latestResults != null)
                latestResults.clear();

            latestResults = new DocumentResults();
            ScenarioRegistry.clear();
        } else {
            getInstance().logger.log("Skip deinitializatior for not ready reader");
        }
    }

    public ReaderConfig getReaderConfig() {
        return readerConfig;
    }

    public void initializeReader(Context context, DocumentParams config, BoolCompletionListener completion) {
        initWithDb(context, config, completion);
    }

    public boolean isFullyReady() {
        // Differs from isNfcReady only in the last check: Bluetooth device availability here, the
        // static RFID license flag there.
        return licenseStatus.isRfidInitialized() && licenseInfo.isRfidSupported() && getInstance().getReaderConfig().isBtDeviceAvailable();
    }

    public boolean isNfcReady() {
        return licenseStatus.isRfidInitialized() && licenseInfo.isRfidSupported() && RfidState.licenseValid;
    }

    public void readNfcTag(IUniversalNfcTag tag, RfidCompletion completion, RfidHandle handle) {
        if (!ScenarioChecks.checkRfid(completion, tag))
            return;

        this.startRfid(tag, completion, handle);
    }

    public RfidParams getScanParams() {
        return rfidParams;
    }

    public void startScanning(Context context, String licTxt, AbstractBoolCompletion completion) {
        // Passing whether an initialization is pending lets the check refuse a second concurrent
        // start.
        if (!ScenarioChecks.checkAutoUpdate(context, licTxt, completion, dbDownloader != null))
            return;

        this.initWithDbPath(context, licTxt, completion);
    }

    public void startWithConfig(Context context, ScanConfig config, ResultCompletion completion) {
        this.startCamera(context, config, completion, false);
    }

    void startNewSession(ErrorCompletion listener) {
        // Returns without calling the listener when the reader is not ready. When busy,
        // onError(null) is called instead.
        if (!isReady()) {
            logger.log("Start new session failed: DocumentReader not init");
            return;
        }

        if (busy) {
            if (listener != null)
                listener.onError(null);
            return;
        }

        synchronized (sessionLock) {
            // The id and results change together under sessionLock. Results are cleared in place,
            // so existing references observe the reset.
            sessionId = UUID.randomUUID();
            if (latestResults != null)
                latestResults.clear();
            else
                latestResults = new DocumentResults();

            latestResults.sessionId = sessionId.toString();
            getInstance().logger.log("Start new backend session, results cleared");
        }

        // busy is cleared before the backend session starts.
        busy = false;
        processor.startBackendSession(getParams(), listener);
    }

    public void startNewPage() {
        if (!isReady()) {
            getInstance().logger.log("Start new page failed: DocumentReader not init");
            return;
        }

        processor.sendProcessParams(getParams());
    }

    void restartSession() {
        if (!isReady()) {
            getInstance().logger.log("Start new session failed: DocumentReader not init");
            return;
        }

        synchronized (sessionLock) {
            sessionId = UUID.randomUUID();
            if (latestResults != null)
                latestResults.clear();
            else
                latestResults = new DocumentResults();

            // The session id is attached to results only when the license is valid.
            if (DocumentReaderUtils.isLicenseValid()) {
                latestResults.sessionId = sessionId.toString();
            }

            getInstance().logger.log("Start new session, results cleared");
        }

        processor.startSession(getParams());

        setupLogging(false);
    }

    public void initializeWithContext(Context context) {
        finishActivity(context);
    }

    /**
     * The text for a string resource; a text given by the caller wins over the resource.
     */
    public String getString(Context context, String text, int resId) {
        return text != null ? text : context.getString(resId);
    }

    /**
     * The activity the capture screens run in, held weakly; null before a screen has set it.
     */
    public Reference<Context> getContextReference() {
        return activityRef;
    }

    /**
     * The size and rate of the session video the capture screen records.
     */
    public VideoRecorder.Config videoConfig = new VideoRecorder.Config();
    /**
     * The last session video handed over for upload, held weakly; null when there is none.
     */
    public Reference<byte[]> videoReference;

    /**
     * Whether the backend session streams its frames (a video session is running).
     */
    public static final class SessionState {
        private final boolean streaming;

        SessionState(boolean streaming) {
            this.streaming = streaming;
        }

        public boolean isStreaming() {
            return streaming;
        }
    }

    public SessionState getSessionState() {
        return new SessionState(backendSessionStarted);
    }

    /**
     * The capture screen found no usable scenario: the caller was told by ScenarioChecks, so the
     * session is only closed here, and the screen closes itself.
     */
    void onInvalidScenario() {
        logger.log("Scenario is invalid, closing the session");
        resetState();
    }

    /**
     * Ends a capture screen with this action: the caller's completion gets the results the screen
     * kept (or the latest ones) and the error, then the screen closes.
     */
    void finishActivity(Activity activity, int action, DocumentReaderException error) {
        finishWithError(activity, action, lastResults != null ? lastResults : latestResults, error);
    }

    void setCurrentActivity(Activity activity) {
        activityRef = new WeakReference<Context>(activity);
    }

    /**
     * Set while a backend session is being opened, so a second one is not started.
     */
    void setBackendSessionPending(boolean pending) {
        backendSessionPending = pending;
    }

    /**
     * The settings for what a capture session records: its video and its images.
     */
    CaptureSettings getCaptureSettings() {
        return captureSettings;
    }

    /**
     * How the capture and chip reading screens look.
     */
    Customization getCustomization() {
        return customization;
    }

    /**
     * The configuration of the camera session being run, or null before the first start.
     */
    ScanConfig getScenario() {
        return scanConfig;
    }
}
