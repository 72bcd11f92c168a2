/*
 * Checked exception whose getMessage always returns a fixed text pointing at the configuration's
 * layout field.
 */
package hr.telleza.android.jimba.action_bar.exception;

public class ActionBarLayoutNotFoundException extends Exception {
    @Override
    public String getMessage() {
        return "Can't find layout for the action bar! Check layout field of the ActionBarConfiguration object.";
    }
}
