/*
 * A PIN field that refuses the system keyboard and opens a full-window keypad popup on click or
 * touch instead. Digits collect in the popup's own SecurePINText. On a submit that meets the
 * minimum length, the popup closes and the PIN is copied into this field's pinText and shown text,
 * which fires any attached TextWatcher. dismissPopup drops the popup instance, so each later show
 * inflates a fresh popup with an empty PIN. A DismissListener is told when the popup closes
 * without a valid submit.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.cecro.StyleableIds;
import hr.telleza.android.utils.SecureCharSequence;

public class PinEditText extends FontEditText {

	/**
	 * Null until the first show and again after every dismissPopup; non-null while a popup
	 * instance exists.
	 */
	private KeypadPopup popup;
	private DismissListener dismissListener;
	/**
	 * Holds the accepted PIN that getPin returns; it is separate from the SecurePINText inside the
	 * popup.
	 */
	private SecurePINText pinText;
	/**
	 * -1 means no limit; otherwise the keypad ignores digits beyond this count.
	 */
	private int maxLength;

	private void applyFont(AttributeSet attrs, int defStyle) {
		// Prevent showing the keyboard automatically
		this.setSoftInputOnFocus(false);

		this.pinText = new SecurePINText(getContext());
		// A click while the popup is already showing does nothing.
		this.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getPopup(PinEditText.this) == null
						|| !getPopup(PinEditText.this).isShowing())
					showPopup();
			}
		});

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				StyleableIds.securePinTextWithPopup, defStyle, 0);

		// Index 0 of the styleable array, read as an int; -1 (no limit) when the attribute is
		// unset.
		this.maxLength = a.getInt(0, -1);
		a.recycle();

		// Prevent showing the keyboard always
		this.setSoftInputOnFocus(false);
		// TYPE_NULL together with the hidden cursor keeps the field a pure display for keypad
		// input.
		this.setInputType(InputType.TYPE_NULL);
		this.setCursorVisible(false);
	}

	public PinEditText(Context context) {
		super(context, null, R.attr.SecurePINTextWPopupStyle);
		applyFont(null, R.attr.SecurePINTextWPopupStyle);
	}

	/**
	 * Static accessors that let the inner popup class reach outer state.
	 */
	static KeypadPopup getPopup(PinEditText view) {
		return view.popup;
	}

	static int getMaxLength(PinEditText view) {
		return view.maxLength;
	}

	static DismissListener getDismissListener(PinEditText view) {
		return view.dismissListener;
	}

	private PopupWindow ensurePopup() {
		if (popup == null) {
			createPopup();
		}

		return popup;
	}

	/**
	 * Each call inflates a new layout and starts its PIN empty, so a reopened popup never shows
	 * earlier digits.
	 */
	protected void createPopup() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View root = inflater.inflate(R.layout.popup_pin, null);

		CustomVirtualKeypad keypad = (CustomVirtualKeypad) root
				.findViewById(R.id.keypad);
		SecurePINText pinText = (SecurePINText) root
				.findViewById(R.id.edit_pin);
		pinText.setPin(SecureCharSequence.ofString(""));
		popup = new PinPopup(root, keypad, pinText);
	}

	/**
	 * Dismissing runs PinPopup.dismiss, which notifies the DismissListener unless a PIN was just
	 * submitted. The reference is then cleared, so the next show builds a new popup.
	 */
	public void dismissPopup() {
		if (popup != null) {
			if (popup.isShowing())
				popup.dismiss();

			popup = null;
		}
	}

	public SecureCharSequence getPin() {
		return pinText.getPin();
	}

	public void setDismissListener(DismissListener listener) {
		this.dismissListener = listener;
	}

	public void setPin(SecureCharSequence pin) {
		pinText.setPin(pin);
		// setText fires attached TextWatchers; an empty PIN sets an empty string rather than the
		// holder's text.
		this.setText(pin.length() > 0 ? pinText.getText() : "");
		try {
			this.setSelection(pinText.getText().length());
		} catch (Exception ex) {
		}
	}

	protected void showPopup() {
		// The popup is shown at the bottom of this view's window; PinPopup's MATCH_PARENT size
		// makes it fill the window.
		ensurePopup().showAtLocation(this, Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Closes and drops the popup when the field leaves its window.
		if (popup != null) {
			dismissPopup();
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, including moves and ups, reopens the popup if it is not showing, before
		// normal handling runs.
		if (popup == null || !popup.isShowing())
			showPopup();

		return super.onTouchEvent(event);
	}

	/**
	 * Keypad popup for the outer field. It edits its own SecurePINText and hands the PIN to the
	 * outer field on a valid submit.
	 */
	private class PinPopup extends KeypadPopup {

		/**
		 * Stays -1 until the first submit reads pin_min_length from resources.
		 */
		private int minLength = -1;
		/**
		 * True only between a valid submit and the dismiss it causes, so that dismiss does not
		 * notify the DismissListener.
		 */
		private boolean submitted;

		public PinPopup(View root, CustomVirtualKeypad keypad,
				SecurePINText pinText) {
			super(root, keypad, pinText);
			this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		}

		@Override
		public void onKey2(int code) {
			switch (code) {
			// Removes the last digit, then passes the same sequence back to setPin so the field
			// reflects the change.
			case KeyEvent.KEYCODE_DEL:
				((SecurePINText) inputField).pin.removeLast();
				((SecurePINText) inputField)
						.setPin(((SecurePINText) inputField).pin);
				break;
			case KeyEvent.KEYCODE_0:
			case KeyEvent.KEYCODE_1:
			case KeyEvent.KEYCODE_2:
			case KeyEvent.KEYCODE_3:
			case KeyEvent.KEYCODE_4:
			case KeyEvent.KEYCODE_5:
			case KeyEvent.KEYCODE_6:
			case KeyEvent.KEYCODE_7:
			case KeyEvent.KEYCODE_8:
			case KeyEvent.KEYCODE_9:
				// A digit key becomes a character: KEYCODE_5 (12) gives 12 + '0' - 7 = '5'. With
				// maxLength 4 and four digits already entered, the key is ignored.
				if (getMaxLength(PinEditText.this) == -1
						|| ((SecurePINText) inputField).pin.length() < getMaxLength(PinEditText.this))
					try {
						((SecurePINText) inputField).pin.padRight(
								(char) (code + '0' - KeyEvent.KEYCODE_0), 1);
						((SecurePINText) inputField)
								.setPin(((SecurePINText) inputField).pin);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				break;
			default:
				// Cancel (-2) and submit (-1) go to the base handling.
				super.onKey2(code);
				break;
			}
		}

		@Override
		protected void setupKeys(CustomVirtualKeypad keypad) {
			// Builds the layout row by row: 1-3, 4-6, 7-9, then a disabled blank key, 0 and
			// delete, then cancel (code -2) and submit (code -1). These match the codes the base
			// onKey2 handles.
			keypad.createBuilder().addRow().addKey(1).setText("1")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_1).endKey().addKey(2).setText("2")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_2).endKey().addKey(3).setText("3")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_3).endKey().endRow().addRow().addKey(4).setText("4")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_4).endKey().addKey(5).setText("5")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_5).endKey().addKey(6).setText("6")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_6).endKey().endRow().addRow().addKey(7).setText("7")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_7).endKey().addKey(8).setText("8")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_8).endKey().addKey(9).setText("9")
					.setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setKeyCode(KeyEvent.KEYCODE_9).endKey().endRow().addRow().addKey(9).setText("")
					.setBackgroundColor(R.color.background_btn2).setKeyCode(KeyEvent.KEYCODE_9).setEnabled(false)
					.setDigitKey(false).endKey().addKey(10).setText("0").setBackgroundColor(R.color.background_btn2)
					.setStyle(R.attr.KeyRegularStyle).setKeyCode(KeyEvent.KEYCODE_0).endKey()
					.addKey(-1).setBackgroundColor(R.color.background_btn2).setStyle(R.attr.KeyRegularStyle)
					.setIcon(R.drawable.rounded_zaliha_icon)
					.setKeyCode(KeyEvent.KEYCODE_DEL).setDigitKey(false).endKey().endRow().addRow().addKey(-2)
					.setBackgroundColor(R.color.background_btn2)
					.setText(getResources().getString(R.string.common_cancel))
					.setStyle(R.attr.KeyRegularStyle).setKeyCode(-2).setDigitKey(false).endKey().addKey(0)
					.setType("default").setStyle(R.attr.KeyRegularStyle)
					//+ tekst u dugmetu
					.setText(getResources().getString(R.string.common_submit))
					.setKeyCode(-1)
					.setDigitKey(false).endKey().endRow()
					.build();

		}

		@Override
		protected void dismissPopup() {
			// Clearing the flag makes the following dismiss notify the DismissListener, as on
			// cancel, back or an outside touch.
			submitted = false;
			PinEditText.this.dismissPopup();
		}

		@Override
		public void dismiss() {
			// PinEditText.dismissPopup ends up here too, so external dismissals also notify the
			// listener unless submitted is true.
			if (!submitted && getDismissListener(PinEditText.this) != null) {
				getDismissListener(PinEditText.this).onDismiss();
			}
			super.dismiss();
		}

		@Override
		protected void onPinEntered(EditText pinText) {
			checkMinLength((SecurePINText) pinText);
		}

		/**
		 * With a minimum length of 4, a 3-digit submit does nothing and the popup stays open. With
		 * 4 or more digits, submitted is set before dismissing, and the PIN is then copied into
		 * the outer field.
		 */
		protected void checkMinLength(SecurePINText pinText) {
			if (minLength == -1)
				minLength = getResources().getInteger(R.integer.pin_min_length);

			if (pinText.getPin().length() >= minLength) {
				submitted = true;
				PinEditText.this.dismissPopup();

				// The copy happens after the dismiss, so the outer setText, and any watcher that
				// submits the PIN, runs with the popup already closed.
				PinEditText.this.setPin(SecureCharSequence.copyOf(pinText
						.getPin()));
			}
		}
	}
}
