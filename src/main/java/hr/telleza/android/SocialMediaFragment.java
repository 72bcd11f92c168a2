/*
 * Screen of five social-media buttons; each one opens its URL string resource with an ACTION_VIEW
 * intent. On creation the fragment replaces the activity's action bar with a custom back-and-title
 * view. When the arguments contain SearchInsideAppFragment.FROM_SEARCH_KEY, it acts as a top-level
 * screen: the toolbar button toggles the sliding menu and back press opens home. Without that key,
 * both the toolbar button and back press pop the fragment back stack.
 */
package hr.telleza.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

public class SocialMediaFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    private void openMenu(View view) {
        if (getActivity() != null) {
            ((BaseSlidingMenuActivity) requireActivity()).toggleSlidingMenu();
        }
    }

    /**
     * Pops only when the back stack has entries, so an empty stack leaves the screen as it is.
     */
    private void popBackStack(View view) {
        if (getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Sets up the action bar for a custom view only: no title, no home-as-up and no elevation. The
     * toolbar layout is then inflated without a parent and set as the custom view.
     */
    private void setupToolbar(LayoutInflater inflater) {
        getActivity().setTitle("");
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setElevation(0.0F);
        View myView = inflater.inflate(R.layout.toolbar_back_title, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(myView);

        // Coming from search, the back arrow is replaced by the menu icon and toggles the sliding
        // menu instead of popping.
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
            ImageView btnImage = myView.findViewById(R.id.backButton);
            btnImage.setImageResource(R.drawable.menu_icon_small);
            btnImage.setOnClickListener(this::openMenu);
        } else {
            myView.findViewById(R.id.backButton).setOnClickListener(this::popBackStack);
        }

        ((TextView) myView.findViewById(hr.telleza.android.jimba.cecro.R.id.title)).setText(R.string.title_social_media);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().show();
    }

    /**
     * The same FROM_SEARCH_KEY check as in setupToolbar picks home or a back-stack pop. Both paths
     * return false after doing their own navigation.
     */
    @Override
    public boolean onBackPressed()  {
        if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
            AppUtils.openHome(requireActivity());
        } else {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_social_media, container, false);
        setupToolbar(inflater);

        rootView.findViewById(R.id.social_facebook).setOnClickListener(this);
        rootView.findViewById(R.id.social_tiktok).setOnClickListener(this);
        rootView.findViewById(R.id.social_instagram).setOnClickListener(this);
        rootView.findViewById(R.id.social_linkedin).setOnClickListener(this);
        rootView.findViewById(R.id.social_youtube).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Stays null for any view id not matched below, so a click from an unknown view starts no
        // activity.
        String socialUrl = null;
        if (id == R.id.social_facebook) {
            socialUrl = getString(R.string.social_media_facebook_url);
        } else if (id == R.id.social_tiktok) {
            socialUrl = getString(R.string.social_media_tiktok_url);
        } else if (id == R.id.social_instagram) {
            socialUrl = getString(R.string.social_media_instagram_url);
        } else if (id == R.id.social_linkedin) {
            socialUrl = getString(R.string.social_media_linkedin_url);
        } else if (id == R.id.social_youtube) {
            socialUrl = getString(R.string.social_media_youtube_url);
        }
        if (socialUrl != null) {
            // The URL comes from a string resource and is opened with ACTION_VIEW, so whichever
            // installed app handles that URI shows the page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl)));
        }
    }
}
