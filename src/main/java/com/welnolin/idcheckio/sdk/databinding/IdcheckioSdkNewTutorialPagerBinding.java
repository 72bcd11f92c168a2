/*
 * Binds the tutorial pager layout: a ConstraintLayout root holding a spacer and a ViewPager2.
 * inflate inflates the layout and passes the root to bind, which checks the spacer and then the
 * pager, throwing with the resource name of the first one missing.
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

public final class IdcheckioSdkNewTutorialPagerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space idcheckioSdkTutorialSpacer;

  @NonNull
  public final ViewPager2 idcheckioSdkTutorialViewpager;

  /**
   * Private, so both children are known to be non-null once constructed.
   */
  private IdcheckioSdkNewTutorialPagerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space idcheckioSdkTutorialSpacer,
      @NonNull ViewPager2 idcheckioSdkTutorialViewpager) {
    this.rootView = rootView;
    this.idcheckioSdkTutorialSpacer = idcheckioSdkTutorialSpacer;
    this.idcheckioSdkTutorialViewpager = idcheckioSdkTutorialViewpager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IdcheckioSdkNewTutorialPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IdcheckioSdkNewTutorialPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only; adding happens below, so bind gets the pager root.
    View root = inflater.inflate(R.layout.idcheckio_sdk_new_tutorial_pager, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IdcheckioSdkNewTutorialPagerBinding bind(@NonNull View rootView) {
    // Each missing child view leaves the block; its ID is then reported in the exception.
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_tutorial_spacer;
      Space idcheckioSdkTutorialSpacer = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTutorialSpacer == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_tutorial_viewpager;
      // The found view is cast by this assignment, so a child with this ID must be a ViewPager2.
      ViewPager2 idcheckioSdkTutorialViewpager = ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkTutorialViewpager == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout for this cast.
      return new IdcheckioSdkNewTutorialPagerBinding((ConstraintLayout) rootView,
          idcheckioSdkTutorialSpacer, idcheckioSdkTutorialViewpager);
    }
    // id names the failed lookup; if only the pager is missing, it is
    // idcheckio_sdk_tutorial_viewpager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
