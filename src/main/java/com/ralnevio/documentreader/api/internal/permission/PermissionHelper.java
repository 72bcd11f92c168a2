/*
 * Classifies a runtime permission as granted, requestable, or grantable only in system settings,
 * and acts on that. Whether a permission was ever requested is a boolean in the default
 * SharedPreferences keyed by the permission name, written by markPermissionRequested and read by
 * wasPermissionRequested. requestPermission takes the status from getPermissionStatus and either
 * starts the system request or shows a dialog whose positive button opens the app's details
 * screen.
 */
package com.ralnevio.documentreader.api.internal.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;

import com.ralnevio.common.utils.PermissionUtils;
import com.ralnevio.documentreader.api.ResourceIds;

public abstract class PermissionHelper {
    // 0: granted, 1: can be requested, 2: has to be granted in the app settings
    public static int getPermissionStatus(Activity activity, String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            return 1;
        }
        // Reached only when no rationale is due, so here the result follows the stored flag alone:
        // held gives 0, not held and never marked gives 1, not held and marked gives 2.
        return !PermissionUtils.hasPermission(activity, permission) ? isPermanentlyDenied(activity, permission) ? 2 : 1 : 0;
    }

    public static boolean wasPermissionRequested(Context context, String permission) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(permission, false);
    }

    private static void openAppSettings(Activity activity, DialogInterface dialogInterface, int which) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public static boolean isPermanentlyDenied(Activity activity, String permission) {
        boolean permissionRequested = wasPermissionRequested(activity, permission);
        boolean showRationale = activity.shouldShowRequestPermissionRationale(permission);
        // Exclusive-or of the two flags: marked as requested with no rationale now gives true, as
        // does unmarked with a rationale; matching flags give false.
        return permissionRequested != showRationale;
    }

    public static void requestPermission(Activity activity, String permission) {
        if (activity == null) {
            return;
        }
        int status = getPermissionStatus(activity, permission);
        if (status == 1) {
            // requestPermission never marks the request itself; unless markPermissionRequested is
            // called, a denied permission stays at status 1 and the settings dialog never shows.
            // Status 0 does nothing.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 198);
        } else if (status == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(ResourceIds.permissionDeniedMessage).setNegativeButton(ResourceIds.cancelText, null).setPositiveButton(ResourceIds.settingsText, (dialogInterface, which) -> openAppSettings(activity, dialogInterface, which));
            builder.create().show();
        }
    }

    public static void markPermissionRequested(Context context, String permission) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(permission, true);
        editor.apply();
    }
}
