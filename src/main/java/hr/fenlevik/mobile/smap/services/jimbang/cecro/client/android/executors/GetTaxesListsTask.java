/*
 * Calls getTaxesLists with no input and returns its response, or any exception from the lookup or
 * the call, wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetTaxesListsTask extends ClientLoader {

	public GetTaxesListsTask(Context context) {
		super(context);
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "getTaxesLists");
			return new ClientResult(client.getTaxesLists());
		} catch(Exception e) {
			// The exception is returned as a value, so createClient completes normally even when
			// the call fails.
			return new ClientResult(e);
		}
	}
}
