package com.welnolin.idcheckio.sdk.handler

import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.service.log.LoggingService

/**
 * Given a [EnumMsg] an object contains all the listeners (receiver) of the associated event
 * and all the priority receivers.
 *
 * @property msgList list registered
 */
class MsgListeners {

    private val msgList = ArrayList<Listener>()

    /**
     * Return the list of the registered listeners.
     *
     * @return a list of Listener
     */
    fun getListeners(): List<IAbstractMsgSender> {
        // A priority listener hides all the others. If several have priority, only the first one
        // registered is returned.
        val priorityListener = msgList.find { it.hasPriority }
        return if (priorityListener != null) {
            listOf(priorityListener.listener)
        } else {
            msgList.map { it.listener }
        }
    }

    /**
     * Return the current list
     */
    fun getMsgList(): ArrayList<Listener> {
        // This is the live backing list, not a copy, so a caller that changes it changes this
        // object.
        return msgList
    }

    companion object {
        private const val TAG = "MsgListeners"
    }

    /**
     * Add a [listener] if it doesn't already exist in the list defined by [hasPriority]
     */
    fun registerListener(listener: IAbstractMsgSender, hasPriority: Boolean) {
        // A duplicate is ignored even if its hasPriority differs, so the flag from the first
        // registration is kept.
        if (msgList.any { it.listener == listener }) {
            LoggingService.writeLog(TAG, "Trying to register a listener who already exists", EnumLogLevel.DEBUG)
            return
        }
        msgList.add(Listener(listener, hasPriority))
    }

    /**
     * Remove a [listener] if it still exists in the list
     */
    fun removeListener(listener: IAbstractMsgSender) {
        val msgEvent = msgList.find { it.listener == listener }
        // If the listener is not found, msgEvent is null and remove does nothing.
        msgList.remove(msgEvent)
    }
}
