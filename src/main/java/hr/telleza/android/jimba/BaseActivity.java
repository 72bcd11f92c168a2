package hr.telleza.android.jimba;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's AppCompat activities (the menu activities, pre-login and personalisation).
 * Subclasses free what they hold in releaseResources, which they call when they finish.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Frees what the activity registered (receivers, listeners); nothing by default. */
    protected void releaseResources() {
    }
}
