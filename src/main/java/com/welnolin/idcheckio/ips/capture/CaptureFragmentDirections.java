/*
 * Supplies the one argument-free navigation action by which the capture screen navigates back to
 * itself, from a holder class that cannot be instantiated.
 */
package com.welnolin.idcheckio.ips.capture;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

public class CaptureFragmentDirections {
  private CaptureFragmentDirections() {
  }

  public static NavDirections actionCaptureFragmentSelf() {
    return new ActionOnlyNavDirections(R.id.action_captureFragment_self);
  }
}
