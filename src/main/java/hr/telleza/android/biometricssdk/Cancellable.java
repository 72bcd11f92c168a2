/*
 * Contract for stopping an operation that is in progress.
 */
package hr.telleza.android.biometricssdk;

public interface Cancellable {
    void cancel();
}
