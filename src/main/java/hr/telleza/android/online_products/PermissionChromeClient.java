/*
 * Answers the WebView's camera, microphone and file-input requests for the products page. A
 * request from any origin other than the ACCESS_URL extra is denied, and one whose Android
 * permissions are already held is granted. Otherwise the request is parked on the activity and the
 * user gets either a system prompt or, for a permission refused for good, a dialog pointing to app
 * settings. The activity finishes the parked request later from onRequestPermissionsResult or
 * onResume. Preference flags remember which permissions were ever asked, so a first request is not
 * taken for a permanent refusal.
 */
package hr.telleza.android.online_products;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

class PermissionChromeClient extends WebChromeClient {

    PermissionChromeClient(final OnlineProductsActivity activity) {
        this.activity = activity;
    }

    private final OnlineProductsActivity activity;

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The origin check comes first, so pages from other hosts never trigger a prompt.
        if (!isAccessOrigin(request.getOrigin())) {
            request.deny();
            return;
        }

        String[] resources = request.getResources();
        boolean askCamera = false;
        boolean askAudio = false;

        // Resource types other than video and audio capture are not checked and are granted with
        // the rest at the end.
        for (String resource : resources) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                askCamera = true;
            }
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                askAudio = true;
            }
        }

        boolean cameraGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean audioGranted = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        // For example, a video-only request while the camera is granted and the microphone denied
        // skips this block and is granted.
        if ((askCamera && !cameraGranted) || (askAudio && !audioGranted)) {
            // Stored before prompting so onRequestPermissionsResult or onResume can answer it.
            OnlineProductsActivity.setPendingPermissionRequest(activity, request);
            List<String> toRequest = new ArrayList<>();
            boolean deniedCamera = false;
            boolean deniedAudio = false;

            // Without a rationale to show, a permission asked before was permanently denied and must be enabled in settings
            if (askCamera && !cameraGranted) {
                // shouldShowRequestPermissionRationale also returns false for a permission never
                // asked before, so that case is requested through the system prompt instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.CAMERA)
                        && wasRequested(android.Manifest.permission.CAMERA)) {
                    deniedCamera = true;
                } else {
                    toRequest.add(android.Manifest.permission.CAMERA);
                }
            }

            if (askAudio && !audioGranted) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, android.Manifest.permission.RECORD_AUDIO)
                        && wasRequested(android.Manifest.permission.RECORD_AUDIO)) {
                    deniedAudio = true;
                } else {
                    toRequest.add(android.Manifest.permission.RECORD_AUDIO);
                }
            }

            // When some permissions can still be prompted, only those are asked and a permanently
            // refused one gets no dialog this time; the result handler then denies unless all are
            // granted.
            if (!toRequest.isEmpty()) {
                // Flags are saved before the prompt, so a later refusal with no rationale is read
                // as permanent.
                markRequested(toRequest);
                ActivityCompat.requestPermissions(
                    activity,
                    toRequest.toArray(new String[0]),
                    OnlineProductsActivity.PERMISSION_REQUEST_CODE
                );
            } else if (deniedCamera || deniedAudio) {
                // The dialog cannot be dismissed by touch or back, so the user must choose
                // settings or cancel; cancel clears the pending request and denies it.
                Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
                AppUtils.applySecureWindow(dialog.getWindow());
                dialog.setContentView(R.layout.dialog_confirmation_mcash);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

                TextView title = dialog.findViewById(R.id.text_title);
                TextView desc = dialog.findViewById(R.id.text_desc);
                TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
                TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

                title.setText(activity.getString(R.string.common_alert_info_title));

                StringBuilder message = new StringBuilder();
                if (deniedCamera) {
                    message.append(activity.getString(R.string.camera_permission_message)).append("\n");
                }
                if (deniedAudio) {
                    message.append(activity.getString(R.string.microphone_permission_message));
                }

                // trim drops the trailing newline when only the camera message is shown.
                desc.setText(message.toString().trim());
                confirmButton.setText(activity.getString(R.string.title_settings));

                // Choosing settings leaves the request pending; onResume replays it once camera
                // and microphone are both granted.
                confirmButton.setOnClickListener(v -> openAppSettings(dialog, v));

                cancelButton.setOnClickListener(v -> {
                    OnlineProductsActivity.setPendingPermissionRequest(activity, null);
                    request.deny();
                    dismissDialog(dialog, v);
                });
            } else {
                request.deny();
            }
            return;
        }

        request.grant(resources);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        activity.fileChooserCallback = filePathCallback;
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        // Only image types are offered, whatever accept types the page's input lists.
        chooseFile.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(chooseFile, "File Chooser"), OnlineProductsActivity.REQUEST_SELECT_IMAGE);
        return true;
    }

    private void openAppSettings(Dialog dialog, View view) {
        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        settingsIntent.setData(uri);
        activity.startActivity(settingsIntent);
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private boolean wasRequested(String permission) {
        // Flags live in the activity's own preferences under "requested_" plus the permission
        // name, for example "requested_android.permission.CAMERA"; a missing key means the
        // permission was never asked.
        return activity.getPreferences(Context.MODE_PRIVATE).getBoolean("requested_" + permission, false);
    }

    private void markRequested(List<String> permissions) {
        SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
        for (String permission : permissions) {
            editor.putBoolean("requested_" + permission, true);
        }
        editor.apply();
    }

    // Only the origin of the products page opened by the activity may use camera and microphone
    private boolean isAccessOrigin(Uri origin) {
        // A missing origin, missing extras or a missing ACCESS_URL all lead to a denial.
        if (origin == null || activity.getIntent() == null || activity.getIntent().getExtras() == null) {
            return false;
        }
        String accessUrl = activity.getIntent().getExtras().getString("ACCESS_URL");
        if (accessUrl == null) {
            return false;
        }
        Uri access = Uri.parse(accessUrl);
        return origin.getScheme() != null && origin.getScheme().equalsIgnoreCase(access.getScheme())
            && origin.getHost() != null && origin.getHost().equalsIgnoreCase(access.getHost())
            && portOf(origin) == portOf(access);
    }

    private static int portOf(Uri uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        // A missing port defaults to 80 for http and to 443 for any other scheme, a null scheme
        // included.
        return "http".equalsIgnoreCase(uri.getScheme()) ? 80 : 443;
    }
}
