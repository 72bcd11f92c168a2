/*
 * Loader that sends one Beneficiary to enrolProxy on the service interface and wraps either the
 * answer or any thrown exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary;

/**
 * Passes the Beneficiary to enrolProxy on the storage resolved as "enrolProxy".
 */
public class EnrolTask extends ClientLoader {

	/**
	 * Kept from construction until createClient runs, then passed as given, null included.
	 */
	private Beneficiary request;

	public EnrolTask(Context context, Beneficiary request) {
		super(context);
		this.request = request;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi) resolveStorage(ServiceApi.class, "enrolProxy");
			return new ClientResult(client.enrolProxy(this.request));
		} catch (Exception e) {
			// Errors come back as a ClientResult value, not as a thrown exception.
			return new ClientResult(e);
		}
	}
}
