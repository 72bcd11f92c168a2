/*
 * Holds typed references to the views of a checkbox row layout: a check image, two Space views, a
 * content text and a box view. The inflate overloads inflate the layout and delegate to bind. bind
 * also accepts an inflated view, and it checks all five required children in order before calling
 * the private constructor. The root must be a ConstraintLayout.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkCheckboxBinding {

    private final ConstraintLayout rootView;

    public final ImageView idcheckioSdkIvCheck;

    public final Space idcheckioSdkSCheckBottom;

    public final Space idcheckioSdkSCheckTop;

    public final TextView idcheckioSdkTvCheckContent;

    /**
     * Kept as a plain View, since bind stores the lookup result with no cast to a narrower type.
     */
    public final View idcheckioSdkVCheckBox;

    public static IdcheckioSdkCheckboxBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent only supplies layout params during inflation; attaching is done here by hand, so
     * attachToParent true needs a non-null parent.
     */
    public static IdcheckioSdkCheckboxBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.idcheckio_sdk_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    private IdcheckioSdkCheckboxBinding(ConstraintLayout rootView, ImageView ivCheck,
            Space sCheckBottom, Space sCheckTop,
            TextView tvCheckContent, View vCheckBox) {
        this.rootView = rootView;
        this.idcheckioSdkIvCheck = ivCheck;
        this.idcheckioSdkSCheckBottom = sCheckBottom;
        this.idcheckioSdkSCheckTop = sCheckTop;
        this.idcheckioSdkTvCheckContent = tvCheckContent;
        this.idcheckioSdkVCheckBox = vCheckBox;
    }

    /**
     * Each lookup sets id first, so when a child is missing the nested ifs fall through to the
     * throw with id naming that child.
     */
    public static IdcheckioSdkCheckboxBinding bind(View rootView) {
        int id = R.id.idcheckio_sdk_iv_check;
        ImageView ivCheck = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (ivCheck != null) {
            id = R.id.idcheckio_sdk_s_check_bottom;
            Space sCheckBottom = (Space) ViewBindings.findChildViewById(rootView, id);
            if (sCheckBottom != null) {
                id = R.id.idcheckio_sdk_s_check_top;
                Space sCheckTop = (Space) ViewBindings.findChildViewById(rootView, id);
                if (sCheckTop != null) {
                    id = R.id.idcheckio_sdk_tv_check_content;
                    TextView tvCheckContent = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvCheckContent != null) {
                        id = R.id.idcheckio_sdk_v_check_box;
                        View vCheckBox = ViewBindings.findChildViewById(rootView, id);
                        if (vCheckBox != null) {
                            return new IdcheckioSdkCheckboxBinding((ConstraintLayout) rootView, ivCheck,
                                    sCheckBottom, sCheckTop, tvCheckContent, vCheckBox);
                        }
                    }
                }
            }
        }
        // Example: if the check image and both Space views exist but the content text is missing,
        // id is R.id.idcheckio_sdk_tv_check_content and the exception message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
