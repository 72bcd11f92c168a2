package hr.telleza.android.jimba;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities (the menu activities, pre-login and personalisation).
 * Subclasses free what they hold in releaseResources, which they call when they finish.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Frees what the activity registered (receivers, listeners); nothing by default. */
    protected void releaseResources() {
    }

    /** A popup menu's item is handled like the options menu's. */
    public boolean onMenuItemClick(MenuItem item) {
        return onOptionsItemSelected(item);
    }
}
