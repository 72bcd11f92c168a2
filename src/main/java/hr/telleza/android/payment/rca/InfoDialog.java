/*
 * Shows a one-button message dialog with a title and a description, and calls the listener
 * whenever that dialog is dismissed; a context that is not an Activity shows nothing.
 */
package hr.telleza.android.payment.rca;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

public class InfoDialog {

    private final Context context;
    private final DialogClickListener listener;

    public InfoDialog(Context context, DialogClickListener listener) {

        this.context = context;
        this.listener = listener;
    }

    public void show(String title, String description) {

        // A Dialog needs an Activity window, so any other kind of context makes show a silent
        // no-op.
        if (!(context instanceof Activity))
            return;

        Activity activity = (Activity) context;
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        AppUtils.applySecureWindow(dialog.getWindow());

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.setContentView(R.layout.dialog_confirmation_mcash_without_cancel);

        TextView titleText = dialog.findViewById(R.id.text_title);
        TextView descText = dialog.findViewById(R.id.text_desc);
        TextView okBtn = dialog.findViewById(R.id.btn_confirm);

        titleText.setText(title);
        descText.setText(description);

        // The listener fires on any dismissal, whether from the OK button or from back, not only
        // on OK.
        dialog.setOnDismissListener(dialog1 -> {
            if (listener != null) {
                listener.onDialogOkClick();
            }
        });

        okBtn.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
    }


    public interface DialogClickListener {

        void onDialogOkClick();
    }
}
