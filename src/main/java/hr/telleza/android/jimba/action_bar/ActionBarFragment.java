/*
 * Base fragment that inflates a subclass layout and replaces the host activity's support action
 * bar content with a custom view built from the subclass configuration. onCreateView inflates the
 * layout, applies the configuration, then hands the view to onViewReady. Failures in either step
 * are logged, and the view is still returned.
 */
package hr.telleza.android.jimba.action_bar;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;

import hr.telleza.android.jimba.action_bar.exception.ActionBarIconNotFoundException;
import hr.telleza.android.jimba.action_bar.exception.ActionBarLayoutNotFoundException;
import hr.telleza.android.jimba.action_bar.exception.NavigationLayoutNotFoundException;
import hr.telleza.android.jimba.action_bar.exception.NullSupportActionBarException;

public abstract class ActionBarFragment extends Fragment {

    private static final String TAG = "hr.telleza.android.jimba.action_bar.c";

    /**
     * Returns the layout resource of the fragment.
     *
     * @return layout resource id
     */
    protected abstract int getLayoutResource();

    /**
     * Returns the configuration applied to the action bar.
     *
     * @return Entry which contains related data.
     */
    public abstract ActionBarConfiguration getActionBarConfiguration();

    /**
     * Called with the inflated view after the action bar has been configured.
     *
     * @param rootView inflated fragment view
     */
    protected abstract void onViewReady(View rootView);

    /**
     * Applies the given configuration to the support action bar.
     */
    public void applyActionBarConfiguration(ActionBarConfiguration configuration) throws ActionBarLayoutNotFoundException, ActionBarIconNotFoundException, NavigationLayoutNotFoundException, NullSupportActionBarException {
        // The cast requires the host to be an AppCompatActivity. A missing support action bar
        // throws before the configuration is even checked.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null) {
            throw new NullSupportActionBarException();
        }
        // A null configuration leaves the action bar untouched and is not treated as an error
        // here.
        if (configuration == null) {
            return;
        }
        // Order matters: the custom view must be inflated and installed first, because the icon,
        // listener and title are all looked up inside actionBar.getCustomView().
        setupActionBarDisplay(actionBar);
        setCustomLayout(actionBar, configuration.layout);
        setIconResource(actionBar.getCustomView(), configuration.iconResource);
        setNavigationListener(actionBar.getCustomView(), configuration.navigationListener);
        setTitleText(actionBar.getCustomView(), configuration.title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(getLayoutResource(),container,false);

        // Both calls share one try block. If applying the configuration throws, onViewReady is
        // skipped for this view, but the inflated view is still returned.
        try {
            applyActionBarConfiguration(getActionBarConfiguration());
            onViewReady(view);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        return view;
    }

    private void setupActionBarDisplay(ActionBar actionBar) {
        getActivity().setTitle("");
        // Hiding home-as-up and the built-in title while enabling custom display lets the inflated
        // layout fill the bar.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setTitleText(View customView, String titleText) {
        // This setter has no try block, so a layout without a title view fails with the underlying
        // exception, which onCreateView's catch logs.
        TextView title = customView.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        title.setText(titleText);
    }

    private void setCustomLayout(ActionBar actionBar, int layout) throws ActionBarLayoutNotFoundException {
        try {
            // Any inflation failure, for example an invalid layout id, is rethrown as
            // ActionBarLayoutNotFoundException.
            View customView = getActivity().getLayoutInflater().inflate(layout, null);
            customView.setFocusable(true);
            actionBar.setCustomView(customView);
        } catch (Exception e) {
            throw new ActionBarLayoutNotFoundException();
        }
    }

    private void setNavigationListener(View customView, View.OnClickListener navigationListener) throws NavigationLayoutNotFoundException {
        try {
            // If the layout has no navigation_layout view, findViewById returns null and the
            // resulting exception is reported as NavigationLayoutNotFoundException.
            customView.findViewById(hr.telleza.android.jimba.cecro.R.id.navigation_layout).setOnClickListener(navigationListener);
        } catch (Exception e) {
            throw new NavigationLayoutNotFoundException();
        }
    }

    private void setIconResource(View customView, int iconResource) throws ActionBarIconNotFoundException {
        try {
            // The icon is made unfocusable while the custom view itself is focusable. A missing
            // icon view or bad resource becomes ActionBarIconNotFoundException.
            ImageView imageView = customView.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);
            imageView.setImageResource(iconResource);
            imageView.setFocusable(false);
        } catch (Exception e) {
            throw new ActionBarIconNotFoundException();
        }
    }

}
