/*
 * Abstract holder whose static prepare method does nothing when called.
 */
package hr.telleza.android.biometricssdk;

public abstract class EmptyHelper {
    public static void prepare() {
    }
}
