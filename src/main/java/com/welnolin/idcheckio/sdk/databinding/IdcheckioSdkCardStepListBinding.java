/*
 * Holds typed references to the views of the step-list card layout: a button, an image, two Space
 * views, a scrolling steps container and a title. The inflate overloads inflate the layout and
 * delegate to bind, which checks each required child in order and builds the binding only when all
 * are present. The root must be a ConstraintLayout; it serves both as getRoot's value and as
 * idcheckioSdkPopupContent.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkCardStepListBinding {

    /**
     * Root view, the same object stored in idcheckioSdkPopupContent.
     */
    private final ConstraintLayout rootView;

    public final Button idcheckioSdkBtnCard;

    public final ImageView idcheckioSdkIvLoadingCard;

    public final ConstraintLayout idcheckioSdkPopupContent;

    public final Space idcheckioSdkSBottomCard;

    public final Space idcheckioSdkSTopCard;

    public final LinearLayout idcheckioSdkStepsContainer;

    public final ScrollView idcheckioSdkSvSteps;

    public final TextView idcheckioSdkTvCardTitle;

    /**
     * Inflates with no parent; the root is not attached and gets no layout params from a parent.
     */
    public static IdcheckioSdkCardStepListBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdcheckioSdkCardStepListBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params while attachToRoot stays false;
        // an attachToParent of true with a null parent would fail at addView.
        View root = inflater.inflate(R.layout.idcheckio_sdk_card_step_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    private IdcheckioSdkCardStepListBinding(ConstraintLayout rootView, Button btnCard,
            ImageView ivLoadingCard, ConstraintLayout popupContent,
            Space sBottomCard, Space sTopCard,
            LinearLayout stepsContainer, ScrollView svSteps,
            TextView tvCardTitle) {
        this.rootView = rootView;
        this.idcheckioSdkBtnCard = btnCard;
        this.idcheckioSdkIvLoadingCard = ivLoadingCard;
        this.idcheckioSdkPopupContent = popupContent;
        this.idcheckioSdkSBottomCard = sBottomCard;
        this.idcheckioSdkSTopCard = sTopCard;
        this.idcheckioSdkStepsContainer = stepsContainer;
        this.idcheckioSdkSvSteps = svSteps;
        this.idcheckioSdkTvCardTitle = tvCardTitle;
    }

    /**
     * Walks the required ids in a fixed order, updating id before each lookup. The first missing
     * child ends the walk at the throw, with id naming that child.
     */
    public static IdcheckioSdkCardStepListBinding bind(View rootView) {
        int id = R.id.idcheckio_sdk_btn_card;
        Button btnCard = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnCard != null) {
            id = R.id.idcheckio_sdk_iv_loading_card;
            ImageView ivLoadingCard = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivLoadingCard != null) {
                // The popup content is the root view itself, taken by cast because
                // findChildViewById searches only children; the cast fails for a root that is not
                // a ConstraintLayout.
                ConstraintLayout popupContent = (ConstraintLayout) rootView;
                id = R.id.idcheckio_sdk_s_bottom_card;
                Space sBottomCard = (Space) ViewBindings.findChildViewById(rootView, id);
                if (sBottomCard != null) {
                    id = R.id.idcheckio_sdk_s_top_card;
                    Space sTopCard = (Space) ViewBindings.findChildViewById(rootView, id);
                    if (sTopCard != null) {
                        id = R.id.idcheckio_sdk_steps_container;
                        LinearLayout stepsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (stepsContainer != null) {
                            id = R.id.idcheckio_sdk_sv_steps;
                            ScrollView svSteps = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                            if (svSteps != null) {
                                id = R.id.idcheckio_sdk_tv_card_title;
                                TextView tvCardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvCardTitle != null) {
                                    return new IdcheckioSdkCardStepListBinding((ConstraintLayout) rootView,
                                            btnCard, ivLoadingCard, popupContent, sBottomCard, sTopCard,
                                            stepsContainer, svSteps, tvCardTitle);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the button, image and bottom Space are found but the top Space is missing,
        // id holds R.id.idcheckio_sdk_s_top_card and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
