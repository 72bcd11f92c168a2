/*
 * Binds the views of a step item layout (an image, an animation view, three text views, a
 * guideline, a cropped placeholder and a video view) to typed fields under a ConstraintLayout
 * root. Callers either inflate the layout, which ends in bind, or pass an already inflated root to
 * bind directly. bind looks up the eight children by resource id in a fixed order and builds the
 * binding only when all are found. Otherwise it throws with the name of the first id that was
 * absent. The fields are final and set once by the private constructor, so a binding always refers
 * to the views of one root.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.CroppedView;
import com.welnolin.lottie.LottieAnimationView;

/**
 * Instances come only from bind, since the constructor is private, so every public field is
 * non-null once an instance exists.
 */
public final class IdcheckioSdkStepItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView idcheckioSdkStepImageView;

    @NonNull
    public final LottieAnimationView idcheckioSdkStepItemAnimation;

    @NonNull
    public final TextView idcheckioSdkStepItemContent;

    @NonNull
    public final Guideline idcheckioSdkStepItemGuideline;

    @NonNull
    public final TextView idcheckioSdkStepItemStep;

    @NonNull
    public final TextView idcheckioSdkStepItemTitle;

    @NonNull
    public final CroppedView idcheckioSdkStepVideoPlaceholder;

    @NonNull
    public final VideoView idcheckioSdkStepVideoView;

    private IdcheckioSdkStepItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView idcheckioSdkStepImageView,
            @NonNull LottieAnimationView idcheckioSdkStepItemAnimation,
            @NonNull TextView idcheckioSdkStepItemContent,
            @NonNull Guideline idcheckioSdkStepItemGuideline,
            @NonNull TextView idcheckioSdkStepItemStep,
            @NonNull TextView idcheckioSdkStepItemTitle,
            @NonNull CroppedView idcheckioSdkStepVideoPlaceholder,
            @NonNull VideoView idcheckioSdkStepVideoView) {
        this.rootView = rootView;
        this.idcheckioSdkStepImageView = idcheckioSdkStepImageView;
        this.idcheckioSdkStepItemAnimation = idcheckioSdkStepItemAnimation;
        this.idcheckioSdkStepItemContent = idcheckioSdkStepItemContent;
        this.idcheckioSdkStepItemGuideline = idcheckioSdkStepItemGuideline;
        this.idcheckioSdkStepItemStep = idcheckioSdkStepItemStep;
        this.idcheckioSdkStepItemTitle = idcheckioSdkStepItemTitle;
        this.idcheckioSdkStepVideoPlaceholder = idcheckioSdkStepVideoPlaceholder;
        this.idcheckioSdkStepVideoView = idcheckioSdkStepVideoView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root's layout attributes are not resolved against any
     * container and the view is left unattached.
     */
    public static IdcheckioSdkStepItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdcheckioSdkStepItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the root's layout attributes resolve against the parent's
        // LayoutParams, but attach is always false; attaching happens through addView only when
        // attachToParent is true, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.idcheckio_sdk_step_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IdcheckioSdkStepItemBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it still names the view that was not
        // found, which the message below reports.
        int id;
        // The labelled block gives every missing view one exit: each break skips the return and
        // falls through to the throw.
        missingId: {
            id = R.id.idcheckio_sdk_step_image_view;
            // findChildViewById searches the views inside rootView; lookups run in field order, so
            // when several views are missing only the first is reported.
            ImageView idcheckioSdkStepImageView = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepImageView == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_item_animation;
            LottieAnimationView idcheckioSdkStepItemAnimation = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepItemAnimation == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_item_content;
            TextView idcheckioSdkStepItemContent = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepItemContent == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_item_guideline;
            Guideline idcheckioSdkStepItemGuideline = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepItemGuideline == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_item_step;
            TextView idcheckioSdkStepItemStep = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepItemStep == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_item_title;
            TextView idcheckioSdkStepItemTitle = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepItemTitle == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_video_placeholder;
            CroppedView idcheckioSdkStepVideoPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepVideoPlaceholder == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_step_video_view;
            VideoView idcheckioSdkStepVideoView = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepVideoView == null) {
                break missingId;
            }

            // The cast runs only after all eight lookups succeed; a root that is not a
            // ConstraintLayout throws ClassCastException here rather than a missing-view error.
            return new IdcheckioSdkStepItemBinding((ConstraintLayout) rootView,
                    idcheckioSdkStepImageView, idcheckioSdkStepItemAnimation,
                    idcheckioSdkStepItemContent, idcheckioSdkStepItemGuideline,
                    idcheckioSdkStepItemStep, idcheckioSdkStepItemTitle,
                    idcheckioSdkStepVideoPlaceholder, idcheckioSdkStepVideoView);
        }
        // Example: if the guideline is absent, id still holds
        // R.id.idcheckio_sdk_step_item_guideline at the break, and getResourceName turns it into
        // its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers get a runtime exception, never a binding with null fields.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
