package com.welnolin.idcheckio.sdk.component

import android.app.Activity
import android.app.Application
import android.content.Context

import com.welnolin.android.etrace.RemoteTrace
import com.welnolin.android.sdkapi.ComponentType
import com.welnolin.android.sdkapi.SdkApi
import com.welnolin.android.sdkapi.SdkPipe
import com.welnolin.idcheckio.di.DaggerSdkAppComponent
import com.welnolin.idcheckio.di.SdkAppComponent
import com.welnolin.idcheckio.di.SdkAppModule
import com.welnolin.idcheckio.gateway.network.interceptor.BaseUrlInterceptor
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.Framework
import com.welnolin.idcheckio.sdk.bean.License
import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization
import com.welnolin.idcheckio.sdk.bean.SdkEnvironmentInternal
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.handler.MsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioCallback
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.PreloadStatus
import com.welnolin.idcheckio.sdk.interfaces.result.ips.OnboardingResultCallback
import com.welnolin.idcheckio.sdk.manager.ips.OnboardingManager
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.service.activation.ActivationService
import com.welnolin.idcheckio.sdk.service.activation.TokenParsingFailed
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.utils.ConfigUtils
import com.welnolin.idcheckio.sdk.utils.getResourcesPath
import com.welnolin.idcheckio.sdk.utils.extension.exhaustive

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This object is the SDK's singleton.
 * It is used to initialize the SDK through [activate], see its documentation for information.
 *
 * Once initialized, it can be used to access the SDK's services and capabilities.
 */

@Suppress("TooManyFunctions")
object Idcheckio {
    private const val TAG = "Idcheckio"

    internal lateinit var sdkAppComponent: SdkAppComponent
    internal lateinit var activationService: ActivationService

    private var cameraPipe: SdkPipe? = null
    private var devicePipe: SdkPipe? = null
    private var sensorPipe: SdkPipe? = null
    private var uiPipe: SdkPipe? = null
    private var networkPipe: SdkPipe? = null
    private var nfcPipe: SdkPipe? = null
    internal var accessToken: String? = null
    internal var realm: String? = null
    internal var isExtractDataNeeded = false // TODO do we want to copy models at each startup ?

    @JvmStatic
    var initStatus = InitStatus.NOT_STARTED
        internal set
    private var callback: IdcheckioCallback? = null

    private var preloadStatus = PreloadStatus.NOT_DONE
    private var startOnPreloadDone = false

    var framework: Framework? = null
    internal var msgHandler: IMsgHandler = MsgHandler()
    internal var environment = SdkEnvironmentInternal.PROD

    private val onboardingManager : OnboardingManager = OnboardingManager()

