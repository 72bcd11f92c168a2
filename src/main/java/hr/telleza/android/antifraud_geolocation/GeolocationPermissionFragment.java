/*
 * Asks the user to share the device location and saves the geolocation option according to what
 * the user allows. The change-permission button checks the fine and coarse location permissions
 * and GPS, requesting the permissions or opening the location settings as needed; the two result
 * launchers re-check the same conditions on return. When all conditions hold, a location fix is
 * requested from the HMS LocationHelper or the LocationProvider, and option "A" is saved.
 * Otherwise a stored accessAllCode is downgraded to writeCode and the current choice is saved.
 * Saving goes through the activity-scoped GeolocationDialogViewModel, and onResult or onError show
 * a dialog that opens home when closed.
 */
package hr.telleza.android.antifraud_geolocation;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.huawei.hms.api.HuaweiApiAvailability;

import hr.telleza.android.antifraud_geolocation.utils.ViewModels.GeolocationDialogViewModel;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.LocationHelper;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.LocationProvider;
import hr.telleza.android.widget.FontButton;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;

public class GeolocationPermissionFragment extends Fragment implements BackPressHandler,
                                                            StatusTypeFragment.ActivationListener,
                                                            StatusTypeFragment.ActivationResultListener {

    private ImageView topImage;
    private FontButton changePermissionButton, cancelButton;

    /**
     * Only one of the two clients is created, in onStart, depending on huaweiAvailable.
     */
    private LocationHelper huaweiLocationClient;
    private LocationProvider locationPrompt;

    private GeolocationDialogViewModel geolocationViewModel;
    private LocationManager locationManager;

    /**
     * Set in onCreateView, before onStart reads it to pick the location client.
     */
    private boolean huaweiAvailable = false;
    /**
     * The last fix received by either location callback.
     */
    private double latitude, longitude;

    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the fragment is started. Returning from the location settings screen always leads to
     * onPermissionResult, whatever the result code.
     */
    ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> onPermissionResult(result)
    );

    /**
     * The granted map is ignored; onRuntimePermissionResult re-reads both permissions instead.
     */
    ActivityResultLauncher<String[]> runtimePermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            granted -> onRuntimePermissionResult()
    );

    /**
     * Both permissions granted with GPS off opens the location settings. Every other case,
     * including a denial or a detached fragment, goes straight to onPermissionResult. For example,
     * granting both with GPS on leads to requestLocation there, while a denial leads to the
     * writeCode fallback.
     */
    private void onRuntimePermissionResult() {
        if (hasValidActivity()
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && !isGpsEnabled()) {
            permissionLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } else {
            onPermissionResult(null);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_geolocation_permission,container,false);

        AppUtils.setupToolbarWithActions((BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.anti_fraud_geolocation_title),
                requireActivity().getResources().getString(R.string.common_alert_info_title),
                requireActivity().getResources().getString(R.string.anti_fraud_geolocation_select_one),
                false,
                true,
                false
        );

        geolocationViewModel = new ViewModelProvider(requireActivity()).get(GeolocationDialogViewModel.class);

        // The permission-required flag is cleared on every entry. Only the save path in the
        // options screen sets it again.
        RecurringSession.getInstance().setGeolocationPermissionRequired(false);

        View bottomNav = requireActivity().findViewById(R.id.bottom_navigation);
        ((BottomNavigationView)bottomNav).getMenu().findItem(R.id.nav_more).setChecked(true);
        // Hidden while this screen shows; onCancelConfirmed makes it visible again.
        bottomNav.setVisibility(View.GONE);
        // Huawei location services are used when HMS is available
        try {
            // 0 is the HMS success result. Any exception, such as HMS classes being unavailable,
            // is treated as not available.
            huaweiAvailable = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(requireContext()) == 0;
        } catch (Exception e) {
            huaweiAvailable = false;
        }

        bindViews(v);

        AppUtils.loadImage(requireActivity(), topImage, "FragmentLocationsMenu");

        locationManager = (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);

        changePermissionButton.setOnClickListener(view -> onChangePermissionClicked(view));

        // The bottom navigation view is captured so the cancel path can restore its visibility.
        cancelButton.setOnClickListener(view -> onCancelClicked((BottomNavigationView)bottomNav, view));

        return v;
    }

    private boolean hasValidActivity() {
        // Guards callbacks that may arrive after the user leaves, since requireContext,
        // requireActivity and getChildFragmentManager need an attached fragment.
        return isAdded() && !isDetached() && getActivity() != null;
    }

    private void bindViews(View view){
        topImage = view.findViewById(R.id.topImage);
        changePermissionButton = view.findViewById(R.id.btnChangePermission);
        cancelButton = view.findViewById(R.id.btnCancel);
    }

    private boolean isGpsEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void onPermissionResult(ActivityResult result) {
        // A result that arrives after detachment only stops location updates.
        if (!hasValidActivity()) {
            stopLocationUpdates();
            return;
        }
        if (ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && isGpsEnabled()) {
            requestLocation();
        } else {
            // Without both permissions and GPS, a stored accessAllCode is downgraded to writeCode,
            // and any other choice is saved unchanged. For example, accessAllCode with the
            // permission denied saves writeCode.
            if (AppConstants.accessAllCode.equalsIgnoreCase(RecurringSession.getInstance().getChoice())) {
                RecurringSession.getInstance().setChoice(AppConstants.writeCode);
            }
            saveOption(RecurringSession.getInstance().getChoice());
        }
    }

    /**
     * Both permissions granted with GPS on fetches the location immediately. Missing permissions
     * are requested first; otherwise the location settings screen is opened, and
     * onPermissionResult decides what happens when the user returns.
     */
    private void onChangePermissionClicked(View view) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (isGpsEnabled()) {
                requestLocation();
            } else {
                // The downgrade happens before the settings screen opens. If the user returns with
                // GPS still off, onPermissionResult saves writeCode; if GPS is now on, the
                // location fix saves "A" instead.
                if (AppConstants.accessAllCode.equalsIgnoreCase(RecurringSession.getInstance().getChoice())) {
                        RecurringSession.getInstance().setChoice(AppConstants.writeCode);
                    }
                permissionLauncher.launch(intent);
            }
        } else {
            // Both permissions are requested together, and the result handler re-checks each one.
            runtimePermissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    private void onCancelClicked(BottomNavigationView bottomNavigationView, View v) {
        AppConstants.showTwoButtonDialog(requireContext(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.anti_fraud_geolocation_without_sharing_location), requireActivity().getResources().getString(R.string.ok), requireActivity().getResources().getString(R.string.common_cancel),
                view -> onCancelConfirmed(bottomNavigationView, view));
    }

    /**
     * Saves writeCode whatever the earlier choice was, closes this screen and restores the bottom
     * navigation hidden in onCreateView.
     */
    private void onCancelConfirmed(BottomNavigationView bottomNavigationView, View v) {
        RecurringSession.getInstance().setChoice(AppConstants.writeCode);
        saveOption(RecurringSession.getInstance().getChoice());

        requireActivity().getSupportFragmentManager().popBackStack();
        bottomNavigationView.setVisibility(View.VISIBLE);
    }

    private void onPermissionDialogDismissed(DialogInterface dialog) {
        AppUtils.openHome(requireActivity());
    }

    /**
     * The session choice is set to the status returned by the save only after the user closes the
     * dialog.
     */
    private void onSaveDialogDismissed(StatusResponse2 statusResponse, DialogInterface dialog) {
        RecurringSession.getInstance().setChoice(statusResponse.getStatus());
        AppUtils.openHome(requireActivity());
    }

    private void onSaveFailDismissed(DialogInterface dialog) {
        AppUtils.openHome(requireActivity());
    }

    /**
     * Saves "A" for the first fix, stops location updates, and disables the button so the location
     * cannot be requested again.
     */
    private void onHuaweiLocation(double lat, double lng) {
        if (!hasValidActivity()) {
            stopLocationUpdates();
            return;
        }
        latitude = lat;
        longitude = lng;
        saveOption("A");
        stopLocationUpdates();
        if (changePermissionButton != null) {
            changePermissionButton.setEnabled(false);
        }
    }

    /**
     * Same handling as onHuaweiLocation, for the LocationProvider path.
     */
    private void onLocation(double lat, double lng) {
        if (!hasValidActivity()) {
            stopLocationUpdates();
            return;
        }
        latitude = lat;
        longitude = lng;
        saveOption("A");
        stopLocationUpdates();
        if (changePermissionButton != null) {
            changePermissionButton.setEnabled(false);
        }
    }

    /**
     * Null checks let this run at any lifecycle point, including before onStart has created a
     * client.
     */
    private void stopLocationUpdates() {
        if (locationPrompt != null) {
            locationPrompt.stopUpdates();
        }
        if (huaweiLocationClient != null) {
            huaweiLocationClient.stopLocationUpdates();
        }
    }

    @Override
    public void onDestroyView() {
        // Updates are stopped here and again in onDestroy.
        stopLocationUpdates();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        stopLocationUpdates();
        super.onDestroy();
    }

    private void saveOption(String value) {
        // Returns silently when detached, because getChildFragmentManager needs an attached
        // fragment.
        if (!hasValidActivity()) {
            return;
        }

        // Sends the geolocation code with the given value, such as "A" after a location fix or
        // writeCode on the fallback paths.
        geolocationViewModel.showMessageWithTitle(AppConstants.geolocCode, value, getChildFragmentManager());
    }

    private void requestLocation() {
        // Relies on onStart having created the client that matches huaweiAvailable.
        if (huaweiAvailable) {
            huaweiLocationClient.requestLocation((lat, lng) -> onHuaweiLocation(lat, lng));
        } else {
            locationPrompt.requestLocation((lat, lng) -> onLocation(lat, lng));
        }
    }

    @Override
    public boolean onError(ClientException e) {
        // Every error shows the same dialog and opens home when it closes, leaving the session
        // choice as it is.
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title),
                getString(R.string.something_went_wrong), di -> onPermissionDialogDismissed(di));

        return true;
    }

    /**
     * A client is created on the first start, and only the one matching huaweiAvailable.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (huaweiAvailable) {
            if (huaweiLocationClient == null) {
                huaweiLocationClient = new LocationHelper(requireContext());
            }
        } else if (locationPrompt == null) {
            locationPrompt = new LocationProvider(requireContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((BaseSlidingMenuActivity) requireActivity()).getSlidingMenu().setTouchEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseSlidingMenuActivity) requireActivity()).getSlidingMenu().setTouchEnabled(false);
    }

    @Override
    public void onResult(StatusResponse2 statusResponse) {
        // A missing response or status opens home without changing the session choice.
        if (statusResponse == null || statusResponse.getStatus() == null) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getString(R.string.common_alert_info_title),
                    getString(R.string.something_went_wrong),
                    di -> onSaveFailDismissed(di));
        } else {
            AppConstants.showConfirmationActivity(requireActivity(),
                    getString(R.string.common_alert_info_title),
                    getString(R.string.anti_fraud_geolocation_option_saved),
                    di -> onSaveDialogDismissed(statusResponse, di));
        }
    }

    @Override
    public boolean onBackPressed () {
        // Back does not pop this screen here; it only shows the select-one alert and returns
        // false.
        AppConstants.showConfirmationActivity(
                requireActivity(),
                requireActivity().getResources().getString(R.string.common_alert_info_title),
                requireActivity().getResources().getString(R.string.anti_fraud_geolocation_select_one),
                di -> di.dismiss()
        );

        return false;
    }
}
