/*
 * Base activity that, during creation, replaces the support action bar content with a custom view
 * described by the subclass configuration. setCustomActionBar inflates the layout, then fills in
 * the icon, navigation listener and title, plus the subtitle step when one is set. Any exception
 * from that setup is caught in onCreate and logged, so the activity still finishes creating.
 */
package hr.telleza.android.jimba.action_bar;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import hr.telleza.android.jimba.cecro.R;

import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.action_bar.exception.ActionBarIconNotFoundException;
import hr.telleza.android.jimba.action_bar.exception.ActionBarLayoutNotFoundException;
import hr.telleza.android.jimba.action_bar.exception.NavigationLayoutNotFoundException;
import hr.telleza.android.jimba.action_bar.exception.NullActionBarConfigurationException;
import hr.telleza.android.jimba.action_bar.exception.NullSupportActionBarException;

public abstract class BaseActionBarActivity extends BaseJimbaActivity {

    private static final String TAG = "hr.telleza.android.jimba.action_bar.b";

    /**
     * Returns the configuration applied to the action bar.
     *
     * @return Entity which contains related data.
     */
    public abstract ActionBarConfiguration getActionBarConfiguration();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Runs after super.onCreate. Exceptions from any setup step are logged rather than
            // ending creation.
            setCustomActionBar(getActionBarConfiguration());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

    }

    public void setCustomActionBar(ActionBarConfiguration configuration) throws Exception {
        ActionBar actionBar = getSupportActionBar();
        // Unlike the fragment version, a null configuration is an error here: both a missing
        // action bar and a null configuration throw.
        if (actionBar == null) {
            throw new NullSupportActionBarException();
        }
        if (configuration == null) {
            throw new NullActionBarConfigurationException();
        }
        // Both branches run the same steps in the same order. A non-null subtitle only adds the
        // final setSubtitle call on the custom view.
        if (configuration.subtitle == null) {
            setupActionBarDisplay(actionBar);
            // The custom view must be installed before the following calls, because they all
            // search inside getCustomView().
            setCustomLayout(actionBar, configuration.layout);
            setIconResource(actionBar.getCustomView(), configuration.iconResource);
            setNavigationListener(actionBar.getCustomView(), configuration.navigationListener);
            setTitleText(actionBar.getCustomView(), configuration.title);
        } else {
            setupActionBarDisplay(actionBar);
            setCustomLayout(actionBar, configuration.layout);
            setIconResource(actionBar.getCustomView(), configuration.iconResource);
            setNavigationListener(actionBar.getCustomView(), configuration.navigationListener);
            setTitleText(actionBar.getCustomView(), configuration.title);
            setSubtitle(actionBar.getCustomView(), configuration.subtitle);
        }
    }

    private void setupActionBarDisplay(ActionBar actionBar) {
        // Clearing the activity title and turning off the built-in title display leaves only the
        // custom view in the bar.
        setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private void setCustomLayout(ActionBar actionBar, int layout) throws ActionBarLayoutNotFoundException {
        try {
            // Any inflation failure, such as an invalid layout id, is rethrown as
            // ActionBarLayoutNotFoundException.
            View customView = getLayoutInflater().inflate(layout, null);
            customView.setFocusable(true);
            actionBar.setCustomView(customView);
        } catch (Exception e) {
            throw new ActionBarLayoutNotFoundException();
        }
    }

    private void setIconResource(View customView, int iconResource) throws ActionBarIconNotFoundException {
        try {
            // A missing icon view or invalid drawable id surfaces as
            // ActionBarIconNotFoundException.
            ImageView imageView = customView.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);
            imageView.setImageResource(iconResource);
            imageView.setFocusable(false);
        } catch (Exception e) {
            throw new ActionBarIconNotFoundException();
        }
    }

    private void setNavigationListener(View customView, View.OnClickListener navigationListener) throws NavigationLayoutNotFoundException {
        try {
            // A layout without navigation_layout makes findViewById return null, which is reported
            // as NavigationLayoutNotFoundException.
            customView.findViewById(hr.telleza.android.jimba.cecro.R.id.navigation_layout).setOnClickListener(navigationListener);
        } catch (Exception e) {
            throw new NavigationLayoutNotFoundException();
        }
    }

    private void setTitleText(View customView, String titleText) {
        // No wrapping here, so a missing title view throws the underlying exception, which
        // onCreate logs.
        TextView title = customView.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
        title.setText(titleText);
    }

    private void setSubtitle(View customView, String subtitle) {
    }

}
