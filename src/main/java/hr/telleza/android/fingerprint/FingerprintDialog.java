/*
 * Shows a title-less fingerprint prompt whose two buttons report the user's choice to a
 * FingerprintDialogListener and then dismiss the dialog. The pinAllowed flag is fixed at
 * construction. In onCreate it decides whether the PIN button and its separator are shown, or
 * whether they are hidden and the message is switched to the scan-only text.
 */
package hr.telleza.android.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hr.telleza.android.jimba.cecro.R;

public class FingerprintDialog extends Dialog implements View.OnClickListener
{
    /**
     * Called with no null check, so a null listener fails on the first button click.
     */
    private FingerprintDialogListener listener;
    private boolean pinAllowed;

    public interface FingerprintDialogListener
    {
        void onCancel();
        void usePin();
    }

    public FingerprintDialog(Context context, boolean pinAllowed, FingerprintDialogListener listener)
    {
        super(context);

        this.listener = listener;
        this.pinAllowed = pinAllowed;
    }

    @Override
    public void onClick(View v)
    {
        // Any other view id gets no callback, but the dialog is still dismissed below.
        switch (v.getId())
        {
            case R.id.btn_cancel:
                listener.onCancel();
                break;
            case R.id.btn_use_pin:
                listener.usePin();
                break;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fingerprint_dialog);

        // Touches outside the window do not close it, so the user leaves through a button or the
        // back key.
        setCanceledOnTouchOutside(false);

        // Both listeners are attached even when the PIN button is hidden below; a GONE view
        // receives no clicks.
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_use_pin).setOnClickListener(this);

        if (pinAllowed)
        {
            findViewById(R.id.btn_use_pin).setVisibility(View.VISIBLE);
            findViewById(R.id.button_separator).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(R.id.btn_use_pin).setVisibility(View.GONE);
            findViewById(R.id.button_separator).setVisibility(View.GONE);

            ((TextView) findViewById(R.id.txt_message)).setText(R.string.login_scan_fingerprint);
        }
    }
}
