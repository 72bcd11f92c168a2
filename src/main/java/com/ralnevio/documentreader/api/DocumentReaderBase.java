/*
 * Base reader that runs initialization, database download, one-shot and camera recognition, manual
 * crop and RFID reading, and routes outcomes back to caller completions. Initialization starts in
 * initWithDb, which stores initCallback. prepareInitialization then sets up paths and migrates
 * files on the processor's executor. Back on the main thread, ensureWrapper creates the native
 * wrapper and onWrapperCreated submits a LicenseInitTask whose NativeListener reports through
 * initCallback. Camera, crop and RFID flows set session state (currentCallback, cameraStarted,
 * running, the file log handler, the transceiver's tag and callback), and resetState clears it
 * again. Recognition entry points validate inputs with ScenarioChecks and then pass the work to
 * CoreProcessor with request code 12104 or 12101.
 */
package com.ralnevio.documentreader.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ralnevio.common.CameraPermissionsActivity;
import com.ralnevio.common.ReaderBase;
import com.ralnevio.common.utils.CrashHandler;
import com.ralnevio.common.utils.FileUtils;
import com.ralnevio.common.utils.LogFormatter;
import com.ralnevio.common.utils.LogUtils;
import com.ralnevio.documentreader.api.completions.AbstractBoolCompletion;
import com.ralnevio.documentreader.api.completions.BoolCompletion;
import com.ralnevio.documentreader.api.completions.BoolCompletionListener;
import com.ralnevio.documentreader.api.completions.ResultCompletion;
import com.ralnevio.documentreader.api.completions.model.Progress;
import com.ralnevio.documentreader.api.completions.rfid.RfidCompletion;
import com.ralnevio.documentreader.api.completions.rfid.RfidHandle;
import com.ralnevio.documentreader.api.config.ScanConfig;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.internal.core.ScenarioRegistry;
import com.ralnevio.documentreader.api.internal.helpers.ScenarioChecks;
import com.ralnevio.documentreader.api.internal.params.BasicParams;
import com.ralnevio.documentreader.api.internal.params.CaptureParams2;
import com.ralnevio.documentreader.api.internal.params.OneShotParams;
import com.ralnevio.documentreader.api.internal.params.ProcessJsonBuilder;
import com.ralnevio.documentreader.api.internal.utils.ImageUtils2;
import com.ralnevio.documentreader.api.nfc.IUniversalNfcTag;
import com.ralnevio.documentreader.api.params.BaseParams;
import com.ralnevio.documentreader.api.params.DocumentParams;
import com.ralnevio.documentreader.api.results.DocumentResults;
import com.ralnevio.documentreader.api.results.Scenario;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

abstract class DocumentReaderBase extends ReaderBase implements ReaderCallback {

    /**
     * Created once in the constructor. Its executor runs path preparation, wrapper install and the
     * license task, and isEnabled serves as the in-process check.
     */
    protected final CoreProcessor processor;
    protected boolean cameraStarted;
    protected boolean running;
    protected boolean busy;
    WeakReference activityRef;
    /**
     * The three paths are filled by initAppPaths only while still null, so the first Context
     * passed decides them for the object's lifetime.
     */
    String externalPath;
    String filesPath;
    String videoPath;
    LicenseInfo licenseInfo;
    LicenseStatus licenseStatus;
    /**
     * Receiver for deliverResult. setCallback sets it in startCamera and startCrop, and resetState
     * sets it back to null.
     */
    ResultCompletion currentCallback;
    /**
     * Non-null while an initialization is pending. A second initWithDb call replaces it without
     * starting another run, and NativeListener notifies whichever callback is stored and then
     * clears it.
     */
    BoolCompletionListener initCallback;
    /**
     * Non-null while a download is running; DbDownloadListener.onResult sets it back to null.
     */
    DbDownloader dbDownloader;
    UUID sessionId;
    /**
     * startCrop refuses to open the crop screen while this is null; failActivity and deliverError
     * report it as the result.
     */
    DocumentResults latestResults;
    ScanConfig scanConfig;
    View.OnClickListener clickListener;
    DocumentReaderBase() {
        processor = new CoreProcessor();
    }

