/*
 * Hosts a capture flow inside a fragment. A Builder packs capture parameters and themes into the
 * fragment arguments, and onCreate reads them back, creates the SdkManager and forces the
 * requested screen orientation. Once the view is laid out in an acceptable orientation,
 * onViewReady initializes the manager, and a one-shot layout listener then calls initView and
 * checkStart. startOnline and startOnlineIps only record the context and set startRequested until
 * the view is initialized and permissions are granted; checkStart replays that start later.
 * orientationRequestCode tells onConfigurationChanged whether to finish initialization or run a
 * pending callback, and stop restores the activity orientation and locale before stopping the
 * manager.
 */
package com.welnolin.idcheckio.sdk.component

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.CaptureMode
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.ConfirmationType
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.DocumentType
import com.welnolin.idcheckio.sdk.bean.EnumExtraParameters
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.EnumParameters
import com.welnolin.idcheckio.sdk.bean.Extraction
import com.welnolin.idcheckio.sdk.bean.FileSize
import com.welnolin.idcheckio.sdk.bean.IntegrityCheck
import com.welnolin.idcheckio.sdk.bean.Language
import com.welnolin.idcheckio.sdk.bean.OnboardingType
import com.welnolin.idcheckio.sdk.bean.OnlineConfig
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.getOrCreateOnlineConfig
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.manager.SdkManager
import com.welnolin.idcheckio.sdk.service.event.EventCaptureType
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.PermissionsUtils

import java.util.Locale
import java.util.concurrent.Executors

/**
 * The view in charge of the main flow. Launches and configs the sdk.
 */
class IdcheckioView() : Fragment(), ViewModelStoreOwner {

    /**
     * The three string keys name the argument entries that Builder.build writes and onCreate reads
     * back; TAG prefixes every log line written here.
     */
    companion object {
        private const val TAG = "IdcheckioView"
        private const val CAPTURE_PARAMS = "CAPTURE_PARAMS"
        private const val THEME = "THEME"
        private const val DAY_NIGHT_THEME = "DAY_NIGHT_THEME"
    }

    /**
     * Used only in onResume, to run Idcheckio.stop off the calling thread.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Context of the latest start request. startOnlineInternal sets it, checkStart reads it to
     * replay a deferred start, and stop reads it to decide whether to restore the orientation.
     */
    private var onlineContext: OnlineContext? = null
    /**
     * Created in onCreate. Before that, calls reach it through safe calls or fail on
     * requireNotNull in doStartOnline.
     */
    private var sdkManager: SdkManager? = null
    /**
     * Theme taken from the fragment arguments; onViewReady falls back to a default Theme when none
     * was given.
     */
    private var sdkTheme: Theme? = null
    /**
     * Parks the listener set by Builder.build or by setInteractionListener before the manager
     * exists; onCreate hands it to the SdkManager and then clears it.
     */
    private var idcheckioInteractionInterface: IdcheckioInteractionInterface? = null
    private var captureParams = CaptureParams()
    private var dayNightTheme = DayNightTheme()
    /**
     * Set by onViewReady and cleared by stop. While it is false, a start is only recorded in
     * startRequested.
     */
    private var isInitialized = false
    /**
     * Pending-start flag, set when the view is not initialized or permissions are missing.
     * checkStart consumes it, so a deferred start runs once.
     */
    private var startRequested = false
    /**
     * True when onViewCreated found the wrong orientation, so onConfigurationChanged must call
     * onViewReady once the rotation lands.
     */
    private var isViewReady = false
    /**
     * Holds 952 while waiting for the start orientation set in onCreate, 953 while waiting for a
     * change asked through requestOrientationChange, and null when no rotation is awaited.
     */
    private var orientationRequestCode : Int? = null
    /**
     * Activity orientation saved in onCreate before it is forced; stop puts it back for sessions
     * that are not IPS.
     */
    private var initialOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * Night-mode bits of the UI mode, taken from nightMask at creation.
     */
    private var uiModeNightMask: Int? = null
    /**
     * Set by stop so that onDetach and onResume do not stop the sdk a second time.
     */
    private var isStopped = false
    /**
     * One-shot callback that onConfigurationChanged runs when a 953 rotation completes; it is
     * nulled after it runs.
     */
    private var onOrientationChangeDone: (() -> Unit)? = null
    /**
     * Locale that was in effect before checkLanguage first overrode it. It is captured only once,
     * so repeated starts still let stop restore the original.
     */
    private var defaultLocale: Locale? = null

