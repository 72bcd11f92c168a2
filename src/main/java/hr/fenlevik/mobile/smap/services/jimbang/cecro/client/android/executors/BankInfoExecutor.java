/*
 * Background loader that fetches bank information for one bank, country and date range through
 * ServiceApi.getBankInfo and hands the outcome back as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Bankinfo Executor
 * 
 */
public class BankInfoExecutor extends ClientLoader {

	private String bankId;

	private String country;

	private String dateFrom;

	private String dateTo;

	/**
	 * All four values are only stored here; they are read when the loader runs createClient.
	 */
	public BankInfoExecutor(Context context, String bankId, String country, String dateFrom, String dateTo) {
		super(context);
		this.bankId = bankId;
		this.country = country;
		this.dateFrom = dateFrom;
		this.dateTo = dateTo;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			// The name passed with the interface is the same as the method called next. Any
			// exception from the lookup or the call lands in the catch, so a failure comes back as
			// a ClientResult holding the exception instead of being thrown.
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "getBankInfo");
			result = new ClientResult(api.getBankInfo(bankId, country, dateFrom, dateTo));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
