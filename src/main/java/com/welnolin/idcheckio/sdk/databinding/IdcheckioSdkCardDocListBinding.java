/*
 * Binds the idcheckio_sdk_card_doc_list layout into typed final references. A button, a Footer, an
 * image, a tips LinearLayout and a title are required; a guideline, two spaces and a ScrollView
 * are optional. The inflate methods create the layout and pass it to bind. bind checks the
 * required views in a fixed order, throws with the resource name of the first one missing, and
 * otherwise builds the binding through the private constructor. The root ConstraintLayout is both
 * the getRoot result and the popup content.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.customview.Footer;

public final class IdcheckioSdkCardDocListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button idcheckioSdkBtnCard;

  /**
   * Required: bind throws if no Footer is found under this id.
   */
  @NonNull
  public final Footer idcheckioSdkFooter;

  @Nullable
  public final Guideline idcheckioSdkImageGuideline;

  @NonNull
  public final ImageView idcheckioSdkIvCardImage;

  @NonNull
  public final ConstraintLayout idcheckioSdkPopupContent;

  /**
   * This field, the top space and the ScrollView are null when the root lacks them, since bind
   * skips the null check for them.
   */
  @Nullable
  public final Space idcheckioSdkSBottomCard;

  @Nullable
  public final Space idcheckioSdkSTopCard;

  @Nullable
  public final ScrollView idcheckioSdkScrollview;

  @NonNull
  public final LinearLayout idcheckioSdkTipsContainer;

  @NonNull
  public final TextView idcheckioSdkTvCardTitle;

  private IdcheckioSdkCardDocListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button idcheckioSdkBtnCard, @NonNull Footer idcheckioSdkFooter,
      @Nullable Guideline idcheckioSdkImageGuideline, @NonNull ImageView idcheckioSdkIvCardImage,
      @NonNull ConstraintLayout idcheckioSdkPopupContent, @Nullable Space idcheckioSdkSBottomCard,
      @Nullable Space idcheckioSdkSTopCard, @Nullable ScrollView idcheckioSdkScrollview,
      @NonNull LinearLayout idcheckioSdkTipsContainer, @NonNull TextView idcheckioSdkTvCardTitle) {
    this.rootView = rootView;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkFooter = idcheckioSdkFooter;
    this.idcheckioSdkImageGuideline = idcheckioSdkImageGuideline;
    this.idcheckioSdkIvCardImage = idcheckioSdkIvCardImage;
    this.idcheckioSdkPopupContent = idcheckioSdkPopupContent;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkScrollview = idcheckioSdkScrollview;
    this.idcheckioSdkTipsContainer = idcheckioSdkTipsContainer;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkCardDocListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkCardDocListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the layout root comes back instead of the parent. bind casts
    // that root, and the parent only supplies layout params.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_doc_list, parent, false);
    if (attachToParent) {
      // Precondition: with attachToParent true, parent must not be null, because addView is called
      // on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkCardDocListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view; optional views may be null.
    int id;
    missingId: {
      // Required views are checked in the order button, Footer, image, tips container, title. With
      // the Footer and the title both missing, the message names the Footer.
      id = R.id.idcheckio_sdk_btn_card;
      Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnCard == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_footer;
      Footer idcheckioSdkFooter = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkFooter == null) {
        break missingId;
      }

      // The optional lookup passes the id inline, so id keeps the last required value.
      Guideline idcheckioSdkImageGuideline = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_image_guideline);

      id = R.id.idcheckio_sdk_iv_card_image;
      ImageView idcheckioSdkIvCardImage = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvCardImage == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a ConstraintLayout; it runs
      // after the button, Footer and image checks.
      ConstraintLayout idcheckioSdkPopupContent = (ConstraintLayout) rootView;

      Space idcheckioSdkSBottomCard = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_s_bottom_card);

      Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_s_top_card);

      ScrollView idcheckioSdkScrollview = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_scrollview);

      // Required, even though the ScrollView looked up just before it is optional, so bind accepts
      // a root that has this container but no ScrollView.
      id = R.id.idcheckio_sdk_tips_container;
      LinearLayout idcheckioSdkTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTipsContainer == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tv_card_title;
      TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardTitle == null) {
        break missingId;
      }

      // Reached only when all five required lookups succeeded.
      return new IdcheckioSdkCardDocListBinding((ConstraintLayout) rootView, idcheckioSdkBtnCard,
          idcheckioSdkFooter, idcheckioSdkImageGuideline, idcheckioSdkIvCardImage,
          idcheckioSdkPopupContent, idcheckioSdkSBottomCard, idcheckioSdkSTopCard,
          idcheckioSdkScrollview, idcheckioSdkTipsContainer, idcheckioSdkTvCardTitle);
    }
    // Builds the error message from the resource name of the first required id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
