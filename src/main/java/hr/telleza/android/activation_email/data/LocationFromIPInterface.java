/*
 * Retrofit definition of a GET to "{ip}/json" below the client's base URL, with the IP as path
 * segment and token as query parameter, read into LocationFromIPResponse.
 */
package hr.telleza.android.activation_email.data;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LocationFromIPInterface {

    @GET("{ip}/json")
    Call<LocationFromIPResponse> getLocationFromIp(@Path(value = "ip")String query, @Query(value = "token")String token);
}
