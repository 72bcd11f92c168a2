/*
 * Calls getProxyPhoneIbanList with a phone string and an IBAN string and returns a ClientResult
 * with the response or the caught exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class GetProxyPhoneIbanListTask extends ClientLoader {

	private String proxyPhone;
	private String proxyIban;

	public GetProxyPhoneIbanListTask(Context context, String proxyPhone, String proxyIban) {
		super(context);
		this.proxyPhone = proxyPhone;
		this.proxyIban = proxyIban;
	}

	@Override
	public ClientResult createClient() {
		try {
			ServiceApi client = (ServiceApi)resolveStorage(ServiceApi.class, "getProxyPhoneIbanList");
			// Both arguments are Strings passed in constructor order. Swapping them would still
			// compile.
			return new ClientResult(client.getProxyPhoneIbanList(proxyPhone, proxyIban));
		} catch(Exception e) {
			return new ClientResult(e);
		}
	}
}
