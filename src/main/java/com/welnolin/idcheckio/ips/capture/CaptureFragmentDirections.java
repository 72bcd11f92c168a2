package com.welnolin.idcheckio.ips.capture;

import androidx.navigation.a;
import androidx.navigation.o;

import com.welnolin.idcheckio.sdk.R;

/**
 * Holder for navigation actions leaving the capture screen; the private constructor keeps it from
 * being instantiated.
 */
public class CaptureFragmentDirections {
  private CaptureFragmentDirections() {
  }

  /**
   * Navigates from the capture screen back to itself. Each call builds a new value from the action
   * id alone, with no arguments.
   */
  public static o actionCaptureFragmentSelf() {
    return new a(R.id.action_captureFragment_self);
  }
}
