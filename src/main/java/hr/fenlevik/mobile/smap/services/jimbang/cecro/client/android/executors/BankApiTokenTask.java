/*
 * Loader for the bank API token: its work method resolves the service interface under
 * "getBankApiToken", calls it with no arguments and returns the answer wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Takes no input and returns the getBankApiToken result from the storage resolved as "getBankApiToken".
 */
public class BankApiTokenTask extends ClientLoader {

	public BankApiTokenTask(Context context) {
		super(context);
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi) resolveStorage(ServiceApi.class, "getBankApiToken");
			return new ClientResult(client.getBankApiToken());
		} catch (Exception e) {
			// Any exception from resolving, casting or the call itself becomes an error
			// ClientResult instead of escaping the loader.
			return new ClientResult(e);
		}
	}
}