    private static void notifyInit(final InitCallback callback, final boolean initialized) {
        // Error code 0 is attached only on failure; a successful init passes a null error.
        callback.onResult(initialized, initialized ? null : new DocumentReaderException(0, "Cannot create native wrapper"));
    }

    private static void notifyCompletion(final BoolCompletion callback, final boolean startResult, final DocumentReaderException error) {
        callback.onResult(startResult, error);
    }

    /**
     * Every failure in this class is reported as action 4 with null results.
     */
    private static void notifyManualCropDisabled(final ResultCompletion callback) {
        callback.onResult(4, null, new DocumentReaderException(500, "ManualCrop setting is not turn on in the processParams"));
    }

    private static void notifyNoResults(final ResultCompletion callback) {
        callback.onResult(4, null, new DocumentReaderException(500, "Latest document reader results are empty"));
    }

    private static void notifyException(final ResultCompletion callback, final Exception e) {
        callback.onResult(4, null, new DocumentReaderException(e));
    }

    /**
     * Called from the download listener. The completion is posted to the main looper, so it runs
     * on the main thread whatever thread the download finished on.
     */
    final void notifyDbPrepared(final BoolCompletion callback, final boolean initialized, final DocumentReaderException e) {
        debugLogger.log("Prepare db completed: " + initialized + ", error: " + e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                notifyCompletion(callback, initialized, e);
            }
        });
    }

    /**
     * Only AbstractBoolCompletion subclasses receive progress; a plain BoolCompletion just gets
     * the log line. This runs on the caller's thread, which for downloads is the listener's
     * executor.
     */
    final void notifyProgress(final BoolCompletion callback, final Progress progress) {
        debugLogger.log("Progress: " + progress.getPercent());
        if (callback instanceof AbstractBoolCompletion) {
            ((AbstractBoolCompletion) callback).onProgress(progress);
        }
    }

    /**
     * Runs on the processor's executor. Success is judged only by whether the CoreWrapper
     * singleton exists after installing, and the result is delivered on the main thread.
     */
    private void initWrapper(final Context context, final BaseParams params, final InitCallback callback) {
        CoreInstaller.createAndInstall(context, filesPath, params);
        final boolean initialized = CoreWrapper.getInstance() != null;
        ContextCompat.getMainExecutor(context).execute(new Runnable() {
            @Override
            public void run() {
                notifyInit(callback, initialized);
            }
        });
    }

    /**
     * The checks run in order: the exception first, then the native flag, then a null license,
     * which matters only for DocumentParams. Only when all pass does the license task start on the
     * executor. For example, DocumentParams with no license gets isReady() and a 400 error, and no
     * task is submitted.
     */
    private void onWrapperCreated(final BoolCompletionListener callback, final BaseParams params, final Context context, boolean nativeInitialized, DocumentReaderException e) {
        debugLogger.log("completed prepareInitialization");
        if (e != null) {
            callback.onResult(false, new DocumentReaderException(0, "Cannot create native wrapper"));
        } else if (!nativeInitialized) {
            callback.onResult(false, new DocumentReaderException(500, "Native wrapper is not ready"));
        } else if (params instanceof DocumentParams && ((DocumentParams) params).getLicense() == null) {
            debugLogger.log("Result_License passed is null, exiting");
            callback.onResult(isReady(), new DocumentReaderException(400, "License passed is null"));
        } else {
            processor.getExecutorService().submit(new LicenseInitTask(context, params, new NativeListener(this)));
        }
    }

    private void checkWrapperAndLicense(final Context context, final BaseParams params, final BoolCompletionListener callback) {
        ensureWrapper(context, params, new InitCallback() {
            @Override
            public void onResult(boolean taskResult, DocumentReaderException e) {
                onWrapperCreated(callback, params, context, taskResult, e);
            }
        });
    }

    /**
     * The url is the database path handed to initWithDbPath. A wrapper error is passed on
     * unchanged, while a wrapper that is not ready becomes a 500 error.
     */
    private void startDbDownload(BoolCompletion callback, Context context, String url, boolean wrapperReady, DocumentReaderException e) {
        if (e != null) {
            callback.onResult(false, e);
        } else if (!wrapperReady) {
            callback.onResult(false, new DocumentReaderException(500, "Native wrapper is not ready"));
        } else {
            try {
                dbDownloader = new DbDownloader.Builder().setFilesPath(filesPath).setExternalPath(externalPath).build();
                // Five threads and a queue of five mean at most ten progress deliveries can be
                // pending before the executor rejects more. DbDownloadListener shuts the executor
                // down when the result arrives.
                ThreadPoolExecutor callbackQueue = new ThreadPoolExecutor(5, 5, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(5));
                dbDownloader.start(context, url, new DbDownloadListener(this, callbackQueue, callback));
            } catch (Exception e1) {
                // If building or starting the downloader throws, the reference is dropped and the
                // caller gets a single 500 error instead of the original exception.
                dbDownloader = null;
                e = new DocumentReaderException(500, "Cannot start DbDownloadService");
                callback.onResult(false, e);
            }
        }
    }

    /**
     * Requires initAppPaths to have run, since every path here is built from externalPath and
     * filesPath.
     */
    protected void performMigration(Context context) {
        debugLogger.log("performMigration");
        File oldPath = new File(externalPath + "/db.dat");
        File newPath = new File(filesPath + "/db.dat");
        // db.dat is moved to internal storage only when no internal copy exists, so an existing
        // one is never overwritten.
        if (oldPath.exists() && !newPath.exists()) {
            ImageUtils2.moveFile(externalPath, "db.dat", filesPath);
        }
        ImageUtils2.deleteFile(filesPath + "/resource.dat");
        String path = filesPath + "/db";
        File dir = new File(path);
        if (dir.isDirectory() && dir.exists()) {
            ImageUtils2.deleteDirectory(path);
        }
    }

    /**
     * Gated on processor.isEnabled rather than on running. On success it marks the session running
     * before returning true, so callers must proceed to start work.
     */
    protected boolean checkNotInProcess(ResultCompletion callback) {
        if (processor.isEnabled()) {
            callback.onResult(4, null,new DocumentReaderException("Recognition already in process"));
            return false;
        }
        beginProcessing();
        return true;
    }

    /**
     * Paths must be set before migration and before the video directory is created. The caller's
     * runnable is then posted to the main thread.
     */
    private void initPathsAndRun(Context context, Runnable runnable) {
        initAppPaths(context);
        performMigration(context);
        FileUtils.prepareDirectory(videoPath);
        ContextCompat.getMainExecutor(context).execute(runnable);
    }

    protected void prepareInitialization(final Context context, final Runnable runnable) {
        debugLogger.log("prepareInitialization");
        // Path setup and file moves run on the processor's executor, off the calling thread.
        processor.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                initPathsAndRun(context, runnable);
            }
        });
    }

    protected void recognizeImage(Bitmap image, OneShotParams params, ResultCompletion callback) {
        DocumentReaderUtils.getDefaultParams();
        // Input checks come before the in-process check, so a rejected call never marks the
        // session running.
        if (!ScenarioChecks.checkReadyWithParams(callback, null, image, params)) return;
        if (!checkNotInProcess(callback)) return;

        startRecognition(image, params, callback);
    }

    private void startRecognition(Bitmap image, OneShotParams params, ResultCompletion callback) {
        if (DocumentReaderUtils.isUnsupported()) {
            params.getInternalParam();
            DocumentReaderUtils.getDefaultParams();
            throw null;
        }
        // Request code 12104 is also used by recognizeImages; the sync and legacy paths use 12101.
        processor.recognizeBitmap(12104, image, params, callback);
    }

    /**
     * Unlike recognizeImage, there is no in-process check here. The capture params are combined
     * with the process params currently held by the DocumentReader singleton.
     */
    protected void recognizeImages(CoreImageData[] images, CaptureParams2 params, ResultCompletion callback) {
        if (!ScenarioChecks.checkReady(callback, images, params)) return;
        OneShotParams oneShotParams = new OneShotParams(params, DocumentReader.getInstance().getProcessParams());
        processor.recognizeImageData(12104, images, oneShotParams, callback);
    }

    /**
     * Returns false both when the checks fail, which has already been reported to the callback,
     * and when the processor returns false.
     */
    protected boolean recognizeBitmapSync(Bitmap image, CaptureParams2 params, ResultCompletion callback) {
        if (!ScenarioChecks.checkReady(callback, image, params)) return false;
        OneShotParams oneShotParams = new OneShotParams(params, DocumentReader.getInstance().getProcessParams());
        return processor.recognizeBitmap(12101, image, oneShotParams, callback);
    }

    protected void recognizeBitmapWithCheck(Bitmap image, OneShotParams params, ResultCompletion callback) {
        DocumentReaderUtils.getDefaultParams();

        if (!ScenarioChecks.checkReadyWithParams(callback, null, image, params)) return;
        if (processor.isEnabled()) {
            callback.onResult(4, null, new DocumentReaderException("Recognition already in process"));
            return;
        }

        getProcessParams().getClass();
        beginProcessing();

        startRecognition(image, params, callback);
    }

    public void recognizeBytes(byte[] bytes, CaptureParams2 params, ResultCompletion callback) {
        if (!ScenarioChecks.checkReady(callback, bytes, params)) return;
        // The CaptureParams2 goes to the processor directly, without being wrapped with the
        // process params.
        processor.recognizeFrame(bytes, params, callback);
    }

    protected void recognizeImagesLegacy(CoreImageData[] images, CaptureParams2 params, ResultCompletion callback) {
        if (!ScenarioChecks.checkReady(callback, images, params)) return;
        BasicParams basicParams = new BasicParams(params, DocumentReader.getInstance().getProcessParams());
        processor.recognizeImageData(12101, images, basicParams, callback);
    }

    /**
     * Marks a recognition or camera session as running; resetState clears it.
     */
    protected void beginProcessing() {
        running = true;
    }

    protected void setCallback(ResultCompletion callback) {
        currentCallback = callback;
    }

    /**
     * Non-null only while logs are written to a file; closeLog uses it as its on/off test.
     */
    private  FileHandler fileHandler;
    private File logFile;

    /**
     * Closes any earlier handler first. Logging starts only when debugSaveLogs is explicitly true; null
     * counts as off. An existing logFile is reused. tmp picks a timestamped file under
     * externalPath/tmp; otherwise the fixed android_log.txt is used.
     */
    protected void setupLogging(boolean tmp) {
        closeLog();
        if (getProcessParams().debugSaveLogs != null && getProcessParams().debugSaveLogs) {
            if (logFile == null) {
                if (tmp) {
                    File logDir = new File(externalPath + "/tmp");
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
                    String date = df.format(new Date(System.currentTimeMillis()));
                    logFile = new File(logDir, "android_log_" + date + ".txt");
                } else {
                    logFile = new File(AppPaths.logDirectory, "android_log.txt");
                }
            }
            try {
                // The CrashHandler is installed before the file handler so that
                // restoreExceptionHandler can later put the previous handler back.
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
                Logger logger = LogManager.getLogManager().getLogger("");
                // The limit is 15 × 1024 × 1024 = 15,728,640 bytes. With a count of 1 there is a
                // single file, opened in append mode, which starts over once it passes that size.
                fileHandler = new FileHandler(logFile.getAbsolutePath(), 15 * 1024 * 1024, 1, true);
                fileHandler.setFormatter(new LogFormatter());
                logger.addHandler(fileHandler);
                debugLogger.setLogger(logger);
                // While logging goes to the file, console printing is switched off.
                debugLogger.printToConsole = false;
                LogUtils.setDebugLogger(debugLogger);
            } catch (IOException e) {
                LogUtils.logException(e);
            }
        }
    }

    protected void startCamera(final Context context, final ScanConfig config, final ResultCompletion callback, final boolean newUi) {
        // A true result here means an input was missing; the params are reset and the method
        // returns.
        if (ScenarioChecks.checkInputsNotNull(callback, config, context)) {
            resetParams();
            return;
        }
        // A config without a name sets an empty scenario name.
        getProcessParams().setScenario(config.getName() == null ? "" : config.getName());
        scanConfig = config;
        config.getParams();
        DocumentReaderUtils.applyParams(null);
        DocumentReaderUtils.getDefaultParams();
        if (!ScenarioChecks.checkCanStartWithParams(context, callback, cameraStarted, null)) {
            resetParams();
            return;
        }
        DocumentReaderUtils.getDefaultParams();
        Scenario scenario = ScenarioRegistry.findScenario((com.ralnevio.documentreader.api.params.ApiParams) null);
        // The camera API follows the frame sizes the scenario asks for in preview and picture mode.
        int cameraMode = DocumentReaderUtils.cameraApi(DocumentReaderUtils.previewMode(scenario), DocumentReaderUtils.pictureMode(scenario));
        if (!ScenarioChecks.checkCameraFacing(context, scenario, config.getMode(), cameraMode)) {
            callback.onResult(4, null, new DocumentReaderException(40));
            return;
        }
        try {
            setCallback(callback);
            // This block is skipped entirely when the reader config disables process checks. When
            // the scenario's camera mode is 2, the in-process check is replaced by logging to a
            // timestamped file under externalPath/tmp. Any other mode rejects the call with
            // "Already in process" if the processor is enabled, and otherwise marks the session
            // running.
            if (!DocumentReader.getInstance().getReaderConfig().isProcessCheckDisabled()) {
                busy = false;
                int focusMode = DocumentReaderUtils.getCameraMode(scenario);
                if (focusMode != 2) {
                    getProcessParams().getClass();
                    if (processor.isEnabled()) {
                        callback.onResult(4, null, new DocumentReaderException("Already in process"));
                        return;
                    }

                    beginProcessing();
                } else {
                    setupLogging(true);
                }
            }
            // These static bitmaps are read by ProcessJsonBuilder, and resetParams sets them back
            // to null.
            ProcessJsonBuilder.livePortraitBitmap = config.getFrontImage();
            ProcessJsonBuilder.extPortraitBitmap = config.getBackImage();

            Intent intent = new Intent(context, CameraPermissionsActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and
            // Android requires the flag when starting an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("cameraID", config.getMode());
            intent.putExtra("new_ui", newUi);
            intent.putExtra("camActivityType", CaptureActivity3.class);
            context.startActivity(intent);
            // Set only after startActivity returns, so a launch that fails leaves cameraStarted
            // false.
            cameraStarted = true;
        } catch (Exception e) {
            debugLogger.logException(e);
            resetParams();
            // The callback receives the error before resetState clears currentCallback and the
            // other session fields.
            callback.onResult(4, null, new DocumentReaderException(e));
            resetState();
        }
    }

    void startCrop(final Context context, final ResultCompletion callback) {
        // Manual crop must be enabled in the process params and latestResults must exist. Both
        // failures are posted to the main looper, so the callback runs after startCrop has
        // returned.
        if (!ScenarioChecks.checkCanStart(context, callback, cameraStarted)) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if (!DocumentReader.getInstance().getProcessParams().shouldManualCrop()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyManualCropDisabled(callback);
                }
            });
            return;
        }
        if (latestResults == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyNoResults(callback);
                }
            });
            return;
        }
        try {
            setCallback(callback);
            // Passing false writes to the fixed android_log.txt under AppPaths.logDirectory.
            setupLogging(false);
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            debugLogger.logException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyException(callback, e);
                }
            });
            // This runs right away, so session state is already cleared when the posted failure
            // reaches the callback.
            resetState();
        }
    }

    /**
     * Holds the NFC tag and RFID callback while a reading is in progress; clearTransceiver and
     * onRfidResult set them back to null.
     */
    UniversalDataTransceiver transceiver;

    protected void startRfid(IUniversalNfcTag nfcTag, RfidCompletion rfidCallback, RfidHandle rfidHandle) {
        transceiver.rfidCallback = rfidCallback;
        transceiver.getClass();
        transceiver.nfcTag = nfcTag;
        // When the processor is already enabled, this returns without notifying anyone and leaves
        // the tag and callback stored on the transceiver.
        if (processor.isEnabled()) {
            return;
        }
        RfidState.debugEnabled = false;
        processor.startRfidReading(nfcTag, new ResultCompletion() {
            @Override
            public void onResult(int action, DocumentResults results, DocumentReaderException error) {
                onRfidResult(rfidCallback, action, results, error);
            }
        });
    }

    /**
     * The caller's completion runs first, and a null completion is allowed. The transceiver is
     * cleared afterwards, so the completion still sees the tag set.
     */
    private void onRfidResult(RfidCompletion rfidCompletion, int action, DocumentResults results, DocumentReaderException error) {
        if (rfidCompletion != null) {
            rfidCompletion.onResult(action, results, error);
        }
        transceiver.nfcTag = null;
        transceiver.getClass();
        transceiver.rfidCallback = null;
    }

    /**
     * Only a CrashHandler installed by setupLogging is undone. If it has no previous handler, it
     * stays installed.
     */
    private void restoreExceptionHandler() {
        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        if (currentExceptionHandler instanceof CrashHandler) {
            currentExceptionHandler = ((CrashHandler) currentExceptionHandler).getPreviousHandler();
            if (currentExceptionHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(currentExceptionHandler);
            }
        }
    }

    /**
     * latestResults, busy and the ProcessJsonBuilder bitmaps are left alone; resetParams clears
     * the bitmaps.
     */
    void resetState() {
        currentCallback = null;
        clickListener = null;
        clearTransceiver();
        cameraStarted = false;
        running = false;
        closeLog();
        restoreExceptionHandler();
    }

    protected void clearTransceiver() {
        if (transceiver == null) return;
        transceiver.getClass();
        transceiver.nfcTag = null;
        transceiver.rfidCallback = null;
    }

    /**
     * When the wrapper already exists, the callback runs at once on the caller's thread. Otherwise
     * paths, wrapper initialization and debug mode are set up synchronously, and the install
     * result arrives later on the main thread.
     */
    protected void ensureWrapper(final Context context, final BaseParams params, final InitCallback callback) {
        if (context == null) {
            callback.onResult(false, new DocumentReaderException("Context cannot be null"));
            return;
        }

        if (CoreWrapper.getInstance() != null) {
            callback.onResult(true, null);
            return;
        }

        try {
            initAppPaths(context);
            CoreWrapper.initialize();
            // Boolean.TRUE.equals treats a null log setting as off.
            setDebugMode(Boolean.TRUE.equals(DocumentReader.getInstance().getProcessParams().getLog()));
        } catch (Exception e) {
            debugLogger.logException(e);
            callback.onResult(false, new DocumentReaderException(e));
            return;
        }

        processor.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                initWrapper(context, params, callback);
            }
        });
    }


    protected void resetParams() {
        ProcessJsonBuilder.livePortraitBitmap = null;
        ProcessJsonBuilder.extPortraitBitmap = null;
        ProcessJsonBuilder.imageBytes = null;
        DocumentReaderUtils.applyParams(null);
    }

    protected void closeLog() {
        if (fileHandler == null) return;
        // The debug logger is detached before the handler is removed and closed. logFile is
        // cleared so the next setupLogging picks a fresh file.
        debugLogger.setLogger(null);
        LogUtils.setDebugLogger(null);
        LogManager.getLogManager().getLogger("").removeHandler(fileHandler);
        fileHandler.close();
        fileHandler = null;
        logFile = null;
    }

    protected void finishWithError(Activity activity, int status, DocumentResults res, DocumentReaderException error) {
        // The callback is captured first because resetState sets currentCallback to null. The
        // result is delivered before the activity finishes.
        ResultCompletion prevCompletion = currentCallback;
        resetState();

        deliverResultTo(prevCompletion, status, res, error);
        activity.finish();
    }

    protected void failActivity(Activity activity, int status, DocumentReaderException error) {
        finishWithError(activity, status, latestResults, error);
    }

    protected void deliverError(int status, DocumentReaderException exception) {
        deliverResult(status, latestResults, exception);
    }

    protected void deliverResult(final int action, final DocumentResults doc, final DocumentReaderException error) {
        deliverResultTo(currentCallback, action, doc, error);
    }

    protected void deliverResultTo(final ResultCompletion completion, final int action, final DocumentResults doc, final DocumentReaderException error) {
        // Actions 3 and 6 end the session, and the state is cleared before the completion runs, so
        // currentCallback is already null during that call. Any other action, including error
        // action 4, leaves the session state as it is.
        if (action == 3 || action == 6)
            resetState();

        if (completion != null) {
            completion.onResult(action, doc, error);
        }
    }

    protected void finishActivity(Context context) {
        Intent exitIntent = new Intent("finishActivity");
        // setPackage limits the "finishActivity" broadcast to this app's own receivers.
        exitIntent.setPackage(context.getPackageName());
        context.sendBroadcast(exitIntent);
        resetState();
    }

    protected void initAppPaths(Context context) {
        debugLogger.log("initApplicationPath");

        // Both data directories are named DocReaderData, one under app-specific external storage
        // and one under internal storage. The log directory is reassigned on every call, even when
        // externalPath was already set.
        if(externalPath == null)
        externalPath = new File(context.getExternalFilesDir(null), "DocReaderData").getPath();
        AppPaths.logDirectory = externalPath;
        if(filesPath == null)
            filesPath = new File(context.getFilesDir(), "DocReaderData").getPath();
        if(videoPath == null)
            videoPath = new File(context.getFilesDir(), "ProcessingVideo").getPath();
    }

    protected void initWithDb(final Context context, final BaseParams params, final BoolCompletionListener callback) {
        // A null callback is only logged, since there is nowhere to report to. The other failures
        // report isReady() together with an error.
        if(callback == null){
            debugLogger.log("===IDocumentReaderInitCompletion is null===");
            return;
        }
        if (isReady()) {
            debugLogger.log("===Document Reader initialized already===");
            callback.onResult(isReady(), new DocumentReaderException(500, "Document Reader initialized already"));
            return;
        }

        debugLogger.log("===Document Reader init started===");

        if (context == null) {
            debugLogger.log("Context passed is null, exiting");
            callback.onResult(isReady(), new DocumentReaderException(400, "Context passed is null"));
            return;
        }

        if (params == null) {
            debugLogger.log("Config passed is null, exiting");
            callback.onResult(isReady(), new DocumentReaderException(400, "Config passed is null"));
            return;
        }

        // A call made while an init is pending only swaps in the new callback, so exactly one init
        // runs and the last callback registered is the one NativeListener notifies.
        boolean hadCallback = initCallback != null;
        initCallback = callback;
        if (hadCallback) return;


        prepareInitialization(context, new Runnable() {
            @Override
            public void run() {
                checkWrapperAndLicense(context, params, callback);
            }
        });
    }

    protected void initWithDbPath(final Context context, final String dbFullPath, final BoolCompletion callback) {
        // Null params are passed because this path only needs the wrapper before the download
        // starts.
        ensureWrapper(context, null, new InitCallback() {
            @Override
            public void onResult(boolean taskResult, DocumentReaderException e) {
                startDbDownload(callback, context, dbFullPath, taskResult, e);
            }
        });
    }

    protected interface InitCallback {
        void onResult(boolean nativeInitialized, DocumentReaderException e);
    }
}
