/*
 * Wraps a layout whose root FrameLayout also serves as the capture container. bind does no child
 * lookup, so it never reports a missing view; it fails only on a null root or one that is not a
 * FrameLayout.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnolin.idcheckio.sdk.R;

public final class IpsFragmentCaptureBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    /**
     * The same object as rootView, because bind passes the one cast root into both fields.
     */
    @NonNull
    public final FrameLayout idcheckioSdkFlCapture;

    private IpsFragmentCaptureBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout idcheckioSdkFlCapture) {
        this.rootView = rootView;
        this.idcheckioSdkFlCapture = idcheckioSdkFlCapture;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    public static IpsFragmentCaptureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IpsFragmentCaptureBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false; attaching happens only through addView below, so attachToParent
        // true needs a non-null parent.
        View root = inflater.inflate(R.layout.ips_fragment_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IpsFragmentCaptureBinding bind(@NonNull View rootView) {
        // The explicit check makes a null root fail with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a FrameLayout throws ClassCastException here.
        FrameLayout idcheckioSdkFlCapture = (FrameLayout) rootView;
        return new IpsFragmentCaptureBinding((FrameLayout) rootView, idcheckioSdkFlCapture);
    }
}
