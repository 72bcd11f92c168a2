/*
 * Runs the activateRoundUpSubscription service call for one AccountSettings request and wraps the
 * outcome in a ClientResult holding either the returned value or the caught exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountSettings;

public class ActivateRoundUpSubscriptionTask extends ClientLoader {

	/**
	 * Set once at construction and sent unchanged each time createClient runs.
	 */
	private AccountSettings request;
	
	public ActivateRoundUpSubscriptionTask(Context context, AccountSettings request) {
		super(context);
		this.request = request;
	}

	@Override
	public ClientResult createClient() {
		try {
			// An exception from resolving the ServiceApi or from the call lands in the catch, so
			// no Exception escapes createClient.
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "activateRoundUpSubscription");
			return new ClientResult(client.activateRoundUpSubscription(request));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
