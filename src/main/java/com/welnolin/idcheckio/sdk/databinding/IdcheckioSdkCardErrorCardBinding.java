/*
 * Gives typed references to the views of the error card layout, so callers need no id lookups of
 * their own. inflate inflates the layout without attaching it, adds it to the parent if asked, and
 * hands the root to bind; bind can also be called on a view inflated elsewhere. bind looks up six
 * required views and throws on the first one missing, while the guideline, both spaces, the scroll
 * view and its inner layout may come back null. The root must be a ConstraintLayout, and it is
 * stored both as rootView and as idcheckioSdkSvCardLayoutRoot.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkCardErrorCardBinding {
  /**
   * Returned by both getRoot and getRootLayout; it is the same object as
   * idcheckioSdkSvCardLayoutRoot.
   */
  private final ConstraintLayout rootView;

  public final Button idcheckioSdkBtnCard;

  /**
   * May be null, like both Space fields, idcheckioSdkSvCard and idcheckioSdkSvCardLayout, because
   * bind stores these without a null check.
   */
  public final Guideline idcheckioSdkImageGuideline;

  public final ImageView idcheckioSdkIvCardImage;

  public final Space idcheckioSdkSBottomCard;

  public final Space idcheckioSdkSTopCard;

  public final TextView idcheckioSdkSmallText;

  public final ScrollView idcheckioSdkSvCard;

  public final ConstraintLayout idcheckioSdkSvCardLayout;

  /**
   * Not looked up by id: bind casts the root itself into this field.
   */
  public final ConstraintLayout idcheckioSdkSvCardLayoutRoot;

  public final TextView idcheckioSdkTvCardContent;

  public final TextView idcheckioSdkTvCardTitle;

  /**
   * Declared as a plain View, so any view class at this id satisfies bind, but the id must still
   * be present.
   */
  public final View idcheckioSdkTvNoRetry;

  /**
   * Only stores its arguments; every lookup and check happens in bind, its only caller.
   */
  private IdcheckioSdkCardErrorCardBinding(ConstraintLayout rootView,
      Button idcheckioSdkBtnCard, Guideline idcheckioSdkImageGuideline,
      ImageView idcheckioSdkIvCardImage, Space idcheckioSdkSBottomCard,
      Space idcheckioSdkSTopCard, TextView idcheckioSdkSmallText,
      ScrollView idcheckioSdkSvCard, ConstraintLayout idcheckioSdkSvCardLayout,
      ConstraintLayout idcheckioSdkSvCardLayoutRoot,
      TextView idcheckioSdkTvCardContent, TextView idcheckioSdkTvCardTitle,
      View idcheckioSdkTvNoRetry) {
    this.rootView = rootView;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkImageGuideline = idcheckioSdkImageGuideline;
    this.idcheckioSdkIvCardImage = idcheckioSdkIvCardImage;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkSmallText = idcheckioSdkSmallText;
    this.idcheckioSdkSvCard = idcheckioSdkSvCard;
    this.idcheckioSdkSvCardLayout = idcheckioSdkSvCardLayout;
    this.idcheckioSdkSvCardLayoutRoot = idcheckioSdkSvCardLayoutRoot;
    this.idcheckioSdkTvCardContent = idcheckioSdkTvCardContent;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
    this.idcheckioSdkTvNoRetry = idcheckioSdkTvNoRetry;
  }

  /**
   * Delegates to getRootLayout, so both getters return the same object.
   */
  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static IdcheckioSdkCardErrorCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null or addView throws; if it is false, parent
   * may be null, as in the one-argument overload.
   */
  public static IdcheckioSdkCardErrorCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, because with true it would return the parent
    // instead of the inflated root, and bind needs the root.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_error_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs after any attach, so a missing required view throws with the root already added to
    // parent.
    return bind(root);
  }

  public static IdcheckioSdkCardErrorCardBinding bind(View rootView) {
    // Optional views are not null-checked; a missing required view leaves the block with its id.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_btn_card;
      Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_image_guideline;
      // No check follows, so an absent guideline leaves a null field and the lookups go on.
      Guideline idcheckioSdkImageGuideline = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_iv_card_image;
      ImageView idcheckioSdkIvCardImage = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvCardImage == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_bottom_card;
      Space idcheckioSdkSBottomCard = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_s_top_card;
      Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_small_text;
      TextView idcheckioSdkSmallText = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSmallText == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_sv_card;
      ScrollView idcheckioSdkSvCard = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_sv_card_layout;
      ConstraintLayout idcheckioSdkSvCardLayout = ViewBindings.findChildViewById(rootView, id);

      // Taken by cast because the id lookups search only below the root; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout idcheckioSdkSvCardLayoutRoot = (ConstraintLayout) rootView;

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

      id = R.id.idcheckio_sdk_tv_no_retry;
      View idcheckioSdkTvNoRetry = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvNoRetry == null) {
        break missingId;
      }

      // Reached only when all six required views were found.
      return new IdcheckioSdkCardErrorCardBinding((ConstraintLayout) rootView,
          idcheckioSdkBtnCard, idcheckioSdkImageGuideline, idcheckioSdkIvCardImage,
          idcheckioSdkSBottomCard, idcheckioSdkSTopCard, idcheckioSdkSmallText, idcheckioSdkSvCard,
          idcheckioSdkSvCardLayout, idcheckioSdkSvCardLayoutRoot, idcheckioSdkTvCardContent,
          idcheckioSdkTvCardTitle, idcheckioSdkTvNoRetry);
    }
    // For example, a missing title yields "Missing required view with ID:
    // <package>:id/idcheckio_sdk_tv_card_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
