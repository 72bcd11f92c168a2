/*
 * Binds the views of the idcheckio_sdk_card_consent layout into one object of typed, final
 * references, so callers can reach them without doing their own lookups. A caller either inflates
 * the layout through an inflate method or passes an already-inflated root to bind. Both paths end
 * in bind, which looks each view up under the root, stops with an exception at the first required
 * view that is absent, and otherwise hands the results to the private constructor. The root
 * ConstraintLayout is also exposed as the popup content, and three views are optional and may be
 * null.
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
import com.welnolin.idcheckio.sdk.service.view.customview.RadioView;

/**
 * Holds only final references set once at construction, so binding a different root means calling
 * bind again and using the new instance.
 */
public final class IdcheckioSdkCardConsentBinding implements ViewBinding {
  /**
   * Same object as idcheckioSdkPopupContent; this is what getRoot returns.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button idcheckioSdkBtnCard;

  @NonNull
  public final ImageView idcheckioSdkIvCardImage;

  @NonNull
  public final ImageView idcheckioSdkIvLoadingCard;

  /**
   * Not looked up: bind stores the cast root here, so this field and rootView refer to one view.
   */
  @NonNull
  public final ConstraintLayout idcheckioSdkPopupContent;

  @NonNull
  public final RadioView idcheckioSdkRadioViewAuto;

  @NonNull
  public final RadioView idcheckioSdkRadioViewManual;

  /**
   * This field and the two TextViews below are null when the bound root has no view with that id;
   * bind does not reject that case, so check for null before use.
   */
  @Nullable
  public final Space idcheckioSdkSMiddleCard;

  @Nullable
  public final TextView idcheckioSdkTvCardContent;

  @Nullable
  public final TextView idcheckioSdkTvCardSubTitle;

  @NonNull
  public final TextView idcheckioSdkTvCardTitle;

  private IdcheckioSdkCardConsentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button idcheckioSdkBtnCard, @NonNull ImageView idcheckioSdkIvCardImage,
      @NonNull ImageView idcheckioSdkIvLoadingCard,
      @NonNull ConstraintLayout idcheckioSdkPopupContent,
      @NonNull RadioView idcheckioSdkRadioViewAuto, @NonNull RadioView idcheckioSdkRadioViewManual,
      @Nullable Space idcheckioSdkSMiddleCard, @Nullable TextView idcheckioSdkTvCardContent,
      @Nullable TextView idcheckioSdkTvCardSubTitle, @NonNull TextView idcheckioSdkTvCardTitle) {
    this.rootView = rootView;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkIvCardImage = idcheckioSdkIvCardImage;
    this.idcheckioSdkIvLoadingCard = idcheckioSdkIvLoadingCard;
    this.idcheckioSdkPopupContent = idcheckioSdkPopupContent;
    this.idcheckioSdkRadioViewAuto = idcheckioSdkRadioViewAuto;
    this.idcheckioSdkRadioViewManual = idcheckioSdkRadioViewManual;
    this.idcheckioSdkSMiddleCard = idcheckioSdkSMiddleCard;
    this.idcheckioSdkTvCardContent = idcheckioSdkTvCardContent;
    this.idcheckioSdkTvCardSubTitle = idcheckioSdkTvCardSubTitle;
    this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkCardConsentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkCardConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the root's layout params are built for that container, but always with
    // attach false: with attach true the inflater would return the parent, and bind needs the
    // layout's own root. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_consent, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkCardConsentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view; optional views may be null.
    int id;
    missingId: {
      // Each required lookup first sets id, so after a break id names the view that was missing.
      // If both the button and the title are absent, the error reports the button, because it is
      // checked first.
      id = R.id.idcheckio_sdk_btn_card;
      Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkBtnCard == null) {
        break missingId;
      }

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

      // The cast throws ClassCastException if the root is not a ConstraintLayout, before any later
      // required lookup runs.
      ConstraintLayout idcheckioSdkPopupContent = (ConstraintLayout) rootView;

      id = R.id.idcheckio_sdk_radio_view_auto;
      RadioView idcheckioSdkRadioViewAuto = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkRadioViewAuto == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_radio_view_manual;
      RadioView idcheckioSdkRadioViewManual = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkRadioViewManual == null) {
        break missingId;
      }

      // Optional lookups leave id unchanged and never break, so a missing optional view cannot
      // become the reported id.
      Space idcheckioSdkSMiddleCard = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_s_middle_card);

      TextView idcheckioSdkTvCardContent = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_tv_card_content);

      TextView idcheckioSdkTvCardSubTitle = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_tv_card_sub_title);

      id = R.id.idcheckio_sdk_tv_card_title;
      TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTvCardTitle == null) {
        break missingId;
      }

      // Reached only when all five required child lookups succeeded and the root cast worked.
      return new IdcheckioSdkCardConsentBinding((ConstraintLayout) rootView, idcheckioSdkBtnCard,
          idcheckioSdkIvCardImage, idcheckioSdkIvLoadingCard, idcheckioSdkPopupContent,
          idcheckioSdkRadioViewAuto, idcheckioSdkRadioViewManual, idcheckioSdkSMiddleCard,
          idcheckioSdkTvCardContent, idcheckioSdkTvCardSubTitle, idcheckioSdkTvCardTitle);
    }
    // Turns the int id into its package:type/entry resource name, so the message names the missing
    // view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
