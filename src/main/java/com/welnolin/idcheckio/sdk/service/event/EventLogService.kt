/*
 * Keeps one event log for a capture session in a singleton, saves it as JSON to a file in the
 * app's files directory after each change, and uploads it through an EventRepository. Almost every
 * change goes through syncAndReturn, which runs the edit under eventMutex, rewrites the file, and
 * returns the service so calls can be chained. init must run first, because file writes happen
 * only once the path is set and the file exists. A file left over from an earlier session is
 * flagged as crashed and sent during init. endCaptureAndSendLog holds a second mutex during
 * upload, so a following init waits for it.
 */
package com.welnolin.idcheckio.sdk.service.event

import android.content.Context
import com.welnolin.idcheckio.gateway.model.response.EmrtdStatus
import com.welnolin.idcheckio.gateway.model.response.VideoScanStatus
import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.gateway.repository.Result
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.cis.CISType
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.EnumMessageView
import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason
import com.welnolin.idcheckio.sdk.service.view.tutorial.startnfc.NfcCinematic
import com.google.gson.Gson
import com.google.gson.JsonParseException
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object EventLogService {

    /**
     * Null until init sets it. While it is null, actualizeFile and sendLog do no file work.
     */
    private var fileName: String? = null
    /**
     * Replaced as a whole by clear(). Edits to it go through eventMutex, and Gson serializes the
     * whole object to the file.
     */
    var eventLog = EventLog()
    var tutorialStartedTime: Long? = null
    var loaderStartedTime: Long? = null
    /**
     * Changed without eventMutex; the AtomicInteger keeps increments consistent. clear() resets it
     * to 0.
     */
    var currentNbRetry = AtomicInteger(0)
    /**
     * Held for the whole of endCaptureAndSendLog, upload included. init takes it and releases it
     * straight away, so init waits for any upload still in progress.
     */
    private val mutex = Mutex()
    /**
     * Guards changes to eventLog and the file rewrite that follows. A kotlinx Mutex is not
     * reentrant, so code that already holds it must not try to take it again.
     */
    private val eventMutex = Mutex()
    /**
     * With the SupervisorJob, a lambda launched through useScope that fails does not cancel the
     * scope or other launched lambdas.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    private const val tag = "EventLogService"

    /**
     * When start is true, only stepStartedTime is stamped. When it is false, stepEndedTime is
     * stamped and then l runs on the step. Both happen under the lock, followed by a file rewrite.
     */
    private suspend fun step(start: Boolean, step: EventStep, l: EventStep.() -> Unit) = syncAndReturn {
        with(step) {
            if (start) stepStartedTime = getDate() else {
                stepEndedTime = getDate()
                l.invoke(step)
            }
        }
    }

    /**
     * Adds "seconds-label|" to the timeline, counting seconds since the step started. For example,
     * 2500 ms after the start with the label s1, it adds "2.5-s1|". The step must have been
     * started, because the !! throws while stepStartedTime is null. It takes no lock itself, so
     * callers run it inside a locked block.
     */
    internal fun logTimeline(step: EventStep, resume: String) {
        step.apply {
            eventQA.timeline += "${(getDate() - stepStartedTime!!)/1000F}-$resume|"
        }

    }

    /**
     * The block runs with eventLog as its receiver, so stepCurrent in callers means the step that
     * is current when the lock is taken.
     */
    private suspend fun doStuffOnCurrentStep(block: EventLog.() -> Unit): EventLogService {
        LoggingService.writeLog(tag, "doStuffOnCurrentStep()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.apply(block)
        }
    }

    /**
     * Wall-clock time in milliseconds since the epoch, used for every start, end and timeline
     * stamp.
     */
    internal fun getDate(): Long {
        val today = Date()
        return today.time
    }

    /**
     * Begins a new session: clear() drops all earlier fields and resets the retry count before the
     * capture type is recorded.
     */
    suspend fun captureType(type: EventCaptureType): EventLogService {
        clear()
        LoggingService.writeLog(tag, "captureType($type)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            CaptureTypeSetter(type)()
        }
    }

    /**
     * Sets only a field on the service, without the lock or a file write.
     */
    fun prepareLoadingTime(): EventLogService {
        LoggingService.writeLog(tag, "prepareLog()", EnumLogLevel.VERBOSE)
        loaderStartedTime = getDate()
        return this
    }

    /**
     * The empty action only rewrites the file with the current log.
     */
    suspend fun back(): EventLogService {
        LoggingService.writeLog(tag, "back()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
        }
    }

    /**
     * The end flag is saved to the file before the upload starts. If the upload fails, the saved
     * file still shows that the end was reached.
     */
    suspend fun endCaptureAndSendLog(repository: EventRepository): EventLogService {
        LoggingService.writeLog(tag, "endCapture()", EnumLogLevel.VERBOSE)
        return mutex.withLock {
            syncAndReturn {
                EndCaptureAndSendLogAction()
                eventLog.endCaptureReached = true
            }.sendLog(repository)
        }
    }

    /**
     * With log null, it sends the live eventLog. With a log given, it sends that one as the
     * fallback from init.
     */
    private suspend fun sendLog(repository: EventRepository, log: EventLog? = null): EventLogService {

        val theLog = log ?: eventLog

        LoggingService.writeLog(tag, "sendLog(${if (log != null) "fallback" else ""})", EnumLogLevel.VERBOSE)

        val loginRes = repository.login()

        // When login fails, it returns without deleting the file, so the saved log stays on disk.
        if (loginRes == Result.KO) return this

        // The cast relies on login returning either KO or OK. The !! throws if the token is null.
        val response = repository.sendEventLog(theLog,  (loginRes as Result.OK).token!!)

        // The file is deleted after an OK response, or always when a fallback log was sent. After
        // deletion, actualizeFile writes nothing until init creates the file again.
        if (response == Result.OK() || log != null) {
            fileName?.let {
                    LoggingService.writeLog(tag, "deleteFile()", EnumLogLevel.VERBOSE)
                    File(it).delete()
                }
        }

        return this
    }

    /**
     * Replaces the whole file (append=false) with the current JSON. It never creates the file, and
     * a write error is logged and ignored.
     */
    private fun actualizeFile() {
        fileName?.let {
            val file = File(it)
            if (file.exists()) {
                val json = Gson().toJson(eventLog)

                try {
                    BufferedWriter(FileWriter(it, false)).use { stream ->
                        stream.write(json)
                    }
                } catch (e: IOException) {
                    LoggingService.writeLog(tag, "Error while writing log to file.", EnumLogLevel.VERBOSE, e)
                }
            }
        }
    }

    /**
     * Reads all of the bytes and decodes them as UTF-8.
     */
    private fun readFileAsTextUsingInputStream(fileName: File): String =
        FileInputStream(fileName).use { it.readBytes() }.toString(Charsets.UTF_8)

    /**
     * The path is set after the wait. A file left from a previous session means that log was never
     * deleted after sending, so it is handled before the new file is set up.
     */
    suspend fun init(context: Context, repository: EventRepository) {
        LoggingService.writeLog(tag, "init()", EnumLogLevel.VERBOSE)
        // Waits until a pending endCaptureAndSendLog has released the lock
        mutex.lock()
        mutex.unlock()
        fileName = context.filesDir.toString() + "/sdk-event-log"
        val previousLog = File(fileName!!)
        if (previousLog.exists()) {
            val str = readFileAsTextUsingInputStream(previousLog)
            // An empty file is neither parsed nor sent.
            if (str.isNotEmpty()) {
                // If parsing fails, the file is deleted and log becomes null. sendLog then sends
                // the current eventLog as a normal send, not a fallback.
                val log = try {
                    Gson().fromJson(str, EventLog::class.java)
                } catch (e: JsonParseException) {
                    LoggingService.writeLog(tag, "Unreadable log file, deleting it.", EnumLogLevel.WARN, e)
                    previousLog.delete()
                    null
                }
                // Only a log that parsed is marked as crashed.
                log?.sessionHasCrashed = true
                sendLog(repository, log)
            }
        }

        try {
            LoggingService.writeLog(tag, "createNewFile()", EnumLogLevel.VERBOSE)
            // createNewFile returns false without error if the file is still there, for example
            // when login failed.
            previousLog.createNewFile()
            // Writes the current log into the file. A crashed log still on disk is replaced by it.
            syncAndReturn {}
        } catch (e: IOException) {
            LoggingService.writeLog(tag, "Failed to create a log file", EnumLogLevel.WARN)
        }
    }

    /**
     * Resets the log under the lock but does not rewrite the file. The next syncAndReturn call
     * saves the empty log.
     */
    suspend fun clear() {
        LoggingService.writeLog(tag, "clear()", EnumLogLevel.VERBOSE)
        eventMutex.withLock {
            eventLog = EventLog()
            currentNbRetry.set(0)
        }
    }

    /**
     * Pattern shared by the step methods: start=true stamps the start, and start=false stamps the
     * end and adds a timeline entry. Here the label is "upload".
     */
    suspend fun stepUpload(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepUpload(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepUpload) {
            logTimeline(this, "upload")
        }
    }

    suspend fun stepSide1(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepSide1(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepSide1) {
            logTimeline(this, "s1")
        }
    }

    suspend fun stepSide2(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepSide2(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepSide2) {
            logTimeline(this, "s2")
        }
    }

    suspend fun stepLiveness(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepLiveness(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepLiveness) {
            logTimeline(this, "l")
        }
    }

    suspend fun stepDocLivenessSide1(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepDocLivenessSide1(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepDocLivenessSide1) {
            logTimeline(this, "ds1")
        }
    }

    suspend fun stepDocLivenessSide2(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepDocLivenessSide2(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepDocLivenessSide2) {
            logTimeline(this, "ds2")
        }
    }

    suspend fun stepEmrtd(start: Boolean): EventLogService {
        LoggingService.writeLog(tag, "stepEmrtd(start=${start})", EnumLogLevel.VERBOSE)
        return step(start, eventLog.stepEmrtd) {
            logTimeline(this, "e")
        }
    }

    suspend fun confirmAbort(reason: AbortReason): EventLogService {
        LoggingService.writeLog(tag, "confirmAbort(abortReason=$reason)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            AbortReasonSetter(reason)()
        }
    }

    /**
     * Stores the text "Yes" or "No", not a boolean.
     */
    suspend fun side1Upload(useUpload: Boolean): EventLogService {
        LoggingService.writeLog(tag, "side1Upload(useUpload=$useUpload)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.side1Upload = if (useUpload) "Yes" else "No"
        }
    }

    /**
     * Stores "Fallback" when true and "Upload" when false.
     */
    suspend fun side2Upload(useFallback: Boolean): EventLogService {
        LoggingService.writeLog(tag, "side2Upload(useFallback=$useFallback)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.side2Upload = if (useFallback) "Fallback" else "Upload"
        }
    }

    /**
     * The action is given whichever step is current at call time.
     */
    suspend fun deviceUnstable(): EventLogService {
        LoggingService.writeLog(tag, "deviceUnstable()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            DeviceUnstableAction(stepCurrent)
        }
    }

    suspend fun brightness(): EventLogService {
        LoggingService.writeLog(tag, "brightness()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            BrightnessAction(stepCurrent)
        }
    }

    suspend fun blur(): EventLogService {
        LoggingService.writeLog(tag, "blur()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            BlurAction(stepCurrent)
        }
    }

    suspend fun zoomIn(): EventLogService {
        LoggingService.writeLog(tag, "zoomIn()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            ZoomInAction(stepCurrent)
        }
    }

    /**
     * The detail is written only when it is non-null, so an earlier detail stays if this message
     * has none.
     */
    suspend fun fatalError(msg: ErrorMsg): EventLogService {
        val fatalError = msg.cause
        val fatalErrorDetail = msg.details
        LoggingService.writeLog(tag, "fatalError($fatalError, $fatalErrorDetail)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.fatalErrorMessage = msg.cause
            msg.details?.let {
                eventLog.fatalErrorDetail = it
            }
        }
    }

    suspend fun integrityCheck(check: IntegrityCheck): EventLogService {
        LoggingService.writeLog(tag, "integrityCheck($check)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.integrityCheck = check
        }
    }

    suspend fun emrtdStatus(status: EmrtdStatus): EventLogService {
        LoggingService.writeLog(tag, "emrtdStatus($status)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.emrtdStatus = status
        }
    }

    suspend fun emrtdInfo(info: String): EventLogService {
        LoggingService.writeLog(tag, "emrtdInfo($info)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.emrtdAlertMsg = info
        }
    }

    suspend fun gaveUpOnRetry(): EventLogService {
        LoggingService.writeLog(tag, "gaveUpOnRetry()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.gaveUpOnRetry = true
        }
    }

    /**
     * Adds the timeline entry to the current step before the cause is recorded. The current step
     * must have been started, or logTimeline throws.
     */
    suspend fun retry(msg: String): EventLogService {
        LoggingService.writeLog(tag, "msg($msg)", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            logTimeline(this.stepCurrent, "retry($msg)")
            RetryCauseAction(msg)(stepCurrent)
        }
    }

    /**
     * Not locked and not saved to the file. The count lives only in the AtomicInteger until
     * clear() resets it.
     */
    fun increaseCurrentRetryNb(): EventLogService {
        LoggingService.writeLog(tag, "increaseCurrentRetryNb()", EnumLogLevel.VERBOSE)
        currentNbRetry.incrementAndGet()
        return this
    }

    /**
     * id may be null, which clears any earlier account id in the log.
     */
    suspend fun accountId(id: String?): EventLogService {
        LoggingService.writeLog(tag, "accountId()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.accountId = id
        }
    }

    suspend fun clientId(id: String): EventLogService {
        LoggingService.writeLog(tag, "clientId($id)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.clientId = id
        }
    }

    suspend fun cisDocumentUid(uid: String): EventLogService {
        LoggingService.writeLog(tag, "cisDocumentUid($uid)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.cisDocumentUid = uid
        }
    }

    suspend fun cisFolderUid(uid: String): EventLogService {
        LoggingService.writeLog(tag, "cisFolderUid($uid)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.cisFolderUid = uid
        }
    }

    suspend fun cisType(type: CISType): EventLogService {
        LoggingService.writeLog(tag, "cisType($type)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            CisTypeSetter(type)()
        }
    }

    suspend fun documentType(type: DocumentType): EventLogService {
        LoggingService.writeLog(tag, "documentType($type)", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            eventLog.docType = type
        }
    }

    suspend fun noMrzFound(): EventLogService {
        LoggingService.writeLog(tag, "noMrzFound()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            NoMrzFoundAction(stepCurrent)
        }
    }

    suspend fun invalidDocument(): EventLogService {
        LoggingService.writeLog(tag, "invalidDocument()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            InvalidDocumentAction(stepCurrent)
        }
    }

    suspend fun docLivenessStatus(status: VideoScanStatus): EventLogService {
        LoggingService.writeLog(tag, "docLivenessStatus($status)", EnumLogLevel.VERBOSE)
        return syncAndReturn { eventLog.docLivenessStatus = status }
    }

    suspend fun livenessQa(view: EnumMessageView): EventLogService {
        LoggingService.writeLog(tag, "livenessQa($view)", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            LivenessQaAction(view)(stepCurrent)
        }
    }

    suspend fun onlineContext(context: OnlineContext): EventLogService {
        LoggingService.writeLog(tag, "onlineContext()", EnumLogLevel.VERBOSE)
        return syncAndReturn { eventLog.onlineContext = context }
    }

    suspend fun nfcCinematic(cinematic: NfcCinematic): EventLogService {
        LoggingService.writeLog(tag, "nfcCinematic($cinematic)", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            NfcCinematicAction(cinematic)(stepCurrent)
        }
    }

    suspend fun logLoadingAndStartTutorial(): EventLogService {
        LoggingService.writeLog(tag, "logLoadingAndStartTutorial()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            LogLoadingAndStartTutorialAction(stepCurrent)
        }
    }

    suspend fun logClickOnTutorial(): EventLogService {
        LoggingService.writeLog(tag, "logLoadingAndStartTutorial()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            LogClickOnTutorialAction(stepCurrent)
        }
    }

    suspend fun addLoadingTime(): EventLogService {
        LoggingService.writeLog(tag, "addLoadingTime()", EnumLogLevel.VERBOSE)
        return doStuffOnCurrentStep {
            AddLoadingTimeAction(stepCurrent)
        }
    }

    suspend fun deviceModel(): EventLogService {
        LoggingService.writeLog(tag, "deviceModel()", EnumLogLevel.VERBOSE)
        return syncAndReturn {
            DeviceModelAction()
        }
    }

    /**
     * Fire-and-forget: returns at once and runs the lambda on Dispatchers.Default, with the
     * service as both receiver and argument. Separate calls may run in any order.
     */
    fun useScope(lambda: suspend EventLogService.(EventLogService) -> Unit) {
        coroutineScope.launch {
            this@EventLogService.lambda(this@EventLogService)
        }
    }

    /**
     * Every change passes through here, so the file always follows the latest state. The action is
     * not a suspend function, so it cannot call other locked methods and cannot take the lock
     * again.
     */
    private suspend fun syncAndReturn(action: () -> Unit): EventLogService = eventMutex.withLock {
        action.invoke()
        actualizeFile()
        return this
    }
}
