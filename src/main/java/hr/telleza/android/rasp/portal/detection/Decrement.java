/*
 * Subtracts one from an int, and throws NullPointerException when given zero.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class Decrement {

    public static int decrement(int a) {
        // throw null raises NullPointerException; negative inputs still pass, and
        // Integer.MIN_VALUE wraps around to Integer.MAX_VALUE.
        if (a == 0) throw null;
        return a - 1;
    }
}
