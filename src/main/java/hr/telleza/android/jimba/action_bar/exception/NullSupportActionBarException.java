/*
 * Checked exception whose fixed message reports a null support action bar.
 */
package hr.telleza.android.jimba.action_bar.exception;

public class NullSupportActionBarException extends Exception {
    @Override
    public String getMessage() {
        return "Support action bar is null! Check if you are extending AppCompatActivity";
    }
}
