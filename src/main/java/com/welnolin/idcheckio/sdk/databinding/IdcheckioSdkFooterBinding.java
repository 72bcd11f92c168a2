/*
 * Binds the footer layout, whose root is itself the footer ConstraintLayout, plus a logo image and
 * a space found by ID. inflate builds the tree and passes it to bind, which throws with the
 * resource name of the first missing child.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView: the root carries the footer ID, so bind takes it by cast instead of
   * by lookup.
   */
  @NonNull
  public final ConstraintLayout idcheckioSdkFooter;

  @NonNull
  public final ImageView idcheckioSdkFooterLogo;

  @NonNull
  public final Space space;

  private IdcheckioSdkFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout idcheckioSdkFooter, @NonNull ImageView idcheckioSdkFooterLogo,
      @NonNull Space space) {
    this.rootView = rootView;
    this.idcheckioSdkFooter = idcheckioSdkFooter;
    this.idcheckioSdkFooterLogo = idcheckioSdkFooterLogo;
    this.space = space;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkFooterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the footer root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching waits for the check below, so bind receives the footer root and not the parent.
    View root = inflater.inflate(R.layout.idcheckio_sdk_footer, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkFooterBinding bind(@NonNull View rootView) {
    // Each missing child view leaves the block; its ID is then reported in the exception.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException even when both children exist.
      ConstraintLayout idcheckioSdkFooter = (ConstraintLayout) rootView;

      id = R.id.idcheckio_sdk_footer_logo;
      ImageView idcheckioSdkFooterLogo = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkFooterLogo == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      return new IdcheckioSdkFooterBinding((ConstraintLayout) rootView, idcheckioSdkFooter,
          idcheckioSdkFooterLogo, space);
    }
    // id holds the last lookup tried, which is the one that failed; for a missing space, that is
    // R.id.space.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