    /**
     * This method allows to initialize the SDK with a valid user idToken.
     *
     * To proceed, call the [activate] method with a valid user idToken, a context corresponding to your
     * activity and a callback.
     *
     * If the initialization succeeds, the [onInitEnd] method is called with [success] = true.
     * If an error occurs you will receive an [ErrorMsg] with an appropriate error code.
     *
     * You will typically need to call this method in [Application.onCreate] or anywhere before you
     * want to use the Idcheckio SDK.
     *
     * @param idToken The IdToken you have generated from your form.
     * @param context The application context
     * @param callback This callback should implement the [IdcheckioCallback.onInitEnd] method to receive the result.
     * @param extractData This flag will indicate if all the ML models that the SDK needs must be extracted or not.
     * The extraction will be done only once.
     * By passing true, you will be able to use all capabilities of the SDK, even in offline mode.
     * By passing false, the extraction of the models will be done on demand, so the first usage
     * of a capability may take some time if the models are not in the cache. In this case, given
     * that models may need to be downloaded, requires internet access.
     */
    @JvmStatic
    fun activate(idToken: String, context: Context, callback: IdcheckioCallback, extractData: Boolean = true) {
        // A token that cannot be parsed ends activation here. The failure is posted to the main
        // thread, so onInitEnd runs after activate has returned, and the stored callback is left
        // unchanged.
        val license = try {
            ActivationService.getLicenseFromToken(idToken)
        } catch (e: TokenParsingFailed) {
            initStatus = InitStatus.NOT_STARTED
            CoroutineScope(Dispatchers.Main).launch {
                callback.onInitEnd(false, IdcheckioError.PARSING_TOKEN_FAILED.toErrorMsg(
                    "Your license seems to not be configured correctly, " +
                            "please contact the CSM team."))
            }
            return
        }

        // This check must run before any use of license.environment. The `!!` below and in
        // checkIfLicenseHaveChanged rely on it, so removing it turns a reported error into a
        // crash.
        if(license.environment==null){
            initStatus = InitStatus.NOT_STARTED
            CoroutineScope(Dispatchers.Main).launch {
                callback.onInitEnd(false, IdcheckioError.PARSING_ENVIRONMENT_FAILED.toErrorMsg(
                    "Your license seems to not be configured with a good environment, " +
                            "please contact the CSM team."))
            }
            return
        }

        // While an activation is running, a second call returns silently. Its callback is never
        // invoked, and only the callback stored by the running activation gets the result.
        if (initStatus == InitStatus.PENDING) {
            return
        }

        // If the SDK is running, stopping or stopped, and the environment, client id and secret
        // are the same, activation is skipped and success is reported. Any change in those three
        // forces a full reactivation.
        if(((initStatus == InitStatus.SUCCESS) || (initStatus == InitStatus.WAITING_FOR_RESTART)
                    || (initStatus == InitStatus.STOPPING)) && !checkIfLicenseHaveChanged(license)) {
            CoroutineScope(Dispatchers.Main).launch {
                callback.onInitEnd(true)
            }
            return
        }

        // The environment is set before dagger is initialised or the base URL is updated, so both
        // steps run after the license's environment is stored.
        environment = SdkEnvironmentInternal.valueOf(license.environment!!.name)
        this.callback = callback
        initStatus = InitStatus.PENDING

        if (!checkDagger()) {
            initDagger(context.applicationContext as Application)
        }else{
            BaseUrlInterceptor.updateBaseUrl()
        }

        // On the preload path the library is loaded again inside preload. A repeated
        // System.loadLibrary of the same library in the same class loader has no effect.
        if (preloadStatus == PreloadStatus.NOT_DONE) {
            System.loadLibrary("idcheckiosdk")
        }

        /**
         *  Activation service initialization. This service will handle all the requests needed to
         *  retrieve or update the license.
         *  It is a purely internal service that the library uses to configure itself.
         */
        activationService = ActivationService()
        // Starting the SDK waits for preload to finish. With NOT_DONE, the flag is set before
        // preload, so earlyInit starts the SDK itself. With IN_PROGRESS, the running preload
        // starts it when earlyInit finishes. With DONE, nothing is pending, so it starts now.
        activationService.activate(license, callback, context) {
            when (preloadStatus) {
                PreloadStatus.NOT_DONE -> {
                    startOnPreloadDone = true
                    preload(context, extractData)
                }
                PreloadStatus.IN_PROGRESS -> startOnPreloadDone = true
                PreloadStatus.DONE -> startSdkApi(context)
            }.exhaustive
        }
    }

    private fun earlyInit(context: Context) {
        SdkApi.earlyInit(getResourcesPath(context), isExtractDataNeeded)
        // DONE must be set before the flag is read. An activation that sees DONE then starts the
        // SDK directly instead of waiting for this call.
        preloadStatus = PreloadStatus.DONE

        // startOnPreloadDone is only set by activate. A standalone preload call initialises the
        // native side without starting the SDK.
        if(startOnPreloadDone) {
            startSdkApi(context)
        }
    }

