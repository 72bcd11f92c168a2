/*
 * Callbacks a barcode scanner uses to report its outcome.
 */
package hr.telleza.android.platform.scanner;

public interface ScanResultListener {

    void onScanSuccess(String value);

    void onScanFailed();

    void onCancel();
}
