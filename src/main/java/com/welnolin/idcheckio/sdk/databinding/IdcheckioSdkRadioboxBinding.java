/*
 * Binds the radio box layout: a ConstraintLayout root with an indicator image, two spaces, title
 * and content text views, and a box view. bind looks them up in a fixed order: image, bottom
 * space, top space, content, title, then box. It stops at the first missing one and names it in
 * the exception. inflate inflates the layout and delegates to bind.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkRadioboxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView idcheckioSdkIvRadio;

  @NonNull
  public final Space idcheckioSdkSRadioBottom;

  @NonNull
  public final Space idcheckioSdkSRadioTop;

  @NonNull
  public final TextView idcheckioSdkTvRadioContent;

  @NonNull
  public final TextView idcheckioSdkTvRadioTitle;

  /**
   * Typed as plain View, so a child of any view class with this ID passes the lookup.
   */
  @NonNull
  public final View idcheckioSdkVRadioBox;

  /**
   * Private; every argument has passed a null check in bind before reaching here.
   */
  private IdcheckioSdkRadioboxBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView idcheckioSdkIvRadio, @NonNull Space idcheckioSdkSRadioBottom,
      @NonNull Space idcheckioSdkSRadioTop, @NonNull TextView idcheckioSdkTvRadioContent,
      @NonNull TextView idcheckioSdkTvRadioTitle, @NonNull View idcheckioSdkVRadioBox) {
    this.rootView = rootView;
    this.idcheckioSdkIvRadio = idcheckioSdkIvRadio;
    this.idcheckioSdkSRadioBottom = idcheckioSdkSRadioBottom;
    this.idcheckioSdkSRadioTop = idcheckioSdkSRadioTop;
    this.idcheckioSdkTvRadioContent = idcheckioSdkTvRadioContent;
    this.idcheckioSdkTvRadioTitle = idcheckioSdkTvRadioTitle;
    this.idcheckioSdkVRadioBox = idcheckioSdkVRadioBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkRadioboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkRadioboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and is done below, so bind always receives the radio box root.
    View root = inflater.inflate(R.layout.idcheckio_sdk_radiobox, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkRadioboxBinding bind(@NonNull View rootView) {
    // Each missing child view leaves the block; its ID is then reported in the exception.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_iv_radio;
      // Each typed assignment casts the found view, so a child with a matching ID but the wrong
      // class throws ClassCastException.
      ImageView idcheckioSdkIvRadio = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvRadio == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_radio_bottom;
      Space idcheckioSdkSRadioBottom = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSRadioBottom == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_radio_top;
      Space idcheckioSdkSRadioTop = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSRadioTop == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_radio_content;
      TextView idcheckioSdkTvRadioContent = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvRadioContent == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_radio_title;
      TextView idcheckioSdkTvRadioTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvRadioTitle == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_v_radio_box;
      View idcheckioSdkVRadioBox = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkVRadioBox == null) {
        break missingId;
      }

      // Reached only when all six children were found.
      return new IdcheckioSdkRadioboxBinding((ConstraintLayout) rootView, idcheckioSdkIvRadio,
          idcheckioSdkSRadioBottom, idcheckioSdkSRadioTop, idcheckioSdkTvRadioContent,
          idcheckioSdkTvRadioTitle, idcheckioSdkVRadioBox);
    }
    // For example, if the title is absent but earlier children exist, id was last set to
    // idcheckio_sdk_tv_radio_title, and that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
