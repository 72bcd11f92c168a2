/*
 * Binds the layout of one abort-reason row, whose root is itself a radio button, so no child
 * lookups are needed. The root is exposed through getRoot and as idcheckioSdkReasonRadio, which
 * are the same object. Both inflate overloads delegate to bind, and bind requires a non-null
 * IDnowRadioButton.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnolin.idcheckio.sdk.R;

import io.idnow.designsystem.xml_components.controls.radio.IDnowRadioButton;

public final class IdcheckioSdkDialogConfirmAbortReasonVhBinding {
  private final IDnowRadioButton rootView;

  public final IDnowRadioButton idcheckioSdkReasonRadio;

  private IdcheckioSdkDialogConfirmAbortReasonVhBinding(IDnowRadioButton rootView,
      IDnowRadioButton idcheckioSdkReasonRadio) {
    this.rootView = rootView;
    this.idcheckioSdkReasonRadio = idcheckioSdkReasonRadio;
  }

  public IDnowRadioButton getRoot() {
    return rootView;
  }

  public static IdcheckioSdkDialogConfirmAbortReasonVhBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static IdcheckioSdkDialogConfirmAbortReasonVhBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.idcheckio_sdk_dialog_confirm_abort_reason_vh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static IdcheckioSdkDialogConfirmAbortReasonVhBinding bind(View rootView) {
    // Casting null would succeed, so without this check a binding with null fields would be
    // returned instead of failing here.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The row's only view is the root; a root of another type throws ClassCastException.
    IDnowRadioButton idcheckioSdkReasonRadio = (IDnowRadioButton) rootView;

    return new IdcheckioSdkDialogConfirmAbortReasonVhBinding((IDnowRadioButton) rootView,
        idcheckioSdkReasonRadio);
  }
}
