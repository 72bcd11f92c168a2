/*
 * Binds a tips item layout with an image view, a text view and a plain View under a
 * ConstraintLayout root. bind finds the three children in the order image, text, view and
 * constructs the binding only when all are found. The first absent id ends the search, and its
 * resource name goes into the thrown exception.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkTipsItemBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView idcheckioSdkIvTipsItem;

    @NonNull
    public final TextView idcheckioSdkTvTipsItem;

    /**
     * Typed as plain View, so a view of any class with this id satisfies the lookup.
     */
    @NonNull
    public final View idcheckioSdkVTipsItem;

    private IdcheckioSdkTipsItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView idcheckioSdkIvTipsItem,
            @NonNull TextView idcheckioSdkTvTipsItem,
            @NonNull View idcheckioSdkVTipsItem) {
        this.rootView = rootView;
        this.idcheckioSdkIvTipsItem = idcheckioSdkIvTipsItem;
        this.idcheckioSdkTvTipsItem = idcheckioSdkTvTipsItem;
        this.idcheckioSdkVTipsItem = idcheckioSdkVTipsItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IdcheckioSdkTipsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdcheckioSdkTipsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false; addView below attaches only when asked, and then parent must not
        // be null.
        View root = inflater.inflate(R.layout.idcheckio_sdk_tips_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IdcheckioSdkTipsItemBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves the block with id set to the view just missed, skipping the
        // constructor call.
        missingId: {
            id = R.id.idcheckio_sdk_iv_tips_item;
            ImageView idcheckioSdkIvTipsItem = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkIvTipsItem == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_tv_tips_item;
            TextView idcheckioSdkTvTipsItem = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTvTipsItem == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_v_tips_item;
            View idcheckioSdkVTipsItem = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkVTipsItem == null) {
                break missingId;
            }

            // The root is cast only after the three lookups succeed; a root that is not a
            // ConstraintLayout throws ClassCastException.
            return new IdcheckioSdkTipsItemBinding((ConstraintLayout) rootView,
                    idcheckioSdkIvTipsItem, idcheckioSdkTvTipsItem, idcheckioSdkVTipsItem);
        }
        // Example: a layout without the text view breaks at the second check, so the message
        // carries the resource name of R.id.idcheckio_sdk_tv_tips_item.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
