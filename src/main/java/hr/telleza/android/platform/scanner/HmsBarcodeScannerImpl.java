/*
 * Launches the HMS Scan Kit scanner for CODE 128 as an activity for result and turns the returned
 * intent into listener calls. The host must pass its onActivityResult calls to this object, or no
 * result is seen. A foreign request code, a non-OK result code or null data return without calling
 * the listener. A missing scan object or null value calls onScanFailed. onCancel is never called
 * here.
 */
package hr.telleza.android.platform.scanner;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

public class HmsBarcodeScannerImpl implements BarcodeScanner {

    /**
     * Request code used to recognise this scanner's result among other activity results.
     */
    private static final int REQ_CODE_SCAN = 5001;

    private final ScanResultListener listener;
    private final Fragment fragment;

    public HmsBarcodeScannerImpl(Fragment fragment, ScanResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void startScan() {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                .setHmsScanTypes(HmsScanBase.CODE128_SCAN_TYPE)
                .create();

        // Started from the activity, so the result arrives in the activity's onActivityResult.
        ScanUtil.startScan(fragment.requireActivity(), REQ_CODE_SCAN, options);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQ_CODE_SCAN) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        // The scan object is read from the "SCAN_RESULT" extra; null here counts as a failed scan.
        HmsScan scanResult = data.getParcelableExtra("SCAN_RESULT");

        if (scanResult == null) {
            listener.onScanFailed();
            return;
        }

        String value = scanResult.getOriginalValue();

        if (value != null) {
            listener.onScanSuccess(value);
        } else {
            listener.onScanFailed();
        }
    }
}
