/*
 * Supplies the single argument-free navigation action from the permission screen to capture, as a
 * static factory in a holder class that cannot be instantiated.
 */
package com.welnolin.idcheckio.ips.permission;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

public class IpsPermissionFragmentDirections {
  private IpsPermissionFragmentDirections() {
  }

  public static NavDirections actionIpsPermissionFragmentToCaptureFragment() {
    return new ActionOnlyNavDirections(R.id.action_ipsPermissionFragment_to_captureFragment);
  }
}
