/*
 * Contract for starting a barcode scan and receiving activity results.
 */
package hr.telleza.android.platform.scanner;

import android.content.Intent;

public interface BarcodeScanner {

    void startScan();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