    @JvmStatic
    val sdkVersion : String
        get(){
            val coreInfo =
                if(this::activationService.isInitialized){
                    " (Core ${ConfigUtils.coreVersion()})"
                } else {
                    ""
                }
            // Before activation this is just "8.0.3". After it, the core version is appended, as
            // in "8.0.3 (Core …)".
            return "8.0.3$coreInfo"
        }


    /**
     * This method calls [IdcheckioCallback.onInitEnd] with the given result on the main thread.
     */
    private fun initEnd(success: Boolean, msg: ErrorMsg? = null) {
        LoggingService.writeLog(TAG, "initEnd(initStatus=$initStatus, success=$success)", EnumLogLevel.DEBUG)

        // This goes to the callback stored by the latest activation that got past the early
        // checks. If none is stored, nothing is delivered.
        CoroutineScope(Dispatchers.Main).launch {
            callback?.onInitEnd(success, msg)
        }
    }

    private val isMsgHandlerStarted: Boolean
        get() = msgHandler.isStarted()

    /**
     * This method allows to preload the SDK.
     * The onInitEnd callback will not be called.
     * @param context The application context
     * @param isExtractDataNeeded This flag will indicate if all the ML models that the SDK needs must be extracted or not.
     * The extraction will be done only once.
     * By passing true, you will be able to use all capabilities of the SDK, even in offline mode.
     * By passing false, the extraction of the models will be done on demand, so the first usage
     * of a capability may take some time if the models are not in the cache. In this case, given
     * that models may need to be downloaded, requires internet access.
     */
    @JvmStatic
    fun preload(context: Context, isExtractDataNeeded: Boolean = true) {
        // Only the first call has any effect. Later calls, including a different
        // isExtractDataNeeded, are ignored. IN_PROGRESS is set before the native init, so an
        // activation started meanwhile defers its start instead of preloading again.
        if (preloadStatus == PreloadStatus.NOT_DONE) {
            preloadStatus = PreloadStatus.IN_PROGRESS
            System.loadLibrary("idcheckiosdk")
            this.isExtractDataNeeded = isExtractDataNeeded
            earlyInit(context)
        }
    }

    /**
     * Stop the SDK, sets [initStatus] as [InitStatus.WAITING_FOR_RESTART]
     */
    @JvmStatic
    fun stop() {
        // This runs asynchronously on the main thread and does nothing unless the status is
        // SUCCESS. While SdkApi.stop runs, the status reads STOPPING.
        CoroutineScope(Dispatchers.Main).launch {
            if (initStatus == InitStatus.SUCCESS) {
                initStatus = InitStatus.STOPPING
                SdkApi.stop()
                initStatus = InitStatus.WAITING_FOR_RESTART
            }
        }
    }

    /**
     * Reset the tokens and the realm to null. Those variables are set when the startOnboarding API
     * is called with tokens.
     * Once reset, the sdk need to get a pair of new tokens to perform succesfully another onboarding.
     */
    @JvmStatic
    internal fun resetExternalCredentials(){
        accessToken = null
        realm = null
    }

    internal fun setCredentials(accessToken : String, realm: String = ""){
        this.accessToken = accessToken
        // An empty realm keeps the previous realm rather than clearing it. Only
        // resetExternalCredentials sets it back to null.
        if(realm.isNotEmpty()){
            this.realm = realm
        }
    }

    /**
     * Function to call before [startOnboarding]
     * It sets the tokens to be sure we are not polling or performing onboarding calls without tokens
     * The token are reset at the end of the onboarding.
     * Can be used as well to reset the SDK' tokens
     * @param accessToken an OIDC token generated by your OIDC provider
     * @param realm the realm id where the token are generated. Only need to be set if using Keycloak
     */
    @JvmStatic
    fun setExternalCredentials(accessToken: String, realm: String = "") {
        setCredentials(accessToken, realm)
    }

