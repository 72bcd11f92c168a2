/*
 * Holds typed references to the views of a titled data box layout: two Space views, a title text,
 * a content text and a box view. The inflate overloads inflate the layout and delegate to bind.
 * bind also accepts an inflated view, and it checks all five required children in order before
 * calling the private constructor. A missing child makes it throw, and so does a root that is not
 * a ConstraintLayout.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkDataBoxBinding {

    private final ConstraintLayout rootView;

    public final Space idcheckioSdkSDataBottom;

    public final Space idcheckioSdkSDataTop;

    public final TextView idcheckioSdkTvDataContent;

    public final TextView idcheckioSdkTvDataTitle;

    /**
     * A plain View, because bind does not cast the looked-up box view.
     */
    public final View idcheckioSdkVDataBox;

    public static IdcheckioSdkDataBoxBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is given to the inflater only for layout params, with attachToRoot false;
     * attachToParent true adds the root here and so needs a non-null parent.
     */
    public static IdcheckioSdkDataBoxBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.idcheckio_sdk_data_box, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    private IdcheckioSdkDataBoxBinding(ConstraintLayout rootView, Space sDataBottom,
            Space sDataTop, TextView tvDataContent,
            TextView tvDataTitle, View vDataBox) {
        this.rootView = rootView;
        this.idcheckioSdkSDataBottom = sDataBottom;
        this.idcheckioSdkSDataTop = sDataTop;
        this.idcheckioSdkTvDataContent = tvDataContent;
        this.idcheckioSdkTvDataTitle = tvDataTitle;
        this.idcheckioSdkVDataBox = vDataBox;
    }

    /**
     * The ids are checked in a fixed order and id is updated before each lookup. The first null
     * result skips to the throw, so at most one missing view is reported.
     */
    public static IdcheckioSdkDataBoxBinding bind(View rootView) {
        int id = R.id.idcheckio_sdk_s_data_bottom;
        Space sDataBottom = (Space) ViewBindings.findChildViewById(rootView, id);
        if (sDataBottom != null) {
            id = R.id.idcheckio_sdk_s_data_top;
            Space sDataTop = (Space) ViewBindings.findChildViewById(rootView, id);
            if (sDataTop != null) {
                id = R.id.idcheckio_sdk_tv_data_content;
                TextView tvDataContent = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (tvDataContent != null) {
                    id = R.id.idcheckio_sdk_tv_data_title;
                    TextView tvDataTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvDataTitle != null) {
                        id = R.id.idcheckio_sdk_v_data_box;
                        View vDataBox = ViewBindings.findChildViewById(rootView, id);
                        if (vDataBox != null) {
                            return new IdcheckioSdkDataBoxBinding((ConstraintLayout) rootView, sDataBottom,
                                    sDataTop, tvDataContent, tvDataTitle, vDataBox);
                        }
                    }
                }
            }
        }
        // Example: with both Space views found but the content text absent, id is
        // R.id.idcheckio_sdk_tv_data_content and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
