/*
 * Binds the error popup layout to typed fields. inflate builds the view tree from the layout
 * resource and passes its root to bind. bind looks up seven required children by ID and stores
 * them next to the ConstraintLayout root. Callers then reach the two buttons, the icon, the text
 * and the card views through these fields, and put the whole tree on screen through getRoot. The
 * lookups run in a fixed order, so when several children are absent, the first one in that order
 * is the one named in the exception.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

/**
 * Holds references only, with no lookup repeated after construction, so every field points into
 * the tree that was handed to bind.
 */
public final class IdcheckioSdkErrorPopupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button idcheckioSdkBtnFailure;

  @NonNull
  public final Button idcheckioSdkBtnSuccess;

  @NonNull
  public final ImageView idcheckioSdkIcon;

  @NonNull
  public final Space idcheckioSdkSBottomCard;

  @NonNull
  public final Space idcheckioSdkSTopCard;

  @NonNull
  public final TextView idcheckioSdkText;

  @NonNull
  public final View idcheckioSdkVCard;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private IdcheckioSdkErrorPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button idcheckioSdkBtnFailure, @NonNull Button idcheckioSdkBtnSuccess,
      @NonNull ImageView idcheckioSdkIcon, @NonNull Space idcheckioSdkSBottomCard,
      @NonNull Space idcheckioSdkSTopCard, @NonNull TextView idcheckioSdkText,
      @NonNull View idcheckioSdkVCard) {
    this.rootView = rootView;
    this.idcheckioSdkBtnFailure = idcheckioSdkBtnFailure;
    this.idcheckioSdkBtnSuccess = idcheckioSdkBtnSuccess;
    this.idcheckioSdkIcon = idcheckioSdkIcon;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkText = idcheckioSdkText;
    this.idcheckioSdkVCard = idcheckioSdkVCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkErrorPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkErrorPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false here so the inflater can still use parent for the root's layout
    // params. Adding is done below, so bind always gets the popup root rather than the parent.
    View root = inflater.inflate(R.layout.idcheckio_sdk_error_popup, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkErrorPopupBinding bind(@NonNull View rootView) {
    // Each missing child view leaves the block; its ID is then reported in the exception.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_btn_failure;
      Button idcheckioSdkBtnFailure = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnFailure == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_btn_success;
      Button idcheckioSdkBtnSuccess = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnSuccess == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_icon;
      ImageView idcheckioSdkIcon = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIcon == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_bottom_card;
      Space idcheckioSdkSBottomCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSBottomCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_top_card;
      Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSTopCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_text;
      TextView idcheckioSdkText = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkText == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_v_card;
      View idcheckioSdkVCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkVCard == null) {
        break missingId;
      }

      // Reached only when all seven lookups found a view.
      return new IdcheckioSdkErrorPopupBinding((ConstraintLayout) rootView, idcheckioSdkBtnFailure,
          idcheckioSdkBtnSuccess, idcheckioSdkIcon, idcheckioSdkSBottomCard, idcheckioSdkSTopCard,
          idcheckioSdkText, idcheckioSdkVCard);
    }
    // id still holds the ID whose lookup failed. For example, if the icon is absent, id is
    // idcheckio_sdk_icon and the message carries that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
