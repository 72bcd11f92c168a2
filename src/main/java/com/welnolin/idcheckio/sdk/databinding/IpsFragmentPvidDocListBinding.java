/*
 * Holds typed references to the views of the ips_fragment_pvid_doc_list layout: two buttons, a
 * footer, two step views and a title text, plus the root. inflate creates the layout and forwards
 * it to bind. bind checks the six child views one after another and builds the instance only when
 * every one is present. The root ConstraintLayout fills both rootView and
 * idcheckioSdkPopupContent.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.customview.Footer;
import com.welnolin.idcheckio.sdk.service.view.step.StepView;

public final class IpsFragmentPvidDocListBinding {

    public final Button idcheckioSdkBtnCard;

    public final Button idcheckioSdkDeclineBtnCard;

    public final Footer idcheckioSdkFooter;

    /**
     * Refers to the same object as rootView, because bind passes the root view for both.
     */
    public final ConstraintLayout idcheckioSdkPopupContent;

    public final StepView idcheckioSdkPvidStep1;

    public final StepView idcheckioSdkPvidStep2;

    public final TextView idcheckioSdkTvCardTitle;

    private final ConstraintLayout rootView;

    public static IpsFragmentPvidDocListBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static IpsFragmentPvidDocListBinding inflate(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // Inflates without attaching and then adds the view by hand below, so the returned binding
        // always wraps the inflated root. viewGroup must not be null when attachToParent is true.
        View inflate =
                layoutInflater.inflate(
                        R.layout.ips_fragment_pvid_doc_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    private IpsFragmentPvidDocListBinding(
            ConstraintLayout constraintLayout,
            Button button,
            Button button2,
            Footer footer,
            ConstraintLayout constraintLayout2,
            StepView stepView,
            StepView stepView2,
            TextView textView) {
        this.rootView = constraintLayout;
        this.idcheckioSdkBtnCard = button;
        this.idcheckioSdkDeclineBtnCard = button2;
        this.idcheckioSdkFooter = footer;
        this.idcheckioSdkPopupContent = constraintLayout2;
        this.idcheckioSdkPvidStep1 = stepView;
        this.idcheckioSdkPvidStep2 = stepView2;
        this.idcheckioSdkTvCardTitle = textView;
    }

    /**
     * Sets id before each lookup, so a missing child is named in the exception by its own resource
     * name. The order is card button, decline button, footer, step 1, step 2, title. For example,
     * if both step views are absent, only step 1 is reported, because the chain stops at the first
     * gap.
     */
    public static IpsFragmentPvidDocListBinding bind(View view) {
        int id = R.id.idcheckio_sdk_btn_card;
        Button button = (Button) ViewBindings.findChildViewById(view, id);
        if (button != null) {
            id = R.id.idcheckio_sdk_decline_btn_card;
            Button button2 = (Button) ViewBindings.findChildViewById(view, id);
            if (button2 != null) {
                id = R.id.idcheckio_sdk_footer;
                Footer footer = (Footer) ViewBindings.findChildViewById(view, id);
                if (footer != null) {
                    // This cast runs before the step views and the title are checked, so a root
                    // that is not a ConstraintLayout throws ClassCastException even when later
                    // children are missing.
                    ConstraintLayout constraintLayout = (ConstraintLayout) view;
                    id = R.id.idcheckio_sdk_pvid_step1;
                    StepView stepView = (StepView) ViewBindings.findChildViewById(view, id);
                    if (stepView != null) {
                        id = R.id.idcheckio_sdk_pvid_step2;
                        StepView stepView2 = (StepView) ViewBindings.findChildViewById(view, id);
                        if (stepView2 != null) {
                            id = R.id.idcheckio_sdk_tv_card_title;
                            TextView textView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (textView != null) {
                                // constraintLayout is passed twice, once as the root and once as
                                // the popup content.
                                return new IpsFragmentPvidDocListBinding(
                                        constraintLayout,
                                        button,
                                        button2,
                                        footer,
                                        constraintLayout,
                                        stepView,
                                        stepView2,
                                        textView);
                            }
                        }
                    }
                }
            }
        }
        // Reached from any failed lookup, and id then holds the id of the child that was not
        // found.
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
