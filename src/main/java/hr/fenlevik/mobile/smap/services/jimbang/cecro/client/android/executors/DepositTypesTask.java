package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Sends the entries list and the locale to getDepositTypes via the "getDepositTypes" key; the
 * list is held by reference, not copied.
 */
public class DepositTypesTask extends ClientLoader{

	private ArrayList entries;
	private String locale;

	public DepositTypesTask(Context context, ArrayList entries, String locale) {
		super(context);
		this.entries = entries;
		this.locale = locale;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "getDepositTypes");
			return new ClientResult(service.getDepositTypes(entries,locale));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	} 	
}
