/*
 * Publishes an IP location lookup through LiveData: fetchLocation enqueues the request and sets
 * either the parsed response or a placeholder whose fields read "Unknown". A network failure, an
 * unsuccessful status or an empty body each gives the placeholder, so observers always get a
 * value. showActivationDialog separately shows a device activation dialog that cannot be
 * cancelled.
 */
package hr.telleza.android.activation_email.viewmodel;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hr.telleza.android.activation_email.data.LocationFromIPResponse;
import hr.telleza.android.activation_email.modules.IpLocationClient;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DeviceActivationFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LocationViewModel extends ViewModel {

    /**
     * Raw LiveData that this class only sets to non-null LocationFromIPResponse values.
     */
    public MutableLiveData locationResult;

    public LocationViewModel() {

        locationResult = new MutableLiveData<>();
    }

    public void fetchLocation(String ip, String token) {

        // Retrofit on Android delivers these callbacks on the main thread, which setValue needs.
        IpLocationClient.getInstance().requestLocation(ip, token).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {

                resetLocation(LocationViewModel.this);
            }


            @Override
            public void onResponse(Call call, Response response) {

                // A non-2xx status and a 2xx response with an empty body both fall back to the
                // unknown location.
                if(response.isSuccessful() && response.body() != null){

                    locationResult.setValue((LocationFromIPResponse) response.body());
                } else {

                    resetLocation(LocationViewModel.this);
                }
            }
        });
    }

    static void resetLocation(LocationViewModel locationViewModel) {

        locationViewModel.setUnknownLocation();
    }

    private void setUnknownLocation() {

        LocationFromIPResponse locationUnknown = new LocationFromIPResponse();
        locationUnknown.setCity("Unknown");
        locationUnknown.setCountry("Unknown");
        locationUnknown.setLoc("");
        locationUnknown.setRegion("Unknown");

        locationResult.setValue(locationUnknown);
    }


    public void showActivationDialog(String deviceId, String code, String ip, String location, FragmentManager fragmentManager){

        DeviceActivationFragment deviceActivationFragment = new DeviceActivationFragment();
        deviceActivationFragment.configure(deviceId, code, ip, location);
        // Not cancelable, so Back or a tap outside does not close the dialog.
        deviceActivationFragment.setCancelable(false);
        deviceActivationFragment.showDialog(fragmentManager);
    }
}
