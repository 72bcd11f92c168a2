/*
 * Binds the idcheckio_sdk_card_crop layout, in which every listed view is required, into typed
 * final references. The inflate methods create the layout and delegate to bind. bind looks up each
 * view under the root in a fixed order, throws at the first one that is absent, and otherwise
 * builds the binding through the private constructor. The root ConstraintLayout serves as both the
 * getRoot result and the popup content.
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

public final class IdcheckioSdkCardCropBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button idcheckioSdkBtnCard;

  @NonNull
  public final Button idcheckioSdkDeclineBtnCard;

  @NonNull
  public final ImageView idcheckioSdkIvCard;

  /**
   * Holds the same object as rootView, because bind assigns the cast root here instead of looking
   * it up.
   */
  @NonNull
  public final ConstraintLayout idcheckioSdkPopupContent;

  /**
   * Both spaces are required here, so a root without either of them fails to bind.
   */
  @NonNull
  public final Space idcheckioSdkSBottomCard;

  @NonNull
  public final Space idcheckioSdkSTopCard;

  @NonNull
  public final TextView idcheckioSdkTvCardTitle;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees that none of
   * these arguments is null.
   */
  private IdcheckioSdkCardCropBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button idcheckioSdkBtnCard, @NonNull Button idcheckioSdkDeclineBtnCard,
      @NonNull ImageView idcheckioSdkIvCard, @NonNull ConstraintLayout idcheckioSdkPopupContent,
      @NonNull Space idcheckioSdkSBottomCard, @NonNull Space idcheckioSdkSTopCard,
      @NonNull TextView idcheckioSdkTvCardTitle) {
    this.rootView = rootView;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkDeclineBtnCard = idcheckioSdkDeclineBtnCard;
    this.idcheckioSdkIvCard = idcheckioSdkIvCard;
    this.idcheckioSdkPopupContent = idcheckioSdkPopupContent;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkCardCropBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is left detached and gets no container-specific layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkCardCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, so the returned view is the layout's root rather than the
    // parent. That root is what bind casts and searches.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_crop, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkCardCropBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The checks run in the order button, decline button, image, bottom space, top space, title,
      // and the first missing view wins. With the image and the title both absent, the message
      // names the image.
      id = R.id.idcheckio_sdk_btn_card;
      Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_decline_btn_card;
      Button idcheckioSdkDeclineBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDeclineBtnCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_iv_card;
      ImageView idcheckioSdkIvCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvCard == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout; the same cast is repeated
      // for rootView in the constructor call.
      ConstraintLayout idcheckioSdkPopupContent = (ConstraintLayout) rootView;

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

      id = R.id.idcheckio_sdk_tv_card_title;
      TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups found their views.
      return new IdcheckioSdkCardCropBinding((ConstraintLayout) rootView, idcheckioSdkBtnCard,
          idcheckioSdkDeclineBtnCard, idcheckioSdkIvCard, idcheckioSdkPopupContent,
          idcheckioSdkSBottomCard, idcheckioSdkSTopCard, idcheckioSdkTvCardTitle);
    }
    // Resolves the failing id to its resource name for the exception message; id always holds the
    // last id assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
