/*
 * Holds five strings from the constructor and, when the loader calls createClient, forwards them
 * to the service found under its storage key, returning the reply or the caught exception in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Sends the five string parts, in this order, to cancelBillPresentmentSubscription under the
 * "cancelBillPresentmentSubscription" storage key.
 */
public class CancelBillPresentmentTask extends ClientLoader{

	private String authToken;
	private String tokenSN;
	private String otp;
	private String subscriptionId;
	private String cancelReason;

    /**
     * All five parameters are strings, so the compiler cannot catch a swapped pair; pass them in
     * field order, which is the order createClient forwards them.
     */
    public CancelBillPresentmentTask(Context context,String authToken,String tokenSN,String otp,String subscriptionId,String cancelReason) {
		super(context);
		this.authToken = authToken;
		this.tokenSN = tokenSN;
		this.otp = otp;
		this.subscriptionId = subscriptionId;
		this.cancelReason = cancelReason;
    }

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"cancelBillPresentmentSubscription");
			return new ClientResult(service.cancelBillPresentmentSubscription(authToken,tokenSN,otp,subscriptionId,cancelReason));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	} 


}
