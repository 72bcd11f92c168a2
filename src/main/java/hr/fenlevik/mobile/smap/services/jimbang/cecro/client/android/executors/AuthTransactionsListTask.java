package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Calls getAuthTransactionsList with the account id, using the service resolved under
 * "getAuthTransactionsList"; exceptions are wrapped in the result.
 */
public class AuthTransactionsListTask extends ClientLoader{

	private String accountId;

	public AuthTransactionsListTask(Context context, String accountId) {
		super(context);
		this.accountId = accountId;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "getAuthTransactionsList");
			return new ClientResult(service.getAuthTransactionsList(accountId));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}	
}
