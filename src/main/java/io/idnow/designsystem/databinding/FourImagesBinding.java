/*
 * Binds a layout of four ImageViews. bind looks them up by ID from first to fourth and throws a
 * NullPointerException naming the first ID not found; otherwise it wraps them together with the
 * root cast to ConstraintLayout. inflate inflates LayoutResources.FOUR_IMAGES, optionally attaches
 * it, and then binds it.
 */
package io.idnow.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.idnow.designsystem.LayoutResources;
import io.idnow.designsystem.ViewIds2;

public final class FourImagesBinding {

    public final ImageView imageFirst;

    public final ImageView imageFourth;

    public final ImageView imageSecond;

    public final ImageView imageThird;

    private final ConstraintLayout rootView;

    private FourImagesBinding(ConstraintLayout rootView, ImageView imageFirst, ImageView imageSecond, ImageView imageThird, ImageView imageFourth) {
        this.rootView = rootView;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.imageThird = imageThird;
        this.imageFourth = imageFourth;
    }

    /**
     * For example, if imageFirst and imageSecond are present but imageThird is missing, id holds
     * ViewIds2.IMAGE_THIRD at the throw and IMAGE_FOURTH is never searched.
     */
    public static FourImagesBinding bind(View view) {
        int id = ViewIds2.IMAGE_FIRST;
        ImageView imageFirst = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (imageFirst != null) {
            id = ViewIds2.IMAGE_SECOND;
            ImageView imageSecond = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (imageSecond != null) {
                id = ViewIds2.IMAGE_THIRD;
                ImageView imageThird = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (imageThird != null) {
                    id = ViewIds2.IMAGE_FOURTH;
                    ImageView imageFourth = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (imageFourth != null) {
                        // The fields are final and set only here, so later changes to the layout
                        // do not update the binding; call bind again to pick them up.
                        return new FourImagesBinding((ConstraintLayout) view, imageFirst, imageSecond, imageThird, imageFourth);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FourImagesBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach stays false so the inflated root, not the parent, is returned. If attachToParent
        // is true, viewGroup must be non-null.
        View root = layoutInflater.inflate(LayoutResources.FOUR_IMAGES, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
