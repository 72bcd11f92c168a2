/*
 * Sends one request string to the getCardPinChannelData service call and returns the response, or
 * the exception it throws, inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetCardPinChannelDataTask extends ClientLoader {

	private String pinChannelRequest;
	
	public GetCardPinChannelDataTask(Context context, String pinChannelRequest) {
		super(context);
		this.pinChannelRequest = pinChannelRequest;
	}

	@Override
	public ClientResult createClient() {
		// Catching Exception keeps a failed lookup or call from escaping createClient; it comes
		// back as an error result instead.
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "getCardPinChannelData");
			return new ClientResult(client.getCardPinChannelData(pinChannelRequest));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
