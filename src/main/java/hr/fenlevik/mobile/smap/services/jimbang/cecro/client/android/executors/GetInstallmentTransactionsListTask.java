/*
 * Calls getInstallmentTransactionsList with the request string given at construction and wraps the
 * response or the thrown exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetInstallmentTransactionsListTask extends ClientLoader {

	/**
	 * Held as passed, possibly null. The task neither parses nor checks it before the call.
	 */
	private String transactionRequest;
	
	public GetInstallmentTransactionsListTask(Context context, String transactionRequest) {
		super(context);
		this.transactionRequest = transactionRequest;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "getInstallmentTransactionsList");
			return new ClientResult(client.getInstallmentTransactionsList(transactionRequest));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
