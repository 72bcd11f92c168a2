/*
 * Checked exception carrying a view type, which can be read back through getViewType.
 */
package hr.telleza.android.view_types.exceptions;

public class ViewTypeException extends Exception {

    private final int viewType;

    public ViewTypeException(final int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
