/*
 * Declares the two callbacks an implementer receives: accept and retake.
 */
package com.cyvaren.mobile.sdk._internal.view;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public interface IReviewImageMenuListener {
  void onAcceptButtonClick();

  void onRetakeButtonClick();

}
