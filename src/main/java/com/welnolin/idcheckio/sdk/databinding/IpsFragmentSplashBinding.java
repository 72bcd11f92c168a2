/*
 * Holds typed references to the ips_fragment_splash layout: its root ConstraintLayout and one
 * Lottie animation view. inflate creates the layout and passes it to bind, which requires the
 * animation child and throws when it is absent.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.lottie.LottieAnimationView;

public final class IpsFragmentSplashBinding {

    private final ConstraintLayout rootView;

    public final LottieAnimationView idcheckioSdkUploadAnimation;

    public static IpsFragmentSplashBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static IpsFragmentSplashBinding inflate(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // Attach stays false here and the view is added to viewGroup below, so the binding wraps
        // the inflated root and not the parent.
        View inflate = layoutInflater.inflate(R.layout.ips_fragment_splash, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    private IpsFragmentSplashBinding(
            ConstraintLayout constraintLayout,
            LottieAnimationView lottieAnimationView) {
        this.rootView = constraintLayout;
        this.idcheckioSdkUploadAnimation = lottieAnimationView;
    }

    public static IpsFragmentSplashBinding bind(View view) {
        int id = R.id.idcheckio_sdk_upload_animation;
        LottieAnimationView lottieAnimationView =
                (LottieAnimationView) ViewBindings.findChildViewById(view, id);
        if (lottieAnimationView != null) {
            // The root itself is cast to ConstraintLayout, so a different root type throws
            // ClassCastException rather than the exception below.
            return new IpsFragmentSplashBinding((ConstraintLayout) view, lottieAnimationView);
        }
        // Reached only when the animation view is absent, and the message carries its resource
        // name.
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
