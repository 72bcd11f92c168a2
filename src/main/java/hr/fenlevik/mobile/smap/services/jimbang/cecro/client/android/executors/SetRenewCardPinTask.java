/*
 * Holds the two strings from the constructor and forwards them to the service when the loader
 * calls createClient, returning the reply or the caught exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Calls setRenewCardPin with pan, then pinNumber, via "setRenewCardPin"; both are strings, so
 * swapped constructor arguments would still compile.
 */
public class SetRenewCardPinTask extends ClientLoader{

	private String pan;
	private String pinNumber;

	public SetRenewCardPinTask(Context context,String pan,String pinNumber) {
		super(context);
		this.pan=pan;
		this.pinNumber=pinNumber;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"setRenewCardPin");
			return new ClientResult(service.setRenewCardPin(pan,pinNumber));
		} catch (Exception e) {
			// Lookup and call share one try, so a missing service and a failed call both come back
			// as an error result.
			return new ClientResult(e);
		}
	} 
}
