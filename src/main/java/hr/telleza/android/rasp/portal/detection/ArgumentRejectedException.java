/*
 * An IllegalArgumentException subtype whose only constructor takes a message string.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ArgumentRejectedException extends IllegalArgumentException {

    public ArgumentRejectedException(String s) {
        super(s);
    }

}
