/*
 * Runs the Google code scanner for CODE 128 barcodes with auto-zoom and reports to a
 * ScanResultListener. Failure and cancellation go to the listener as soon as the scan task reports
 * them. A detected value is held in a field and handed over only when the fragment's view
 * lifecycle next reaches onResume, through a one-shot observer. onActivityResult does nothing here
 * because the scanner reports through Task listeners, not activity results.
 */
package hr.telleza.android.platform.scanner;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions;
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning;

public class GmsBarcodeScannerImpl implements BarcodeScanner {

    private final ScanResultListener listener;
    private final Fragment fragment;
    /**
     * Holds the detected value between detection and delivery; set to null after delivery so a
     * later resume does not report it again.
     */
    private String scannedValue;

    public GmsBarcodeScannerImpl(Fragment fragment, ScanResultListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void startScan() {
        GmsBarcodeScannerOptions options = new GmsBarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_CODE_128)
                .enableAutoZoom()
                .build();

        GmsBarcodeScanning.getClient(fragment.requireContext(), options)
                .startScan()
                .addOnSuccessListener(this::onBarcodeDetected)
                .addOnFailureListener(this::onScanFailed)
                .addOnCanceledListener(listener::onCancel);
    }

    private void onBarcodeDetected(Barcode barcode) {
        // If the raw value is null, the observer added next finds nothing to deliver and stays
        // registered.
        scannedValue = barcode.getRawValue();
        observeLifecycleForResult();
    }

    private void onScanFailed(Exception e) {
        listener.onScanFailed();
    }

    // Delivers the scanned value once the fragment's view lifecycle is active again
    private void observeLifecycleForResult() {
        // getViewLifecycleOwner needs the fragment's view to exist. A newly added observer is
        // brought up to the lifecycle's current state, so if the view is already resumed, onResume
        // runs at once and the value is delivered immediately.
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onResume(LifecycleOwner owner) {
                if (scannedValue == null) {
                    return;
                }

                // A detached fragment keeps the value and the observer, so delivery waits for a
                // later resume.
                if (!fragment.isAdded()) {
                    return;
                }

                listener.onScanSuccess(scannedValue);
                scannedValue = null;

                // Removing itself after delivery makes each detection produce one success
                // callback; every detection registers its own observer.
                owner.getLifecycle().removeObserver(this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
