/*
 * Loader that fetches the remote transactions list from ServiceApi.getRemoteTransactionsList,
 * which takes no arguments, and returns it, or the exception raised, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Remotetransactions Executor
 * 
 */
public class RemoteTransactionsExecutor extends ClientLoader {

	/**
	 * Takes only a context, because the request needs no parameters.
	 */
	public RemoteTransactionsExecutor(Context context) {
		super(context);
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "getRemoteTransactionsList");
			// On any Exception the catch returns an error ClientResult, so result is assigned only
			// on the success path.
			result = new ClientResult(api.getRemoteTransactionsList());
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
