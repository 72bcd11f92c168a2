/*
 * Runs the dmsSearch service call with one search string and returns a ClientResult holding either
 * the response or the exception thrown.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DmsSearchTask extends ClientLoader {

	private String searchText;
	
	public DmsSearchTask(Context context, String searchText) {
		super(context);
		this.searchText = searchText;
	}

	@Override
	public ClientResult createClient() {
		try {
			// The name "dmsSearch" given to resolveStorage matches the ServiceApi method called on
			// the next line.
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "dmsSearch");
			return new ClientResult(client.dmsSearch(searchText));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
