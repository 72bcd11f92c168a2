/*
 * Supplies navigation directions for leaving the document-list screen. Each static method wraps
 * one navigation action resource id in an ActionOnlyNavDirections, which carries no arguments, and
 * the caller passes the result to a NavController.
 */
package com.welnolin.idcheckio.ips.pvidDocList;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

public class PvidDocListFragmentDirections {

    /**
     * The private constructor leaves only the static methods usable.
     */
    private PvidDocListFragmentDirections() {
    }

  public static NavDirections actionIpsDocListFragmentToCaptureFragment() {
    return new ActionOnlyNavDirections(R.id.action_ipsDocListFragment_to_captureFragment);
  }

  public static NavDirections actionIpsDocListFragmentToIpsConsentFragment() {
    return new ActionOnlyNavDirections(R.id.action_ipsDocListFragment_to_ipsConsentFragment);
  }

  public static NavDirections actionIpsDocListFragmentToIpsPermissionFragment() {
    return new ActionOnlyNavDirections(R.id.action_ipsDocListFragment_to_ipsPermissionFragment);
  }
}
