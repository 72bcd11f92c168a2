/*
 * Declares Retrofit POST calls to card server endpoints for reading and setting card activation
 * status and for posting an authentication result, either as form fields or as a body map.
 */
package hr.telleza.android.romcard_3dsecure;

import hr.telleza.android.cards.factory.OOBResponse;
import hr.telleza.android.cards.request_objects.CardStatusRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RomcardAPIs {
    /**
     * Paths begin with a slash, so Retrofit resolves them from the root of the base URL's host,
     * ignoring any path part of the base URL.
     */
    @POST("/aml/cec/getOOb.php")
    Call<OOBResponse> getCardActivationStatus(@Body HashMap<String, String> params);

    @POST("/aml/cec/setOOb.php")
    Call<CardStatusRequest> setCardActivationStatus(@Body HashMap<String, String> params);

    /**
     * Sends the six values as form fields; the other overload instead sends a map, serialized by
     * the body converter, to the v2 path.
     */
    @FormUrlEncoded
    @POST("/aml/cec/oobResp.php")
    Call<Post3DSecure> postTransactionData(@Field("msgId") String msgId,
                                          @Field("authType") String authLevel,
                                          @Field("authStatus") String authStatus,
                                          @Field("timestamp") String timestamp,
                                          @Field("nonce") String nonce,
                                          @Field("m_sign") String mSign);

    @POST("/aml/cec/oobRespv2.php")
    Call<Post3DSecure> postTransactionData(@Body HashMap<String, Object> bodyParams);
}
