/*
 * Binds the message view layout, whose only bound view is its LinearLayout root. bind does no
 * child lookups and exposes that root twice, through getRoot and through the message view field.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkMessageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, named after the root's ID.
   */
  @NonNull
  public final LinearLayout idcheckioSdkMessageView;

  private IdcheckioSdkMessageViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout idcheckioSdkMessageView) {
    this.rootView = rootView;
    this.idcheckioSdkMessageView = idcheckioSdkMessageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.idcheckio_sdk_message_view, parent, false);
    // parent must be non-null here; bind receives the message view root either way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkMessageViewBinding bind(@NonNull View rootView) {
    // A null rootView fails with the message "rootView" before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root type other than LinearLayout throws ClassCastException.
    LinearLayout idcheckioSdkMessageView = (LinearLayout) rootView;

    return new IdcheckioSdkMessageViewBinding((LinearLayout) rootView, idcheckioSdkMessageView);
  }
}
