/*
 * Binds the idcheckio_sdk_card_data layout into typed final references covering a title, an image,
 * two buttons, a ScrollView, a LinearLayout of fields and three DataView fields. The inflate
 * methods create the layout and hand it to bind. bind searches under the root in a fixed order,
 * stops at the first required view it cannot find and throws with that view's resource name, and
 * otherwise builds the binding through the private constructor. Three guidelines, the three
 * column-2 DataViews and the right-hand LinearLayout are optional and stay null when the root
 * lacks them, so callers must check them. The root ConstraintLayout is returned by getRoot and
 * also stored as the popup content.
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
import com.welnolin.idcheckio.sdk.service.view.customview.DataView;

public final class IdcheckioSdkCardDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three guidelines are all optional. bind never fails over them, and each is null when the
   * root has no view with its id.
   */
  @Nullable
  public final Guideline guidelineVerticalImage;

  @Nullable
  public final Guideline guidelineVerticalMiddle;

  @Nullable
  public final Guideline guidelineVerticalMiddleOuter;

  @NonNull
  public final Button idcheckioSdkBtnCard;

  @NonNull
  public final Button idcheckioSdkDeclineBtnCard;

  /**
   * The three small fields are required. Each has an optional column-2 counterpart paired by
   * number, for example field 1 with field 1 column 2, and each counterpart can be null while its
   * required field is present.
   */
  @NonNull
  public final DataView idcheckioSdkFieldSmall1;

  @Nullable
  public final DataView idcheckioSdkFieldSmall1Column2;

  @NonNull
  public final DataView idcheckioSdkFieldSmall2;

  @Nullable
  public final DataView idcheckioSdkFieldSmall2Column2;

  @NonNull
  public final DataView idcheckioSdkFieldSmall3;

  @Nullable
  public final DataView idcheckioSdkFieldSmall3Column2;

  @NonNull
  public final ImageView idcheckioSdkIvData;

  @NonNull
  public final LinearLayout idcheckioSdkLlFields;

  /**
   * Optional. bind checks it separately from the column-2 fields, so it can be null while those
   * are present, or the reverse.
   */
  @Nullable
  public final LinearLayout idcheckioSdkLlRightFields;

  /**
   * Not a separate lookup: bind stores the cast root here, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout idcheckioSdkPopupContent;

  @NonNull
  public final Space idcheckioSdkSBottomCard;

  @NonNull
  public final Space idcheckioSdkSTopCard;

  @NonNull
  public final ScrollView idcheckioSdkSvCard;

  @NonNull
  public final TextView idcheckioSdkSvTvCardTitle;

  /**
   * Private and reached only from bind. The twenty arguments must stay in the order bind passes
   * them, because several neighbouring parameters share a type and a swap would still compile.
   */
  private IdcheckioSdkCardDataBinding(@NonNull ConstraintLayout rootView,
      @Nullable Guideline guidelineVerticalImage, @Nullable Guideline guidelineVerticalMiddle,
      @Nullable Guideline guidelineVerticalMiddleOuter, @NonNull Button idcheckioSdkBtnCard,
      @NonNull Button idcheckioSdkDeclineBtnCard, @NonNull DataView idcheckioSdkFieldSmall1,
      @Nullable DataView idcheckioSdkFieldSmall1Column2, @NonNull DataView idcheckioSdkFieldSmall2,
      @Nullable DataView idcheckioSdkFieldSmall2Column2, @NonNull DataView idcheckioSdkFieldSmall3,
      @Nullable DataView idcheckioSdkFieldSmall3Column2, @NonNull ImageView idcheckioSdkIvData,
      @NonNull LinearLayout idcheckioSdkLlFields, @Nullable LinearLayout idcheckioSdkLlRightFields,
      @NonNull ConstraintLayout idcheckioSdkPopupContent, @NonNull Space idcheckioSdkSBottomCard,
      @NonNull Space idcheckioSdkSTopCard, @NonNull ScrollView idcheckioSdkSvCard,
      @NonNull TextView idcheckioSdkSvTvCardTitle) {
    this.rootView = rootView;
    this.guidelineVerticalImage = guidelineVerticalImage;
    this.guidelineVerticalMiddle = guidelineVerticalMiddle;
    this.guidelineVerticalMiddleOuter = guidelineVerticalMiddleOuter;
    this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
    this.idcheckioSdkDeclineBtnCard = idcheckioSdkDeclineBtnCard;
    this.idcheckioSdkFieldSmall1 = idcheckioSdkFieldSmall1;
    this.idcheckioSdkFieldSmall1Column2 = idcheckioSdkFieldSmall1Column2;
    this.idcheckioSdkFieldSmall2 = idcheckioSdkFieldSmall2;
    this.idcheckioSdkFieldSmall2Column2 = idcheckioSdkFieldSmall2Column2;
    this.idcheckioSdkFieldSmall3 = idcheckioSdkFieldSmall3;
    this.idcheckioSdkFieldSmall3Column2 = idcheckioSdkFieldSmall3Column2;
    this.idcheckioSdkIvData = idcheckioSdkIvData;
    this.idcheckioSdkLlFields = idcheckioSdkLlFields;
    this.idcheckioSdkLlRightFields = idcheckioSdkLlRightFields;
    this.idcheckioSdkPopupContent = idcheckioSdkPopupContent;
    this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
    this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
    this.idcheckioSdkSvCard = idcheckioSdkSvCard;
    this.idcheckioSdkSvTvCardTitle = idcheckioSdkSvTvCardTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkCardDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkCardDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the result is the layout root
    // that bind expects rather than the parent. The parent is used only for layout params.
    View root = inflater.inflate(R.layout.idcheckio_sdk_card_data, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkCardDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view; optional views may be null.
    int id;
    missingId: {
      // The guideline lookups come first and never break, so id is still unassigned here. That is
      // allowed because id is read only after a break, and every break follows an assignment.
      Guideline guidelineVerticalImage = ViewBindings.findChildViewById(rootView, R.id.guideline_vertical_image);

      Guideline guidelineVerticalMiddle = ViewBindings.findChildViewById(rootView, R.id.guideline_vertical_middle);

      Guideline guidelineVerticalMiddleOuter = ViewBindings.findChildViewById(rootView, R.id.guideline_vertical_middle_outer);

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

      // Checks run top to bottom and the first missing required view wins. With field 1 and the
      // title both absent, the message names field 1.
      id = R.id.idcheckio_sdk_field_small_1;
      DataView idcheckioSdkFieldSmall1 = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkFieldSmall1 == null) {
        break missingId;
      }

      // Optional lookups do not assign id, so the id reported on failure is always a required one.
      DataView idcheckioSdkFieldSmall1Column2 = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_field_small_1_column_2);

      id = R.id.idcheckio_sdk_field_small_2;
      DataView idcheckioSdkFieldSmall2 = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkFieldSmall2 == null) {
        break missingId;
      }

      DataView idcheckioSdkFieldSmall2Column2 = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_field_small_2_column_2);

      id = R.id.idcheckio_sdk_field_small_3;
      DataView idcheckioSdkFieldSmall3 = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkFieldSmall3 == null) {
        break missingId;
      }

      DataView idcheckioSdkFieldSmall3Column2 = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_field_small_3_column_2);

      id = R.id.idcheckio_sdk_iv_data;
      ImageView idcheckioSdkIvData = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkIvData == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_ll_fields;
      LinearLayout idcheckioSdkLlFields = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkLlFields == null) {
        break missingId;
      }

      LinearLayout idcheckioSdkLlRightFields = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_ll_right_fields);

      // Throws ClassCastException if the root is not a ConstraintLayout. This happens after the
      // first six required checks, so a missing earlier view is reported before a wrong root type.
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

      id = R.id.idcheckio_sdk_sv_card;
      ScrollView idcheckioSdkSvCard = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSvCard == null) {
        break missingId;
      }

      // This is the last required check, so the title is reported only when every earlier required
      // view was found.
      id = R.id.idcheckio_sdk_sv_tv_card_title;
      TextView idcheckioSdkSvTvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSvTvCardTitle == null) {
        break missingId;
      }

      // Reached only when all eleven required lookups succeeded; optional views are passed on
      // whether or not they were found.
      return new IdcheckioSdkCardDataBinding((ConstraintLayout) rootView, guidelineVerticalImage,
          guidelineVerticalMiddle, guidelineVerticalMiddleOuter, idcheckioSdkBtnCard,
          idcheckioSdkDeclineBtnCard, idcheckioSdkFieldSmall1, idcheckioSdkFieldSmall1Column2,
          idcheckioSdkFieldSmall2, idcheckioSdkFieldSmall2Column2, idcheckioSdkFieldSmall3,
          idcheckioSdkFieldSmall3Column2, idcheckioSdkIvData, idcheckioSdkLlFields,
          idcheckioSdkLlRightFields, idcheckioSdkPopupContent, idcheckioSdkSBottomCard,
          idcheckioSdkSTopCard, idcheckioSdkSvCard, idcheckioSdkSvTvCardTitle);
    }
    // Converts the id from the failed lookup into its resource name, so the exception states which
    // view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
