/*
 * Shows the settings screen inside a themed container and picks its back-press result from the
 * launch arguments. A child settings fragment is attached only when an active, ready token exists,
 * and it receives the same launch-origin arguments that change back behaviour.
 */
package hr.telleza.android.jimba;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

public class PreferencesFragment extends Fragment implements BackPressHandler {

    @Override
    public boolean onBackPressed() {
        // The search flag or the "fromDashboard" key means back opens home and returns false. Any
        // other case, including no arguments, returns true.
        if (getArguments() != null && (getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY) || getArguments().containsKey("fromDashboard"))) {
            AppUtils.openHome(requireActivity());
            return false;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cloning the inflater with a theme wrapper makes the layout resolve its attributes from
        // AppTheme.
        LayoutInflater contextThemeWrapper = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), hr.telleza.android.jimba.cecro.R.style.AppTheme));
        View v = contextThemeWrapper.inflate(R.layout.fragment_preference,container, false);

        JimbaApplication app = (JimbaApplication) requireActivity().getApplication();
        // The active token is checked for null before isTokenReady. The last condition skips
        // adding when the child manager already holds a fragment in the container, so only one is
        // placed there.
        if (app.getToken().getActiveToken() != null && app.getToken().getActiveToken().isTokenReady()
                && getChildFragmentManager().findFragmentById(R.id.layout_preferences) == null) {
            Fragment fragment = new SettingsFragment();
            // Arguments are forwarded only when they carry a launch-origin flag; otherwise the
            // settings fragment gets none.
            if (getArguments() != null && (getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY) || getArguments().containsKey("fromDashboard"))) {
                fragment.setArguments(getArguments());
            }
            getChildFragmentManager().beginTransaction().replace(R.id.layout_preferences, fragment).commit();
        }
        return v;
    }
}
