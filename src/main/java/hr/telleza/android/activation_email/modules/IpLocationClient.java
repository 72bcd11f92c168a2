/*
 * Builds one Retrofit client with Gson conversion for the IP location interface and shares it
 * through getInstance; requestLocation only creates a Call, which the caller must enqueue or
 * execute.
 */
package hr.telleza.android.activation_email.modules;

import hr.telleza.android.activation_email.data.LocationFromIPInterface;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class IpLocationClient {

    private static IpLocationClient instance;
    private LocationFromIPInterface locationApi;

    /**
     * The public constructor lets callers build separate instances besides the one getInstance
     * keeps.
     */
    public IpLocationClient() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://ipinfo.io/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        locationApi = retrofit.create(LocationFromIPInterface.class);
    }

    public static IpLocationClient getInstance() {

        // The client is built on the first call, not at class load.
        if (instance == null) {
            instance = new IpLocationClient();
        }
        return instance;
    }

    public Call requestLocation(String ip, String token) {

        return locationApi.getLocationFromIp(ip, token);
    }
}
