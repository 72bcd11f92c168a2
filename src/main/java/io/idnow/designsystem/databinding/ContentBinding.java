/*
 * Binds the content layout. bind finds eight required child views by ID in a fixed order and stops
 * at the first one missing, throwing a NullPointerException that names its resource. Otherwise it
 * casts the root to ConstraintLayout and stores all nine views in final fields. inflate inflates
 * LayoutResources.CONTENT without attaching, optionally adds the root to the parent, and then runs
 * the same bind checks.
 */
package io.idnow.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import io.idnow.designsystem.LayoutResources;
import io.idnow.designsystem.ViewIds2;

public final class ContentBinding {

    public final ConstraintLayout contentLayout;

    public final View divider;

    public final Group group;

    public final ImageView icon;

    public final TextView label;

    private final ConstraintLayout rootView;

    /**
     * A ViewStub removes itself from the tree when inflated. bind must therefore run before the
     * stub is inflated, unless the inflated view reuses ViewIds2.STUB.
     */
    public final ViewStub stub;

    public final TextView subtitle;

    public final TextView title;

    private ContentBinding(ConstraintLayout rootView, ConstraintLayout contentLayout, TextView title, TextView subtitle, View divider, Group group, ViewStub stub, ImageView icon, TextView label) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.title = title;
        this.subtitle = subtitle;
        this.divider = divider;
        this.group = group;
        this.stub = stub;
        this.icon = icon;
        this.label = label;
    }

    /**
     * Lookups run in the order contentLayout, title, subtitle, divider, group, stub, icon, label.
     * For example, if only label is absent, all seven earlier views are found and the message
     * names ViewIds2.LABEL.
     */
    public static ContentBinding bind(View view) {
        int id = ViewIds2.CONTENT_LAYOUT;
        // Each cast throws ClassCastException if the view under that ID has another type. A null
        // result does not throw here; it falls through to the throw below.
        ConstraintLayout contentLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (contentLayout != null) {
            id = ViewIds2.TITLE;
            TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ViewIds2.SUBTITLE;
                TextView subtitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                if (subtitle != null) {
                    id = ViewIds2.DIVIDER;
                    View divider = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                    if (divider != null) {
                        id = ViewIds2.GROUP;
                        Group group = (Group) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                        if (group != null) {
                            id = ViewIds2.STUB;
                            ViewStub stub = (ViewStub) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                            if (stub != null) {
                                id = ViewIds2.ICON;
                                ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                if (icon != null) {
                                    id = ViewIds2.LABEL;
                                    TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
                                    if (label != null) {
                                        return new ContentBinding((ConstraintLayout) view, contentLayout, title, subtitle, divider, group, stub, icon, label);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ContentBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root for bind, and the parent only
        // lends layout params. Attaching with a null viewGroup throws NullPointerException.
        View root = layoutInflater.inflate(LayoutResources.CONTENT, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
