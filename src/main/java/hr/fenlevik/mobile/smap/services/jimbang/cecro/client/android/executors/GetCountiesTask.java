/*
 * Calls getCounties with no input and wraps its response, or any exception raised while resolving
 * or calling ServiceApi, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetCountiesTask extends ClientLoader {

	/**
	 * Takes only the Context, since the call has no parameters.
	 */
	public GetCountiesTask(Context context) {
		super(context);
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "getCounties");
			return new ClientResult(client.getCounties());
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
