/*
 * Binds the root view layout: a single FrameLayout exposed both through getRoot and as the frame
 * layout field, with no child lookups.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkRootViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final FrameLayout idcheckioSdkFrameLayout;

  private IdcheckioSdkRootViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout idcheckioSdkFrameLayout) {
    this.rootView = rootView;
    this.idcheckioSdkFrameLayout = idcheckioSdkFrameLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkRootViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkRootViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below, so bind gets the FrameLayout root and not the parent.
    View root = inflater.inflate(R.layout.idcheckio_sdk_root_view, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkRootViewBinding bind(@NonNull View rootView) {
    // A null rootView fails here with the message "rootView", before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException.
    FrameLayout idcheckioSdkFrameLayout = (FrameLayout) rootView;

    return new IdcheckioSdkRootViewBinding((FrameLayout) rootView, idcheckioSdkFrameLayout);
  }
}
