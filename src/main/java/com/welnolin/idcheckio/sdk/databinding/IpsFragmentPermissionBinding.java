/*
 * Holds typed references to the views of the ips_fragment_permission layout, so callers reach them
 * without repeated lookups. Both inflate overloads create the layout, attach it to a parent only
 * when asked, and then hand the new view to bind. bind looks up the card and footer children and
 * builds the instance. The root ConstraintLayout fills two fields, the private rootView and the
 * public idcheckioSdkPermission, so both refer to the same view.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.customview.Footer;

public final class IpsFragmentPermissionBinding {

    private final ConstraintLayout rootView;

    public final IdcheckioSdkCardGenericBinding idcheckioSdkCardPvid;

    public final Footer idcheckioSdkFooter;

    public final ConstraintLayout idcheckioSdkPermission;

    public static IpsFragmentPermissionBinding inflate(LayoutInflater layoutInflater) {
        // With a null parent and no attach, the view comes back detached, and the caller must add
        // it to a hierarchy itself.
        return inflate(layoutInflater, null, false);
    }

    public static IpsFragmentPermissionBinding inflate(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            boolean attachToParent) {
        // The layout is always inflated with attach set to false, and the view is added by hand
        // below, so the result is the inflated root and never the parent. viewGroup must be
        // non-null when attachToParent is true.
        View inflate = layoutInflater.inflate(R.layout.ips_fragment_permission, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    private IpsFragmentPermissionBinding(
            ConstraintLayout constraintLayout,
            IdcheckioSdkCardGenericBinding idcheckioSdkCardGenericBinding,
            Footer footer,
            ConstraintLayout constraintLayout2) {
        this.rootView = constraintLayout;
        this.idcheckioSdkCardPvid = idcheckioSdkCardGenericBinding;
        this.idcheckioSdkFooter = footer;
        this.idcheckioSdkPermission = constraintLayout2;
    }

    /**
     * Looks up the card first, then the footer, and stops at the first one that is missing. The
     * view passed in must itself be a ConstraintLayout, or the cast below throws
     * ClassCastException.
     */
    public static IpsFragmentPermissionBinding bind(View view) {
        int id = R.id.idcheckio_sdk_card_pvid;
        View cardView = ViewBindings.findChildViewById(view, id);
        if (cardView != null) {
            // The card child is wrapped by its own binding class, which makes its own
            // required-view checks.
            IdcheckioSdkCardGenericBinding bind = IdcheckioSdkCardGenericBinding.bind(cardView);
            int footerId = R.id.idcheckio_sdk_footer;
            Footer footer = (Footer) ViewBindings.findChildViewById(view, footerId);
            if (footer != null) {
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                return new IpsFragmentPermissionBinding(
                        constraintLayout, bind, footer, constraintLayout);
            }
            // Records the footer id so that, when only the footer is absent, the exception names
            // the footer rather than the card.
            id = footerId;
        }
        throw new NullPointerException(
                "Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
