/*
 * Sends one CardStatistics value to setCardContactlessLimits and wraps the response, or any
 * exception from resolving ServiceApi or making the call, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;

public class SetCardContactlessLimitsTask extends ClientLoader {

	/**
	 * Kept as the caller's reference and passed on unchanged. Null is not checked here.
	 */
	private CardStatistics limits;
	
	public SetCardContactlessLimitsTask(Context context, CardStatistics limits) {
		super(context);
		this.limits = limits;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "setCardContactlessLimits");
			return new ClientResult(client.setCardContactlessLimits(limits));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
