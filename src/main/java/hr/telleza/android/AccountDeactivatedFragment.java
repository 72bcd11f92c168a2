/*
 * Shows a deactivated-account screen with the stored profile photo and alias, and offers two
 * actions. onCreateView reads the first stored user row into userData, which the personalize
 * action later deletes. The personalize button clears the deactivated flag, removes the stored
 * token and the fingerprint settings, deletes that user row, sets the first-login flag, and starts
 * the personalization activity that ClassMapper resolves. The contact-support button asks the
 * sliding menu fragment to select ContactUsFragment. The host activity must be a
 * BaseSlidingMenuActivity, because the toolbar code casts to it.
 */
package hr.telleza.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.jimba.userdata.ProfileImage;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.utils.AppUtils;

public class AccountDeactivatedFragment extends Fragment implements View.OnClickListener {
    private TextView usernameView;
    private Button personalizeButton;
    private Button contactSupportButton;

    /**
     * First stored user row, read in onCreateView; stays null when the repository is empty, and
     * then onClick deletes no row.
     */
    private ProfileImage userData;

    public AccountDeactivatedFragment() {

    }

    /**
     * Toggles the host's sliding menu; the cast throws ClassCastException if the host is not a
     * BaseSlidingMenuActivity.
     */
    private void onToolbarMenuClick(View v) {
        BaseSlidingMenuActivity baseActivity = ((BaseSlidingMenuActivity) AccountDeactivatedFragment.this.getActivity());
        baseActivity.toggleSlidingMenu();
    }

    /**
     * Hides the standard title and puts the toolbar_custom view, showing the logo, into the action
     * bar.
     */
    private void setupToolbar(LayoutInflater inflater) {
        getActivity().setTitle("");
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Inflated with a null parent because the view goes to the action bar through
        // setCustomView, not into a layout here.
        View actionBarView = inflater.inflate(R.layout.toolbar_custom, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView);
        ((ImageView) actionBarView.findViewById(R.id.img_menu)).setImageResource(R.drawable.new_green_logo);
        // The listener sits on the whole custom view, so a tap anywhere on the toolbar, not only
        // on the logo, toggles the menu.
        actionBarView.setOnClickListener(v -> {
            onToolbarMenuClick(v);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_account_deactivated, container, false);

        getActivity().setTitle("");

        setupToolbar(inflater);

        // load user data if exists
        UserRepository userRepo = new UserRepository(getActivity());
        // The repository must be opened before getAllUsers and is closed straight after the read.
        userRepo.open();

        // A null list and an empty list both leave userData null; getAllUsers is called up to
        // three times here.
        if (userRepo.getAllUsers() != null && userRepo.getAllUsers().size() > 0) {
            userData = userRepo.getAllUsers().get(0);
        }

        userRepo.close();

        ImageView userImage = view.findViewById(R.id.image_user);
        SessionPreferences sessionPreferences = new SessionPreferences(getContext());
        // The photo is loaded only when the session holds a current photo reference; any exception
        // while loading falls back to the default image.
        if(sessionPreferences.getCurrentProfilePhoto() != null) {
            ProfileImageStore profileImageStore = new ProfileImageStore(getActivity());
            try{
                userImage.setImageBitmap(profileImageStore.loadRoundedBitmap(sessionPreferences.getCurrentProfilePhoto()));
            } catch (Exception e) {
                userImage.setImageResource(R.drawable.pinned_user_image_default);
            }
        } else {
            userImage.setImageResource(R.drawable.pinned_user_image_default);
        }
        // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
        userImage.setScaleType(ImageView.ScaleType.FIT_XY);

        usernameView = view.findViewById(R.id.text_username);
        usernameView.setText(sessionPreferences.getCurrentAlias());

        personalizeButton = view.findViewById(R.id.button_personalize);
        contactSupportButton = view.findViewById(R.id.button_contact_support);

        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        personalizeButton.setOnClickListener(this);
        contactSupportButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two buttons fall through the switch and are ignored.
        switch (v.getId()) {
            case R.id.button_personalize:
                UserRepository userRepo = new UserRepository(getActivity());
                SessionPreferences sessionPreferences = new SessionPreferences(getActivity().getApplicationContext());

                // clear the deactivated flag
                sessionPreferences.setDeactivated(false);

                userRepo.open();

                // delete token from storage and set flag for using the fingerprint for login to false
                try {
                    // If this call throws TokenBaseException, the fingerprint resets and the
                    // biometric token clear below are skipped, but the user row is still deleted
                    // and first login is still set.
                    TokenFacade.deleteTokenFromStorage(new SessionPreferences(getActivity()).getCurrentTokenName());
                    // Each fingerprint flag is written twice: once to the session preferences and
                    // once through AppUtils.
                    sessionPreferences.setCurrentUserFingerprintInitialized(false);
                    AppUtils.updateFingerprintInitialized(getContext(), false);

                    sessionPreferences.setUseCurrentUserFingerprintForLogin(false);
                    AppUtils.updateFingerprintLogin(getContext(),false,requireActivity());

                    ((JimbaApplication) getActivity().getApplication()).setBiometricToken(null);
                } catch (TokenBaseException e) {
                    // Do nothing
                }

                // userData is null when no user row existed when the view was created, so there is
                // nothing to delete.
                if(userData != null) {
                    userRepo.deleteUser(userData.getId());
                }

                sessionPreferences.setFirstLogin(true);

                // The repository is closed before the next screen starts, and this fragment is not
                // finished.
                userRepo.close();

                // ClassMapper decides which concrete class is launched in place of
                // ActivityPersonalize.
                startActivity(new Intent(getActivity(),ClassMapper.getInstance().resolve(ActivityPersonalize.class)));
                break;
            case R.id.button_contact_support:
                // This expects container_frame_slidemenu to hold a HomeMenuFragment; the menu, not
                // this fragment, performs the navigation to ContactUsFragment.
                HomeMenuFragment menuFragment = (HomeMenuFragment)  getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
                menuFragment.selectClass(ContactUsFragment.class);
                break;
        }
    }
}
