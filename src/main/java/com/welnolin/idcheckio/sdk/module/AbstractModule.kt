package com.welnolin.idcheckio.sdk.module

import com.welnolin.idcheckio.sdk.bean.CaptureParams
import com.welnolin.idcheckio.sdk.handler.IMsgHandler

/**
 * Lifecycle base class. Each public step is guarded by a flag, so repeated calls run the module
 * hook once, until the opposite step clears the flag.
 */
abstract class AbstractModule(protected val msgHandler: IMsgHandler) : Module {

    protected lateinit var captureParams: CaptureParams
    var isStarted: Boolean = false
        private set

    private var connected = false
    private var resourcesCreated = false

    /**
     * Connection must be done when the module need it.
     */
    final override fun connect(params: CaptureParams?) {
        // A null params keeps the earlier captureParams. New params are stored even when the
        // module is already connected.
        params?.let {
            captureParams = it
        }
        if (connected) {
            return
        }
        // The flag is set before the hook runs, so a nested connect call returns early.
        connected = true
        connectInModule()
    }

    /**
     * Do the real connection inside the module.
     */
    protected abstract fun connectInModule()

    /**
     * Allocates the resources of the module, unless they are already created.
     */
    final override fun createResources() {
        if (resourcesCreated) {
            return
        }
        resourcesCreated = true
        createInModule()
    }

    /**
     * Do the real allocation of the resources inside the module.
     * The module should only need to create the resources it needs.
     */
    protected abstract fun createInModule()

    /**
     * Disconnects the module, and try to reclaim all internal resources on destruction.
     */
    final override fun destroyResources() {
        // disconnect if we are still connected
        disconnect()
        // The module is always disconnected first, even when no resources were ever created.
        if (!resourcesCreated) {
            return
        }
        resourcesCreated = false
        destroyInModule()
    }

    /**
     * Real destructor of the module in its own context
     */
    protected abstract fun destroyInModule()

    final override fun disconnect() {
        if (!connected) {
            return
        }
        connected = false
        // Disconnecting also clears isStarted, so a later start after reconnecting runs
        // startInModule again.
        isStarted = false
        disconnectInModule()
    }

    /**
     * Do the real disconnection inside the module.
     */
    protected abstract fun disconnectInModule()

    /**
     * Returns the current module.
     */
    abstract val currentModule: EnumModule

    final override fun start() {
        if (isStarted) {
            return
        }
        // Starting without connect throws. Resources are created here when they do not exist yet.
        if (!connected) {
            throw IllegalArgumentException("Module started, but must be connected first!")
        }

        createResources()
        isStarted = true
        startInModule()
    }

    /**
     * Do the real start inside the module.
     */
    protected abstract fun startInModule()

    override fun toString(): String {
        return currentModule.seqModule
    }
}
