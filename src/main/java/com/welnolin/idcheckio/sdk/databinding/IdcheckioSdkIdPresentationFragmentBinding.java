/*
 * Binds the ID presentation fragment layout: a ConstraintLayout root that also serves as the
 * fragment field, a Footer view, a space and a ViewPager2. bind looks up the footer, takes the
 * root by cast, and then looks up the space and the pager. It stops at the first missing child and
 * names it in the exception. inflate builds the tree from the layout and always routes through
 * bind.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.customview.Footer;

public final class IdcheckioSdkIdPresentationFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Footer idcheckioSdkFooter;

  /**
   * Same object as rootView, exposed under the root's own ID.
   */
  @NonNull
  public final ConstraintLayout idcheckioSdkFragmentId;

  @NonNull
  public final Space idcheckioSdkSpace;

  @NonNull
  public final ViewPager2 idcheckioSdkViewPagerId;

  /**
   * Private, so every instance has passed the null checks in bind.
   */
  private IdcheckioSdkIdPresentationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Footer idcheckioSdkFooter, @NonNull ConstraintLayout idcheckioSdkFragmentId,
      @NonNull Space idcheckioSdkSpace, @NonNull ViewPager2 idcheckioSdkViewPagerId) {
    this.rootView = rootView;
    this.idcheckioSdkFooter = idcheckioSdkFooter;
    this.idcheckioSdkFragmentId = idcheckioSdkFragmentId;
    this.idcheckioSdkSpace = idcheckioSdkSpace;
    this.idcheckioSdkViewPagerId = idcheckioSdkViewPagerId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkIdPresentationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkIdPresentationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done below, so bind sees the fragment
    // root.
    View root = inflater.inflate(R.layout.idcheckio_sdk_id_presentation_fragment, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkIdPresentationFragmentBinding bind(@NonNull View rootView) {
    // Each missing child view leaves the block; its ID is then reported in the exception.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_footer;
      // findChildViewById returns whatever view has this ID, and assigning it to Footer casts it,
      // so a child of another type throws ClassCastException here.
      Footer idcheckioSdkFooter = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkFooter == null) {
        break missingId;
      }

      // The cast comes after the footer lookup, so a missing footer is reported before a wrong
      // root type is detected.
      ConstraintLayout idcheckioSdkFragmentId = (ConstraintLayout) rootView;

      id = R.id.idcheckio_sdk_space;
      Space idcheckioSdkSpace = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkSpace == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_view_pager_id;
      // As with the footer, the assignment casts the found view, so it must be a ViewPager2.
      ViewPager2 idcheckioSdkViewPagerId = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkViewPagerId == null) {
        break missingId;
      }

      return new IdcheckioSdkIdPresentationFragmentBinding((ConstraintLayout) rootView,
          idcheckioSdkFooter, idcheckioSdkFragmentId, idcheckioSdkSpace, idcheckioSdkViewPagerId);
    }
    // id holds the failed lookup, for example idcheckio_sdk_space when only the space is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
