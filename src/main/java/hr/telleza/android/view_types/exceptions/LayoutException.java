/*
 * Checked exception that keeps the layout id it was created with.
 */
package hr.telleza.android.view_types.exceptions;

public class LayoutException extends Exception {
    private final int layoutId;

    public  LayoutException(final int layoutId) {
        this.layoutId = layoutId;
    }
}
