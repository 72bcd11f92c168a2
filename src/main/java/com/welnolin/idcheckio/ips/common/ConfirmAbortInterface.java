/*
 * Declares a callback that asks the user to confirm an abort, given the reason for it.
 */
package com.welnolin.idcheckio.ips.common;

import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason;

public interface ConfirmAbortInterface {

  void onShowConfirmAbort(AbortReason reason);
}
