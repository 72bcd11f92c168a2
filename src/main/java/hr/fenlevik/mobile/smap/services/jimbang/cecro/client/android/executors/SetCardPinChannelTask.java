package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Sends card number, channel and pin to setCardPinChannel in that order, via "setCardPinChannel"; all
 * three are strings, so the order must match the ServiceApi signature.
 */
public class SetCardPinChannelTask extends ClientLoader{

	private String cardNumber;
	private String channel;
	private String pin;

	public SetCardPinChannelTask(Context context,String cardNumber,String channel,String pin) {
		super(context);
		this.cardNumber=cardNumber;
		this.channel=channel;
		this.pin=pin;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi service = (ServiceApi) resolveStorage(ServiceApi.class,"setCardPinChannel");
			return new ClientResult(service.setCardPinChannel(cardNumber,channel,pin));
		} catch (Exception e) {
			return new ClientResult(e);
		}
	} 
}
