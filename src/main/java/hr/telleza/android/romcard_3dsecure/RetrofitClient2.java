/*
 * Holds one lazily built Retrofit instance with a Gson converter and a default OkHttp client,
 * created on the first getRetrofit call and returned on later ones.
 */
package hr.telleza.android.romcard_3dsecure;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class RetrofitClient2 {

    /**
     * Public and mutable, so any caller may set it; getRetrofit builds a new instance only while
     * it is null.
     */
    public static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("https://www.payment-gateway.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(buildHttpClient())
                    .build();
        }
        return retrofit;
    }

    private static OkHttpClient buildHttpClient() {
        try {
            return new OkHttpClient.Builder()
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
