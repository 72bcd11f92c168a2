/*
 * Supplies the three argument-free navigation actions that leave the document list screen, to
 * capture, to consent or to permission. Each is a static factory wrapping an action id from the
 * SDK's R class, in a holder class that cannot be instantiated.
 */
package com.welnolin.idcheckio.ips.doclist;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.welnolin.idcheckio.sdk.R;

public class DocListFragmentDirections {
  private DocListFragmentDirections() {
  }

  public static NavDirections actionDocListFragmentToCaptureFragment() {
    return new ActionOnlyNavDirections(R.id.action_docListFragment_to_captureFragment);
  }

  public static NavDirections actionDocListFragmentToIpsConsentFragment() {
    return new ActionOnlyNavDirections(R.id.action_docListFragment_to_ipsConsentFragment);
  }

  public static NavDirections actionDocListFragmentToIpsPermissionFragment() {
    return new ActionOnlyNavDirections(R.id.action_docListFragment_to_ipsPermissionFragment);
  }
}
