/*
 * Binds a layout made of an image view placed between two guidelines, giving typed access to the
 * three children and the ConstraintLayout root. inflate builds the layout and hands it to bind.
 * bind looks up the bottom guideline, the image and the top guideline in that order and throws
 * with the resource name of the first one absent.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

/**
 * Only bind creates instances, after all three children were found, so none of its public fields
 * is null.
 */
public final class IdcheckioSdkTiltDocumentAnimationViewBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline idcheckioSdkBottomGuideline;

    @NonNull
    public final ImageView idcheckioSdkTiltAnimationImageview;

    @NonNull
    public final Guideline idcheckioSdkTopGuideline;

    private IdcheckioSdkTiltDocumentAnimationViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline idcheckioSdkBottomGuideline,
            @NonNull ImageView idcheckioSdkTiltAnimationImageview,
            @NonNull Guideline idcheckioSdkTopGuideline) {
        this.rootView = rootView;
        this.idcheckioSdkBottomGuideline = idcheckioSdkBottomGuideline;
        this.idcheckioSdkTiltAnimationImageview = idcheckioSdkTiltAnimationImageview;
        this.idcheckioSdkTopGuideline = idcheckioSdkTopGuideline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IdcheckioSdkTiltDocumentAnimationViewBinding inflate(
            @NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout attributes are not resolved and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    public static IdcheckioSdkTiltDocumentAnimationViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false; the addView below does the attaching when requested, so
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.idcheckio_sdk_tilt_document_animation_view, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The search stops at the first missing view: if the image is missing, the top guideline is
     * never looked up, and the error names the image id.
     */
    public static IdcheckioSdkTiltDocumentAnimationViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.idcheckio_sdk_bottom_guideline;
            Guideline idcheckioSdkBottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkBottomGuideline == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_tilt_animation_imageview;
            ImageView idcheckioSdkTiltAnimationImageview = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTiltAnimationImageview == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_top_guideline;
            Guideline idcheckioSdkTopGuideline = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTopGuideline == null) {
                break missingId;
            }

            // The root is cast only after the lookups; a root of another type throws
            // ClassCastException.
            return new IdcheckioSdkTiltDocumentAnimationViewBinding((ConstraintLayout) rootView,
                    idcheckioSdkBottomGuideline, idcheckioSdkTiltAnimationImageview,
                    idcheckioSdkTopGuideline);
        }
        // Converts the numeric id held at the break into a readable resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
