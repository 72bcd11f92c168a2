/*
 * Binds a single-image layout. bind requires one ImageView under ViewIds2.IMAGE and wraps it
 * together with the root cast to ConstraintLayout. inflate inflates LayoutResources.IMAGE,
 * optionally attaches it, and then binds it.
 */
package io.idnow.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.idnow.designsystem.LayoutResources;
import io.idnow.designsystem.ViewIds2;

public final class ImageBinding {

    public final ImageView image;

    private final ConstraintLayout rootView;

    private ImageBinding(ConstraintLayout rootView, ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    public static ImageBinding bind(View view) {
        ImageView image = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, ViewIds2.IMAGE);
        if (image != null) {
            return new ImageBinding((ConstraintLayout) view, image);
        }
        // With only one lookup, the failing ID is known without a tracking variable, so the
        // message names ViewIds2.IMAGE directly.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(ViewIds2.IMAGE)));
    }

    public static ImageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach false returns the layout root for bind. Attaching with a null viewGroup throws
        // NullPointerException.
        View root = layoutInflater.inflate(LayoutResources.IMAGE, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
