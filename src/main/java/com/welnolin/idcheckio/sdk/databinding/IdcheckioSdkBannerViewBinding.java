/*
 * Binds the idcheckio_sdk_banner_view layout: a Guideline, an image, a Lottie animation, two text
 * views, a CroppedView and a VideoView under a root ConstraintLayout. inflate builds the tree and
 * passes it to bind, and bind can also be called directly on an existing tree. bind looks up the
 * seven children by ID in a fixed order and constructs the binding only if all are present;
 * otherwise it throws a NullPointerException naming the first one missing. Every field is final,
 * so a binding keeps the same views for its whole life.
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
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.CroppedView;
import com.welnolin.lottie.LottieAnimationView;

public final class IdcheckioSdkBannerViewBinding {

    /**
     * Kept private and read through getRootView, which returns the ConstraintLayout type, or
     * getRoot, which returns it as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline idcheckioSdkBannerGuideline;

    @NonNull
    public final ImageView idcheckioSdkIvBanner;

    @NonNull
    public final LottieAnimationView idcheckioSdkStepItemAnimation;

    @NonNull
    public final TextView idcheckioSdkTvBanner;

    @NonNull
    public final TextView idcheckioSdkTvBannerStep;

    @NonNull
    public final CroppedView idcheckioSdkVideoPlaceholderBanner;

    @NonNull
    public final VideoView idcheckioSdkVideoViewBanner;

    @NonNull
    public static IdcheckioSdkBannerViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and false, so the result is unattached and inflated without
        // parent layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public static IdcheckioSdkBannerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done here rather than by the inflater so that the layout root, not the
        // parent, goes to bind; a true flag with a null parent fails at addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.idcheckio_sdk_banner_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    private IdcheckioSdkBannerViewBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Guideline idcheckioSdkBannerGuideline,
            @NonNull ImageView idcheckioSdkIvBanner,
            @NonNull LottieAnimationView idcheckioSdkStepItemAnimation,
            @NonNull TextView idcheckioSdkTvBanner,
            @NonNull TextView idcheckioSdkTvBannerStep,
            @NonNull CroppedView idcheckioSdkVideoPlaceholderBanner,
            @NonNull VideoView idcheckioSdkVideoViewBanner
    ) {
        this.rootView = rootView;
        this.idcheckioSdkBannerGuideline = idcheckioSdkBannerGuideline;
        this.idcheckioSdkIvBanner = idcheckioSdkIvBanner;
        this.idcheckioSdkStepItemAnimation = idcheckioSdkStepItemAnimation;
        this.idcheckioSdkTvBanner = idcheckioSdkTvBanner;
        this.idcheckioSdkTvBannerStep = idcheckioSdkTvBannerStep;
        this.idcheckioSdkVideoPlaceholderBanner = idcheckioSdkVideoPlaceholderBanner;
        this.idcheckioSdkVideoViewBanner = idcheckioSdkVideoViewBanner;
    }

    @NonNull
    public static IdcheckioSdkBannerViewBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup skip straight to the throw below, with id left
        // on the view that was missing.
        missingId:
        {
            // A Guideline draws nothing but still has an ID in the layout, so it is required like
            // every other child here.
            id = R.id.idcheckio_sdk_banner_guideline;
            Guideline idcheckioSdkBannerGuideline = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkBannerGuideline == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_iv_banner;
            ImageView idcheckioSdkIvBanner = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkIvBanner == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_step_item_animation;
            LottieAnimationView idcheckioSdkStepItemAnimation = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkStepItemAnimation == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_tv_banner;
            TextView idcheckioSdkTvBanner = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTvBanner == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_tv_banner_step;
            TextView idcheckioSdkTvBannerStep = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTvBannerStep == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_video_placeholder_banner;
            // The generic lookup casts to CroppedView on assignment, so a view of a different
            // class under this ID throws ClassCastException rather than the missing-view error.
            CroppedView idcheckioSdkVideoPlaceholderBanner = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkVideoPlaceholderBanner == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_video_view_banner;
            VideoView idcheckioSdkVideoViewBanner = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkVideoViewBanner == null) {
                break missingId;
            }

            // The root is cast without a check, so a layout whose root is not a ConstraintLayout
            // throws ClassCastException here.
            return new IdcheckioSdkBannerViewBinding((ConstraintLayout) rootView, idcheckioSdkBannerGuideline, idcheckioSdkIvBanner, idcheckioSdkStepItemAnimation, idcheckioSdkTvBanner, idcheckioSdkTvBannerStep, idcheckioSdkVideoPlaceholderBanner, idcheckioSdkVideoViewBanner);
        }
        // Example: if idcheckio_sdk_tv_banner_step is missing, the four lookups before it
        // succeeded, id holds R.id.idcheckio_sdk_tv_banner_step, and the message is the fixed
        // prefix followed by that ID's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
