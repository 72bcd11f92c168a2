/*
 * Loader that requests exchange lists for one currency and date through
 * ServiceApi.getExchangeLists and returns the reply, or the exception it raised, inside a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.Calendar;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Exchangelists Executor
 * 
 */
public class ExchangeListsExecutor extends ClientLoader {

	private String currency;

	private Calendar exchangeDate;

	public ExchangeListsExecutor(Context context, String currency, Calendar exchangeDate) {
		super(context);
		this.currency = currency;
		// The Calendar is stored by reference, not copied. A change the caller makes to that
		// object before the load runs will be seen by the request.
		this.exchangeDate = exchangeDate;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "getExchangeLists");
			// On success the reply is wrapped. Any exception from the lookup or the call is
			// returned as an error ClientResult by the catch below.
			result = new ClientResult(api.getExchangeLists(currency, exchangeDate));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
