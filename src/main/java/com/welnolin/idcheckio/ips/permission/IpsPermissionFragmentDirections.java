package com.welnolin.idcheckio.ips.permission;

import androidx.navigation.a;
import androidx.navigation.o;

import com.welnolin.idcheckio.sdk.R;

public class IpsPermissionFragmentDirections {
  private IpsPermissionFragmentDirections() {
  }

  /**
   * The only exit from the permission screen goes to capture.
   */
  public static o actionIpsPermissionFragmentToCaptureFragment() {
    return new a(R.id.action_ipsPermissionFragment_to_captureFragment);
  }
}
