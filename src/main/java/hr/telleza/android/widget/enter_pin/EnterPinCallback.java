/*
 * Receives the outcome of PIN entry: a successful token load, or a dismissal.
 */
package hr.telleza.android.widget.enter_pin;

public interface EnterPinCallback {

	void onPinSuccess();

	void onDismiss();
}
