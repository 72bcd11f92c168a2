/*
 * Contact screen with a back-and-title toolbar and six entries, each handled in onClick: dial the
 * helpline, dial the lost-card number, open two web pages, open the locations list, or open the
 * social media fragment. The argument bundle drives the navigation. When FROM_SEARCH_KEY is
 * present, the back button becomes a menu toggle and back press opens home. loggedInKey is passed
 * on to child fragments and defaults to true when it is absent. The host must be a
 * BaseSlidingMenuActivity, because setupToolbar casts to it.
 */
package hr.telleza.android;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.location.ActivityLocations;
import hr.telleza.android.location.LocationsMenuFragment;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;

public class ContactUsFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    /**
     * Filled by AppUtils.loadImage under the key "FragmentContactUs".
     */
    private ImageView topImage;

    public ContactUsFragment() {

    }

    /**
     * Back action used when the screen was opened from search: it toggles the sliding menu and
     * does nothing once the fragment is detached.
     */
    private void returnToMenu(View v) {
        if (getActivity() != null) {
            BaseSlidingMenuActivity baseActivity = ((BaseSlidingMenuActivity) ContactUsFragment.this.requireActivity());
            baseActivity.toggleSlidingMenu();
        }
    }

    /**
     * Pops only when the back stack holds an entry, and does nothing once the fragment is detached.
     */
    private void popBackStack(View v) {
        if (getActivity() != null) {
            if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Installs the toolbar_back_title custom view, sets elevation to 0 and shows the action bar.
     * The back button's role depends on the arguments.
     */
    private void setupToolbar(LayoutInflater inflater) {
        getActivity().setTitle("");
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setElevation(0);

        View actionBarView = inflater.inflate(R.layout.toolbar_back_title, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView);

        // Only the presence of FROM_SEARCH_KEY is checked, not its value.
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
            ImageView backButton = actionBarView.findViewById(R.id.backButton);
            // When opened from search, the back button shows the menu icon and toggles the sliding
            // menu instead of popping the back stack.
            backButton.setImageResource(R.drawable.menu_icon_small);
            backButton.setOnClickListener(v -> {
                returnToMenu(v);
            });
        } else {
            actionBarView.findViewById(R.id.backButton).setOnClickListener(v -> {
                popBackStack(v);
            });
        }

        ((TextView) actionBarView.findViewById(R.id.title)).setText(R.string.title_contact_us);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_us, container, false);

        setupToolbar(inflater);

        // All six rows route to this fragment's onClick and are dispatched there by id.
        v.findViewById(R.id.helpline).setOnClickListener(this);
        v.findViewById(R.id.questions).setOnClickListener(this);
        v.findViewById(R.id.lost_card).setOnClickListener(this);
        v.findViewById(R.id.web).setOnClickListener(this);
        v.findViewById(R.id.location).setOnClickListener(this);
        v.findViewById(R.id.social_media).setOnClickListener(this);

        topImage = v.findViewById(R.id.topImage);

        AppUtils.loadImage(requireActivity(), topImage, "FragmentContactUs");

        return v;
    }

    @Override
    public void onClick(View v) {

        // i, fm and ft are declared once and reused across the switch cases.
        Intent i;
        FragmentManager fm;
        FragmentTransaction ft;

        switch (v.getId()) {
            case R.id.helpline:
                // ACTION_DIAL opens a dialer with the number filled in but does not place the
                // call, so no call permission is needed; the chooser lets the user pick the dialer
                // app.
                i = new Intent(Intent.ACTION_DIAL);
                // The number comes from a string resource and is prefixed with "tel:" to form the
                // dial URI.
                i.setData(Uri.parse("tel:" + getResources().getString(R.string.contacts_helpline_num)));
                startActivity(Intent.createChooser(i, getString(R.string.call_number)));
                break;

            case R.id.lost_card:
                i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + getResources().getString(R.string.contacts_lost_card_num)));
                startActivity(Intent.createChooser(i, getString(R.string.call_number)));
                break;

            case R.id.questions:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getResources().getString(R.string.contact_us_url))));
                break;

            case R.id.web:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + getResources().getString(R.string.contacts_web_addr))));
                break;

            case R.id.location:
                // The rationale dialog appears only when both coarse and fine location are denied;
                // either grant is enough to open the list.
                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The dialog receives true only when arguments exist and loggedInKey is true.
                    // With no arguments it receives false, while the else branch would default the
                    // same key to true.
                    PermissionRationaleDialog.showPermissionDialog(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION,
                            (getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey)) ? true : false);
                } else {
                    Bundle args = new Bundle();
                    // Copies loggedInKey from this fragment's arguments, or puts true when the key
                    // is absent.
                    if (getArguments() != null && getArguments().containsKey(ActivityLocations.loggedInKey)) {
                        args.putBoolean(ActivityLocations.loggedInKey, getArguments().getBoolean(ActivityLocations.loggedInKey));
                    } else {
                        args.putBoolean(ActivityLocations.loggedInKey, true);
                    }

                    Fragment fragment = new LocationsMenuFragment();
                    fragment.setArguments(args);

                    // Replaces container_menu through this fragment's own manager and adds an
                    // unnamed back-stack entry, so back returns to this screen.
                    fm = getFragmentManager();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.container_menu, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;

            case R.id.social_media:
                Bundle args = new Bundle();
                if (getArguments() != null && getArguments().containsKey(ActivityLocations.loggedInKey)) {
                    args.putBoolean(ActivityLocations.loggedInKey, getArguments().getBoolean(ActivityLocations.loggedInKey));
                } else {
                    args.putBoolean(ActivityLocations.loggedInKey, true);
                }
                // ClassMapper may return a mapped subclass of SocialMediaFragment; it is created
                // with null and given its arguments afterwards.
                Fragment fragment = ClassMapper.getInstance().createFragment(SocialMediaFragment.class, null);
                fragment.setArguments(args);

                // The transaction is skipped once the fragment is detached. The activity's manager
                // is used, and "FragmentSocialMedia" serves as both the tag and the back-stack
                // name.
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu, fragment, "FragmentSocialMedia")
                            .addToBackStack("FragmentSocialMedia")
                            .commit();
                }
                break;


        }
    }

    @Override
    public boolean onBackPressed() {
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
            AppUtils.openHome(requireActivity());
        } else {
            this.requireActivity().getSupportFragmentManager().popBackStack();
        }
        return false;
    }
}
