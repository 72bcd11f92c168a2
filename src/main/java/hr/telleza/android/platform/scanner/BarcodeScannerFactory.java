/*
 * Picks a scanner implementation at runtime from Google Play services availability, passing the
 * same fragment and listener to either one. Any status other than SUCCESS, including
 * update-required or disabled, selects the HMS scanner.
 */
package hr.telleza.android.platform.scanner;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public abstract class BarcodeScannerFactory {

    public static BarcodeScanner create(Fragment fragment, ScanResultListener listener) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        // The check needs a context, so the fragment must be attached when create is called.
        int result = api.isGooglePlayServicesAvailable(fragment.requireContext());

        if (result == ConnectionResult.SUCCESS) {
            return new GmsBarcodeScannerImpl(fragment, listener);
        } else {
            return new HmsBarcodeScannerImpl(fragment, listener);
        }
    }
}
