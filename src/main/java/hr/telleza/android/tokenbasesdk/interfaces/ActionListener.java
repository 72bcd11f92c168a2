/*
 * Callback pair reporting an outcome as success or error, with no payload.
 */
package hr.telleza.android.tokenbasesdk.interfaces;

public interface ActionListener {
    void onSuccess();
    void onError();
}
