/*
 * Holds the navigation directions out of the splash screen, one static method per destination:
 * capture, consent, permission and two distinct document-list actions. Each method wraps an action
 * resource id in an ActionOnlyNavDirections, so no destination receives arguments. The caller
 * hands the result to a NavController.
 */
package com.welnolin.idcheckio.ips.splash;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

public class SplashFragmentDirections {

    private SplashFragmentDirections() {
    }

  public static NavDirections actionSplashFragmentToCaptureFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_captureFragment);
  }

  public static NavDirections actionSplashFragmentToDocListFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_docListFragment);
  }

  public static NavDirections actionSplashFragmentToIpsConsentFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_ipsConsentFragment);
  }

  public static NavDirections actionSplashFragmentToIpsDocListFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_ipsDocListFragment);
  }

  public static NavDirections actionSplashFragmentToIpsPermissionFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_ipsPermissionFragment);
  }
}
