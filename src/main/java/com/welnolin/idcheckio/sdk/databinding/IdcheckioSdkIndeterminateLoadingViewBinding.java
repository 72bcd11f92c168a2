/*
 * Binds the indeterminate loading layout: a FrameLayout root with one ProgressBar child. With a
 * single child, bind needs no labeled block and throws at once if the bar is absent.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkIndeterminateLoadingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar idcheckioSdkLoadingBar;

  /**
   * Private; only bind creates instances.
   */
  private IdcheckioSdkIndeterminateLoadingViewBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressBar idcheckioSdkLoadingBar) {
    this.rootView = rootView;
    this.idcheckioSdkLoadingBar = idcheckioSdkLoadingBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkIndeterminateLoadingViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Builds a detached view tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkIndeterminateLoadingViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching waits for the check below, so bind gets the loading view root.
    View root = inflater.inflate(R.layout.idcheckio_sdk_indeterminate_loading_view, parent, false);
    // parent must not be null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkIndeterminateLoadingViewBinding bind(@NonNull View rootView) {
    int id = R.id.idcheckio_sdk_loading_bar;
    // The assignment casts the found view, so a child with this ID must be a ProgressBar.
    ProgressBar idcheckioSdkLoadingBar = ViewBindings.findChildViewById(rootView, id);
    if (idcheckioSdkLoadingBar == null) {
      // The message ends with the resource name of idcheckio_sdk_loading_bar, resolved through the
      // root's resources.
      throw new NullPointerException("Missing required view with ID: ".concat(
    rootView.getResources().getResourceName(id)));
    }

    // rootView must be a FrameLayout, as it is cast here.
    return new IdcheckioSdkIndeterminateLoadingViewBinding((FrameLayout) rootView,
        idcheckioSdkLoadingBar);
  }
}
