/*
 * Scans camera frames for QR codes and accepts only payment links whose host is qr.ropay.ro and
 * whose path contains /m/, /e/, /p/ or /i/. onCreateView binds the scanner view and registers this
 * fragment as its result handler. onResume starts the camera, or first requests camera permission,
 * and onPause stops it. When a scan is accepted, handleResult posts a Bundle under the
 * "requestScanCode" key to the parent fragment manager and pops this fragment off the back stack.
 * Any other scan, or any exception while handling it, resumes the preview so scanning continues.
 */
package hr.telleza.android.payment.ro_pay;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

import java.util.Collections;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanQrRopayFragment extends Fragment implements BackPressHandler, ZXingScannerView.ResultHandler {

    /**
     * This is the activity's support fragment manager, assigned in onCreateView; goBack
     * dereferences it, so goBack only works once the view has been created.
     */
    private FragmentManager fragmentManager;
    /**
     * Bound in onCreateView and used by every lifecycle and result method below, so it must be set
     * before the camera starts.
     */
    private ZXingScannerView scannerView;

    // Joins, comma separated, the values of all parameters that follow the AMT parameter
    private String collectQueryValues(String query) {
        // handleResult passes an empty string when the URL has no "?", so that case also ends here
        // with no values.
        if (query == null || query.isEmpty())
            return "";

        StringBuilder builder = new StringBuilder();
        String[] params = query.split("&");
        // Only parameters after the first AMT are joined, and AMT itself is left out. For example,
        // "1=a&AMT=10&X=b&Y=c" gives "b,c". Pieces with no "=" or a leading "=" are skipped, and
        // values are taken as raw, undecoded text.
        boolean foundAmt = false;

        for (String param : params) {
            int delimiterIndex = param.indexOf('=');
            if (delimiterIndex > 0) {
                String key = param.substring(0, delimiterIndex);
                String value = param.substring(delimiterIndex + 1);

                if ("AMT".equals(key)) {
                    foundAmt = true;
                } else if (foundAmt) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(value);
                }
            }
        }

        return builder.toString();
    }

    /**
     * Returns the first non-blank value, trimmed, from parameters "1" through "10" in that order,
     * then "1DESC", then "DESC". It returns "" when none is found. Uri.getQueryParameter returns
     * decoded values, unlike collectQueryValues.
     */
    private String extractDescription(Uri uri) {
        for (int i = 1; i <= 10; i++) {
            String paramName = String.valueOf(i);
            String paramValue = uri.getQueryParameter(paramName);

            if (paramValue != null && !paramValue.trim().isEmpty()) {
                paramValue = paramValue.trim();
                Log.d("ScanQR_ROPAYFragment", "Found human-readable description in parameter " + paramName + ": " +
                        paramValue);
                return paramValue;
            }
        }

        String desc1val = uri.getQueryParameter("1DESC");
        if (desc1val != null && !desc1val.trim().isEmpty()) {
            Log.d("ScanQR_ROPAYFragment", "Found human-readable description in parameter 1DESC: " + desc1val);
            return desc1val.trim();
        }

        if ((desc1val == null || desc1val.trim().isEmpty()) && uri.getQueryParameter("DESC") != null) {
            String descValue = uri.getQueryParameter("DESC");
            if (descValue != null && !descValue.trim().isEmpty()) {
                Log.d("ScanQR_ROPAYFragment", "Found human-readable description in parameter DESC: " + descValue);
                return descValue.trim();
            }
        }

        return "";
    }

    private void bindScannerView(View layout) {
        scannerView = layout.findViewById(R.id.zbarScannerView);
    }

    private void goBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void handleResult(Result qResult) {
        String url = qResult.getText();

        String fullQueryString = "";
        try {
            // Everything after the first "?" is kept verbatim, including any "#" fragment, and it
            // is later passed on as "query".
            if (url.contains("?")) {
                fullQueryString = url.substring(url.indexOf("?") + 1);
                Log.d("ScanQR_ROPAYFragment", "Extracted query string: " + fullQueryString);
            }
        } catch (Exception e) {
            Log.e("ScanQR_ROPAYFragment", "handleResult: exception extracting query string", e);
        }

        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String path = uri.getPath();
            // The host is compared case-insensitively, and the path markers are matched by
            // contains, so they may appear anywhere in the path.
            boolean isRopayUrl = host != null && host.equalsIgnoreCase("qr.ropay.ro") && path != null &&
                    (path.contains("/m/") || path.contains("/e/") || path.contains("/p/") || path.contains("/i/"));

            if (isRopayUrl) {
                List<String> pathSegments = uri.getPathSegments();
                String uniqueId = pathSegments.get(pathSegments.size() - 1);

                String amtValue = uri.getQueryParameter("AMT");

                String humanReadableDescription = extractDescription(uri);
                Log.d("ScanQR_ROPAYFragment", "Human-readable description for UI: " + humanReadableDescription);

                String displayDescription = humanReadableDescription;
                // For /i/ links, the description found by extractDescription is replaced by the
                // comma-joined raw values that follow AMT in the query.
                if (path.contains("/i/")) {
                    displayDescription = collectQueryValues(fullQueryString);
                    Log.d("ScanQR_ROPAYFragment", "Collected values for /i/ URL: " + displayDescription);
                }

                Bundle bundle = new Bundle();
                bundle.putString("query", fullQueryString);
                bundle.putString("id", uniqueId);
                bundle.putString("url", url);

                // Spaces inside the amount are removed, so "1 250.00" becomes "1250.00". When the
                // URL has no AMT, the "amtValue" key is not put in the bundle at all.
                if (amtValue != null) {
                    if (amtValue.contains(" ")) {
                        amtValue = amtValue.replace(" ", "").trim();
                    }
                    bundle.putString("amtValue", amtValue);
                }

                if (displayDescription != null && !displayDescription.isEmpty()) {
                    // A description that starts with "AMT=" is not stored, so the bundle then
                    // carries no "paymentDescription" key.
                    if (!displayDescription.startsWith("AMT=")) {
                        bundle.putString("paymentDescription", displayDescription);
                        Log.d("ScanQR_ROPAYFragment", "Setting paymentDescription for UI: " + displayDescription);
                    } else {
                        Log.d("ScanQR_ROPAYFragment", "Only AMT parameter found, not setting paymentDescription");
                    }
                } else {
                    Log.d("ScanQR_ROPAYFragment",
                            "No human-readable description found, leaving paymentDescription empty");
                }

                Log.d("ScanQR_ROPAYFragment", "QR Scan Results:");
                Log.d("ScanQR_ROPAYFragment", "Unique ID: " + uniqueId);
                Log.d("ScanQR_ROPAYFragment", "AMT Value: " + amtValue);
                Log.d("ScanQR_ROPAYFragment", "Full Query: " + fullQueryString);
                Log.d("ScanQR_ROPAYFragment", "Human-readable Description: " + displayDescription);
                Log.d("ScanQR_ROPAYFragment", "Full URL: " + url);

                // The result is posted before popping, so the listener registered under
                // "requestScanCode" on the parent manager receives it.
                getParentFragmentManager().setFragmentResult("requestScanCode", bundle);
                goBack();
            } else {
                // Scans that are not RoPay links return nothing; the preview restarts so another
                // code can be read.
                scannerView.resumeCameraPreview(this);
            }
        } catch (Exception e) {
            // Any failure while parsing, such as an unexpected URL shape, is logged and scanning
            // resumes instead of leaving the preview frozen.
            Log.e("ScanQR_ROPAYFragment", "Error processing QR code: " + e.getMessage(), e);
            scannerView.resumeCameraPreview(this);
        }
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        // The fragment is popped here, and false is then returned to the BackPressHandler caller.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_scan_qr_ropay, container, false);

        fragmentManager = requireActivity().getSupportFragmentManager();

        // The toolbar's navigation click leads to the same goBack as a back press.
        AppUtils.setUpToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.want_to_pay_2), false,
                view -> goBack());

        bindScannerView(layout);

        // Decoding is limited to QR codes, so other barcode types never reach handleResult.
        scannerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
        scannerView.setResultHandler(this);

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 matches the request made in onResume. If permission is denied, a dialog
        // is shown, and dismissing it navigates back.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scannerView.startCamera();
            } else {
                AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info),
                        "Please activate camera permission", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                onBackPressed();
                            }
                        });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.startCamera();
        } else {
            // The camera starts only after this request is granted, in onRequestPermissionsResult.
            // Until then, no preview runs.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
    }
}
