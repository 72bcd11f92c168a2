/*
 * Loader that sends one phone number to ServiceApi.checkPhoneNumber in the background and wraps
 * either the reply or the thrown exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Checkphonenumber Executor
 * 
 */
public class CheckPhoneNumberExecutor extends ClientLoader {

	private String phoneNumber;

	public CheckPhoneNumberExecutor(Context context, String phoneNumber) {
		super(context);
		this.phoneNumber = phoneNumber;
	}

	@Override
	public ClientResult createClient() {
		final ClientResult result;
		try {
			// Any Exception from resolving the API or from the call returns early as an error
			// result. result is only assigned on success, which is why it can be final.
			ServiceApi api = (ServiceApi) resolveStorage(ServiceApi.class, "checkPhoneNumber");
			result = new ClientResult(api.checkPhoneNumber(phoneNumber));
		} catch (Exception e) {
			return new ClientResult(e);
		}
		return result;
	}
}
