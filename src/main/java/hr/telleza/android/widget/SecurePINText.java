/*
 * Holds a PIN only as a SecureCharSequence and displays one '*' per character. Input methods get
 * no connection and hardware key callbacks never reach the base editor, so text changes only
 * through setPin or setText. Replacing the held sequence wipes the old one unless it is the same
 * object, and the cursor is kept at the end.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import hr.telleza.android.utils.SecureCharSequence;

import java.util.Arrays;

/**
 * This field never stores or displays PIN as {@link String}. It only displays
 * '*' characters for each PIN character and keeps a {@link SecureCharSequence}
 * instance.
 */
public class SecurePINText extends FontEditText
{
    /**
     * Starts empty; setText later replaces it or wipes it.
     */
    protected SecureCharSequence pin = SecureCharSequence.empty();

    public SecurePINText(Context context)
    {
        super(context);
        init();
    }

    public SecurePINText(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        init();
    }

    private void init()
    {
        setSoftInputOnFocus(false);
    }

    private boolean isNavigationKey(int keyCode) {
        switch (keyCode) {
            // Codes 19 to 22 are the KeyEvent DPAD up, down, left and right keys.
            case 21:
            case 22:
            case 19:
            case 20:
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean checkInputConnectionProxy(View view)
    {
        // Together with the null input connection below, this keeps input methods from editing the
        // field.
        return false;
    }

    public SecureCharSequence getPin()
    {
        return pin;
    }

    public void setPin(SecureCharSequence transfer)
    {
        // A null argument is treated as an empty PIN.
        if (transfer == null)
            transfer = SecureCharSequence.empty();
        setText(transfer, TextView.BufferType.NORMAL);
        setSelection(length());

    }
    @Override
    public boolean isTextSelectable() {
        return false;
    }

    @Override
    public int length()
    {
        // Reports the PIN length rather than the display text, and 0 once the sequence is wiped.
        return pin == null || pin.isWiped() ? 0 : pin.length();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo)
    {
        return null;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        // The base view is always told focus was lost, while a real focus gain only redraws the
        // stars; passing the same object does not wipe it.
        super.onFocusChanged(false, direction, previouslyFocusedRect);
        if (focused) {
            setPin(getPin());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true, consuming the event without editing, for every key except system keys and
        // DPAD arrows; the other key callbacks reuse this rule.
        return !event.isSystem() && !isNavigationKey(keyCode);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyDown(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selectionStart, int selectionEnd)
    {
        try
        {
            // Forces the cursor back to the end after each selection change; any exception is
            // ignored.
            setSelection(length());
            if (0L == System.currentTimeMillis()) throw new Exception("Proguard fix :)");
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        if (text instanceof SecureCharSequence)
        {
            // A wiped sequence is swapped for an empty one and shown as "". Any non-secure text
            // instead wipes the PIN and shows an empty field, and length() then reports 0.
            if (pin != null && pin != text)
                pin.wipe();
            pin = (SecureCharSequence) text;

            char[] transfer;
            if (pin.isWiped())
            {
                transfer = new char[0];
                pin = SecureCharSequence.empty();
            }
            else
            {
                transfer = new char[pin.length()];
                Arrays.fill(transfer, '*');
            }

            super.setText(new String(transfer), BufferType.NORMAL);
        }
        else
        {
            if (pin != null)
                pin.wipe();
            super.setText("", type);
        }
    }
}
