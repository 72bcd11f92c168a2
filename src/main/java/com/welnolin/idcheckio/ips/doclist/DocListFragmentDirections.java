package com.welnolin.idcheckio.ips.doclist;

import androidx.navigation.a;
import androidx.navigation.o;

import com.welnolin.idcheckio.sdk.R;

public class DocListFragmentDirections {
  private DocListFragmentDirections() {
  }

  /**
   * Three exits from the document list: capture, consent or permission. Each returns a new value
   * built only from the action id.
   */
  public static o actionDocListFragmentToCaptureFragment() {
    return new a(R.id.action_docListFragment_to_captureFragment);
  }

  public static o actionDocListFragmentToIpsConsentFragment() {
    return new a(R.id.action_docListFragment_to_ipsConsentFragment);
  }

  public static o actionDocListFragmentToIpsPermissionFragment() {
    return new a(R.id.action_docListFragment_to_ipsPermissionFragment);
  }
}
