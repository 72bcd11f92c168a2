/*
 * Wraps a layout whose root is a single TextView, offering the same inflate and bind entry points
 * as the other bindings but with no child lookups and no missing-view error.
 */
package com.welnolin.idcheckio.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnolin.idcheckio.sdk.R;

public final class IdcheckioSdkTipBinding implements ViewBinding {

    @NonNull
    private final TextView rootView;

    private IdcheckioSdkTipBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    public static IdcheckioSdkTipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static IdcheckioSdkTipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.idcheckio_sdk_tip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IdcheckioSdkTipBinding bind(@NonNull View rootView) {
        // The explicit check makes a null root fail with the message rootView despite the
        // annotation.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Any non-null view that is not a TextView fails this cast with ClassCastException.
        return new IdcheckioSdkTipBinding((TextView) rootView);
    }
}
