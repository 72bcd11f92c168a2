/*
 * Declares the four callbacks a capture menu implementer receives, the torch one carrying its new
 * state.
 */
package com.cyvaren.mobile.sdk._internal.view;

import com.cyvaren.mobile.sdk.annotations.ScopeMarker;

@ScopeMarker
public interface ICaptureMenuListener {

  void onExitButtonClick();

  void onForceCaptureButtonClick();

  void onGalleryButtonClick();

  void onTorchChange(boolean isOn);
}
