package com.welnolin.idcheckio.sdk.utils;

public final class ViewUtilsKt {
  /**
   * Tag attached to log output written under the name AppUtils.
   */
  private static final String LOG_TAG = "ViewUtils";
}
