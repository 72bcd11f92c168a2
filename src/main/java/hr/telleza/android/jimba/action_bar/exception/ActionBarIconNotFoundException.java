/*
 * Checked exception with a fixed message, returned by getMessage however it was built, naming the
 * missing icon id or drawable.
 */
package hr.telleza.android.jimba.action_bar.exception;

public class ActionBarIconNotFoundException extends Exception {
    @Override
    public String getMessage() {
        return "There is no id 'icon' found in action bar layout, or there isn't drawable with id 'navigationIcon' " +
                "in ActionBarConfiguration object.";
    }
}
