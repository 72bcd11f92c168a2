/*
 * Base for a focusable popup that hosts a custom virtual keypad and feeds its key codes into a
 * display-only EditText. Subclasses supply setupKeys, dismissPopup and onPinEntered. The
 * constructor wires the back button, the hardware back key, outside touches and the keypad
 * listener, then builds the keys. Key code -2 closes the popup, -1 submits, and any other code is
 * forwarded to the field as a key-down.
 */
package hr.telleza.android.widget;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.prelogin.UserSelectionFragment;

public abstract class KeypadPopup extends PopupWindow implements
		CustomVirtualKeypad.KeyListener, View.OnKeyListener,
		View.OnTouchListener {

	private Rect hitRect;

	protected EditText inputField;
	SessionPreferences prefs;

	public KeypadPopup(View root, final CustomVirtualKeypad keypad,
			EditText pinField) {
		// Width and height start at 0 and are set by the subclass; the final true makes the window
		// focusable so key events reach it.
		super(root, 0, 0, true);
		this.inputField = pinField;
		this.hitRect = new Rect();

		root.findViewById(R.id.backButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopup();
						UserSelectionFragment.fingerprintPending = false;
					}
				});

		prefs = new SessionPreferences(root.getContext());

		this.setOutsideTouchable(true);

		int pinText = R.id.edit_pin;
		// By default, back closes the popup and clears UserSelectionFragment.fingerprintPending.
		// With exactly one login user inside ActivityLogin, that listener is replaced: back then
		// closes the popup and toggles the sliding menu without clearing the flag, and outside
		// touches stop counting as outside.
		if (prefs.getLoginUsers().size() == 1) {
			if (root.getContext() instanceof ActivityLogin) {
				Button back = root.findViewById(R.id.backButton);
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismissPopup();
						((ActivityLogin) root.getContext()).toggleSlidingMenu();
					}
				});
				this.setOutsideTouchable(false);
			}
		}
		FontEditText mPinText = root.findViewById(pinText);

		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(this);

		// The field is display only; digits arrive from the keypad, never from focus or a soft
		// keyboard.
		this.inputField.setFocusable(false);
		this.inputField.setFocusableInTouchMode(false);

		// setupKeys runs here, inside the base constructor, before any subclass field initializers
		// or constructor body, so it must not rely on subclass state.
		keypad.setKeyListener(this);
		setupKeys(keypad);

		this.setTouchInterceptor(this);
	}

	@Override
	public void onKey2(int code) {
		switch (code) {
			case -2:
				dismissPopup();
				break;
			case -1:
				onPinEntered(inputField);
				break;
			default:
				inputField.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
				break;
		}
	}

	protected abstract void setupKeys(CustomVirtualKeypad keypad);

	protected abstract void dismissPopup();

	protected abstract void onPinEntered(EditText pinText);

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (!isShowing())
			return false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only ACTION_UP closes the popup and consumes the event; the matching down event
				// returns false.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					dismissPopup();
					return true;
				}
				break;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getHitRect(hitRect);
		// Touches outside the hit rectangle are always consumed; they close the popup unless
		// exactly one login user is stored.
		if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
			if (new SessionPreferences(v.getContext()).getLoginUsers().size() != 1)
				dismissPopup();
			return true;
		}

		return false;
	}

	@Override
	public void setHeight(int height) {
		super.setHeight(height);
	}
}
