package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Passes the card number to getCardStatus on the service resolved under "getCardStatus"; any
 * exception becomes the result instead of propagating.
 */
public class CardStatusTask extends ClientLoader{

	private String cardNumber;

	public CardStatusTask(Context context, String cardNumber) {
		super(context);
		this.cardNumber = cardNumber;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class, "getCardStatus");
			return new ClientResult(service.getCardStatus(cardNumber));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	}	
}