    /**
     * Builds an IdcheckioView, passing its capture parameters and themes as fragment arguments.
     */
    class Builder {

        /**
         * Filled only in build, from the fields below.
         */
        private val arguments = Bundle()
        /**
         * Not stored in the bundle; build assigns it directly to the new instance.
         */
        private var listener: IdcheckioInteractionInterface? = null
        private var captureParams: CaptureParams = CaptureParams()
        private var theme: Theme? = null
        private var dayNightTheme: DayNightTheme? = null

        /**
         * Each setter writes into captureParams, the single object that build serializes, and
         * returns the Builder for chaining.
         */
        fun adjustCrop(adjustCrop: Boolean) : Builder {
            captureParams.addExtraParameter(EnumExtraParameters.ADJUST_CROP, adjustCrop)
            return this
        }

        /**
         * Theme and DayNightTheme are put only when they were set, so otherwise onCreate keeps its
         * own defaults.
         */
        fun build(): IdcheckioView {
            arguments.putSerializable(CAPTURE_PARAMS, captureParams)
            theme?.let {
                arguments.putParcelable(THEME, it)
            }
            dayNightTheme?.let {
                arguments.putParcelable(DAY_NIGHT_THEME, it)
            }
            val newInstance = IdcheckioView()
            newInstance.idcheckioInteractionInterface = listener
            newInstance.arguments = arguments
            return newInstance
        }

