/*
 * Wraps two asynchronous gateway calls in LiveData so a screen can observe how they end:
 * fetchCardActivationStatus reports into oobResult or oobError, and updateCardActivationStatus
 * reports into statusResult or statusError. Each method passes the caller's map to the shared
 * client singleton and enqueues the call, so it returns at once. The outcome of that call arrives
 * later through one member of its pair. Observers should be attached before the call is made,
 * since each LiveData keeps only its latest value.
 */
package hr.telleza.android.cards.settings.e_commerce.utils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hr.telleza.android.cards.factory.OOBResponse;
import hr.telleza.android.cards.request_objects.CardStatusRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CardActivationViewModel extends ViewModel {
    /**
     * Holds the parsed body of the latest successful fetch; the cast in onResponse assumes the API
     * method declares this body type.
     */
    public MutableLiveData<OOBResponse> oobResult = new MutableLiveData<>();
    public MutableLiveData<Throwable> oobError = new MutableLiveData<>();
    public MutableLiveData<CardStatusRequest> statusResult = new MutableLiveData<>();
    public MutableLiveData<Throwable> statusError = new MutableLiveData<>();


    public void fetchCardActivationStatus(HashMap cardData) {
        RomcardApiClient.getInstance().requestCardActivationStatus(cardData).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Transport problems such as no connection, and bodies the converter cannot parse,
                // arrive here instead of in onResponse.
                oobError.setValue(t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status or an empty body is reported through oobError.
                if (response.isSuccessful() && response.body() != null) {
                    oobResult.setValue((OOBResponse) response.body());
                } else {
                    // The message carries only the status code, for example "HTTP 404"; the error
                    // body is not read.
                    oobError.setValue(new IllegalStateException("HTTP " + response.code()));
                }
            }
        });
    }

    public void updateCardActivationStatus(HashMap cardData ) {
        RomcardApiClient.getInstance().requestSetCardActivationStatus(cardData).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                statusError.setValue(t);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status is reported through statusError.
                if (response.isSuccessful()) {
                    // postValue hands the value to the main thread to be set later, so observers
                    // see it after this callback returns; unlike the fetch path, a successful
                    // response with an empty body publishes null here.
                    statusResult.postValue((CardStatusRequest) response.body());
                } else {
                    statusError.postValue(new IllegalStateException("HTTP " + response.code()));
                }
            }
        });
    }

}
