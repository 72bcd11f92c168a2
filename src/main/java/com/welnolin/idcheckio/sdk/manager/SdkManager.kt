package com.welnolin.idcheckio.sdk.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnolin.idcheckio.gateway.repository.EventRepository
import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.bean.DayNightTheme
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.OnlineContext
import com.welnolin.idcheckio.sdk.bean.Orientation
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.handler.IMsgHandler
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.module.EnumModule
import com.welnolin.idcheckio.sdk.module.Module
import com.welnolin.idcheckio.sdk.module.camera.CameraModule
import com.welnolin.idcheckio.sdk.module.device.DeviceModule
import com.welnolin.idcheckio.sdk.module.network.NetworkModule
import com.welnolin.idcheckio.sdk.module.ui.IFinalResultListener
import com.welnolin.idcheckio.sdk.module.ui.UIModule
import com.welnolin.idcheckio.sdk.module.ui.command.AcceptResults
import com.welnolin.idcheckio.sdk.module.ui.command.Back
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.AcceptAdjustCrop
import com.welnolin.idcheckio.sdk.module.ui.command.DeclineAdjustCrop
import com.welnolin.idcheckio.sdk.module.ui.command.DeclineResults
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommand
import com.welnolin.idcheckio.sdk.module.ui.command.EnumCommandInternal
import com.welnolin.idcheckio.sdk.module.ui.command.TakePicture
import com.welnolin.idcheckio.sdk.service.camera.ICameraException
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import kotlinx.coroutines.CoroutineScope
import java.util.EnumMap

/**
 * Runs one capture for an IdcheckioView: it owns the SDK's modules (UI, camera, device, network),
 * connects and starts those each step needs, runs the Sequencer, and reports the result or the
 * error to the host's listener. It also holds what the back button does during the capture.
 */