    /**
     * This method starts the onboarding process, use a valid [folderUid].
     *
     * If your token has changed since the last [startOnboarding] or [activate] call
     * you should provide a new idToken in [externalToken]. Otherwise you can let this
     * parameter to null.
     *
     * To check if the sdk is successfully initialized before launching this process,
     * check the [Idcheckio.initStatus] variable.
     *
     * @param folderUid : The UID of the folder to use.
     * @param resultCallback : This callback will notify the SDK of the end the onboarding process with
     * success or failure (or cancel).
     * @param customization : all customisable elements
     * @param context: The context corresponding to your activity, the onboarding process may start an activity.
     */
    @JvmStatic
    fun startOnboarding(
        context: Context,
        folderUid: String,
        resultCallback: OnboardingResultCallback,
        customization : OnboardingCustomization? = null,
        externalToken: String? = null,
    ) {
        // The token is masked in the log. Only whether one was given is recorded.
        LoggingService.writeLog(
            TAG,
            "startOnboarding(folderUid=$folderUid, externalToken=${if (externalToken != null) "***" else null})",
            EnumLogLevel.DEBUG
        )
        onboardingManager.startOnboarding(context, folderUid, externalToken, resultCallback, customization)
    }

    private fun startSdkApi(context : Context) {
        LoggingService.writeLog(
            TAG, "startSdkApi(initStatus=$initStatus)", EnumLogLevel.DEBUG
        )
        try {
            // Trace and crash dump setup only happens when the status is not WAITING_FOR_RESTART.
            if (initStatus != InitStatus.WAITING_FOR_RESTART) {
                // ZMQTrace
                val zqmTrace = RemoteTrace()
                zqmTrace.setTraceLevel(RemoteTrace.TracePointType.Text, 4)
                // The pattern drops text trace points that mention any of the three listed source
                // files.
                zqmTrace.setTraceSelector(RemoteTrace.TracePointType.Text,
                    "^((?!(Quadrilateral.cpp|SensorManager.cpp|Sample.h)).)*\$")
                // File crashDump
                val crashDump = File(context.cacheDir.absolutePath, "crashdump")
                // Lines from an earlier crash dump are logged as errors before the same path is
                // handed back to the native side.
                if (crashDump.exists()) {
                    crashDump.readLines().forEach {
                        LoggingService.writeLog(TAG, it, EnumLogLevel.ERROR)
                    }
                }
                SdkApi.enableCrashDump(crashDump.path, "")
            }
        } catch (e: Exception) {
            // Any failure here leaves the status NOT_STARTED and reports NATIVE_ERROR through the
            // stored callback. The steps below are skipped.
            LoggingService.writeLog(TAG, "Failed to initialize zmqtrace", EnumLogLevel.DEBUG, e)
            initStatus = InitStatus.NOT_STARTED
            initEnd(false,
                IdcheckioError.NATIVE_ERROR.toErrorMsg(
                    "An unexpected error occurred while initializing the native library during the activation process."))
            return
        }
        // The temp directory is wiped and then recreated empty on every start.
        clearVideoDir(context)
        File(context.filesDir.absolutePath, "idcheckio_temp").also {
            it.mkdir()
        }
        // Passing false makes startOrRestartSdkApi report the result to the activation callback.
        startOrRestartSdkApi(false)
    }

    /**
     * Initializes dependency injection with the activity's application if not done yet.
     *
     * @see Idcheckio
     * @see Application
     */
    internal fun checkAndInitDagger(activity: Activity) {
        if (!checkDagger()) {
            initDagger(activity.application)
        }
    }

    internal fun checkDagger() = this::sdkAppComponent.isInitialized

