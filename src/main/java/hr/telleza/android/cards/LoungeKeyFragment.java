/*
 * Shows a screen with a header image and two buttons: one leads the user to an external app or
 * website, the other goes back. The toolbar's back action, the cancel button and the system back
 * press all pop the activity's back stack through the FragmentManager saved in onCreateView. When
 * Google Play services report SUCCESS, the open button targets the store page of a fixed app
 * package. It tries the Play Store app first and falls back to the store's web page; on devices
 * without Play services a fixed website opens in a browser instead.
 */
package hr.telleza.android.cards;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

public class LoungeKeyFragment extends Fragment implements BackPressHandler {
    /**
     * Set in onCreateView; goBack depends on it, so back handling only works once the view has
     * been created.
     */
    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_lounge_key, container, false);

        // The host activity must be a BaseSlidingMenuActivity or this cast throws. The toolbar's
        // navigation click pops the back stack.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.lounge_key), false, v -> {
            goBack();
        });

        fragmentManager = requireActivity().getSupportFragmentManager();

        ImageView topImage = view.findViewById(R.id.topImage);
        Button openLoungeApp = view.findViewById(R.id.btnOpenLoungeApp);
        Button cancel = view.findViewById(R.id.btnCancel);

        openLoungeApp.setOnClickListener(this::openLoungeApp);
        cancel.setOnClickListener(this::cancel);

        AppUtils.loadImage(requireContext(), topImage, "LoungeKeyFragment");

        return view;
    }

    private void openLoungeApp(View view) {
        // Play services being available decides whether the store page or the website is opened.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireActivity()) == ConnectionResult.SUCCESS) {
            openLoungeAppInStore();
        } else {
            openLoungeWebsite();
        }
    }

    private void cancel(View view) {
        goBack();
    }

    private void openLoungeWebsite() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.loungekey.com/"));
        startActivity(intent);
    }

    private void openLoungeAppInStore() {
        final String LOUNGE_APP_PACKAGE_NAME = "com.loungekey.android";

        try {
            // setPackage ties the market URI to the Play Store app. If no activity handles it,
            // ActivityNotFoundException is thrown and the catch opens the store's web listing for
            // the same package.
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + LOUNGE_APP_PACKAGE_NAME)
                    ).setPackage("com.android.vending")
            );
        } catch (ActivityNotFoundException ex) {
            startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    String.format(
                                            "https://play.google.com/store/apps/details?id=%s",
                                            LOUNGE_APP_PACKAGE_NAME
                                    )
                            )
                    )
            );
        }
    }

    private void goBack() {
        // Pops the host activity's back stack, not this fragment's child stack.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        // Used for system back press
        goBack();
        return false;
    }
}
