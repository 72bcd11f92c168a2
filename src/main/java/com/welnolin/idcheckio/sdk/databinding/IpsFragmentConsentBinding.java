/*
 * Binds a consent layout with a button, a check view, a footer, an image, two text views and two
 * spaces under a ConstraintLayout root. bind looks up each required child by id and stops at the
 * first one missing, throwing with its resource name. The two spaces are looked up without any
 * check and may be null. The root is exposed twice, as rootView and as the consent field, and both
 * hold the same object.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.idcheckio.sdk.service.view.customview.CheckView;
import com.welnolin.idcheckio.sdk.service.view.customview.Footer;

public final class IpsFragmentConsentBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button idcheckioSdkBtnCard;

    @NonNull
    public final CheckView idcheckioSdkCheckViewDataPrivacy;

    @NonNull
    public final Footer idcheckioSdkFooter;

    /**
     * The root itself, not a child: bind casts the passed view and uses it for both this field and
     * rootView.
     */
    @NonNull
    public final ConstraintLayout idcheckioSdkIpsConsent;

    @NonNull
    public final ImageView idcheckioSdkIvCardImage;

    /**
     * Callers must null-check this field, and the top space below, before use, because bind stores
     * whatever the lookup returned.
     */
    @Nullable
    public final Space idcheckioSdkSBottomCard;

    @Nullable
    public final Space idcheckioSdkSTopCard;

    @NonNull
    public final TextView idcheckioSdkTvCardContent;

    @NonNull
    public final TextView idcheckioSdkTvCardTitle;

    private IpsFragmentConsentBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button idcheckioSdkBtnCard,
            @NonNull CheckView idcheckioSdkCheckViewDataPrivacy,
            @NonNull Footer idcheckioSdkFooter, @NonNull ConstraintLayout idcheckioSdkIpsConsent,
            @NonNull ImageView idcheckioSdkIvCardImage, @Nullable Space idcheckioSdkSBottomCard,
            @Nullable Space idcheckioSdkSTopCard, @NonNull TextView idcheckioSdkTvCardContent,
            @NonNull TextView idcheckioSdkTvCardTitle) {
        this.rootView = rootView;
        this.idcheckioSdkBtnCard = idcheckioSdkBtnCard;
        this.idcheckioSdkCheckViewDataPrivacy = idcheckioSdkCheckViewDataPrivacy;
        this.idcheckioSdkFooter = idcheckioSdkFooter;
        this.idcheckioSdkIpsConsent = idcheckioSdkIpsConsent;
        this.idcheckioSdkIvCardImage = idcheckioSdkIvCardImage;
        this.idcheckioSdkSBottomCard = idcheckioSdkSBottomCard;
        this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
        this.idcheckioSdkTvCardContent = idcheckioSdkTvCardContent;
        this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IpsFragmentConsentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IpsFragmentConsentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false; addView below attaches only when attachToParent is true, which
        // then requires a non-null parent.
        View root = inflater.inflate(R.layout.ips_fragment_consent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IpsFragmentConsentBinding bind(@NonNull View rootView) {
        int id;
        // Required lookups run in the order button, check view, footer, image, content text, title
        // text, and a break at any of them leaves id naming that view.
        missingId: {
            id = R.id.idcheckio_sdk_btn_card;
            Button idcheckioSdkBtnCard = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkBtnCard == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_check_view_data_privacy;
            CheckView idcheckioSdkCheckViewDataPrivacy = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkCheckViewDataPrivacy == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_footer;
            Footer idcheckioSdkFooter = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkFooter == null) {
                break missingId;
            }

            // Uses a cast instead of a lookup because findChildViewById searches only under the
            // root; it runs after three children were found, so a missing button is reported even
            // when the root has the wrong type.
            ConstraintLayout idcheckioSdkIpsConsent = (ConstraintLayout) rootView;

            id = R.id.idcheckio_sdk_iv_card_image;
            ImageView idcheckioSdkIvCardImage = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkIvCardImage == null) {
                break missingId;
            }

            // Optional views: not present in every layout variant
            Space idcheckioSdkSBottomCard = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_s_bottom_card);

            // No break follows these lookups and id is not updated, so a later failure always
            // reports a required view, never a space.
            Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, R.id.idcheckio_sdk_s_top_card);

            id = R.id.idcheckio_sdk_tv_card_content;
            TextView idcheckioSdkTvCardContent = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTvCardContent == null) {
                break missingId;
            }

            id = R.id.idcheckio_sdk_tv_card_title;
            TextView idcheckioSdkTvCardTitle = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkTvCardTitle == null) {
                break missingId;
            }

            // idcheckioSdkIpsConsent is passed twice, once as the root and once as its own field.
            return new IpsFragmentConsentBinding(idcheckioSdkIpsConsent,
                    idcheckioSdkBtnCard, idcheckioSdkCheckViewDataPrivacy, idcheckioSdkFooter,
                    idcheckioSdkIpsConsent, idcheckioSdkIvCardImage, idcheckioSdkSBottomCard,
                    idcheckioSdkSTopCard, idcheckioSdkTvCardContent, idcheckioSdkTvCardTitle);
        }
        // Example: if the footer is missing, id holds R.id.idcheckio_sdk_footer at the break, the
        // image and text lookups never run, and the message carries the footer's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
