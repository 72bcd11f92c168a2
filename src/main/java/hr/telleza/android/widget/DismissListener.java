/*
 * One-method callback that PinEditText's keypad popup invokes on an unsubmitted close.
 */
package hr.telleza.android.widget;

public interface DismissListener {
	void onDismiss();
}
