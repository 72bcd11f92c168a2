/*
 * Holds typed references to the views of the abort-confirmation dialog layout: no and yes buttons,
 * a RecyclerView, a text and a title, all design-system widgets. The root is an
 * IDnowConstraintLayout and is exposed both by getRoot and as idnContainer. The inflate overloads
 * inflate the layout and delegate to bind. bind checks each required child in order and builds the
 * binding only if all five are present.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

import io.idnow.designsystem.xml_components.app_components.layout.IDnowConstraintLayout;
import io.idnow.designsystem.xml_components.buttons.IDnowButton;
import io.idnow.designsystem.xml_components.text_view.IDnowTextView;

public final class IdcheckioSdkDialogConfirmAbortBinding {
  /**
   * Root of the layout; idnContainer holds the same object.
   */
  private final IDnowConstraintLayout rootView;

  public final IDnowButton idcheckioSdkDialogButtonNo;

  public final IDnowButton idcheckioSdkDialogButtonYes;

  public final RecyclerView idcheckioSdkDialogRecyclerview;

  public final IDnowTextView idcheckioSdkDialogText;

  public final IDnowTextView idcheckioSdkDialogTitle;

  /**
   * Not looked up by id: bind sets it by casting the root view, so it is always identical to
   * getRoot().
   */
  public final IDnowConstraintLayout idnContainer;

  private IdcheckioSdkDialogConfirmAbortBinding(IDnowConstraintLayout rootView,
      IDnowButton idcheckioSdkDialogButtonNo,
      IDnowButton idcheckioSdkDialogButtonYes,
      RecyclerView idcheckioSdkDialogRecyclerview,
      IDnowTextView idcheckioSdkDialogText, IDnowTextView idcheckioSdkDialogTitle,
      IDnowConstraintLayout idnContainer) {
    this.rootView = rootView;
    this.idcheckioSdkDialogButtonNo = idcheckioSdkDialogButtonNo;
    this.idcheckioSdkDialogButtonYes = idcheckioSdkDialogButtonYes;
    this.idcheckioSdkDialogRecyclerview = idcheckioSdkDialogRecyclerview;
    this.idcheckioSdkDialogText = idcheckioSdkDialogText;
    this.idcheckioSdkDialogTitle = idcheckioSdkDialogTitle;
    this.idnContainer = idnContainer;
  }

  public IDnowConstraintLayout getRoot() {
    return rootView;
  }

  public static IdcheckioSdkDialogConfirmAbortBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed only for layout params; when attachToParent is true the root is added by
   * hand, which needs a non-null parent.
   */
  public static IdcheckioSdkDialogConfirmAbortBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.idcheckio_sdk_dialog_confirm_abort, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id and then breaks out of the labeled block if the child is missing. A break
   * skips the return and lands on the throw, with id naming that child. The block form replaces
   * nested ifs, with the same outcome.
   */
  public static IdcheckioSdkDialogConfirmAbortBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.idcheckio_sdk_dialog_button_no;
      IDnowButton idcheckioSdkDialogButtonNo = (IDnowButton) ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDialogButtonNo == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_dialog_button_yes;
      IDnowButton idcheckioSdkDialogButtonYes = (IDnowButton) ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDialogButtonYes == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_dialog_recyclerview;
      RecyclerView idcheckioSdkDialogRecyclerview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDialogRecyclerview == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_dialog_text;
      IDnowTextView idcheckioSdkDialogText = (IDnowTextView) ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDialogText == null) {
        break missingId;
      }

      id = R.id.idcheckio_sdk_dialog_title;
      IDnowTextView idcheckioSdkDialogTitle = (IDnowTextView) ViewBindings.findChildViewById(rootView, id);
      if (idcheckioSdkDialogTitle == null) {
        break missingId;
      }

      // findChildViewById searches only children, so the container, being the root itself, is
      // obtained by cast; a root of another type throws ClassCastException.
      IDnowConstraintLayout idnContainer = (IDnowConstraintLayout) rootView;

      return new IdcheckioSdkDialogConfirmAbortBinding((IDnowConstraintLayout) rootView,
          idcheckioSdkDialogButtonNo, idcheckioSdkDialogButtonYes, idcheckioSdkDialogRecyclerview,
          idcheckioSdkDialogText, idcheckioSdkDialogTitle, idnContainer);
    }
    // Example: if both buttons are found but the RecyclerView is missing, id is
    // R.id.idcheckio_sdk_dialog_recyclerview and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
