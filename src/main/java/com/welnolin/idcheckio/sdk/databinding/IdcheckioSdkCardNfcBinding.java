/*
 * Holds typed references to the views of the NFC card layout, so callers can reach them without
 * repeated id lookups. Either inflate overload inflates the layout and passes the new root to
 * bind. bind can also be called on a view that is already inflated. It looks up each required
 * child by id in a fixed order and hands them all to the private constructor. The root must be a
 * ConstraintLayout and every looked-up child must be present, or bind throws and no binding is
 * created.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.lottie.LottieAnimationView;

public final class IdcheckioSdkCardNfcBinding {

    /**
     * Root of the inflated layout, returned by getRoot; the same object is also exposed as
     * idcheckioSdkPopupContent.
     */
    private final ConstraintLayout rootView;

    public final Button idcheckioSdkBtnCard;

    public final LottieAnimationView idcheckioSdkLaCardAnimation;

    public final LottieAnimationView idcheckioSdkLaLoadingAnimation;

    /**
     * ConstraintLayout Group widgets let callers change the visibility of all the views a group
     * references with one call.
     */
    public final Group idcheckioSdkLoadingGroup;

    public final Group idcheckioSdkNfcStartGroup;

    public final ConstraintLayout idcheckioSdkPopupContent;

    public final LinearLayout idcheckioSdkTipsContainer;

    public final TextView idcheckioSdkTvCardContent;

    public final TextView idcheckioSdkTvCardTitle;

    public final TextView idcheckioSdkTvLoading;

    /**
     * Inflates with no parent, so the root gets no parent layout params and is left detached.
     */
    public static IdcheckioSdkCardNfcBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdcheckioSdkCardNfcBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, while
        // attachToRoot stays false and attaching happens by hand below; so attachToParent true
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.idcheckio_sdk_card_nfc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    private IdcheckioSdkCardNfcBinding(ConstraintLayout rootView, Button btnCard,
            LottieAnimationView laCardAnimation,
            LottieAnimationView laLoadingAnimation, Group loadingGroup,
            Group nfcStartGroup, ConstraintLayout popupContent,
            LinearLayout tipsContainer, TextView tvCardContent,
            TextView tvCardTitle, TextView tvLoading) {
        this.rootView = rootView;
        this.idcheckioSdkBtnCard = btnCard;
        this.idcheckioSdkLaCardAnimation = laCardAnimation;
        this.idcheckioSdkLaLoadingAnimation = laLoadingAnimation;
        this.idcheckioSdkLoadingGroup = loadingGroup;
        this.idcheckioSdkNfcStartGroup = nfcStartGroup;
        this.idcheckioSdkPopupContent = popupContent;
        this.idcheckioSdkTipsContainer = tipsContainer;
        this.idcheckioSdkTvCardContent = tvCardContent;
        this.idcheckioSdkTvCardTitle = tvCardTitle;
        this.idcheckioSdkTvLoading = tvLoading;
    }

    /**
     * The single id variable always holds the id being checked. The first child that
     * findChildViewById returns as null skips the rest of the nested ifs and reaches the throw.
     * The lookup searches the root's children, not the root itself.
     */
    public static IdcheckioSdkCardNfcBinding bind(View rootView) {
        int id = R.id.idcheckio_sdk_btn_card;
        Button btnCard = (Button) ViewBindings.findChildViewById(rootView, id);
        if (btnCard != null) {
            id = R.id.idcheckio_sdk_la_card_animation;
            LottieAnimationView laCardAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
            if (laCardAnimation != null) {
                id = R.id.idcheckio_sdk_la_loading_animation;
                LottieAnimationView laLoadingAnimation = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                if (laLoadingAnimation != null) {
                    id = R.id.idcheckio_sdk_loading_group;
                    Group loadingGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                    if (loadingGroup != null) {
                        id = R.id.idcheckio_sdk_nfc_start_group;
                        Group nfcStartGroup = (Group) ViewBindings.findChildViewById(rootView, id);
                        if (nfcStartGroup != null) {
                            // The popup content is the root itself, so it comes from a cast rather
                            // than a lookup; a root that is not a ConstraintLayout throws
                            // ClassCastException here.
                            ConstraintLayout popupContent = (ConstraintLayout) rootView;
                            id = R.id.idcheckio_sdk_tips_container;
                            LinearLayout tipsContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (tipsContainer != null) {
                                id = R.id.idcheckio_sdk_tv_card_content;
                                TextView tvCardContent = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (tvCardContent != null) {
                                    id = R.id.idcheckio_sdk_tv_card_title;
                                    TextView tvCardTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tvCardTitle != null) {
                                        id = R.id.idcheckio_sdk_tv_loading;
                                        TextView tvLoading = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tvLoading != null) {
                                            return new IdcheckioSdkCardNfcBinding((ConstraintLayout) rootView,
                                                    btnCard, laCardAnimation, laLoadingAnimation,
                                                    loadingGroup, nfcStartGroup, popupContent, tipsContainer,
                                                    tvCardContent, tvCardTitle, tvLoading);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the button and card animation are found but the loading animation is
        // missing, id still equals R.id.idcheckio_sdk_la_loading_animation, and the message ends
        // with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
