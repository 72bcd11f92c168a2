/*
 * Builds one Retrofit client for the card status gateway and exposes its two calls, fetching and
 * setting card activation status, as Call objects that have not been run yet. The constructor
 * configures Gson without HTML escaping, uses a default OkHttp client and takes the base address
 * from a system property, with a fallback. It then creates the interface implementation once.
 * getInstance lazily creates a shared instance on first use, and callers enqueue the returned
 * calls themselves.
 */
package hr.telleza.android.cards.settings.e_commerce.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import hr.telleza.android.romcard_3dsecure.RomcardAPIs;

import java.util.HashMap;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RomcardApiClient {

    private static RomcardApiClient instance;
    private final RomcardAPIs api;

    public RomcardApiClient() {
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();

        // The property is read only when this instance is built, so changing it later does not
        // affect the shared client.
        Retrofit retrofit = new Retrofit.Builder()
                // The gateway's address is a setting ("jimba.romcard.url"); tests point it at the stand-in.
                .baseUrl(System.getProperty("jimba.romcard.url", "https://www.secure4gw.ro"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(createHttpClient())
                .build();

        api = retrofit.create(RomcardAPIs.class);
    }

    public static RomcardApiClient getInstance() {
        // The first caller builds the instance, and later calls return that same object.
        if (instance == null) {
            instance = new RomcardApiClient();
        }
        return instance;
    }
    private static OkHttpClient createHttpClient() {
        try {
            return new OkHttpClient.Builder().build();
        } catch (Exception e) {
            // Any exception from building the client is rethrown unchecked, so it surfaces from
            // the constructor.
            throw new RuntimeException(e);
        }
    }

    public Call requestCardActivationStatus(HashMap cardData) {
        // The map is passed through as given; how it becomes the request depends on how the API
        // interface declares this method.
        return api.getCardActivationStatus(cardData);
    }

    public Call requestSetCardActivationStatus(HashMap cardData) {
        return api.setCardActivationStatus(cardData);
    }
}
