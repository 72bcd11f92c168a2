/*
 * Binds the activity_pvid layout, whose root ConstraintLayout holds a FragmentContainerView with
 * the ID container. inflate builds the view tree and hands it to bind, which looks that child up
 * and throws if it is absent. The root then fills both rootView and idcheckioSdkPvidContainer, so
 * those two fields hold the same object, and getRoot and getRootView return it.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class ActivityPvidBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView container;

    @NonNull
    public final ConstraintLayout idcheckioSdkPvidContainer;

    @NonNull
    public static ActivityPvidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public static ActivityPvidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false so parent only supplies layout parameters; attaching happens
        // once below, and attachToParent true with a null parent fails at addView with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_pvid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    private ActivityPvidBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull FragmentContainerView container,
            @NonNull ConstraintLayout idcheckioSdkPvidContainer
    ) {
        this.rootView = rootView;
        this.container = container;
        this.idcheckioSdkPvidContainer = idcheckioSdkPvidContainer;
    }

    @NonNull
    public static ActivityPvidBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a failed lookup breaks out with id still set to the missing view, so the
        // message below names it.
        missingId:
        {
            id = R.id.container;
            FragmentContainerView container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The root is cast without a check, so a layout whose root is not a ConstraintLayout
            // throws ClassCastException here rather than the missing-view error.
            ConstraintLayout idcheckioSdkPvidContainer = (ConstraintLayout) rootView;
            return new ActivityPvidBinding(idcheckioSdkPvidContainer, container, idcheckioSdkPvidContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
