package com.welnolin.idcheckio.ips.pvidDocList;

import androidx.navigation.a;
import androidx.navigation.o;

import com.welnolin.idcheckio.sdk.R;

/**
 * Holds only static builders; the private constructor blocks instances. Each call returns a new
 * object for one action id.
 */
public class PvidDocListFragmentDirections {

    private PvidDocListFragmentDirections() {
    }

  public static o actionIpsDocListFragmentToCaptureFragment() {
    return new a(R.id.action_ipsDocListFragment_to_captureFragment);
  }

  public static o actionIpsDocListFragmentToIpsConsentFragment() {
    return new a(R.id.action_ipsDocListFragment_to_ipsConsentFragment);
  }

  public static o actionIpsDocListFragmentToIpsPermissionFragment() {
    return new a(R.id.action_ipsDocListFragment_to_ipsPermissionFragment);
  }
}
