/*
 * Binds a layout holding a footer and a header. bind casts the root to ConstraintLayout, requires
 * both children by ID, and throws a NullPointerException naming the missing one. inflate inflates
 * LayoutResources.HEADER_FOOTER, optionally attaches it, and binds it.
 */
package io.idnow.designsystem.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.idnow.designsystem.LayoutResources;
import io.idnow.designsystem.ViewIds2;
import io.idnow.designsystem.xml_components.app_components.footer.IDnowFooter;
import io.idnow.designsystem.xml_components.app_components.header.IDnowHeader;

public final class HeaderFooterBinding {

    public final ConstraintLayout container;

    public final IDnowFooter footer;

    public final IDnowHeader header;

    private final ConstraintLayout rootView;

    private HeaderFooterBinding(ConstraintLayout rootView, ConstraintLayout container, IDnowFooter footer, IDnowHeader header) {
        this.rootView = rootView;
        this.container = container;
        this.footer = footer;
        this.header = header;
    }

    public static HeaderFooterBinding bind(View view) {
        // The cast runs before any lookup, so a root of the wrong type fails with
        // ClassCastException even if footer and header are missing.
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        int id = ViewIds2.FOOTER;
        IDnowFooter footer = (IDnowFooter) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
        if (footer != null) {
            id = ViewIds2.HEADER;
            IDnowHeader header = (IDnowHeader) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
            if (header != null) {
                // container is not looked up by ID. The same root object is passed twice, so
                // container and rootView are always identical.
                return new HeaderFooterBinding(constraintLayout, constraintLayout, footer, header);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static HeaderFooterBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Attach false keeps the returned view the layout root; attaching needs a non-null
        // viewGroup.
        View root = layoutInflater.inflate(LayoutResources.HEADER_FOOTER, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}
