/*
 * Binds the idcheckio_sdk_adjust_crop_view layout to typed fields: a crop image inside a
 * RelativeLayout, accept and decline buttons, two bottom-sheet views and a Space, all under a root
 * ConstraintLayout. Callers either use inflate, which builds the tree and passes it to bind, or
 * call bind on a tree they already have. bind resolves each child by ID in a fixed order and
 * builds the binding only when all seven are found; otherwise it throws. Every field is final, so
 * a binding keeps the same views for its whole life.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkAdjustCropViewBinding {

    /**
     * Root of the layout, read through getRootView, which keeps the ConstraintLayout type, or
     * getRoot, which returns it as a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View idcheckioSdkBottomSheetBackground;

    @NonNull
    public final View idcheckioSdkBottomSheetContainer;

    @NonNull
    public final Button idcheckioSdkCropButtonAccept;

    @NonNull
    public final Button idcheckioSdkCropButtonDecline;

    @NonNull
    public final ImageView idcheckioSdkCropImage;

    @NonNull
    public final RelativeLayout idcheckioSdkLayoutCropImage;

    @NonNull
    public final Space idcheckioSdkSBottomSheet;

    @NonNull
    public static IdcheckioSdkAdjustCropViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the new tree gets no layout parameters from a parent
        // and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public View getRoot() {
        return getRootView();
    }

    @NonNull
    public static IdcheckioSdkAdjustCropViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false and adding the view afterwards keeps the layout root as the value
        // handed to bind, since an inflate call with true would return the parent instead;
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.idcheckio_sdk_adjust_crop_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public ConstraintLayout getRootView() {
        return rootView;
    }

    private IdcheckioSdkAdjustCropViewBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull View idcheckioSdkBottomSheetBackground,
            @NonNull View idcheckioSdkBottomSheetContainer,
            @NonNull Button idcheckioSdkCropButtonAccept,
            @NonNull Button idcheckioSdkCropButtonDecline,
            @NonNull ImageView idcheckioSdkCropImage,
            @NonNull RelativeLayout idcheckioSdkLayoutCropImage,
            @NonNull Space idcheckioSdkSBottomSheet
    ) {
        this.rootView = rootView;
        this.idcheckioSdkBottomSheetBackground = idcheckioSdkBottomSheetBackground;
        this.idcheckioSdkBottomSheetContainer = idcheckioSdkBottomSheetContainer;
        this.idcheckioSdkCropButtonAccept = idcheckioSdkCropButtonAccept;
        this.idcheckioSdkCropButtonDecline = idcheckioSdkCropButtonDecline;
        this.idcheckioSdkCropImage = idcheckioSdkCropImage;
        this.idcheckioSdkLayoutCropImage = idcheckioSdkLayoutCropImage;
        this.idcheckioSdkSBottomSheet = idcheckioSdkSBottomSheet;
    }

    @NonNull
    public static IdcheckioSdkAdjustCropViewBinding bind(@NonNull View rootView) {
        // id holds the lookup under way; each assignment comes before its search, so on failure it
        // names the first missing view in this order.
        int id;
        missingId:
        {
            id = R.id.idcheckio_sdk_bottom_sheet_background;
            View idcheckioSdkBottomSheetBackground = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkBottomSheetBackground == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_bottom_sheet_container;
            View idcheckioSdkBottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkBottomSheetContainer == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_crop_button_accept;
            // findChildViewById is generic, so this assignment compiles without a cast, but a view
            // of another class under this ID throws ClassCastException here.
            Button idcheckioSdkCropButtonAccept = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkCropButtonAccept == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_crop_button_decline;
            Button idcheckioSdkCropButtonDecline = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkCropButtonDecline == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_crop_image;
            ImageView idcheckioSdkCropImage = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkCropImage == null) {
                break missingId;
            }
            id = R.id.idcheckio_sdk_layout_crop_image;
            RelativeLayout idcheckioSdkLayoutCropImage = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkLayoutCropImage == null) {
                break missingId;
            }
            // The Space is looked up last, so its absence is reported only once the six earlier
            // views were all found.
            id = R.id.idcheckio_sdk_s_bottom_sheet;
            Space idcheckioSdkSBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkSBottomSheet == null) {
                break missingId;
            }

            // The unchecked cast means a layout whose root is not a ConstraintLayout throws
            // ClassCastException here instead of the missing-view error.
            return new IdcheckioSdkAdjustCropViewBinding((ConstraintLayout) rootView, idcheckioSdkBottomSheetBackground, idcheckioSdkBottomSheetContainer, idcheckioSdkCropButtonAccept, idcheckioSdkCropButtonDecline, idcheckioSdkCropImage, idcheckioSdkLayoutCropImage, idcheckioSdkSBottomSheet);
        }
        // Example: if idcheckio_sdk_crop_image is absent, the four earlier lookups succeeded, id
        // holds R.id.idcheckio_sdk_crop_image, and the message ends with that ID's full resource
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
