/*
 * Ends a flow on a user abort by calling confirmAbort, back and fatalError on the event log
 * service, in that order.
 */
package com.welnolin.idcheckio.sdk.service.view

import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason

suspend fun EventLogService.abortWithReason(abortReason: AbortReason, viewService: ViewService) {
    // The reason text is looked up only when textId is non-null; otherwise toErrorMsg receives
    // null.
    confirmAbort(abortReason).back().fatalError(IdcheckioError.CANCELLED_BY_USER.toErrorMsg(abortReason.textId?.let { viewService.mContext.getString(it) }))
}