class SdkManager(
    val activity: Activity,
    private val idcheckioView: IdcheckioView,
) : IFinalResultListener, IdcheckioInteractionInterface, ICameraException, ICommandRegistrar {

    /** Injected (SdkManager_MembersInjector): sends the session's event log at its end. */
    lateinit var eventRepository: EventRepository

    private val msgHandler: IMsgHandler get() = Idcheckio.msgHandler
    private val modules = EnumMap<EnumModule, Module>(EnumModule::class.java)
    private var uiModule: UIModule? = null
    private var sequencer: Sequencer? = null
    private var interactionListener: IdcheckioInteractionInterface? = null

    val applicationContext: Context get() = activity.applicationContext
    val fragment: Fragment get() = idcheckioView
    val lifecycleScope: CoroutineScope get() = idcheckioView.lifecycleScope
    val currentOrientation: Orientation get() = idcheckioView.getCurrentOrientation()

    var isStarted: Boolean = false
        private set

    /** True from start until stop: the capture should be running. */
    var shouldSdkManagerBeStarted: Boolean = false
        private set

    /** The back button's command; the UI module runs whichever is current. */
    override var backBehavior: Command? = null
        set(value) {
            field = value
            value?.let { uiModule?.setCommand(EnumCommandInternal.Back, it) }
        }

    init {
        Idcheckio.sdkAppComponent.inject(this)
    }

    fun setInteractionListener(listener: IdcheckioInteractionInterface) {
        interactionListener = listener
    }

    /** Builds the UI module on the view the capture is drawn in. */
    fun init(view: FrameLayout, theme: Theme, dayNightTheme: DayNightTheme, wordings: Map<String, String>?) {
        val ui = UIModule(msgHandler, view, activity, this, theme, idcheckioView, dayNightTheme, wordings)
        Idcheckio.sdkAppComponent.inject(ui)
        uiModule = ui
        modules[EnumModule.UI] = ui
    }

    fun initView() {
        uiModule?.initView()
    }

    fun start(captureParams: CaptureParams, onlineContext: OnlineContext) {
        shouldSdkManagerBeStarted = true
        isStarted = true
        setBackToDefault()
        val seq = Sequencer(msgHandler, this, this)
        Idcheckio.sdkAppComponent.inject(seq)
        sequencer = seq
        seq.start(captureParams, onlineContext)
    }

    fun stop() {
        shouldSdkManagerBeStarted = false
        sequencer?.stop()
        sequencer = null
        disconnectAllModules()
        destroyResourcesForAllModules()
        isStarted = false
    }

    /** The file the user picked for an upload step. */
    fun onUploadDone(uri: Uri?) {
        msgHandler.raiseMsg(EnumMsg.UPLOAD_RESULT, uri)
    }

    fun createCameraModule(params: CaptureParams) {
        if (modules.containsKey(EnumModule.CAMERA)) return
        val camera = CameraModule(msgHandler, activity, this, this, this, params, lifecycleScope)
        Idcheckio.sdkAppComponent.inject(camera)
        modules[EnumModule.CAMERA] = camera
    }

    /** No sensor module is part of this SDK's sources; steps needing SENSOR run without it. */
    fun createSensorModule() {
        LoggingService.writeLog(TAG, "No sensor module available", EnumLogLevel.DEBUG)
    }

    fun createDeviceModule() {
        modules.getOrPut(EnumModule.DEVICE) { DeviceModule(msgHandler, activity) }
    }

    fun createNetworkModule() {
        modules.getOrPut(EnumModule.NETWORK) { NetworkModule(msgHandler) }
    }

    /** The commands of the capture screen's buttons, each answering the core as the UI module. */
    fun initCommand(msgHandler: IMsgHandler, params: CaptureParams) {
        val ui = uiModule ?: return
        val sender = EnumModule.UI.seqModule
        ui.setCommand(EnumCommand.AcceptResults, AcceptResults(msgHandler, sender))
        ui.setCommand(EnumCommand.DeclineResults, DeclineResults(msgHandler, sender))
        ui.setCommand(EnumCommand.TakePicture, TakePicture(msgHandler, sender))
        ui.setCommand(EnumCommand.DeclineAdjustCrop, DeclineAdjustCrop(msgHandler, sender))
        ui.setCommand(EnumCommand.AcceptAdjustCrop, AcceptAdjustCrop(msgHandler, sender, ui.viewService))
        backBehavior?.let { ui.setCommand(EnumCommandInternal.Back, it) } ?: setBackToDefault()
    }

    fun connectAndStartModules(required: Collection<EnumModule>, captureParams: CaptureParams, onlineContext: OnlineContext) {
        uiModule?.onlineContext = onlineContext
        required.forEach { type ->
            val module = modules[type]
            if (module == null) {
                LoggingService.writeLog(TAG, "Module $type is not available", EnumLogLevel.DEBUG)
                return@forEach
            }
            module.connect(captureParams)
            module.createResources()
            module.start()
        }
        val camera = modules[EnumModule.CAMERA] as? CameraModule
        val ui = uiModule
        if (camera != null && ui != null && EnumModule.CAMERA in required) {
            camera.linkToUI(ui)
        }
    }

    fun destroyModuleResources(toDestroy: Collection<EnumModule>) {
        toDestroy.forEach { modules[it]?.destroyResources() }
    }

    fun disconnectAllModules() {
        modules.values.forEach { it.disconnect() }
    }

    fun destroyResourcesForAllModules() {
        modules.values.forEach { it.destroyResources() }
    }

    /** Stops the message handler and the pipes to the core, then runs onDone. */
    fun stopAllPipes(onDone: () -> Unit) {
        msgHandler.stop()
        onDone()
    }

    /** Turns the screen to the step's orientation when it changes, then runs onDone. */
    fun changeOrientation(isOrientationChanged: Boolean, targetOrientation: Orientation, onDone: () -> Unit) {
        if (isOrientationChanged) {
            idcheckioView.requestOrientationChange(targetOrientation == Orientation.PORTRAIT, onDone)
        } else {
            onDone()
        }
    }

    /** The chip reading runs in its own activity, which holds the NFC module. */
    fun startNfcManager() {
        activity.startActivity(Intent(activity, NfcManagerActivity::class.java))
    }

    override fun setBackToDefault() {
        backBehavior = Back(activity, sdkEnv = Idcheckio.environment)
    }

    override fun onSdkEnd(idcheckioResult: IdcheckioResult, onlineContext: OnlineContext) {
        idcheckioResult.onlineContext = onlineContext
        onIdcheckioInteraction(IdcheckioInteraction.RESULT, idcheckioResult)
        stop()
    }

    override fun onSdkFailed(errorMsg: ErrorMsg) {
        onIdcheckioInteraction(IdcheckioInteraction.ERROR, errorMsg)
        stop()
    }

    override fun onIdcheckioInteraction(idcheckioInteraction: IdcheckioInteraction, params: Any?) {
        interactionListener?.onIdcheckioInteraction(idcheckioInteraction, params)
    }

    override fun onCameraDisconnection() {
        onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg("The camera was disconnected."))
    }

    override fun onCameraError(error: Int) {
        onSdkFailed(IdcheckioError.NO_AVAILABLE_CAMERA.toErrorMsg("The camera failed (error $error)."))
    }

    companion object {
        private const val TAG = "SdkManager"
    }
}
