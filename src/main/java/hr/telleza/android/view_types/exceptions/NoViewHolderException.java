/*
 * Checked exception whose message names the layout that has no ViewHolder.
 */
package hr.telleza.android.view_types.exceptions;

public class NoViewHolderException extends Exception {

    public NoViewHolderException(int layout) {
        super("No ViewHolder found for Layout:" + layout);
    }
}
