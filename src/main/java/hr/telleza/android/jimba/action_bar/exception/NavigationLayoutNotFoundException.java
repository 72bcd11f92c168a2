/*
 * Checked exception with a fixed message reporting that the action bar layout lacks the
 * navigation_layout id.
 */
package hr.telleza.android.jimba.action_bar.exception;

public class NavigationLayoutNotFoundException extends Exception {
    @Override
    public String getMessage() {
        return "There is no id 'navigation_layout' found in action bar layout.";
    }
}
