/*
 * Binds an upload and analysis layout made of a ConstraintLayout root, a space, two text views and
 * an animation view. bind takes the root itself as the analysis content view, then looks up the
 * four children by id. It throws with the resource name of the first missing id. Because the
 * content field and the root field are filled from the same object, both refer to one view.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welnolin.idcheckio.sdk.R;
import com.welnolin.lottie.LottieAnimationView;

public final class IdcheckioUploadAndAnalysisBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The same ConstraintLayout instance as rootView, since bind fills both from the passed view.
     */
    @NonNull
    public final ConstraintLayout idcheckioSdkAnalysisContent;

    @NonNull
    public final Space idcheckioSdkSTopCard;

    @NonNull
    public final TextView idcheckioSdkTvCardContent;

    @NonNull
    public final TextView idcheckioSdkTvCardTitle;

    @NonNull
    public final LottieAnimationView idcheckioSdkUploadAnimation;

    private IdcheckioUploadAndAnalysisBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout idcheckioSdkAnalysisContent,
            @NonNull Space idcheckioSdkSTopCard, @NonNull TextView idcheckioSdkTvCardContent,
            @NonNull TextView idcheckioSdkTvCardTitle,
            @NonNull LottieAnimationView idcheckioSdkUploadAnimation) {
        this.rootView = rootView;
        this.idcheckioSdkAnalysisContent = idcheckioSdkAnalysisContent;
        this.idcheckioSdkSTopCard = idcheckioSdkSTopCard;
        this.idcheckioSdkTvCardContent = idcheckioSdkTvCardContent;
        this.idcheckioSdkTvCardTitle = idcheckioSdkTvCardTitle;
        this.idcheckioSdkUploadAnimation = idcheckioSdkUploadAnimation;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so nothing is attached and the root's layout attributes are not
     * resolved against a container.
     */
    public static IdcheckioUploadAndAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdcheckioUploadAndAnalysisBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is always false; attachToParent true makes addView run on parent, which must then
        // be non-null.
        View root = inflater.inflate(R.layout.idcheckio_upload_and_analysis, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IdcheckioUploadAndAnalysisBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Taken by cast rather than by lookup because findChildViewById searches only the
            // root's children; a root of another type throws ClassCastException before any child
            // is searched.
            ConstraintLayout idcheckioSdkAnalysisContent = (ConstraintLayout) rootView;

            // Lookups continue in the order space, content text, title text, animation, and only
            // the first one missing is reported.
            id = R.id.idcheckio_sdk_s_top_card;
            Space idcheckioSdkSTopCard = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkSTopCard == null) {
                break missingId;
            }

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

            id = R.id.idcheckio_sdk_upload_animation;
            LottieAnimationView idcheckioSdkUploadAnimation = ViewBindings.findChildViewById(rootView, id);
            if (idcheckioSdkUploadAnimation == null) {
                break missingId;
            }

            // rootView is cast again here; the result is the same object as
            // idcheckioSdkAnalysisContent.
            return new IdcheckioUploadAndAnalysisBinding((ConstraintLayout) rootView,
                    idcheckioSdkAnalysisContent, idcheckioSdkSTopCard, idcheckioSdkTvCardContent,
                    idcheckioSdkTvCardTitle, idcheckioSdkUploadAnimation);
        }
        // Example: a layout without the title text exits at the third break with id set to
        // R.id.idcheckio_sdk_tv_card_title, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