        fun captureMode(captureMode: CaptureMode): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.CAPTURE_MODE, captureMode)
            return this
        }

        /**
         * Returns the live object, so changes made on it show up in the next build.
         */
        fun captureParams(): CaptureParams {
            return captureParams
        }

        fun confirmAbort(confirmAbort: Boolean): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.CONFIRM_ABORT, confirmAbort)
            return this
        }

        fun confirmType(confirmationType: ConfirmationType): Builder {
            captureParams.addParameter(EnumParameters.CONFIRM_TYPE, confirmationType)
            return this
        }

        fun dayNightTheme(dayNightTheme: DayNightTheme): Builder {
            this.dayNightTheme = dayNightTheme
            return this
        }

        /**
         * Reads the current integrity check, or its default, and stores a copy with only
         * docLiveness changed, so a readEmrtd flag set earlier is kept.
         */
        fun docLiveness(docLivenessCheck: Boolean) : Builder {
            val checks = captureParams.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck
            captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, checks.copy(docLiveness = docLivenessCheck))
            return this
        }

        fun docType(documentType: DocumentType): Builder {
            captureParams.documentType = documentType
            return this
        }

        fun extraParameter(key: EnumExtraParameters, value: Any): Builder {
            captureParams.addExtraParameter(key, value)
            return this
        }

        /**
         * Replaces the whole IntegrityCheck. Call it before docLiveness or readEmrtd if those
         * flags should still apply.
         */
        fun integrityCheck(integrityCheck: IntegrityCheck): Builder {
            captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, integrityCheck)
            return this
        }

        fun language(language: Language) : Builder {
            captureParams.addExtraParameter(EnumExtraParameters.LANGUAGE, language)
            return this
        }

        fun listener(listener: IdcheckioInteractionInterface): Builder {
            this.listener = listener
            return this
        }

        fun manualButtonTimer(seconds: Int): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.MANUAL_BUTTON_TIMER, seconds)
            return this
        }

        fun maxPictureFilesize(fileSize: FileSize): Builder {
            captureParams.addExtraParameter(EnumExtraParameters.MAX_PICTURE_FILESIZE, fileSize)
            return this
        }

        fun onlineConfig(onlineConfig: OnlineConfig): Builder {
            captureParams.addParameter(EnumParameters.ONLINE_CONFIG, onlineConfig)
            return this
        }

        fun orientation(orientation: Orientation) : Builder {
            captureParams.addParameter(EnumParameters.ORIENTATION, orientation)
            return this
        }

        fun overrideWordings(wordings: Map<String, String>) : Builder {
            captureParams.overrideWordings = wordings
            return this
        }

        fun parameter(key: EnumParameters, value: Any): Builder {
            captureParams.addParameter(key, value)
            return this
        }

        /**
         * Replaces any theme set earlier with one that sets only the primary color; a later
         * theme() call replaces it in turn.
         */
        fun primaryColor(@ColorInt color: Int) : Builder {
            theme = Theme(primaryColor = color)
            return this
        }

        /**
         * Same copy-and-replace as docLiveness, changing only readEmrtd.
         */
        fun readEmrtd(readEmrtdCheck: Boolean) : Builder {
            val checks = captureParams.getParameterOrDefault(EnumParameters.INTEGRITY_CHECK) as IntegrityCheck
            captureParams.addParameter(EnumParameters.INTEGRITY_CHECK, checks.copy(readEmrtd = readEmrtdCheck))
            return this
        }

        fun sideOneExtraction(sideOneExtraction: Extraction): Builder {
            captureParams.addParameter(EnumParameters.SIDE_1_EXTRACTION, sideOneExtraction)
            return this
        }

        fun sideTwoExtraction(sideTwoExtraction: Extraction): Builder {
            captureParams.addParameter(EnumParameters.SIDE_2_EXTRACTION, sideTwoExtraction)
            return this
        }

        fun theme(theme: Theme) : Builder {
            this.theme = theme
            return this
        }

        fun useHd(useHd: Boolean) : Builder {
            captureParams.addParameter(EnumParameters.USE_HD, useHd)
            return this
        }
    }

    /**
     * Accepts the new orientation unless it contradicts a locked activity orientation. A landscape
     * request with a portrait configuration, or a portrait request with a landscape one, gives
     * false. For example, requested PORTRAIT with ORIENTATION_LANDSCAPE gives false, while an
     * unspecified request, or no activity at all, lets any orientation pass.
     */
    private fun checkConfig(newOrientation: Int): Boolean {
        LoggingService.writeLog(TAG, "checkConfig()", EnumLogLevel.VERBOSE)
        val isOK = if (activity?.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            false
        } else activity?.requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                newOrientation != Configuration.ORIENTATION_LANDSCAPE
        return isOK
    }

    /**
     * Applies the LANGUAGE extra parameter as the default locale and saves the previous default
     * once, so stop can restore it. Nothing happens when the parameter resolves to null.
     */
    private fun checkLanguage() {
        val language = captureParams.getExtraParameterOrDefault(EnumExtraParameters.LANGUAGE)
        if (language != null) {
            if (defaultLocale == null) {
                defaultLocale = Locale.getDefault()
            }
            setLocale(Locale(language.toString()))
        }
    }

    /**
     * Replays a start deferred by startOnlineInternal; it is called after permissions are granted
     * and after the first layout. The flag is cleared first, so a second caller does nothing. An
     * IPS context goes straight back through startOnlineInternal with its ipsSession and
     * onboardingType kept, while any other context goes through startOnline, which copies it
     * again.
     */
    private fun checkStart() {
        LoggingService.writeLog(TAG, "checkStart()", EnumLogLevel.VERBOSE)
        if (startRequested) {
            startRequested = false
            val onlineContext = requireNotNull(onlineContext)
            if (onlineContext.ipsSession) {
                startOnlineInternal(onlineContext)
            } else {
                startOnline(onlineContext)
            }
        }
    }

    /**
     * Works on a copy so the caller's object is left unchanged, and clears documentUid and taskUid
     * so each start begins a new document. A null argument gives a fresh OnlineContext.
     */
    private fun copyOnlineContext(onlineContext: OnlineContext?): OnlineContext {
        val newOnlineContext = onlineContext?.copy() ?: OnlineContext()
        newOnlineContext.documentUid = null
        newOnlineContext.taskUid = null
        return newOnlineContext
    }

    /**
     * Merges the folder uid. A config value wins and is written into the context, a context-only
     * value is kept, and two different non-null values end with INCOMPATIBLE_PARAMETERS before
     * anything starts. For example, config null with context X keeps X, and config A with context
     * B sends the error.
     */
    private fun doStartOnline(onlineContext: OnlineContext) {
        val sdkManager = requireNotNull(sdkManager)
        val onlineConfig = captureParams.getOrCreateOnlineConfig()
        val folderUidConfig = onlineConfig.folderUid
        val folderUidContext = onlineContext.folderUid
        if (folderUidConfig != null && folderUidContext != null && folderUidConfig != folderUidContext) {
            sendError(IdcheckioError.INCOMPATIBLE_PARAMETERS, "The folderUID cannot be different in the Online Config and the Online Context.")
            return
        }
        if (folderUidConfig != null) {
            onlineContext.folderUid = folderUidConfig
        }
        EventLogService.useScope { eventLogService ->
            eventLogService.onlineContext(onlineContext)
            onlineContext.folderUid?.let {
                eventLogService.cisFolderUid(it)
            }
        }
        sdkManager.start(captureParams, onlineContext)
    }

    /**
     * The permission check comes first. When permissions must still be requested, the start is
     * marked pending so that onRequestPermissionsResult can resume it through checkStart.
     */
    private fun isReadyToStart(): Boolean {
        // Do we have all permissions required
        if (!PermissionsUtils.checkAndRequestPermissions(this)) {
            startRequested = true
            return false
        }
        // Can't start if sdk is already running
        if (sdkManager?.isStarted == true) {
            sendError(IdcheckioError.ALREADY_RUNNING, "The idcheckio sdk is already running")
            return false
        }
        return true
    }

    /**
     * Keeps only the night bits of uiMode, so other UI-mode flags do not affect the value.
     */
    private fun nightMask(): Int =
        requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

    /**
     * Initializes the sdk manager with the theme once the view has the requested orientation.
     */
    @SuppressLint("ResourceType")
    private fun onViewReady() {
        LoggingService.writeLog(TAG, "onViewReady()", EnumLogLevel.VERBOSE)
        // Returns without doing anything when the fragment has no context.
        if (context == null) return
        if (sdkTheme == null) {
            sdkTheme = Theme()
        }
        view?.keepScreenOn = true
        // The root view is cast to FrameLayout, so the inflated layout root must be one, or the
        // cast throws.
        sdkManager?.init(view as FrameLayout, sdkTheme!!, dayNightTheme, captureParams.overrideWordings)
        isInitialized = true
        // Clears the waiting flag so a later configuration change does not initialize again.
        isViewReady = false
        // initView and checkStart are deferred to the next global layout, so they run after the
        // view tree has been laid out.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(GlobalMainLayoutListener(this))
    }

    /**
     * Logs the error as a fatal event and forwards it to the sdk manager.
     */
    private fun sendError(error: IdcheckioError, errorMsg: String) {
        // The error reaches the listener only through sdkManager, so an error sent before onCreate
        // is logged as a fatal event but not delivered.
        val errorStr = error.toErrorMsg(errorMsg)
        EventLogService.useScope { eventLogService ->
            eventLogService.fatalError(errorStr)
        }
        sdkManager?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, errorStr)
    }

    /**
     * Before onCreate there is no manager, so the listener is parked in the field until onCreate
     * passes it on.
     */
    private fun setInteractionListenerInternal(idcheckioInteractionInterface: IdcheckioInteractionInterface) {
        if (sdkManager != null) {
            sdkManager!!.setInteractionListener(idcheckioInteractionInterface)
        } else {
            this.idcheckioInteractionInterface = idcheckioInteractionInterface
        }
    }

    /**
     * Changes the process-wide default locale and the context resources, and sets the view's
     * layout direction from the locale, for example right-to-left for such languages.
     */
    private fun setLocale(language: Locale) {
        Locale.setDefault(language)
        val config = Configuration()
        config.setLocale(language)
        context?.let { it.resources.updateConfiguration(config, it.resources.displayMetrics) }
        view?.layoutDirection = TextUtils.getLayoutDirectionFromLocale(language)
    }

    /**
     * Internal online start. Checks that the sdk is ready.
     */
    private fun startOnlineInternal(onlineContext: OnlineContext, isIpsSession: Boolean? = null, onboardingType: OnboardingType? = null) {
        this.onlineContext = onlineContext
        // Optional overrides are written onto the stored context; a null argument keeps the copy's
        // own value.
        if (isIpsSession != null) {
            this.onlineContext!!.ipsSession = isIpsSession
        }
        if (onboardingType != null) {
            this.onlineContext!!.onboardingType = onboardingType
        }

        // Until the view is initialized, the start is only requested; checkStart() resumes it later
        if (!isInitialized) {
            startRequested = true
            return
        }

        // Log start event
        if (this.onlineContext!!.ipsSession) {
            EventLogService.useScope { eventLogService ->
                eventLogService.captureType(EventCaptureType.IPS)
            }
        } else {
            EventLogService.useScope { eventLogService ->
                eventLogService.captureType(EventCaptureType.SCAN_ONLINE)
            }
        }
        EventLogService.useScope { eventLogService ->
            eventLogService.documentType(captureParams.documentType)
                .deviceModel()
                .onlineContext(onlineContext)
                .clientId(Idcheckio.clientId)
        }

        // Can we start
        if (!isReadyToStart()) return

        // The locale is applied only after the permission and already-running checks have passed.
        checkLanguage()

        // WAITING_FOR_RESTART restarts the sdk API before starting, SUCCESS starts directly, and
        // STOPPING or any other status sends an error instead of starting.
        when(Idcheckio.initStatus) {
            InitStatus.WAITING_FOR_RESTART -> {
                Idcheckio.startOrRestartSdkApi(true)
                doStartOnline(this.onlineContext!!)
            }
            InitStatus.SUCCESS -> {
                doStartOnline(this.onlineContext!!)
            }
            InitStatus.STOPPING -> {
                sendError(IdcheckioError.STOPPING_IN_PROGRESS, "The idcheckiosdk is stopping. Please try again later.")
            }
            else -> {
                // Sdk not activated
                val msg = "IdcheckioView is not initialized. Please take a look at Idcheckio."
                LoggingService.writeLog(TAG, msg, EnumLogLevel.WARN)
                sendError(IdcheckioError.NOT_ACTIVATED, "The idcheckiosdk is not activated. Look at Idcheckio.activate(...)")
            }
        }
    }

    /**
     * Starts an online capture session.
     * @param onlineContext Optional online context; its document and task uids are reset
     */
    @JvmOverloads
    fun startOnline(onlineContext: OnlineContext? = null) {
        startOnlineInternal(copyOnlineContext(onlineContext))
    }

    /**
     * Starts an online capture session as an IPS session.
     * @param onlineContext Optional online context; its document and task uids are reset
     * @param onboardingType The type of onboarding.
     */
    internal fun startOnlineIps(onlineContext: OnlineContext? = null, onboardingType: OnboardingType) {
        startOnlineInternal(copyOnlineContext(onlineContext), isIpsSession = true, onboardingType = onboardingType)
    }

    /**
     * Change an extra param of the SDK capture. Must be called before the idcheckioView.start functions.
     * @param key Extra parameter name, for example EnumExtraParameters.LANGUAGE
     * @param value Value for this parameter
     */
    internal fun addExtraParameters(key: EnumExtraParameters, value: Any) {
        // The check is strictly false, so with no manager yet (before onCreate) the value is
        // rejected as well, with ALREADY_RUNNING.
        if (sdkManager?.isStarted == false) {
            captureParams.addExtraParameter(key, value)
        } else {
            sendError(IdcheckioError.ALREADY_RUNNING, "You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method.")
            LoggingService.writeLog("IdcheckioView", "You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method.", EnumLogLevel.WARN)
        }
    }

    /**
     * Change a param of the SDK capture. Must be called before the idcheckioView.start functions.
     * @param params Parameter name, for example EnumParameters.ONLINE_CONFIG
     * @param value Value for this parameter
     */
    internal fun addParameters(params: EnumParameters, value: Any) {
        // Same not-started rule as addExtraParameters.
        if (sdkManager?.isStarted == false) {
            captureParams.addParameter(params, value)
        } else {
            sendError(IdcheckioError.ALREADY_RUNNING, "You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method.")
            LoggingService.writeLog("IdcheckioView", "You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method.", EnumLogLevel.WARN)
        }
    }

    @Suppress("DEPRECATION")
    internal fun getCurrentOrientation(): Orientation {
        // Reports what the activity requested, not the physical orientation. Anything other than a
        // landscape request, or no activity, counts as PORTRAIT.
        val activity = activity ?: return Orientation.PORTRAIT
        return if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            Orientation.LANDSCAPE
        } else Orientation.PORTRAIT
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is handled. A successful result passes the returned URI, which
        // may be null, to the manager; any other result stops the sdk and leaves the screen.
        if (requestCode == 1364) {
            if (resultCode == Activity.RESULT_OK) {
                val uri = data?.data
                sdkManager?.onUploadDone(uri)
            } else {
                stop()
                requireActivity().onBackPressed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        LoggingService.writeLog(TAG, "onConfigurationChanged", EnumLogLevel.VERBOSE)
        LoggingService.writeLog(TAG, (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK).toString() +  " : "
                + (requireContext().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) + " ", EnumLogLevel.DEBUG)
        super.onConfigurationChanged(newConfig)
        // Read into a local before the field may be cleared below.
        val oldReqCode = orientationRequestCode
        // 952: orientation requested at sdk start, 953: orientation change requested by the sdk
        if (oldReqCode == 952) {
            // Needs both an acceptable orientation and onViewCreated having deferred
            // initialization. Until both hold, the code stays 952 and later changes are checked
            // again.
            if (checkConfig(newConfig.orientation) && isViewReady) {
                orientationRequestCode = null
                onViewReady()
            }
        } else if (oldReqCode == 953) {
            if (checkConfig(newConfig.orientation)) {
                // A 953 code with no callback is treated as an abnormal state and throws.
                // Otherwise the code is cleared, and the callback runs once and is then dropped.
                onOrientationChangeDone?.let {
                    orientationRequestCode = null
                    it.invoke()
                    onOrientationChangeDone = null
                } ?: throw IllegalArgumentException("The orientation callback is null! Abnormal.")
            }
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // requireActivity throws if the fragment is not attached.
        val activity = requireActivity()
        LoggingService.writeLog(TAG, "onCreate()", EnumLogLevel.VERBOSE)
        super.onCreate(savedInstanceState)
        // A restored instance cannot go on when the sdk is not started
        if (savedInstanceState != null && Idcheckio.initStatus == InitStatus.NOT_STARTED) {
            requireActivity().onBackPressed()
        }
        Idcheckio.checkAndInitDagger(activity)
        sdkManager = SdkManager(activity, this)

        // Restores what Builder.build stored. A CAPTURE_PARAMS entry of another type is ignored
        // and the defaults stay.
        arguments?.let { bundle ->
            bundle.getSerializable(CAPTURE_PARAMS)?.let {
                (it as? CaptureParams)?.let { captureParams = it }
            }
            bundle.getParcelable<Theme>(THEME)?.let { sdkTheme = it }
            bundle.getParcelable<DayNightTheme>(DAY_NIGHT_THEME)?.let { dayNightTheme = it }
        }

        // sdkManager now exists, so a listener parked before onCreate goes straight to it.
        idcheckioInteractionInterface?.let { setInteractionListenerInternal(it) }
        idcheckioInteractionInterface = null

        // Saved before it is overwritten so that stop can put it back.
        initialOrientation = activity.requestedOrientation
        val orientation = captureParams.getParameterOrDefault(EnumParameters.ORIENTATION) as Orientation
        // Set before the orientation is changed, so the resulting onConfigurationChanged finishes
        // initialization if onViewCreated had to wait. If the orientation already matches,
        // onViewCreated initializes directly instead.
        orientationRequestCode = 952
        activity.requestedOrientation = when (orientation) {
            Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
        uiModeNightMask = nightMask()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LoggingService.writeLog(TAG, "onCreateView()", EnumLogLevel.VERBOSE)
        // The inflated root is the view that onViewReady casts to FrameLayout and hands to the
        // manager.
        return inflater.inflate(R.layout.idcheckio_sdk_root_view, container, false)
    }

    override fun onDetach() {
        LoggingService.writeLog(TAG, "onDetach()", EnumLogLevel.VERBOSE)
        LoggingService.writeLog(TAG, "Stopping SDK", EnumLogLevel.INFO)
        // Skipped when stop already ran, for example from onResume or from a cancelled activity
        // result.
        if (!isStopped) {
            stop()
        }
        super.onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Granted permissions resume the pending start; any refusal sends MISSING_PERMISSIONS.
        if (PermissionsUtils.verifyPermissions(requestCode, permissions, grantResults)) {
            checkStart()
        } else {
            sendError(IdcheckioError.MISSING_PERMISSIONS, "Some permissions have not been accepted.")
        }
    }

    override fun onResume() {
        super.onResume()
        LoggingService.writeLog(TAG, "onResume()", EnumLogLevel.VERBOSE)
        // The context counts as active when a manager exists and it is either not required to be
        // started or actually started; with no manager it is inactive. For example,
        // shouldSdkManagerBeStarted true and isStarted false gives false.
        val isContextStillActive = sdkManager?.let {
            if (it.shouldSdkManagerBeStarted) {
                it.isStarted
            } else {
                true
            }
        } ?: false
        LoggingService.writeLog(TAG, "isContextStillActive = $isContextStillActive", EnumLogLevel.DEBUG)
        // An inactive context that was not already stopped tears down the whole sdk and leaves the
        // screen; Idcheckio.stop runs on the executor rather than on the calling thread.
        if (!isContextStillActive && !isStopped) {
            stop()
            Idcheckio.msgHandler.stop()
            Idcheckio.clearVideoDir(requireContext())
            executor.execute {
                Idcheckio.stop()
            }
            requireActivity().onBackPressed()
        }
    }

    /**
     * Marks the saved state so that a restored view can be recognized and closed.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Writes a marker entry so that onCreate and onViewStateRestored receive saved state to
        // detect.
        with(outState) {
            putBoolean("SAVED", true)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LoggingService.writeLog(TAG, "onViewCreated", EnumLogLevel.VERBOSE)
        // When the current orientation already fits, initialization happens now; otherwise it
        // waits for onConfigurationChanged with code 952.
        context?.let {
            if (checkConfig(it.resources.configuration.orientation)) {
                onViewReady()
            } else {
                isViewReady = true
            }
        }
    }

    /**
     * Leaves the screen when the view state is restored from a saved instance.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            requireActivity().onBackPressed()
        }
        super.onViewStateRestored(savedInstanceState)
    }

    @Suppress("DEPRECATION")
    @SuppressLint("SourceLockedOrientationActivity")
    internal fun requestOrientationChange(isPortrait: Boolean, onOrientationChangeDone: () -> Unit) {
        // The callback and the code are set before the orientation changes, so
        // onConfigurationChanged finds them. With no activity nothing rotates and the callback
        // stays pending.
        this.onOrientationChangeDone = onOrientationChangeDone
        orientationRequestCode = 953
        activity?.requestedOrientation = if (isPortrait) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    /**
     * Specify the document type before calling the SDK view
     * @param documentType Chose between some specific or general base documents
     */
    fun setDocumentType(documentType: DocumentType) {
        // Same not-started rule as addParameters, but the error goes straight to the manager
        // without the fatal event log that sendError adds.
        if (sdkManager?.isStarted == false) {
            captureParams.documentType = documentType
        } else {
            sdkManager?.onIdcheckioInteraction(IdcheckioInteraction.ERROR, IdcheckioError.ALREADY_RUNNING.toErrorMsg("You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method."))
            LoggingService.writeLog("IdcheckioView", "You can't change parameters when the sdk is started. Change them before calling the IdcheckioView.start() method.", EnumLogLevel.WARN)
        }
    }

    /**
     * Sets the listener of the sdk interactions. Kept until the sdk manager is created.
     */
    fun setInteractionListener(listener: IdcheckioInteractionInterface) {
        setInteractionListenerInternal(listener)
    }

    /**
     * Stops the sdk and restores the initial orientation and locale.
     */
    fun stop(isUserAbortion: Boolean = false) {
        // IPS sessions keep the current orientation; all others get back the one saved in
        // onCreate.
        if (onlineContext?.ipsSession != true) {
            activity?.requestedOrientation = initialOrientation
        }
        // Restores the locale only if checkLanguage had changed it.
        defaultLocale?.let {
            setLocale(it)
        }
        try {
            // Clearing throws IllegalStateException once the fragment is detached; that case is
            // only logged.
            viewModelStore.clear()
        } catch (e: java.lang.IllegalStateException) {
            LoggingService.writeLog(TAG, "viewModelStore can't be cleared, it has been detached.", EnumLogLevel.DEBUG)
        }
        // Marked stopped before the early return, so onDetach and onResume do not stop again even
        // when the manager never started.
        isStopped = true
        // Only a manager that exists and is not started returns here; with a started manager, or
        // none, execution continues.
        if (sdkManager?.isStarted == false) return
        if (isUserAbortion) {
            RemoteTrace.trace("[ABORT] User aborted the session")
        }
        // Resetting captureParams and isInitialized means a new start needs fresh parameters and
        // another onViewReady before it can run.
        captureParams = CaptureParams()
        isInitialized = false
        sdkManager?.stop()
    }

    /**
     * Runs once: on the first layout it unregisters itself, lets the manager build its views, and
     * then replays any pending start.
     */
    private class GlobalMainLayoutListener(val idcheckioView: IdcheckioView) : ViewTreeObserver.OnGlobalLayoutListener {

        override fun onGlobalLayout() {
            with(idcheckioView) {
                view?.viewTreeObserver?.removeOnGlobalLayoutListener(this@GlobalMainLayoutListener)
                sdkManager?.initView()
                checkStart()
            }
        }
    }

}
