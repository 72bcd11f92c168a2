/*
 * Runs getAccountsPsd2 with a userId and an accountFilter, in that order, and wraps the response
 * or any thrown exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetAccountsPsd2Task extends ClientLoader {

	private String userId;
	private String accountFilter;

	public GetAccountsPsd2Task(Context context, String userId, String accountFilter) {
		super(context);
		this.userId = userId;
		this.accountFilter = accountFilter;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "getAccountsPsd2");
			// The argument order follows the constructor. Swapping the two would still compile,
			// since both are String.
			return new ClientResult(client.getAccountsPsd2(userId, accountFilter));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
