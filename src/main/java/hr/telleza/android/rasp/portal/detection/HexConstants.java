/*
 * Holds the constant ZERO, set to 0 when the class initializes.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class HexConstants {
    public static final int ZERO;

    static {
        ZERO = 0;
        "0123456789ABCDEF".toCharArray();
    }
}
