/*
 * Shows a dialog that asks the user to grant a runtime permission and picks its message from the
 * permission string. The allow button opens this app's page in system settings. The close button
 * goes to the home screen or the login screen, depending on isHome. Both button handlers start the
 * next activity first and then dismiss the dialog. Every member is static, so callers use it
 * without an instance.
 */
package hr.telleza.android.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;

public abstract class PermissionRationaleDialog extends FragmentActivity {

    private static void openAppSettings(Context context, Dialog dialog, View view) {

        // The package URI built from this context's package name sends the user to this app's
        // details screen, where permissions can be changed.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
        // The dialog is dismissed only after startActivity, so it is gone when the user comes back
        // from settings.
        dialog.dismiss();
    }

    private static void openHomeOrLogin(boolean isHome, Context context, Dialog dialog, View view) {

        Intent intent;
        // When isHome is true, the home activity is resolved through ClassMapper and opened with
        // CLEAR_TOP, which finishes the activities above an existing instance. When it is false,
        // login opens in a new task and the old task is cleared, so back cannot return to the
        // screens behind it.
        if (isHome) {

            intent = new Intent(context, ClassMapper.getInstance().resolve(ActivityHome.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        else {

            intent = new Intent(context, ClassMapper.getInstance().resolve(ActivityLogin.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
        dialog.dismiss();
    }

    public static void showPermissionDialog(Context context, String permission, boolean isHome) {

        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);

        AppUtils.applySecureWindow(dialog.getWindow());

        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        // setCancelable(false) is applied after show and blocks both the back key and outside
        // touches. The two buttons are then the only way to close the dialog.
        dialog.show();
        dialog.setCancelable(false);

        // The lookups must come after setContentView, because these views, including the two
        // TextView buttons, come from the dialog_confirmation_mcash layout.
        TextView title      = dialog.findViewById(R.id.text_title);
        TextView text       = dialog.findViewById(R.id.text_desc);
        TextView btn_allow  = dialog.findViewById(R.id.btn_confirm);
        TextView btn_close  = dialog.findViewById(R.id.btn_cancel);

        title.setText(context.getResources().getString(R.string.permission_required));
        btn_allow.setText(context.getResources().getString(R.string.grant_permission));
        btn_close.setText(context.getResources().getString(R.string.common_close));

        // Only the location, camera and write-storage permissions set a message; any other string
        // leaves text_desc as the layout defines it. A null permission throws NullPointerException
        // at this switch.
        switch (permission) {

            case Manifest.permission.ACCESS_FINE_LOCATION:
                text.setText(context.getResources().getString(R.string.location_permission_message));
                break;
            case Manifest.permission.CAMERA:
                text.setText(context.getResources().getString(R.string.camera_permission_message));
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                text.setText(context.getResources().getString(R.string.storage_permission_message));
                break;
        }

        // Both lambdas capture the final dialog, so each handler can dismiss the same instance
        // after it navigates.
        btn_allow.setOnClickListener(view -> openAppSettings(context, dialog, view));
        btn_close.setOnClickListener(view -> openHomeOrLogin(isHome, context, dialog, view));
    }
}
