/*
 * Gives typed references to the views of the generic card layout: two buttons, two images, an
 * animation view, two RadioView entries and three text views. inflate inflates the layout without
 * attaching it, optionally adds it to the parent, and passes the root to bind; bind also accepts a
 * view inflated elsewhere. bind checks ten required views in field order and throws on the first
 * one missing, while the guideline and the two spaces may be null. The root must be a
 * ConstraintLayout, and it is kept both as rootView and as idcheckioSdkPopupContent.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.customview.RadioView;
import com.welnolin.lottie.LottieAnimationView;

public final class IdcheckioSdkCardGenericBinding {
  /**
   * The same object as idcheckioSdkPopupContent; both getters return it.
   */
  private final ConstraintLayout rootView;

  public final Button idcheckioSdkBtnCard;

  public final Button idcheckioSdkDeclineBtnCard;

  /**
   * May be null, as may both Space fields, because bind does not check them.
   */
  public final Guideline idcheckioSdkImageGuideline;

  public final ImageView idcheckioSdkIvCardImage;

  public final ImageView idcheckioSdkIvLoadingCard;

  public final LottieAnimationView idcheckioSdkLaCardAnimation;

  /**
   * Not found by id but set to the root itself, so changes to this layout act on the whole card.
   */
  public final ConstraintLayout idcheckioSdkPopupContent;

  public final RadioView idcheckioSdkRadioViewCameraCapture;

  public final RadioView idcheckioSdkRadioViewFileUpload;

  public final Space idcheckioSdkSBottomCard;

  public final Space idcheckioSdkSTopCard;

  public final TextView idcheckioSdkSmallText;

  public final TextView idcheckioSdkTvCardContent;

  public final TextView idcheckioSdkTvCardTitle;

  /**
   * Stores what bind passes; bind is its only caller and does all the checking.
   */
  private IdcheckioSdkCardGenericBinding(ConstraintLayout rootView,
      Button idcheckioSdkBtnCard, Button idcheckioSdkDeclineBtnCard,
      Guideline idcheckioSdkImageGuideline, ImageView idcheckioSdkIvCardImage,
      ImageView idcheckioSdkIvLoadingCard,
      LottieAnimationView idcheckioSdkLaCardAnimation,
      ConstraintLayout idcheckioSdkPopupContent,
      RadioView idcheckioSdkRadioViewCameraCapture,
      RadioView idcheckioSdkRadioViewFileUpload, Space idcheckioSdkSBottomCard,
      Space idcheckioSdkSTopCard, TextView idcheckioSdkSmallText,
      TextView idcheckioSdkTvCardContent, TextView idcheckioSdkTvCardTitle) {
    this.rootView = rootView;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkDeclineBtnCard = idcheckioSdkDeclineBtnCard;
    this.idcheckioSdkImageGuideline = idcheckioSdkImageGuideline;
    this.idcheckioSdkIvCardImage = idcheckioSdkIvCardImage;
    this.idcheckioSdkIvLoadingCard = idcheckioSdkIvLoadingCard;
    this.idcheckioSdkLaCardAnimation = idcheckioSdkLaCardAnimation;
    this.idcheckioSdkPopupContent = idcheckioSdkPopupContent;
    this.idcheckioSdkRadioViewCameraCapture = idcheckioSdkRadioViewCameraCapture;
    this.idcheckioSdkRadioViewFileUpload = idcheckioSdkRadioViewFileUpload;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkSmallText = idcheckioSdkSmallText;
    this.idcheckioSdkTvCardContent = idcheckioSdkTvCardContent;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
  }

  /**
   * Delegates to getRootLayout, so the View and the ConstraintLayout returned are one object.
   */
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  /**
   * Passes a null parent with no attach, so the root gets no parent layout params until the caller
   * adds it.
   */
  public static IdcheckioSdkCardGenericBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IdcheckioSdkCardGenericBinding inflate(
      LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot true the inflater would return parent rather than the new root, so
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_generic, parent, false);
    if (attachToParent) {
      // Throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The given view must hold every required id below it and be a ConstraintLayout, since it is
   * cast twice.
   */
  public static IdcheckioSdkCardGenericBinding bind(View rootView) {
    // Optional views are not null-checked; a missing required view leaves the block with its id.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_btn_card;
      Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnCard == null) {
        // Breaking here skips the return and goes straight to the throw, with id still holding the
        // failed id.
        break missingId;
      }

      id = R.id.idcheckio_sdk_decline_btn_card;
      Button idcheckioSdkDeclineBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDeclineBtnCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_image_guideline;
      // Unchecked, so a layout variant without the guideline still binds.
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

      id = R.id.idcheckio_sdk_la_card_animation;
      LottieAnimationView idcheckioSdkLaCardAnimation = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkLaCardAnimation == null) {
        break missingId;
      }

      // Taken by cast, not by lookup, because the lookups search only the root's descendants; a
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout idcheckioSdkPopupContent = (ConstraintLayout) rootView;

      id = R.id.idcheckio_sdk_radio_view_camera_capture;
      RadioView idcheckioSdkRadioViewCameraCapture = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkRadioViewCameraCapture == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_radio_view_file_upload;
      RadioView idcheckioSdkRadioViewFileUpload = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkRadioViewFileUpload == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_bottom_card;
      // Both spaces are unchecked in this card.
      Space idcheckioSdkSBottomCard = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_s_top_card;
      Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_small_text;
      TextView idcheckioSdkSmallText = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSmallText == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_card_content;
      TextView idcheckioSdkTvCardContent = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardContent == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_card_title;
      TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardTitle == null) {
        break missingId;
      }

      // Reached only once all ten checked views were found.
      return new IdcheckioSdkCardGenericBinding((ConstraintLayout) rootView, idcheckioSdkBtnCard,
          idcheckioSdkDeclineBtnCard, idcheckioSdkImageGuideline, idcheckioSdkIvCardImage,
          idcheckioSdkIvLoadingCard, idcheckioSdkLaCardAnimation, idcheckioSdkPopupContent,
          idcheckioSdkRadioViewCameraCapture, idcheckioSdkRadioViewFileUpload,
          idcheckioSdkSBottomCard, idcheckioSdkSTopCard, idcheckioSdkSmallText,
          idcheckioSdkTvCardContent, idcheckioSdkTvCardTitle);
    }
    // Because checks run in field order, when both buttons are missing the message names only
    // idcheckio_sdk_btn_card.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so the message is the only sign of which view was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
