/*
 * Ends the IPS flow. Each function sends a local "ACTION_FINISH" broadcast, then raises IPS_KO
 * with the given error or IPS_OK with no payload on the SDK message handler.
 */
package com.welnolin.idcheckio.ips.utils

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg

internal object ErrorUtils {
    fun finishIpsWithError(errorMsg : ErrorMsg, context : Context) {
        // Only receivers registered with LocalBroadcastManager in this process get this intent.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_FINISH"))
        Idcheckio.msgHandler.raiseMsg(EnumMsg.IPS_KO, errorMsg)
    }

    fun finishIpsWithSuccess(context : Context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("ACTION_FINISH"))
        Idcheckio.msgHandler.raiseMsg(EnumMsg.IPS_OK, null)
    }
}
