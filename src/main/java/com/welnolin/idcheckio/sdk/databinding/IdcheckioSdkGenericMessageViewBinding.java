/*
 * Binds the generic message view: a LinearLayout root holding an image and a text view found by
 * ID. inflate inflates the layout and passes the root to bind. bind checks the image first and
 * then the text, and throws naming the first one that is missing.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkGenericMessageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView idcheckioSdkMessageViewImageview;

  @NonNull
  public final TextView idcheckioSdkMessageViewTextview;

  /**
   * Private; only bind creates instances, and only after both children are found.
   */
  private IdcheckioSdkGenericMessageViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView idcheckioSdkMessageViewImageview,
      @NonNull TextView idcheckioSdkMessageViewTextview) {
    this.rootView = rootView;
    this.idcheckioSdkMessageViewImageview = idcheckioSdkMessageViewImageview;
    this.idcheckioSdkMessageViewTextview = idcheckioSdkMessageViewTextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkGenericMessageViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkGenericMessageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Adding it to the parent happens below, so bind gets
    // the message view root.
    View root = inflater.inflate(R.layout.idcheckio_sdk_generic_message_view, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkGenericMessageViewBinding bind(@NonNull View rootView) {
    // Each missing child view leaves the block; its ID is then reported in the exception.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_message_view_imageview;
      ImageView idcheckioSdkMessageViewImageview = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkMessageViewImageview == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_message_view_textview;
      TextView idcheckioSdkMessageViewTextview = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkMessageViewTextview == null) {
        break missingId;
      }

      return new IdcheckioSdkGenericMessageViewBinding((LinearLayout) rootView,
          idcheckioSdkMessageViewImageview, idcheckioSdkMessageViewTextview);
    }
    // For example, if the image is found but the text view is not, id was last set to
    // idcheckio_sdk_message_view_textview, and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
