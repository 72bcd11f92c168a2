package com.welnolin.idcheckio.ips.splash;

import androidx.navigation.a;
import androidx.navigation.o;

import com.welnolin.idcheckio.sdk.R;

/**
 * Static builders only, with no instances. Each method wraps one action id from R, so renaming
 * that id resource breaks these methods at build time.
 */
public class SplashFragmentDirections {

    private SplashFragmentDirections() {
    }

  public static o actionSplashFragmentToCaptureFragment() {
    return new a(R.id.action_splashFragment_to_captureFragment);
  }

  public static o actionSplashFragmentToDocListFragment() {
    return new a(R.id.action_splashFragment_to_docListFragment);
  }

  public static o actionSplashFragmentToIpsConsentFragment() {
    return new a(R.id.action_splashFragment_to_ipsConsentFragment);
  }

  public static o actionSplashFragmentToIpsDocListFragment() {
    return new a(R.id.action_splashFragment_to_ipsDocListFragment);
  }

  public static o actionSplashFragmentToIpsPermissionFragment() {
    return new a(R.id.action_splashFragment_to_ipsPermissionFragment);
  }
}
