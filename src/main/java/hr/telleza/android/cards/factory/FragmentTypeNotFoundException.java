/*
 * Checked exception the fragment factory throws for an unhandled type, always with the same fixed
 * message.
 */
package hr.telleza.android.cards.factory;

public class FragmentTypeNotFoundException extends Exception {
    @Override
    public String getMessage() {
        return "Fragment Type not found!";
    }
}
