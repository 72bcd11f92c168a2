/*
 * Sets Window.setHideOverlayWindows so that non-system overlay windows are hidden over the
 * activity in hideOverlays and allowed again in showOverlays.
 */
package hr.telleza.android.rasp.portal.detection;

import android.app.Activity;

public final class OverlayHider extends ActivityLifecycleListener {

  @Override
  public void hideOverlays(Activity activity) {
    activity.getWindow().setHideOverlayWindows(true);
  }

  @Override
  public void showOverlays(Activity activity) {
    activity.getWindow().setHideOverlayWindows(false);
  }
}
