/*
 * Binds the actions layout. bind looks up seven required child views by ID in a fixed order, casts
 * the given root to ConstraintLayout and keeps everything in final fields. The inflate overloads
 * inflate LayoutResources.ACTIONS and pass the root to bind, so both paths go through the same
 * checks. The first child that is not found stops the search and raises a NullPointerException
 * naming that ID.
 */
package io.idnow.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.idnow.designsystem.LayoutResources;
import io.idnow.designsystem.ViewIds2;
import io.idnow.designsystem.xml_components.buttons.IDnowButton;
import io.idnow.designsystem.xml_components.image_view.IDnowImageView;
import io.idnow.designsystem.xml_components.text_view.IDnowTextView;

public final class ActionsBinding {

    public final IDnowImageView image;

    public final View divider;

    public final IDnowImageView secondaryImage;

    public final IDnowButton primaryButton;

    public final IDnowButton secondaryButton;

    /**
     * This field is private; callers reach the root only through getRoot.
     */
    private final ConstraintLayout rootView;

    public final View spacer;

    public final IDnowTextView text;

    private ActionsBinding(ConstraintLayout rootView, IDnowImageView image, View divider, IDnowImageView secondaryImage, IDnowButton primaryButton, IDnowButton secondaryButton, View spacer, IDnowTextView text) {
        this.rootView = rootView;
        this.image = image;
        this.divider = divider;
        this.secondaryImage = secondaryImage;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.spacer = spacer;
        this.text = text;
    }

    /**
     * id is reassigned before each lookup so that the throw below names the lookup that failed.
     * For example, if image and divider are found but secondaryImage is not, the message names
     * ViewIds2.SECONDARY_IMAGE and the four later IDs are never searched.
     */
    public static ActionsBinding bind(View view) {
        int id = ViewIds2.ACTIONS_IMAGE;
        IDnowImageView image = (IDnowImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (image != null) {
            id = ViewIds2.ACTIONS_DIVIDER;
            View divider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (divider != null) {
                id = ViewIds2.SECONDARY_IMAGE;
                IDnowImageView secondaryImage = (IDnowImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (secondaryImage != null) {
                    id = ViewIds2.PRIMARY_BUTTON;
                    IDnowButton primaryButton = (IDnowButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (primaryButton != null) {
                        id = ViewIds2.SECONDARY_BUTTON;
                        IDnowButton secondaryButton = (IDnowButton) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (secondaryButton != null) {
                            id = ViewIds2.SPACER;
                            View spacer = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (spacer != null) {
                                id = ViewIds2.TEXT;
                                IDnowTextView text = (IDnowTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (text != null) {
                                    // The root must itself be a ConstraintLayout; any other type
                                    // throws ClassCastException even when all seven children
                                    // exist.
                                    return new ActionsBinding((ConstraintLayout) view, image, divider, secondaryImage, primaryButton, secondaryButton, spacer, text);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActionsBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent and does not attach, so the caller must add getRoot() to a
        // hierarchy itself.
        return inflate(layoutInflater, null, false);
    }

    public static ActionsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach is always false here so that inflate returns the layout's own root, which bind
        // expects. The parent, when given, only supplies layout params.
        View root = layoutInflater.inflate(LayoutResources.ACTIONS, viewGroup, false);
        if (attachToParent) {
            // If attachToParent is true, viewGroup must be non-null, or this call throws
            // NullPointerException.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
