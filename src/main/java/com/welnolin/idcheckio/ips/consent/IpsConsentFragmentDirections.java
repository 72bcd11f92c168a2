/*
 * Supplies the two argument-free navigation actions that leave the consent screen, one to capture
 * and one to the permission screen. Each is a static factory in a holder class that cannot be
 * instantiated.
 */
package com.welnolin.idcheckio.ips.consent;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

public class IpsConsentFragmentDirections {
  private IpsConsentFragmentDirections() {
  }

  public static NavDirections actionIpsConsentFragmentToCaptureFragment() {
    return new ActionOnlyNavDirections(R.id.action_ipsConsentFragment_to_captureFragment);
  }

  public static NavDirections actionIpsConsentFragmentToIpsPermissionFragment() {
    return new ActionOnlyNavDirections(R.id.action_ipsConsentFragment_to_ipsPermissionFragment);
  }
}
