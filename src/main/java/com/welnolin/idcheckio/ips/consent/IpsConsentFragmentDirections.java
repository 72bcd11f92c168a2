package com.welnolin.idcheckio.ips.consent;

import androidx.navigation.a;
import androidx.navigation.o;

import com.welnolin.idcheckio.sdk.R;

public class IpsConsentFragmentDirections {
  private IpsConsentFragmentDirections() {
  }

  /**
   * Each action is built from its id alone. The matching ids must exist in the navigation graph
   * for the navigation to succeed.
   */
  public static o actionIpsConsentFragmentToCaptureFragment() {
    return new a(R.id.action_ipsConsentFragment_to_captureFragment);
  }

  public static o actionIpsConsentFragmentToIpsPermissionFragment() {
    return new a(R.id.action_ipsConsentFragment_to_ipsPermissionFragment);
  }
}
