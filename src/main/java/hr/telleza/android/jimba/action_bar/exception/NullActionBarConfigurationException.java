/*
 * Checked exception whose fixed message says the action bar configuration was null.
 */
package hr.telleza.android.jimba.action_bar.exception;

public class NullActionBarConfigurationException extends Exception {
    @Override
    public String getMessage() {
        return "ActionBarConfiguration is null! Check your getActionBarConfiguration implementation";
    }
}