    /**
     * Check if new License have different content from last one(in terms of used environment and
     * ClientId/ClientSecret)
     * @param license The retrieved license
     * @return New Environment or a new ClientId
     * (ie: License else)
     */
    internal fun checkIfLicenseHaveChanged(license: License): Boolean {
        // Before the first activation, every license counts as changed.
        if(!this::activationService.isInitialized){
            return true
        }
        // The license counts as changed when the environment, CLIENT_ID or CLIENT_SECRET differs
        // from the active one. Callers must ensure license.environment is not null.
        return !((environment ==
                SdkEnvironmentInternal.valueOf(license.environment!!.name)) &&
                (activationService.licenceFeatures["CLIENT_ID"] ==
                        license.clientId) &&
                (activationService.licenceFeatures["CLIENT_SECRET"] ==
                        license.clientSecret))
    }

    internal fun clearVideoDir(context: Context) {
        File(context.filesDir.absolutePath, "idcheckio_temp").also {
            if (it.exists()) {
                it.deleteRecursively()
            }
        }
    }

    internal val clientId:String
    get(){
        if (!this::activationService.isInitialized) {
            return ""
        }
        // The result is empty when the SDK was never activated or the license features have no
        // CLIENT_ID.
        return activationService.licenceFeatures["CLIENT_ID"] as String? ?: ""
    }

    /**
     * Initialize app dependency injection.
     *
     * @param application Android application object.
     *
     * @see SdkAppModule
     * @see SdkEnvironmentInternal
     * @see LoggingService
     */
    internal fun initDagger(application: Application) {
        LoggingService.writeLog(TAG, "initDagger(env=$environment)", EnumLogLevel.DEBUG)
        sdkAppComponent = DaggerSdkAppComponent.builder().sdkAppModule(
            SdkAppModule(application)
        ).build()
    }

    internal fun startMsgHandler() {
        // The map holds the pipe values current at this call, and null where none is registered
        // yet. Once the handler has started, later calls pass nothing.
        if(!isMsgHandlerStarted) {
            msgHandler.start(mapOf(
                EnumModule.CAMERA.seqModule to cameraPipe,
                EnumModule.DEVICE.seqModule to devicePipe,
                EnumModule.SENSOR.seqModule to sensorPipe,
                EnumModule.UI.seqModule to uiPipe,
                EnumModule.NETWORK.seqModule to networkPipe,
                EnumModule.NFC.seqModule to nfcPipe
            ))
        }
    }

    /**
     * Starts or restarts the SDKApi.
     * Set Idcheckio [initStatus] : success or notstarted
     */
    internal fun startOrRestartSdkApi(restart: Boolean = true) {
        // Register modules
        LoggingService.writeLog(
            TAG, "startOrRestartSdkApi(initStatus=$initStatus, restart=$restart) > Register modules",
            EnumLogLevel.DEBUG
        )
        // All components are registered before SdkApi.start. Each call replaces every stored pipe
        // with a newly registered one.
        devicePipe = SdkApi.registerLocalComponent(ComponentType.DEVICE)

        uiPipe = SdkApi.registerLocalComponent(ComponentType.UI)
        cameraPipe =  SdkApi.registerLocalComponentWithImage(ComponentType.CAMERA)
        sensorPipe = SdkApi.registerLocalComponent(ComponentType.SENSOR)
        networkPipe = SdkApi.registerLocalComponent(ComponentType.NETWORK)
        nfcPipe = SdkApi.registerLocalComponent(ComponentType.NFC)

        if (SdkApi.start(0)) {
            LoggingService.writeLog(TAG, "Idcheckiosdk start with success", EnumLogLevel.INFO)
            initStatus = InitStatus.SUCCESS
            // On a restart the status is still updated, but the activation callback is not called
            // again.
            if (!restart) {
                initEnd(true)
            }
        } else {
            LoggingService.writeLog(TAG, "Idcheckiosdk failed to start", EnumLogLevel.INFO)
            initStatus = InitStatus.NOT_STARTED
            if (!restart) {
                initEnd(false,
                    IdcheckioError.SEQUENCER_START_FAILED.toErrorMsg()
                )
            }
        }
    }
}
