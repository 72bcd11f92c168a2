/*
 * Gives typed references to the views of the liveness tips card: a button, a loading image, a
 * scroll view, two tip containers and two text views. inflate inflates the layout unattached, adds
 * it to the parent on request, and passes the root to bind, which can also bind a view inflated
 * elsewhere. bind throws on the first of its six required views that is missing, while both spaces
 * and the right tips container may be null. The root must be a ConstraintLayout.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkCardLivenessTipsBinding {
  /**
   * Returned by both getRoot and getRootLayout.
   */
  private final ConstraintLayout rootView;

  public final Button idcheckioSdkBtnCard;

  public final ImageView idcheckioSdkIvLoadingCard;

  public final Space idcheckioSdkSBottomCard;

  public final Space idcheckioSdkSTopCard;

  public final ScrollView idcheckioSdkScrollview;

  public final TextView idcheckioSdkSmallText;

  public final LinearLayout idcheckioSdkTipsContainer;

  /**
   * May be null, as may both Space fields, because bind stores them without a check.
   */
  public final LinearLayout idcheckioSdkTipsContainerRight;

  public final TextView idcheckioSdkTvCardTitle;

  /**
   * Only stores its arguments; bind is its only caller.
   */
  private IdcheckioSdkCardLivenessTipsBinding(ConstraintLayout rootView,
      Button idcheckioSdkBtnCard, ImageView idcheckioSdkIvLoadingCard,
      Space idcheckioSdkSBottomCard, Space idcheckioSdkSTopCard,
      ScrollView idcheckioSdkScrollview, TextView idcheckioSdkSmallText,
      LinearLayout idcheckioSdkTipsContainer,
      LinearLayout idcheckioSdkTipsContainerRight,
      TextView idcheckioSdkTvCardTitle) {
    this.rootView = rootView;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkIvLoadingCard = idcheckioSdkIvLoadingCard;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkScrollview = idcheckioSdkScrollview;
    this.idcheckioSdkSmallText = idcheckioSdkSmallText;
    this.idcheckioSdkTipsContainer = idcheckioSdkTipsContainer;
    this.idcheckioSdkTipsContainerRight = idcheckioSdkTipsContainerRight;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
  }

  public View getRoot() {
    return getRootLayout();
  }

  public ConstraintLayout getRootLayout() {
    return rootView;
  }

  public static IdcheckioSdkCardLivenessTipsBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must not be null, or addView throws.
   */
  public static IdcheckioSdkCardLivenessTipsBinding inflate(
      LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // false is needed because with true the inflater returns the parent rather than the root that
    // bind expects.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_liveness_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The view passed in must be a ConstraintLayout and contain every required id below it, or this
   * throws.
   */
  public static IdcheckioSdkCardLivenessTipsBinding bind(View rootView) {
    // Optional views are not null-checked; a missing required view leaves the block with its id.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_btn_card;
      Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_iv_loading_card;
      ImageView idcheckioSdkIvLoadingCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvLoadingCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_s_bottom_card;
      // Neither space is checked, so the lookups go on even when one is absent.
      Space idcheckioSdkSBottomCard = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_s_top_card;
      Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, id);

      // Required here: a missing scroll view ends the block and reports its id.
      id = R.id.idcheckio_sdk_scrollview;
      ScrollView idcheckioSdkScrollview = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkScrollview == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_small_text;
      TextView idcheckioSdkSmallText = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSmallText == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tips_container;
      LinearLayout idcheckioSdkTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTipsContainer == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tips_container_right;
      // Unchecked, so a layout without a right-hand container still binds with this field null.
      LinearLayout idcheckioSdkTipsContainerRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.idcheckio_sdk_tv_card_title;
      TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardTitle == null) {
        break missingId;
      }

      // The cast cannot fail when the root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new IdcheckioSdkCardLivenessTipsBinding((ConstraintLayout) rootView,
          idcheckioSdkBtnCard, idcheckioSdkIvLoadingCard, idcheckioSdkSBottomCard,
          idcheckioSdkSTopCard, idcheckioSdkScrollview, idcheckioSdkSmallText,
          idcheckioSdkTipsContainer, idcheckioSdkTipsContainerRight, idcheckioSdkTvCardTitle);
    }
    // id still holds the lookup that failed, for example "<package>:id/idcheckio_sdk_scrollview"
    // when the scroll view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
