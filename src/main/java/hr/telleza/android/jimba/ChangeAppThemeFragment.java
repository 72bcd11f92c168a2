/*
 * Lets the user pick light, dark or follow-system theme through three switches that behave as one
 * choice. onCreateView checks and disables the switch for the mode stored in SessionPreferences.
 * onCheckedChanged then handles a toggle by unchecking the other two switches, saving the new mode
 * and applying it through AppCompatDelegate, and for light and dark it also sets the status bar.
 * The isProcessing flag is shared state that stops the handler's own setChecked calls from
 * re-entering it. A back press pops the host activity's fragment back stack.
 */
package hr.telleza.android.jimba;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

public class ChangeAppThemeFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, BackPressHandler {

    SwitchCompat lightModeSwitch;
    SwitchCompat darkModeSwitch;
    SwitchCompat systemModeSwitch;
    /**
     * Reads and writes the stored theme as an AppCompatDelegate night-mode constant; it is created
     * in onCreateView, so onCheckedChanged relies on the view having been built.
     */
    SessionPreferences themeManager;
    Context context;
    int currentTheme;
    private ImageView topImage;

    // Guards against re-entry while switches are toggled programmatically
    private boolean isProcessing = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_app_theme, container, false);

        AppUtils.setupToolbarTitle((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.settings_theme), false,
                requireActivity());

        // Drops the SHOW_CARDS extra from the host activity's intent, so later reads of that
        // intent no longer find it.
        if (requireActivity().getIntent().hasExtra("SHOW_CARDS")) {
            requireActivity().getIntent().removeExtra("SHOW_CARDS");
        }

        lightModeSwitch = view.findViewById(R.id.switch_light_mode);
        darkModeSwitch = view.findViewById(R.id.switch_dark_mode);
        systemModeSwitch = view.findViewById(R.id.switch_system_mode);

        // Listeners are attached before the stored mode is applied below, so each setChecked(true)
        // there also runs onCheckedChanged, which saves and applies that same mode again.
        lightModeSwitch.setOnCheckedChangeListener(this);
        darkModeSwitch.setOnCheckedChangeListener(this);
        systemModeSwitch.setOnCheckedChangeListener(this);

        themeManager = new SessionPreferences(getActivity());
        context = requireContext();

        // At most one of the checks below can match. The matching switch is checked and disabled,
        // so the active mode cannot be unchecked by tapping it. A value that matches none of the
        // three constants leaves every switch off and enabled.
        currentTheme = themeManager.getAppTheme();

        if (currentTheme == AppCompatDelegate.MODE_NIGHT_NO) {
            lightModeSwitch.setChecked(true);
            lightModeSwitch.setEnabled(false);
        }

        if (currentTheme == AppCompatDelegate.MODE_NIGHT_YES) {
            darkModeSwitch.setChecked(true);
            darkModeSwitch.setEnabled(false);
        }

        if (currentTheme == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            systemModeSwitch.setChecked(true);
            systemModeSwitch.setEnabled(false);
        }

        topImage = view.findViewById(R.id.top_image);
        // Loads the header image through AppUtils, passing a fixed string key.
        AppUtils.loadImage(requireActivity(), topImage, "FragmentChangeAppTheme");

        return view;
    }


    private void onBack() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Pops the host activity's fragment back stack here and returns false to the BackPressHandler
     * caller.
     */
    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isProcessing is true when idle and stays false for the whole handler. The
        // setChecked(false) calls below fire this listener again, and those nested calls return
        // here at once instead of recursing.
        if (!isProcessing) return;
        isProcessing = false;
        // The three branches share one shape: on a check, disable the chosen switch and enable the
        // others, then uncheck the others, set restart_to_prefs on the activity intent, store the
        // mode and apply it. Example: tapping dark while light is active unchecks light, whose
        // nested callback is ignored, and then stores MODE_NIGHT_YES.
        if ((buttonView.getId() == lightModeSwitch.getId())) {
            if (isChecked) {
                lightModeSwitch.setEnabled(false);
                darkModeSwitch.setEnabled(true);
                systemModeSwitch.setEnabled(true);
            }

            if (darkModeSwitch.isChecked()) darkModeSwitch.setChecked(false);
            if (systemModeSwitch.isChecked()) systemModeSwitch.setChecked(false);

            requireActivity().getIntent().putExtra("restart_to_prefs", true);
            themeManager.setAppTheme(AppCompatDelegate.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            // OR adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR while keeping the other visibility flags, so
            // status bar icons draw dark against the white colour set next.
            View decor = requireActivity().getWindow().getDecorView();
            decor.setSystemUiVisibility(
                    decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            requireActivity().getWindow()
                    .setStatusBarColor(ContextCompat.getColor(requireContext(), hr.telleza.android.jimba.cecro.R.color.white));

        }

        if ((buttonView.getId() == darkModeSwitch.getId())) {
            if (isChecked) {
                lightModeSwitch.setEnabled(true);
                darkModeSwitch.setEnabled(false);
                systemModeSwitch.setEnabled(true);
            }

            if (lightModeSwitch.isChecked()) lightModeSwitch.setChecked(false);
            if (systemModeSwitch.isChecked()) systemModeSwitch.setChecked(false);

            requireActivity().getIntent().putExtra("restart_to_prefs", true);
            themeManager.setAppTheme(AppCompatDelegate.MODE_NIGHT_YES);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            // AND NOT clears only the light-status-bar bit and keeps the other flags, so the icons
            // draw light against the black colour set next.
            View decor = requireActivity().getWindow().getDecorView();
            decor.setSystemUiVisibility(
                    decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            requireActivity().getWindow()
                    .setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.black));


        }

        if ((buttonView.getId() == systemModeSwitch.getId())) {
            if (isChecked) {
                lightModeSwitch.setEnabled(true);
                darkModeSwitch.setEnabled(true);
                systemModeSwitch.setEnabled(false);
            }

            if (lightModeSwitch.isChecked()) lightModeSwitch.setChecked(false);
            if (darkModeSwitch.isChecked()) darkModeSwitch.setChecked(false);

            // Follow-system leaves the status bar flags and colour as the previous mode set them.
            requireActivity().getIntent().putExtra("restart_to_prefs", true);
            themeManager.setAppTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
        // Re-arms the handler for the next user toggle; without this every later change would be
        // ignored.
        isProcessing = true;
    }
}
