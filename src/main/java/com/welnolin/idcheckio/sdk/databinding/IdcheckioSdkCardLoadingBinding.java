/*
 * Gives typed references to the views of the loading card: a guideline, two images, two spaces and
 * three text views. inflate inflates the layout without attaching it, adds it to the parent if
 * asked, and passes the root to bind; bind also works on a view inflated elsewhere. Unlike the
 * other cards, this bind requires both spaces and lets only the guideline be null, so seven views
 * are checked. The root must be a ConstraintLayout, and it is stored both as rootView and as
 * idcheckioSdkPopupContent.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkCardLoadingBinding {
  /**
   * The same object as idcheckioSdkPopupContent.
   */
  private final ConstraintLayout rootView;

  /**
   * The only field that may be null, since bind does not check the guideline.
   */
  public final Guideline idcheckioSdkImageGuideline;

  public final ImageView idcheckioSdkIvCardImage;

  public final ImageView idcheckioSdkIvLoadingCard;

  public final ConstraintLayout idcheckioSdkPopupContent;

  /**
   * Required in this card, so a layout without either space fails bind.
   */
  public final Space idcheckioSdkSBottomCard;

  public final Space idcheckioSdkSTopCard;

  public final TextView idcheckioSdkTvCardContent;

  public final TextView idcheckioSdkTvCardSubTitle;

  public final TextView idcheckioSdkTvCardTitle;

  /**
   * Stores what bind found; no lookup or check happens here.
   */
  private IdcheckioSdkCardLoadingBinding(ConstraintLayout rootView,
      Guideline idcheckioSdkImageGuideline, ImageView idcheckioSdkIvCardImage,
      ImageView idcheckioSdkIvLoadingCard,
      ConstraintLayout idcheckioSdkPopupContent, Space idcheckioSdkSBottomCard,
      Space idcheckioSdkSTopCard, TextView idcheckioSdkTvCardContent,
      TextView idcheckioSdkTvCardSubTitle, TextView idcheckioSdkTvCardTitle) {
    this.rootView = rootView;
    this.idcheckioSdkImageGuideline = idcheckioSdkImageGuideline;
    this.idcheckioSdkIvCardImage = idcheckioSdkIvCardImage;
    this.idcheckioSdkIvLoadingCard = idcheckioSdkIvLoadingCard;
    this.idcheckioSdkPopupContent = idcheckioSdkPopupContent;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkTvCardContent = idcheckioSdkTvCardContent;
    this.idcheckioSdkTvCardSubTitle = idcheckioSdkTvCardSubTitle;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Inflates with a null parent and no attach, so the caller must add the root itself.
   */
  public static IdcheckioSdkCardLoadingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IdcheckioSdkCardLoadingBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because with true the inflater returns the parent, which bind would
    // then try to bind.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_loading, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ConstraintLayout root that holds all seven checked ids below it.
   */
  public static IdcheckioSdkCardLoadingBinding bind(View rootView) {
    // Optional views are not null-checked; a missing required view leaves the block with its id.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_image_guideline;
      // The first lookup, and the only one that is not checked.
      Guideline idcheckioSdkImageGuideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_iv_card_image;
      ImageView idcheckioSdkIvCardImage = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvCardImage == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_iv_loading_card;
      ImageView idcheckioSdkIvLoadingCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvLoadingCard == null) {
        break missingId;
      }

      // Assigned by cast because the lookups search only below the root; a root of any other type
      // throws ClassCastException here.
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

      id = R.id.idcheckio_sdk_tv_card_content;
      TextView idcheckioSdkTvCardContent = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardContent == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_card_sub_title;
      TextView idcheckioSdkTvCardSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardSubTitle == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_card_title;
      TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardTitle == null) {
        break missingId;
      }

      // Reached only when all seven checked lookups returned a view.
      return new IdcheckioSdkCardLoadingBinding((ConstraintLayout) rootView,
          idcheckioSdkImageGuideline, idcheckioSdkIvCardImage, idcheckioSdkIvLoadingCard,
          idcheckioSdkPopupContent, idcheckioSdkSBottomCard, idcheckioSdkSTopCard,
          idcheckioSdkTvCardContent, idcheckioSdkTvCardSubTitle, idcheckioSdkTvCardTitle);
    }
    // Checks run in field order, so if both the image and the title are missing, only
    // idcheckio_sdk_iv_card_image is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
